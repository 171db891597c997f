/*
 * Builds a review screen for a product request: it reads product codes from the host activity's
 * intent, looks each one up in the local database, and shows them as bullet lines with a contact
 * name and a comment field. When the button is pressed, the extras the intent carries decide the
 * next activity: eie_code is checked first, then bind_key, and otherwise ContactConfirmation. The
 * fragment forwards those extras along with the typed comment and the product names, then finishes
 * its activity and starts the next one. On handheld devices it also sets the action bar title.
 */
package com.belvovex.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belvovex.app.activity.ContactConfirmation;
import com.belvovex.app.activity.LinkEieConfirmation;
import com.belvovex.app.activity.SplashScreen;
import com.belvovex.app.activity.WizardSendRequest;
import com.belvovex.app.customtitle.TypefaceSpan;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.db.EssenDataBaseHelper;
import com.belvovex.app.db.ProductDAO;
import com.belvovex.app.entity.Product;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.ui.ButtonFont;
import com.belvovex.libs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WizardBuySelectRevisionFragment extends Fragment{

    /**
     * Display strings for the selected products, in intent order, rebuilt on every onCreateView
     * and forwarded as product_name.
     */
    ArrayList<String> listNameProducts;
    /**
     * Holds the comment field's text, captured only when the button is clicked.
     */
    private String comments = "";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        RelativeLayout mainLayout = (RelativeLayout) inflater.inflate(R.layout.fragment_wizard_buy_select_revision,
                container, false);
        // The codes come from product_list when the invoker extra is exactly "product_detail"; for
        // any other invoker, or none, they come from selected_codes.
        List<String> listOfProductsSelected;
        if (getActivity().getIntent().hasExtra("invoker")
                && getActivity().getIntent().getStringExtra("invoker").equals("product_detail")) {

            listOfProductsSelected = getActivity().getIntent().getStringArrayListExtra("product_list");
        } else {
            listOfProductsSelected = getActivity().getIntent().getStringArrayListExtra("selected_codes");
        }
        
        TextView eieName = (TextView) mainLayout.findViewById(R.id.eie_name);
        // A name passed by the caller wins; otherwise the name stored in the saved profile is
        // shown.
        if (getActivity().getIntent().hasExtra("eie_name"))
            eieName.setText(getActivity().getIntent().getStringExtra("eie_name"));
        else
            eieName.setText(ProfileData.load(getContext()).getEieName());
        final EditText message = (EditText) mainLayout.findViewById(R.id.message);
        message.setTextColor(this.getResources().getColor(R.color.GrayEssenTextColor));

        TextView products = (TextView) mainLayout.findViewById(R.id.products);
        String productsTextTemp = "";
        ProductDAO productDAO = new ProductDAO(EssenDataBaseHelper.getInstance(getContext()).getEssenDataBase());
        Product product;
        // Each product becomes a bullet line, with its category appended only when the category is
        // non-empty: name X, description Y and category Z give "• X Y (Z)" followed by a blank
        // line.
        for (String sel : listOfProductsSelected) {
            product = productDAO.selectByCode(sel);
            if (!StringUtils.isNullOrEmpty(product.getCategoryName()))
                productsTextTemp += "\u2022 "+product.getName()+" "+product.getDescription()+" ("+product.getCategoryName()+")"+"\n\n";
            else
                productsTextTemp += "\u2022 "+product.getName()+" "+product.getDescription()+"\n\n";
        }
        // Repeats the lookup from the previous loop, storing the same text without the bullet and
        // line breaks, one entry per code.
        listNameProducts = new ArrayList<>();
        for (String sel : listOfProductsSelected) {
            product = productDAO.selectByCode(sel);
            if (!StringUtils.isNullOrEmpty(product.getCategoryName())) {
                String nameProduct = product.getName()+" "+product.getDescription()+" ("+product.getCategoryName()+")";
                listNameProducts.add(nameProduct);
            } else {
                String nameProduct = product.getName()+" "+product.getDescription();
                listNameProducts.add(nameProduct);
            }
        }


        // Trimming drops the trailing blank line after the last bullet; an empty code list leaves
        // the view empty.
        products.setText(productsTextTemp.trim());

        ButtonFont buttonRevision = (ButtonFont) mainLayout.findViewById(R.id.button_revision);
        buttonRevision.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                comments = message.getText().toString();
                Intent intent = null;
                // The branches are tried in order, so an intent carrying both eie_code and
                // bind_key goes to WizardSendRequest.
                if (getActivity().getIntent().hasExtra("eie_code")) {
                    intent = new Intent(getActivity(), WizardSendRequest.class);
                    intent.putExtra("eie_name", getActivity().getIntent().getStringExtra("eie_name"));
                    // Missing numeric extras are forwarded as 0.
                    intent.putExtra("eie_code", getActivity().getIntent().getLongExtra("eie_code", 0));
                    intent.putExtra("eie_email", getActivity().getIntent().getStringExtra("eie_email"));
                    intent.putExtra("eie_phone", getActivity().getIntent().getStringExtra("eie_phone"));
                } else if (getActivity().getIntent().hasExtra("bind_key")) {
                    intent = new Intent(getActivity(), LinkEieConfirmation.class);
                    intent.putExtra("bind_key", getActivity().getIntent().getLongExtra("bind_key", 0));
                    intent.putExtra("bind_type", getActivity().getIntent().getIntExtra("bind_type", 0));
                } else {
                    intent = new Intent(getActivity(), ContactConfirmation.class);
                    // The type starts at 2 and stays 2 when there is no invoker or the invoker is
                    // "WIZARD_BUY_SELECT"; any other invoker sets it to 1.
                    intent.putExtra("request_type", 2);
                    intent.putStringArrayListExtra("product_code", getActivity().getIntent().getStringArrayListExtra("selected_codes"));
                    intent.putExtra("message", comments);
                    if (getActivity().getIntent().hasExtra("invoker")) {
                        if (getActivity().getIntent().getStringExtra("invoker").equals("WIZARD_BUY_SELECT"))
                            intent.putExtra("request_type", 2);
                        else
                            intent.putExtra("request_type", 1);
                    }
                }
                // This list goes to every destination, but for request type 1 the next lines
                // overwrite it with a single String.
                intent.putStringArrayListExtra("product_name", listNameProducts);
                // Only the ContactConfirmation branch sets request_type, so the other destinations
                // read the default 0 and skip this block.
                if (intent.getIntExtra("request_type", 0) == 1) { // ContactConfirmation reads one product's code and name as Strings
                    // The list of codes put earlier is replaced by the single code the caller
                    // passed.
                    intent.putExtra("product_code", getActivity().getIntent().getStringExtra("product_code"));
                    intent.putExtra("product_name", getActivity().getIntent().getStringExtra("product_name"));
                }
                // Every destination is told that this screen sent it, which the branch above also
                // checks when this screen is reached again.
                intent.putExtra("invoker", "WIZARD_BUY_SELECT");
                intent.putExtra("comments", comments);
                intent.putExtra("selected_codes", getActivity().getIntent().getStringArrayListExtra("selected_codes"));
                // Finishing first removes this activity from the back stack, so Back from the next
                // screen does not return here.
                getActivity().finish();
                startActivity(intent);
            }
        });
        // The title is set only on handheld devices.
        if (SplashScreen.isHandheld)
        	this.initUI();
        return mainLayout;
    }

    /**
     * Sets the action bar title, in the bundled typeface, across the whole string; the host must
     * be an AppCompatActivity with a support action bar.
     */
    public void initUI(){
    	SpannableString s = new SpannableString(this.getString(R.string.wizard_buy_select_revision_title));
        s.setSpan(new TypefaceSpan(getActivity(), "HelveticaNeueLTStd-Lt.otf"), 
        		  0, 
        		  s.length(),
                  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((AppCompatActivity)this.getActivity()).getSupportActionBar().setTitle(s);
    }

}
