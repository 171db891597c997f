/*
 * Builds a promotional image from the choices passed in the host activity's intent and lets the
 * user view, share or save it. onCreateView wires the image tap, sets the title, shows a loading
 * dialog and then calls callWebService. callWebService looks up each selected code in the local
 * database to describe the products and sends a generate request. Its callback decodes the Base64
 * reply into promoBitmap, shows it, writes it to the external cache as a PNG and stores a
 * FileProvider URI in promoUri. The tap, share and download actions read that shared state, so
 * they only have an image after a successful reply; an empty reply instead shows an alert leading
 * back to Main and logs an error event.
 */
package com.belvovex.app.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.belvovex.app.activity.Main;
import com.belvovex.app.activity.ProductsList;
import com.belvovex.app.activity.RestoreStateActivity;
import com.belvovex.app.activity.WizardFullscreenImage;
import com.belvovex.app.customtitle.TypefaceSpan;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.db.EssenDataBaseHelper;
import com.belvovex.app.db.ProductDAO;
import com.belvovex.app.db.ProductValuesDAO;
import com.belvovex.app.entity.Product;
import com.belvovex.app.entity.ProductValue;
import com.belvovex.app.utils.ImageUtils;
import com.belvovex.app.ws.DataEntityReadyInterface;
import com.belvovex.app.ws.ImgComboGenerateRequest;
import com.belvovex.app.ws.ImgComboGenerateWebService;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.dialog.TransparentLoadingFragment;
import com.belvovex.libs.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class WizardResultFragment extends Fragment {

	/**
	 * Holds both loading_view and container, whose visibility the success callback swaps.
	 */
	private LinearLayout rootLayout;
	/**
	 * Passed to ImageUtils.imageDownload when the user saves the image.
	 */
	private LinearLayout linearLayout;
	/**
	 * Stays null until the callback has written promo.png and built its content URI.
	 */
	private Uri promoUri;
	/**
	 * Decoded reply image; null until the callback succeeds, yet the download action reads it.
	 */
	private Bitmap promoBitmap;
	private ImageView image;
	/**
	 * Created with the fragment, shown before the request and dismissed only in the success
	 * branch.
	 */
	private DialogFragment loading = new TransparentLoadingFragment();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call the framework never invokes onCreateOptionsMenu, so the add, home,
		// share and download items would not appear.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootLayout = (LinearLayout) inflater.inflate(R.layout.fragment_wizard_result, container, false);
		linearLayout = (LinearLayout) rootLayout.findViewById(R.id.linearLayout);
		this.image = (ImageView) rootLayout.findViewById(R.id.promo_result);
            // Hands the cached image's URI to the fullscreen screen as a string under
            // "extra_path".
            this.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                Intent intent = new Intent(getActivity(), WizardFullscreenImage.class);
                intent.putExtra("extra_path", promoUri.toString());
                WizardResultFragment.this.getActivity().startActivity(intent);
            }
        });

		initUI();
		// Shown before the request starts so the dialog covers the whole wait.
		loading.show(getFragmentManager(), "loading");
		callWebService();

		return rootLayout;
	}

	private void callWebService() {
		// These keys match the extras WizardRevisionFragment puts on the intent that opens this
		// screen.
		List<String> codes = getActivity().getIntent().getStringArrayListExtra("selected_codes");
		Integer design = (Integer) getActivity().getIntent().getSerializableExtra("selected_design");
		String comments = getActivity().getIntent().getStringExtra("comments");
		String price = getActivity().getIntent().getStringExtra("price");
		String installmentsTitle = getActivity().getIntent().getStringExtra("installment_header");

		// Zero-pads the design number to two digits, e.g. 3 becomes "03" and 12 stays "12".
		String designStr = String.format("%02d", design.intValue());

		ProfileData data = ProfileData.load(getActivity());

		EssenDataBaseHelper dbHelper = EssenDataBaseHelper.getInstance(this.getContext());

		ProductDAO productDao = new ProductDAO(dbHelper.getEssenDataBase());
		ProductValuesDAO productValuesDAO = new ProductValuesDAO(dbHelper.getEssenDataBase());
		List<String> productsDescription = new ArrayList<>();

		// Each code yields "name description (category)", e.g. name "Olla", description "24 cm"
		// and category "Cocina" give "Olla 24 cm (Cocina)".
		for (String code : codes) {
			Product product = productDao.selectByCode(code);
			String productDesc =
				product.getName() + " " + product.getDescription() + " (" + product.getCategoryName() + ")";
			productsDescription.add(productDesc);

			// Uses the profile's price list and prefers a discount value; only when none exists
			// does it fall back to the base value.
			ProductValue discountValue = productValuesDAO.selectDiscountValue(code, data.getPriceList());
			ProductValue prodValue;
			if (discountValue != null) {
				prodValue = discountValue;
			} else {
				prodValue = productValuesDAO.selectBaseValue(code, data.getPriceList());
			}
			prodValue.getInstallments3();
		}

		try {
			ImgComboGenerateRequest request = new ImgComboGenerateRequest(designStr, comments, productsDescription, codes, installmentsTitle, price);

			ImgComboGenerateWebService service = new ImgComboGenerateWebService(this.getActivity(), new DataEntityReadyInterface<String>() {
				@Override
				public void dataReady(String data) {
					// A non-empty reply is taken to be a Base64-encoded image; an empty or null
					// one goes to the error alert.
					if (!StringUtils.isNullOrEmpty(data)) {
						byte[] result = Base64.decode(data, Base64.DEFAULT);
						promoBitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
						image.setImageBitmap(promoBitmap);

	        				try {
				        		// The fixed name means each generated image overwrites the
				        		// previous one in the cache.
				        		File outputFile = new File(getActivity().getExternalCacheDir(), "promo.png");
			                        FileOutputStream out = new FileOutputStream(outputFile);
	                			// PNG is lossless, so the quality argument 90 has no effect on the
	                			// output.
	                			promoBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
	  			                  out.flush();
	  			                  out.close();
			                        outputFile.setReadable(true, false);
	                			// The authority string must match a provider declared in the app
	                			// manifest, or getUriForFile throws and promoUri stays null.
	                			Uri image = FileProvider.getUriForFile(getActivity().getApplicationContext(),
	                                "com.belvovex.essen.lib.catalogo.provider",
	                                outputFile);
	                			setUri(image);
        					} catch (Exception e) {
	          					e.printStackTrace();
        					}

						// Replaces the in-layout loading view with the result container once the
						// image is on screen.
						rootLayout.findViewById(R.id.loading_view).setVisibility(View.GONE);
						rootLayout.findViewById(R.id.container).setVisibility(View.VISIBLE);

						if (loading != null) {
							loading.dismiss();
						}
					} else {
						// Builds and shows the dialog from a Runnable posted to the UI thread.
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								new AlertDialog.Builder(WizardResultFragment.this.getActivity())
										.setTitle("Error").setMessage(
										"Ha ocurrido un problema al descargar la imagen, por favor inténtelo de nuevo más tarde.").setNegativeButton(
										"Volver", new DialogInterface.OnClickListener() {
											@Override
											public void onClick(DialogInterface dialog, int which) {
												Intent intent = new Intent(WizardResultFragment.this.getActivity(),
														Main.class);
												// CLEAR_TOP brings back an existing Main and closes
												// the wizard screens stacked above it.
												intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												WizardResultFragment.this.getActivity().startActivity(intent);
											}
										}).setCancelable(false).show();
								trackError();
							}
						});
					}

				}
			});
			// Starts the request; the result arrives later through dataReady above.
			service.Load(this.getActivity(), request);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes every dot before parsing, so "1.299" becomes 1299.0; any parse failure, including a
	 * null value, returns 0.
	 */
	public double getDoubleValue(String value) {
		try {
			return Double.parseDouble(value.replaceAll("\\.", ""));
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * The custom-font span covers the whole title. The cast requires the host activity to be an
	 * AppCompatActivity.
	 */
	private void initUI() {
		SpannableString actionBarTitle;
		actionBarTitle = new SpannableString(getString(R.string.wizard_result_title));
		actionBarTitle.setSpan(
			new TypefaceSpan(getActivity(), "HelveticaNeueLTStd-Lt.otf"), 0, actionBarTitle.length(),
			Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		(((AppCompatActivity) this.getActivity()).getSupportActionBar()).setTitle(actionBarTitle);
	}

	private void setUri(Uri uri) {
		promoUri = uri;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The menu resource must contain wizard_add, wizard_home, share and download, because each
		// item is dereferenced without a null check.
		inflater.inflate(R.menu.wizard_result_menu, menu);

		MenuItem wizard = menu.findItem(R.id.wizard_add);
		wizard.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent = new Intent(getActivity(), ProductsList.class);
				// Tells ProductsList it was opened from the combo wizard so it can restart the
				// selection.
				intent.putExtra("invoker", "WIZARD_EIE_COMBO");
				intent.putExtra("product_type", ProductsListFragment.LOAD_PRODUCTS);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(intent);
				return true;
			}
		});

		MenuItem home = menu.findItem(R.id.wizard_home);
		home.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {
				Intent intent = new Intent(WizardResultFragment.this.getActivity(), Main.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				getActivity().startActivity(intent);
				return true;
			}
		});

		MenuItem share = menu.findItem(R.id.share);
		share.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(MenuItem item) {

			  	AlertDialog.Builder dialogShareAlert = new AlertDialog.Builder(getActivity());
				  dialogShareAlert.setTitle("Atención").setMessage(getActivity().getResources().getString(R.string.essen_share_alert)).setPositiveButton("Seguir", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(android.content.DialogInterface dialog, int which) {
						// Finds every activity that accepts a text send, then targets each one
						// explicitly with an image send carrying promoUri.
						final PackageManager pm = getActivity().getPackageManager();
						Intent openInChooser = new Intent(Intent.ACTION_SEND);
						openInChooser.setType("text/*");

						List<ResolveInfo> resInfo = pm.queryIntentActivities(openInChooser, 0);
						List<LabeledIntent> intentList = new ArrayList<>();
						for (int i = 0; i < resInfo.size(); i++) {
							ResolveInfo ri = resInfo.get(i);
							String packageName = ri.activityInfo.packageName;
							Intent intent = new Intent();
							intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
							intent.setAction(Intent.ACTION_SEND);
							intent.setType("image/*");
							intent.putExtra(Intent.EXTRA_STREAM, promoUri);
							intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
						}
						// The first labeled intent becomes the chooser's main target and the rest
						// are added as initial intents, so at least one matching activity must
						// exist.
						Intent openInChooser1 = Intent.createChooser(intentList.remove(0), getString(R.string.share));
						openInChooser1.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[0]));

						startActivity(openInChooser1);

					}

				  });
					AlertDialog shareAlert = dialogShareAlert.create();
					shareAlert = dialogShareAlert.show();
					// The message view is only available once the dialog is shown, so it is
					// centered after show().
					TextView messageText = (TextView) shareAlert.findViewById(android.R.id.message);
					messageText.setGravity(Gravity.CENTER);
				return true;
			}
		});

		MenuItem download = menu.findItem(R.id.download);
		download.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Runtime permission checks apply only from API 15 upward; older devices save
				// directly.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
					if (ActivityCompat.checkSelfPermission(WizardResultFragment.this.getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
							== PackageManager.PERMISSION_GRANTED) {
						ImageUtils.imageDownload(WizardResultFragment.this.getContext(),
								promoBitmap, linearLayout, WizardResultFragment.this.getActivity(),true);
					} else {
						// Only requests the permission; the user has to tap download again after
						// granting it.
						ActivityCompat.requestPermissions(WizardResultFragment.this.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
					}

				} else {
					ImageUtils.imageDownload(WizardResultFragment.this.getContext(),
							promoBitmap, linearLayout, WizardResultFragment.this.getActivity(),true);
				}

				return true;
			}
		});
	}

	private void trackError() {
		// Requires the host activity to be a RestoreStateActivity, which supplies the app tracker.
		Tracker t = ((RestoreStateActivity) this.getActivity()).getTracker(RestoreStateActivity.TrackerName.APP_TRACKER);

		t.send(new HitBuilders.EventBuilder("Promos", "Error al retornar la imagen").build());
	}
}
