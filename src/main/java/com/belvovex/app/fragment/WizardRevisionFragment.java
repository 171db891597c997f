/*
 * Shows a review of the wizard's choices (comments, price line and product list) taken from the
 * host activity's intent. On the confirm button it checks for a Wi-Fi or mobile connection. If one
 * is connected, it forwards the choices to WizardResult, which reads the same extra keys;
 * otherwise it shows an alert and stays on the review screen.
 */
package com.belvovex.app.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belvovex.app.activity.WizardResult;
import com.belvovex.app.customtitle.TypefaceSpan;
import com.belvovex.app.db.EssenDataBaseHelper;
import com.belvovex.app.db.ProductDAO;
import com.belvovex.app.entity.Product;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.ui.ButtonFont;
import com.belvovex.libs.utils.StringUtils;

import java.util.List;

public class WizardRevisionFragment extends Fragment {

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ScrollView v = (ScrollView) inflater.inflate(R.layout.fragment_wizard_revision, container, false);

		// The codes must all exist in the product table, because each looked-up product is used
		// without a null check.
		List<String> codes = getActivity().getIntent().getStringArrayListExtra("selected_codes");
		String comments = getActivity().getIntent().getStringExtra("comments");
		String price = getActivity().getIntent().getStringExtra("price");
		String installmentsTitle = getActivity().getIntent().getStringExtra("installment_header");

		((TextView) v.findViewById(R.id.comments)).setText(comments);

		TextView subtitle_price = (TextView) v.findViewById(R.id.price_subtitle);
		TextView text_price = (TextView) v.findViewById(R.id.price);

		// An empty price shows the priceless subtitle and blanks the price. Otherwise the header
		// and price are joined and trimmed, e.g. a null header would still print "null 1500".
		if (StringUtils.isNullOrEmpty(price)) {
			subtitle_price.setText(getResources().getString(R.string.promo_priceless));
			text_price.setText("");
		} else {
			subtitle_price.setText(getResources().getString(R.string.promo_price));
			text_price.setText((installmentsTitle + " " + price).trim());
		}

		TextView products = (TextView) v.findViewById(R.id.products);

		String textProducts = "";

		ProductDAO productDao = new ProductDAO(EssenDataBaseHelper.getInstance(this.getContext()).getEssenDataBase());

		// Each product becomes a bullet line. A missing description becomes empty, and the
		// category in parentheses is added only when present.
		for (String code : codes) {
			Product product = productDao.selectByCode(code);
			String productDescription = "";

			if (!StringUtils.isNullOrEmpty(product.getDescription())) {
				productDescription = product.getDescription();
			}

			if (!StringUtils.isNullOrEmpty(product.getCategoryName())) {
				textProducts +=
					"\u2022 " + product.getName() + " " + productDescription + " (" + product.getCategoryName() + ")\n\n";
			} else {
				textProducts += "\u2022 " + product.getName() + " " + productDescription + "\n\n";
			}
		}

		// Trimming drops the two newlines after the last bullet.
		products.setText(textProducts.trim());

		ButtonFont button_revision = (ButtonFont) v.findViewById(R.id.button_revision);
		button_revision.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Wi-Fi and mobile are checked separately, and either one being connected is
				// enough to continue.
				ConnectivityManager cm =
                        (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

                // Devices without a given radio return null for that network type
                NetworkInfo activeNetwork = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                NetworkInfo mActiveNetwork = cm == null ? null : cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                boolean wifiConnected = activeNetwork != null && activeNetwork.isConnected();
                boolean mobileConnected = mActiveNetwork != null && mActiveNetwork.isConnected();

                // With no connection the user stays on this screen, since the next screen needs
                // the network to generate the image.
                if (!wifiConnected && !mobileConnected) {
                    AlertDialog.Builder messageBox = new AlertDialog.Builder(getActivity());
                    messageBox.setTitle("Atención");
                    messageBox.setMessage("Antes de continuar, por favor conectate a una red estable");
                    messageBox.setNegativeButton("OK", null);
                    messageBox.show();
                } else {
                    // Codes and design are copied straight from this activity's intent; the
                    // installment header is always forwarded, even if null.
                    Intent intent = new Intent(WizardRevisionFragment.this.getActivity(), WizardResult.class);
                    intent.putExtra("selected_codes",
                                    getActivity().getIntent().getStringArrayListExtra("selected_codes"));
                    intent.putExtra("selected_design",
                    getActivity().getIntent().getSerializableExtra("selected_design"));
                    intent.putExtra("installment_header", installmentsTitle);

                    // Comments are forwarded only when non-empty, so the result screen receives
                    // null otherwise.
                    if (!StringUtils.isNullOrEmpty(comments)) {
                        intent.putExtra("comments", getActivity().getIntent().getStringExtra("comments"));
                    }

                    if (!StringUtils.isNullOrEmpty(price)) {
                        // Appends ".-" to the price, e.g. "1500" becomes "1500.-". An empty price
                        // is not forwarded at all.
                        intent.putExtra("price", price +".-");
                    }
                    getActivity().startActivity(intent);
                }
			}
		});

		initUI();

		return v;
	}

	/**
	 * Same title styling as the result screen, and it likewise requires an AppCompatActivity host.
	 */
	private void initUI() {
		SpannableString actionBarTitle;
		actionBarTitle = new SpannableString(getString(R.string.wizard_revision_title));
		actionBarTitle.setSpan(
			new TypefaceSpan(getActivity(), "HelveticaNeueLTStd-Lt.otf"), 0, actionBarTitle.length(),
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		(((AppCompatActivity) this.getActivity()).getSupportActionBar()).setTitle(actionBarTitle);
	}
}
