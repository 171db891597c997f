/*
 * Shows one product's detail screen: a header, main image, description, complements, recipes, a
 * gallery strip, prices, stock, and floating share and favorite buttons. updateDetail is the entry
 * point for each product. It fills the header at once, then starts AsyncTasks that each fill one
 * section when done and add to the shared totalProgress counter. checkProgress compares that
 * counter with totalTasks and, when not handheld, re-enables clicks on the ProductsListFragment in
 * the same activity. Layout choices branch on the static SplashScreen.isHandheld and
 * SplashScreen.mode flags, and price formatting branches on the COUNTRY string resource. The
 * fields view, product and productCode must be set, by onCreateView and then updateDetail, before
 * the tasks, sharing or favorites run.
 */
package com.belvovex.app.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belvovex.app.activity.ContactRequest;
import com.belvovex.app.activity.PromotionStripe;
import com.belvovex.app.activity.SplashScreen;
import com.belvovex.app.customtitle.TypefaceSpan;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.data.StoredProducts;
import com.belvovex.app.db.EssenDataBaseHelper;
import com.belvovex.app.db.ProductComplementDAO;
import com.belvovex.app.db.ProductDAO;
import com.belvovex.app.db.ProductValuesDAO;
import com.belvovex.app.entity.CheckStockEntity;
import com.belvovex.app.entity.FavoriteItem;
import com.belvovex.app.entity.Product;
import com.belvovex.app.entity.ProductValue;
import com.belvovex.app.entity.Recipe;
import com.belvovex.app.entitycontainer.DetailActionProvider;
import com.belvovex.app.utils.CircularSquareNetworkImageView;
import com.belvovex.app.utils.ImageUtils;
import com.belvovex.app.utils.VolleySingleton;
import com.belvovex.app.ws.CheckStockRequest;
import com.belvovex.app.ws.CheckStockWebService;
import com.belvovex.app.ws.DataEntityReadyInterface;
import com.belvovex.app.ws.ImgListSyncWebService;
import com.belvovex.app.ws.recipes.EssenRecipesByProductRequest;
import com.belvovex.app.ws.recipes.EssenRecipesByProductWebService;
import com.belvovex.app.ws.recipes.jsonResponseItem;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.dialog.TransparentLoadingFragment;
import com.belvovex.libs.ui.ButtonFont;
import com.belvovex.libs.ui.TextViewFont;
import com.belvovex.libs.ui.horizontalscroll.HorizontalScroll;
import com.belvovex.libs.utils.DisplayUtils;
import com.belvovex.libs.utils.FileUtils;
import com.belvovex.libs.utils.FontUtils;
import com.belvovex.libs.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;
import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for one product's detail. It also acts as the click listener for gallery images, which
 * carry their position as the view tag.
 */
@SuppressLint("DefaultLocale")
public class ProductDetailFragment extends Fragment implements View.OnClickListener
{

	/**
	 * Root of the inflated layout. Every section looks up its widgets through it, so no method or
	 * task that touches widgets may run before onCreateView.
	 */
	private View view;
	private Product product;
	private String productCode;
	/**
	 * Counts finished loading tasks for the current product. updateDetail resets it to 0, and
	 * checkProgress compares it with totalTasks.
	 */
	private int totalProgress = 0;
	private ImageView mainImage;
	/**
	 * Asset subfolder under "context/" that holds placeholder images, used when no product is
	 * selected or a product has no main image.
	 */
	public static final String DEFAULT_IMAGES_FOLDER = "DEFAULT_IMAGES";
	public static final String EXTRA_PRODUCT_CODE = "product_code";
	public static final String PRODUCT_DETAIL = "product_detail";
	public static final String EXTRA_PRODUCT_LIST = "product_list";
	/**
	 * Menu kept from onCreateOptionsMenu. It stays null until the menu is created, and
	 * onPrepareOptionsMenu and setDetailVisibility skip their work while it is null.
	 */
	private Menu optionsMenu;
	/**
	 * Holds the favorite flag and stored-product data for the like button. It is rebuilt in
	 * onCreate, onCreateOptionsMenu and updateDetail depending on device type.
	 */
	private DetailActionProvider actionProvider;
	/**
	 * Database helper and product DAO, both set in updateDetail. The complements and pricing code
	 * reads through them, so they are null until the first product is shown.
	 */
	EssenDataBaseHelper mDbHelper;
	ProductDAO mProductDao;
	/**
	 * Seven tasks report progress. Four run in every mode: main image, description, recipes and
	 * gallery. Three run only in EIE mode: stock, complements and prices. Outside EIE mode
	 * updateDetail adds 3 up front so the total still reaches 7.
	 */
	private static final int totalTasks = 7;
	/**
	 * Set to true once any promotion row has been added, and only ever set to true. While it is
	 * true, addPriceListView skips the base-value row for every later list.
	 */
	private boolean isPriceWithPromo = false;
	/**
	 * When non-null, setDefaultImage shows menu_image.png instead of main_image.png.
	 */
	private String from = null;
	/**
	 * Share and like buttons. addShare creates new ones for each product, replacing the ones
	 * onCreateView added to the floating menu.
	 */
	private FloatingActionButton share;
	private FloatingActionButton like;
	/**
	 * Loading dialog instance, created with the fragment.
	 */
	private DialogFragment loading = new TransparentLoadingFragment();

	/**
	 * Analytics instance, fetched in loadProductHeader each time a product's header is shown.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Reads the product passed in the activity intent under "product" and decides whether the
	 * action provider loads stored-product data. Handhelds always load it. Other devices load it
	 * only when an "invoker" extra is present and is neither MY_PRODUCTS nor WIZARD_BUY_SELECT.
	 * The provider is built before super.onCreate, so it exists by the time onCreateView queries
	 * isFavorite.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		actionProvider = new DetailActionProvider(getContext());
		product = getActivity().getIntent().getExtras().getParcelable("product");


		if (SplashScreen.isHandheld)
			actionProvider.setStoredProductsData();
		else if (getActivity().getIntent().hasExtra("invoker"))
		{
			String invoker = getActivity().getIntent().getStringExtra("invoker");
			if (!invoker.equals("MY_PRODUCTS") && !invoker.equals("WIZARD_BUY_SELECT"))
				actionProvider.setStoredProductsData();
		}

		// Without setHasOptionsMenu(true), onCreateOptionsMenu never runs, and optionsMenu would
		// stay null.
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

	}

	/**
	 * Inflates the layout, sets up the contact button according to mode, and adds a share and a
	 * like button to the floating actions menu. When the mode is not MODE_NOEIE, the contact
	 * button's label depends on whether the profile is bound.
	 */
	@Override
	public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle b)
	{
		view = layoutInflater.inflate(R.layout.fragment_product_detail, container, false);
		if (SplashScreen.mode != SplashScreen.MODE_NOEIE)
		{
			((ButtonFont) view.findViewById(R.id.button_contact)).setVisibility(View.VISIBLE);
			if(!ProfileData.isBind(getActivity().getApplicationContext()))
				((ButtonFont) view.findViewById(R.id.button_contact)).setText(getText(R.string.ask_eie_quiero_comprar));
			else
				((ButtonFont) view.findViewById(R.id.button_contact)).setText(getText(R.string.ask_eie));

			((ButtonFont) view.findViewById(R.id.button_contact)).setOnClickListener(new OnClickListener()
			{

				// Opens ContactRequest with request type 1. It passes a product list holding only
				// this product's code, along with the code and name on their own.
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent(getActivity(), ContactRequest.class);
					intent.putExtra("request_type", 1);
					ArrayList<String> prods = new ArrayList<String>();
					prods.add(product.getCode());
					intent.putStringArrayListExtra(EXTRA_PRODUCT_LIST, prods);
					intent.putExtra(EXTRA_PRODUCT_CODE, product.getCode());
					intent.putExtra("product_name", product.getName());
					getActivity().startActivity(intent);
				}
			});
		}else{
			((ButtonFont) view.findViewById(R.id.button_contact)).setVisibility(View.GONE);
		}

		// Share button. If write-storage permission is granted, it runs onShareClick straight
		// away. Otherwise it only asks for the permission with request code 2, so that click
		// shares nothing.
		FloatingActionButton share = new FloatingActionButton(getActivity().getBaseContext());
		share.setTitle("Compartir");
		share.setIcon(R.drawable.ic_share_white);
		share.setColorNormalResId(R.color.DodgerBlue);
		share.setColorPressedResId(R.color.LightSkyBlue);
		share.setSize(FloatingActionButton.SIZE_MINI);
		share.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
				{
					onShareClick();
				}
				else
				{
					ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);
				}
			}
		});

		// Like button. Its starting icon mirrors actionProvider.isFavorite(), so the provider must
		// already be set up (onCreate does this).
		like = new FloatingActionButton(getActivity().getBaseContext());
		like.setTitle("Me gusta");

		if(!actionProvider.isFavorite()) {
			like.setIcon(R.drawable.ic_favorite_border);
		}else {
			like.setIcon(R.drawable.ic_favorite_white);
		}
		like.setColorNormalResId(R.color.Crimson);
		like.setColorPressedResId(R.color.PaleVioletRed);
		like.setSize(FloatingActionButton.SIZE_MINI);
		like.setOnClickListener(new OnClickListener()
		{
			// Flips the provider's flag first, then decides. If the product is not stored as a
			// favorite, or the flag is now false, toggleFavorite runs and its result picks the
			// icon and toast. If the product is already stored and the flag is now true, only the
			// filled icon is set. For example, a product missing from storage with the flag false:
			// the flag becomes true, the first test passes, and toggleFavorite decides.
			@Override
			public void onClick(View view)
			{
				actionProvider.setFavorite(!actionProvider.isFavorite());
				if(!checkProductInFavorites() || !actionProvider.isFavorite()) {
					if(actionProvider.toggleFavorite()){
						like.setIcon(R.drawable.ic_favorite_white);
						Toast toast = Toast.makeText(getActivity(), getString(R.string.fav_added),Toast.LENGTH_SHORT);
						TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
						v.setTextColor(Color.WHITE);
						toast.show();
					}else{
						like.setIcon(R.drawable.ic_favorite_border);
						Toast toast = Toast.makeText(getActivity(), getString(R.string.fav_deleted),Toast.LENGTH_SHORT);
						TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
						v.setTextColor(Color.WHITE);
						toast.show();
					}
				}else {
					like.setIcon(R.drawable.ic_favorite_white);
				}
			}
		});

		FloatingActionsMenu fab = (FloatingActionsMenu)view.findViewById(R.id.multiple_actions);
		fab.addButton(share);
		fab.addButton(like);

		return view;
	}

	/**
	 * Records which placeholder to use (any non-null value picks the menu image) and then shows
	 * it.
	 */
	@SuppressLint("NewApi")
	public void setDefaultImage(String s)
	{
		this.from = s;
		setDefaultImage();
	}

	/**
	 * Shows the placeholder image at 60% opacity. When not handheld and the intent has no product
	 * code, it also hides the detail scroll view and the floating menu, so only the placeholder is
	 * visible. The image is read from "context/DEFAULT_IMAGES/<name>" in assets. It does nothing
	 * if the layout has no placeholder view.
	 */
	@SuppressLint("NewApi")
	public void setDefaultImage()
	{

		ImageView image = (ImageView) view.findViewById(R.id.detail_default_image);
		if (image != null)
		{
			image.setAlpha(0.6f);
			String img = "main_image.png";
			if (from != null)
			 img = "menu_image.png";

			image = (ImageView) view.findViewById(R.id.detail_default_image);
			image.setVisibility(View.VISIBLE);
			if (!SplashScreen.isHandheld && !getActivity().getIntent().hasExtra(EXTRA_PRODUCT_CODE))
			{
				((NestedScrollView) view.findViewById(R.id.detail_scrollview)).setVisibility(View.GONE);
				((FloatingActionsMenu) view.findViewById(R.id.multiple_actions)).setVisibility(View.GONE);
			}
			image.setImageBitmap(ImageUtils.getBitmapFromAssets(getActivity(), "context" + "/" + DEFAULT_IMAGES_FOLDER + "/" + img));
		}
	}

	/**
	 * Entry point for showing a product. When not handheld, it scrolls to the top, swaps the
	 * placeholder for the content, and shows the floating menu. It then resets the progress
	 * counter, stores the product and code, opens the DAOs, refreshes the favorite state, fills
	 * the header, and starts the loaders. The DAOs must exist before the complements and pricing
	 * steps, and the action provider must be rebuilt before addShare reads isFavorite.
	 */
	public void updateDetail(final Product product)
	{
		if (!SplashScreen.isHandheld)
		{
			NestedScrollView scrollLayout = (NestedScrollView) view.findViewById(R.id.detail_scrollview);
			if (scrollLayout != null)
			{
				scrollLayout.fullScroll(View.FOCUS_UP);
			}
			ImageView defaultImage = (ImageView) view.findViewById(R.id.detail_default_image);
			if (defaultImage != null)
			{
				defaultImage.setVisibility(View.GONE);
				scrollLayout.setVisibility(View.VISIBLE);
				((FloatingActionsMenu) view.findViewById(R.id.multiple_actions)).setVisibility(View.VISIBLE);
			}
		}

		// Must be reset before any task starts. Otherwise counts from the previous product would
		// add to this one's.
		totalProgress = 0;

		this.product = product;
		productCode = product.getCode();
		mDbHelper = EssenDataBaseHelper.getInstance(getContext());
		mProductDao = new ProductDAO(mDbHelper.getEssenDataBase());
		// Passes the stored menu, which is still null if the menu was never created;
		// onPrepareOptionsMenu then does nothing.
		onPrepareOptionsMenu(optionsMenu);

		loadProductHeader();
		// The stock check starts first and only in EIE mode. Its result fills the stock row that
		// addPriceListView adds for AR, UY and BO.
		if (SplashScreen.mode == SplashScreen.MODE_EIE)
		{
			new LoadEssenCheckStock().execute();
		}

		new LoadProductMainImage().execute();
		new LoadProductDescription().execute();
		if (SplashScreen.mode == SplashScreen.MODE_EIE)
		{
			new LoadProductComplements().execute();
		}
		new LoadProductRecipes().execute();
		new LoadProductContextProductImages().execute();

		if (!SplashScreen.isHandheld)
		{
			actionProvider = new DetailActionProvider(getContext());
			actionProvider.setStoredProductsData();
		}

		if (SplashScreen.mode == SplashScreen.MODE_EIE)
		{
			addPricingInformation();
		}
		else
		{
			// Stands in for the three EIE-only tasks (stock, complements, prices) so the counter
			// can still reach totalTasks.
			totalProgress += 3;
		}
		addShare();
	}

	/**
	 * Runs only when the counter equals totalTasks exactly. The runnable is posted to the UI
	 * thread. It sleeps 600 ms there, then, when not handheld, enables clicks on the list fragment
	 * again. If the fragment is detached, getActivity() is null and nothing is posted.
	 */
	private void checkProgress()
	{
		if (totalProgress == totalTasks)
		{
			Runnable runnable = new Runnable()
			{
				public void run()
				{
					try
					{
						Thread.sleep(600);
					}
					catch (InterruptedException e)
					{
						e.printStackTrace();
					}
					if (!SplashScreen.isHandheld)
						((ProductsListFragment) getFragmentManager().findFragmentById(R.id.listFragment)).disableClicks(false);
				}
			};

			if (getActivity() != null) getActivity().runOnUiThread(runnable);
		}
	}

	/**
	 * Builds the EIE pricing area. It clears the prices container, adds the profile's own price
	 * list at once (when it has promos or a base value), and sets the header price. It then starts
	 * LoadProductPrices to append the remaining lists in the background. The contact button is
	 * hidden in this mode.
	 */
	private void addPricingInformation()

	{

		final LinearLayout pricesList = (LinearLayout) view.findViewById(R.id.prices_list);
		pricesList.removeAllViews();

		ProfileData profile = ProfileData.load(getActivity());
		ProductValuesDAO valuesDao = new ProductValuesDAO(mDbHelper.getEssenDataBase());
		String priceListCode = profile.getPriceList();

		List<ProductValue> promos = valuesDao.selectPromos(productCode, priceListCode);
		ProductValue baseValue = valuesDao.selectBaseValue(productCode, priceListCode);
		if (promos.size() > 0 || baseValue != null)
			addPriceListView(pricesList, priceListCode, promos, baseValue);

		// The header price comes from the list value. A cash price of 0 falls back to the base
		// value.
		ProductValue listValue = valuesDao.selectListValue(productCode, priceListCode, true);
		if (listValue.getCashPrice() == 0)
			listValue = valuesDao.selectBaseValue(productCode, priceListCode);
		if (listValue != null)
		{
			DecimalFormat formatter = new DecimalFormat("#.##");
			TextViewFont price = (TextViewFont) view.findViewById(R.id.detail_itemPrice);
			price.setTextSize(getResources().getDimension(R.dimen.size_medium));
			price.setPadding(0, 0, 20, 0);
			price.setVisibility(View.VISIBLE);
			// PY prints whole numbers with US grouping, so 1234567.8 becomes "1,234,568" after the
			// symbol and a space. Other countries use "#.##", so 1234.567 becomes "1234.57" and
			// 1234.5 stays "1234.5", with no space after the symbol.
			if(getActivity().getResources().getString(R.string.COUNTRY).equals("PY")){

				price.setText(getContext().getString(R.string.money_symbol)+" "+String.format(Locale.US,"%,.0f",listValue.getCashPrice()));

			}else if(getActivity().getResources().getString(R.string.COUNTRY).equals("AR")){

				price.setText(getContext().getString(R.string.money_symbol)+formatter.format(listValue.getCashPrice()));

			}else{

				price.setText(getContext().getString(R.string.money_symbol)+formatter.format(listValue.getCashPrice()));
			}

		}

		// The remaining price lists are loaded off the UI thread. Each one is appended through
		// onProgressUpdate, and the task's completion counts as one of the seven progress steps.
		LoadProductPrices loadPrices = new LoadProductPrices(valuesDao);
		loadPrices.execute(priceListCode);

		view.findViewById(R.id.button_contact).setVisibility(View.GONE);
	}

	/**
	 * Appends one price list section: an uppercase list-name header, the base row (skipped once
	 * any promo has been shown), one row per promo, AR's credit card note, a stock row for AR, UY
	 * and BO, and a 190 px spacer. For example, a list with a base value and two promos, before
	 * any promo has been shown, gives the header, the base row, then two promo rows, and the flag
	 * is then true.
	 */
	@SuppressLint("InflateParams")
	private void addPriceListView(final ViewGroup pricesList, String listName, List<ProductValue> promos, final ProductValue baseValue)
	{

		TextViewFont text = (TextViewFont) getActivity().getLayoutInflater().inflate(R.layout.view_simple_textviewfont, null);
		text.setText(listName.toUpperCase());
		text.setTypeface(FontUtils.getDefaultLightFont(getActivity()), Typeface.BOLD);
		text.setTextSize(getResources().getDimension(R.dimen.size_medium));
		pricesList.addView(text);

		if (baseValue != null)
		{
			if (!isPriceWithPromo) pricesList.addView(createPricingView(baseValue));
		}

		for (int i = 0; i < promos.size(); i++)
		{
			ProductValue value = promos.get(i);
			pricesList.addView(createPricingView(value));
			// Set after each promo row. This is why base rows disappear for later lists once any
			// list has had a promo.
			isPriceWithPromo = true;
		}


		if (getActivity().getResources().getString(R.string.COUNTRY).equals("AR")){
			pricesList.addView(createCreditCardText());
		}

		if (getActivity().getResources().getString(R.string.COUNTRY).equals("AR") ||
				getActivity().getResources().getString(R.string.COUNTRY).equals("UY") ||
				getActivity().getResources().getString(R.string.COUNTRY).equals("BO")){
			pricesList.addView(createStockRow());}

		// Blank 190 px-high spacer that separates this list from the next one.
		RelativeLayout relativeLayout = new RelativeLayout(getContext());

		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				190);
		relativeLayout.setLayoutParams(param);
		pricesList.addView(relativeLayout);
	}

	/**
	 * Inflates one price row (AR has its own layout) and fills the title, discount, cash price, up
	 * to seven installment prices, message, points and miles. Any amount that is 0 or less hides
	 * both its label and its value. A discount of exactly 100 skips all prices and shows the
	 * "free" text instead.
	 */
	@SuppressLint("InflateParams")
	private View createPricingView(ProductValue value)
	{

		LinearLayout pricingLayout;
		if (getActivity().getResources().getString(R.string.COUNTRY).equals("AR")){
			pricingLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.view_pricing_info_ar, null);
		}else{
			pricingLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.view_pricing_info, null);
		}

		// A null promotion type is replaced on the ProductValue itself, so the caller's object is
		// changed. This also keeps the later VISA and MASTERCARD equals checks from seeing null.
		if (value.getPromotionType() == null)
		{
			value.setPromotionType(getResources().getString(R.string.no_promo));
		}
		((TextViewFont) pricingLayout.findViewById(R.id.promotion_title)).setText(value.getPromotionType());

		if(getActivity().getResources().getString(R.string.COUNTRY).equals("PY")) {
			((TextViewFont) pricingLayout.findViewById(R.id.pricing_miles)).setVisibility(View.GONE);
		}

		if(value.getDiscount() != 100) {
			DecimalFormat formatter = new DecimalFormat("#.##");
			if (value.getDiscount() != 0)
			{
				// A negative discount is shown with the non-percentage string after its minus sign
				// is removed. For example, -15 becomes "-15", then "15", then 15. A positive
				// discount uses the percentage string as it is.
				if (value.getDiscount() < 0)
				{
					String number = Integer.toString(value.getDiscount()).substring(1);
					int reversed = Integer.parseInt(number);
					((TextView) pricingLayout.findViewById(R.id.discount)).setText(getString(R.string.product_price_discount, reversed));
				}
				else
				{
					((TextView) pricingLayout.findViewById(R.id.discount)).setText(getString(R.string.product_price_discount_percentage, value.getDiscount()));
				}
			}
			else
			{
				if (!StringUtils.isNullOrEmpty(value.getPromotionType()))
				{
					if(!getActivity().getResources().getString(R.string.COUNTRY).equals("AR")) {
						((TextViewFont) pricingLayout.findViewById(R.id.promotion_title)).setText(value.getPromotionType());
					}
				}
				else
				{
					((TextViewFont) pricingLayout.findViewById(R.id.promotion_title)).setText(R.string.no_promo);
				}
			}

			// In AR the row shows the card name for VISA or MASTERCARD promos, and the cash price
			// is never written here. The inner country checks are never true inside this AR-only
			// branch.
			if (getActivity().getResources().getString(R.string.COUNTRY).equals("AR")){
				if(value.getPromotionType().equals("VISA")) {
					((TextViewFont) pricingLayout.findViewById(R.id.creditCard)).setText(getString(R.string.visa_credit_card));
					((TextViewFont) pricingLayout.findViewById(R.id.creditCard)).setVisibility(View.VISIBLE);
					((TextViewFont) pricingLayout.findViewById(R.id.installment_space)).setVisibility(View.VISIBLE);
				}else if(value.getPromotionType().equals("MASTERCARD")) {
					((TextViewFont) pricingLayout.findViewById(R.id.creditCard)).setText(getString(R.string.master_credit_card));
					((TextViewFont) pricingLayout.findViewById(R.id.creditCard)).setVisibility(View.VISIBLE);
					((TextViewFont) pricingLayout.findViewById(R.id.installment_space)).setVisibility(View.VISIBLE);
				}

				if(value.getInstallments1() > 0 ) {
					if (!getActivity().getResources().getString(R.string.COUNTRY).equals("AR")){
						((TextViewFont) pricingLayout.findViewById(R.id.cash_price)).setText(getContext().getString(R.string.money_symbol) + formatter.format(value.getCashPrice()));	
					}
				}else{
					if (!getActivity().getResources().getString(R.string.COUNTRY).equals("AR")){
						pricingLayout.findViewById(R.id.cashLabel).setVisibility(View.GONE);
						pricingLayout.findViewById(R.id.cash_price).setVisibility(View.GONE);
					}
				}

			} else {
				if (value.getCashPrice() > 0)
				{

					if(getActivity().getResources().getString(R.string.COUNTRY).equals("PY")){
						((TextViewFont) pricingLayout.findViewById(R.id.cash_price)).setText(getContext().getString(R.string.money_symbol)+ " " +String.format(Locale.US,"%,.0f",value.getCashPrice()));
					}else{
						((TextViewFont) pricingLayout.findViewById(R.id.cash_price)).setText(getContext().getString(R.string.money_symbol) + formatter.format(value.getCashPrice()));
					}

				}
				else
				{

					pricingLayout.findViewById(R.id.cashLabel).setVisibility(View.GONE);
					pricingLayout.findViewById(R.id.cash_price).setVisibility(View.GONE);
				}

			}

			// Outside AR, the first installment uses PY's whole-number format or "#.##". AR always
			// uses "#.##". Installments 5 to 7 use "#.##" in every country.
			if (value.getInstallments1() > 0 && !getActivity().getResources().getString(R.string.COUNTRY).equals("AR"))
			{
				if(getActivity().getResources().getString(R.string.COUNTRY).equals("PY")){
					((TextViewFont) pricingLayout.findViewById(R.id.installment_1_price)).setText(getContext().getString(R.string.money_symbol)+ " " +String.format(Locale.US,"%,.0f",value.getInstallments1()));
				}else{
					((TextViewFont) pricingLayout.findViewById(R.id.installment_1_price)).setText(getContext().getString(R.string.money_symbol) + formatter.format(value.getInstallments1()));
				}
			}
			else if (value.getInstallments1() > 0) {
				((TextViewFont) pricingLayout.findViewById(R.id.installment_1_price)).setText(getContext().getString(R.string.money_symbol) + formatter.format(value.getInstallments1()));
			}else{
				pricingLayout.findViewById(R.id.installment1Label).setVisibility(View.GONE);
				pricingLayout.findViewById(R.id.installment_1_price).setVisibility(View.GONE);
			}


			if (value.getInstallments2() > 0){
				if(getActivity().getResources().getString(R.string.COUNTRY).equals("PY")){
					((TextViewFont) pricingLayout.findViewById(R.id.installments_2_price)).setText(getContext().getString(R.string.money_symbol)+ " " +String.format(Locale.US,"%,.0f",value.getInstallments2()));
				}else{
					((TextViewFont) pricingLayout.findViewById(R.id.installments_2_price)).setText(getContext().getString(R.string.money_symbol) + formatter.format(value.getInstallments2()));
				}
			} else {
				pricingLayout.findViewById(R.id.installment2Label).setVisibility(View.GONE);
				pricingLayout.findViewById(R.id.installments_2_price).setVisibility(View.GONE);
			}

			if (value.getInstallments3() > 0){
				if(getActivity().getResources().getString(R.string.COUNTRY).equals("PY")){
					((TextViewFont) pricingLayout.findViewById(R.id.installments_3_price)).setText(getContext().getString(R.string.money_symbol)+ " " +String.format(Locale.US,"%,.0f",value.getInstallments3()));
				}else{
					((TextViewFont) pricingLayout.findViewById(R.id.installments_3_price)).setText(getContext().getString(R.string.money_symbol) + formatter.format(value.getInstallments3()));

				}
			} else {
				pricingLayout.findViewById(R.id.installment3Label).setVisibility(View.GONE);
				pricingLayout.findViewById(R.id.installments_3_price).setVisibility(View.GONE);
			}

			if (value.getInstallments4() > 0){
				if(getActivity().getResources().getString(R.string.COUNTRY).equals("PY")){
					((TextViewFont) pricingLayout.findViewById(R.id.installments_4_price)).setText(getContext().getString(R.string.money_symbol)+ " " +String.format(Locale.US,"%,.0f",value.getInstallments4()));
				}else{
					((TextViewFont) pricingLayout.findViewById(R.id.installments_4_price)).setText(getContext().getString(R.string.money_symbol) + formatter.format(value.getInstallments4()));

				}
			} else {
				pricingLayout.findViewById(R.id.installment4Label).setVisibility(View.GONE);
				pricingLayout.findViewById(R.id.installments_4_price).setVisibility(View.GONE);
			}

			if (value.getInstallments5() > 0){
				((TextViewFont) pricingLayout.findViewById(R.id.installments_5_price)).setText(getContext().getString(R.string.money_symbol) + formatter.format(value.getInstallments5()));
			} else {
				pricingLayout.findViewById(R.id.installment5Label).setVisibility(View.GONE);
				pricingLayout.findViewById(R.id.installments_5_price).setVisibility(View.GONE);
			}

			if (value.getInstallments6() > 0){
				((TextViewFont) pricingLayout.findViewById(R.id.installments_6_price)).setText(getContext().getString(R.string.money_symbol) + formatter.format(value.getInstallments6()));
			} else {
				pricingLayout.findViewById(R.id.installment6Label).setVisibility(View.GONE);
				pricingLayout.findViewById(R.id.installments_6_price).setVisibility(View.GONE);
			}
			if (value.getInstallments7() > 0){
				((TextViewFont) pricingLayout.findViewById(R.id.installments_7_price)).setText(getContext().getString(R.string.money_symbol)+formatter.format(value.getInstallments7()));
			} else {
				pricingLayout.findViewById(R.id.installment7Label).setVisibility(View.GONE);
				pricingLayout.findViewById(R.id.installments_7_price).setVisibility(View.GONE);
			}
		}else
		{
			((TextViewFont) pricingLayout.findViewById(R.id.discount)).setText("("+ getResources().getString(R.string.free)+")");
			pricingLayout.findViewById(R.id.cashLabel).setVisibility(View.GONE);
			pricingLayout.findViewById(R.id.installment1Label).setVisibility(View.GONE);
			pricingLayout.findViewById(R.id.installment2Label).setVisibility(View.GONE);
			pricingLayout.findViewById(R.id.installment3Label).setVisibility(View.GONE);
			pricingLayout.findViewById(R.id.installment4Label).setVisibility(View.GONE);
			pricingLayout.findViewById(R.id.installment5Label).setVisibility(View.GONE);
			pricingLayout.findViewById(R.id.cash_price).setVisibility(View.GONE);
			pricingLayout.findViewById(R.id.installment_1_price).setVisibility(View.GONE);
			pricingLayout.findViewById(R.id.installments_2_price).setVisibility(View.GONE);
			pricingLayout.findViewById(R.id.installments_3_price).setVisibility(View.GONE);
			pricingLayout.findViewById(R.id.installments_4_price).setVisibility(View.GONE);
			pricingLayout.findViewById(R.id.installments_5_price).setVisibility(View.GONE);
		}

		if (!StringUtils.isNullOrEmpty(value.getMessage()))
		{
			((TextViewFont) pricingLayout.findViewById(R.id.pricing_message)).setText("* " + value.getMessage());
		}
		else
		{
			pricingLayout.findViewById(R.id.pricing_message).setVisibility(View.GONE);
		}

		// Points are shown only in EIE mode. PY uses its own label. parsePoints drops a trailing
		// ".0" from the value.
		if (SplashScreen.mode == SplashScreen.MODE_EIE && value.getPoints() != null)
		{

			String pointsCopy;

			if(getActivity().getResources().getString(R.string.COUNTRY).equals("PY")) {
				pointsCopy = getResources().getString(R.string.py_points)+" "+value.getPoints();
			}else{
				pointsCopy = getResources().getString(R.string.points)+" "+value.getPoints();
			}

			((TextViewFont) pricingLayout.findViewById(R.id.pricing_points)).setText(parsePoints(pointsCopy));
			((TextViewFont) pricingLayout.findViewById(R.id.pricing_points)).setTypeface(FontUtils.getDefaultLightFont(getActivity()), Typeface.BOLD);
		}
		else
		{
			((TextViewFont) pricingLayout.findViewById(R.id.pricing_points)).setVisibility(View.GONE);
		}

		if (SplashScreen.mode == SplashScreen.MODE_EIE && value.getMiles() > 0)
		{
			String milesCopy = getResources().getString(R.string.miles);
			milesCopy += " ";
			milesCopy += value.getMiles();
			((TextViewFont) pricingLayout.findViewById(R.id.pricing_miles)).setText(milesCopy);
			((TextViewFont) pricingLayout.findViewById(R.id.pricing_miles)).setTypeface(FontUtils.getDefaultLightFont(getActivity()), Typeface.BOLD);
		}
		else
		{
			((TextViewFont) pricingLayout.findViewById(R.id.pricing_miles)).setVisibility(View.GONE);
		}

		// Outside AR, after the row's first layout pass, the financing spacer is set to the promo
		// column's measured height so the two columns line up. The listener removes itself on API
		// 16 and above so it runs only once.
		if (!getActivity().getResources().getString(R.string.COUNTRY).equals("AR")){
			final LinearLayout pricing = pricingLayout;
			((LinearLayout) pricingLayout.findViewById(R.id.promo_view)).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
			{
				public void onGlobalLayout()
				{
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) pricing.findViewById(R.id.promo_view).getViewTreeObserver().removeOnGlobalLayoutListener(this);

					((TextViewFont) pricing.findViewById(R.id.financingSpace)).setHeight(((LinearLayout) pricing.findViewById(R.id.promo_view)).getHeight());
				}
			});
		}

		return pricingLayout;
	}

	/**
	 * Cuts the text at the first dot when it contains ".0". For example, "Puntos 120.0" becomes
	 * "Puntos 120". Text without ".0" is returned unchanged.
	 */
	private String parsePoints(String pointsCopy)
	{
		if (pointsCopy.contains(".0"))
		{
			int posicion = pointsCopy.indexOf(".");
			return pointsCopy.substring(0, posicion);
		}
		return pointsCopy;
	}

	public Product getProduct()
	{
		return product;
	}

	/**
	 * Click handler for gallery images. Each image's tag is its position in the gallery list. It
	 * opens PromotionStripe at that position with the product code and a title of "name -
	 * description", or just the name when the description is empty.
	 */
	@Override
	public void onClick(View v)
	{

		Intent intent = new Intent(v.getContext(), PromotionStripe.class);
		int index = (Integer) v.getTag();


		intent.putExtra("source_view", ProductDetailFragment.class);
		intent.putExtra("currentItem", index);
		intent.putExtra("code", product.getCode());

		String title = product.getName();
		if (!StringUtils.isNullOrEmpty(product.getDescription())) title += " - " + product.getDescription();

		intent.putExtra("title", title);
		v.getContext().startActivity(intent);

	}

	/**
	 * Fills the header views synchronously. On handhelds the action bar title is the category name
	 * set in the Helvetica light font. The code line reads "code - description" when a description
	 * exists. EIE mode shows the salesforce message and the price header, and other modes show the
	 * consumer message. Each empty message hides its view.
	 */
	private void loadProductHeader()
	{
		if (SplashScreen.isHandheld){
			SpannableString s = new SpannableString(product.getCategoryName());
			s.setSpan(new TypefaceSpan(getActivity(), "HelveticaNeueLTStd-Lt.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(s);
		}
		((TextViewFont) view.findViewById(R.id.productName)).setText(product.getName());
		String codeText = productCode;
		if (!StringUtils.isNullOrEmpty(product.getDescription())) codeText += " - " + product.getDescription();
		((TextViewFont) view.findViewById(R.id.productCode)).setText(codeText);

		// All three badge slots are hidden first so badges from the previous product don't stay on
		// screen. The flags are then placed in the order limited, new, promo.
		view.findViewById(R.id.cuca_first).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.cuca_second).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.cuca_third).setVisibility(View.INVISIBLE);
		int position = 0;
		if (product.getLimitedFlag()) position = setCuca(position, R.drawable.cuca_stock);
		if (product.getNewFlag()) position = setCuca(position, R.drawable.cuca_new);
		if (product.getPromoFlag()) position = setCuca(position, R.drawable.cuca_promo);

		if (SplashScreen.mode == SplashScreen.MODE_EIE)
		{
			if (!StringUtils.isNullOrEmpty(product.getSalesforceMessage())){
				view.findViewById(R.id.detail_itemMessage).setVisibility(View.VISIBLE);
				((TextViewFont) view.findViewById(R.id.detail_itemMessage)).setText(product.getSalesforceMessage());
			}
			else
				view.findViewById(R.id.detail_itemMessage).setVisibility(View.GONE);
			view.findViewById(R.id.detail_itemDesc).setVisibility(View.VISIBLE);
			((TextViewFont) view.findViewById(R.id.detail_itemDesc)).setText(getActivity().getResources().getString(R.string.product_price_header));
		}
		else
		{
			if (!StringUtils.isNullOrEmpty(product.getConsumerMessage()))
			{
				view.findViewById(R.id.detail_itemMessage).setVisibility(View.VISIBLE);
				((TextViewFont) view.findViewById(R.id.detail_itemMessage)).setText(product.getConsumerMessage());
			}
			else
			{
				view.findViewById(R.id.detail_itemMessage).setVisibility(View.GONE);
			}
		}


		// Logs a SELECT_CONTENT analytics event. The item id is "Category (Name)" and the content
		// type is "Productos".
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());
		Bundle bundle = new Bundle();
		String categoryName = product.getCategoryName() + " (" + product.getName() + ")";
		bundle.putString(FirebaseAnalytics.Param.ITEM_ID,categoryName);
		bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "Productos");
		mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
	}

	/**
	 * Places a badge in the next slot and returns the next position. Slots fill in the order
	 * second, third, first. For example, a product with only the limited and promo flags puts
	 * limited in the second slot and promo in the third.
	 */
	private int setCuca(int position, int id)
	{
		int cuca_id;
		if (position == 0)
		{
			cuca_id = R.id.cuca_second;
		}
		else if (position == 1)
		{
			cuca_id = R.id.cuca_third;
		}
		else
		{
			cuca_id = R.id.cuca_first;
		}

		view.findViewById(cuca_id).setVisibility(View.VISIBLE);
		((ImageView) view.findViewById(cuca_id)).setImageResource(id);

		return ++position;
	}



	/**
	 * Inflates the detail menu and keeps a reference to it. When not handheld and the intent
	 * carries a product code, it rebuilds the action provider with stored data. The share item is
	 * always hidden, because sharing goes through the floating button.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.detail_menu, menu);
		optionsMenu = menu;


		if (!SplashScreen.isHandheld && getActivity().getIntent().hasExtra(EXTRA_PRODUCT_CODE))
		{
			actionProvider = new DetailActionProvider(getContext());
			actionProvider.setStoredProductsData();
		}

		menu.findItem(R.id.action_share).setVisible(false);
	}

	/**
	 * Returns true for every item, so all menu selections are treated as handled here.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.action_share)
		{

			onShareClick();
		}

		return true;
	}

	/**
	 * Builds the share choices. The base intent is a mailto SENDTO with an HTML body holding the
	 * footer and store links (pCode and tCode query parameters). The product's main asset image is
	 * copied to external storage, flattened onto white and saved as JPEG, then attached. Extra
	 * chooser entries are added for a fixed set of apps, each with its own text. Any exception
	 * while preparing the image is only printed, and the share continues without an attachment.
	 */
	private void onShareClick()
	{

		String text = getString(R.string.email_product_footer) + "<br><br>";
		text += "Android: " + getString(R.string.play_store_url) + "?pCode=" + productCode + "&tCode=" + product.getType() + "<br><br>";
		text += "iOS: " + getString(R.string.app_store_url);

		String subject = product.getName();

		String text2 = "";

		// HTML EMAIL SINGLE PRODUCT
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, Uri.fromParts("mailto", "", null));
		intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_product_subject) + " " + subject);

		File file = null;
		File file2 = null;

		InputStream inputStream = null;
		OutputStream output = null;
		try
		{
			// Asset path pattern: for code "1234" this reads
			// "context/PRODUCTOS/1234/main_1234.png".
			inputStream = getActivity().getAssets().open("context" + "/PRODUCTOS/" + productCode + "/" + "main_@CODE@.png".replace("@CODE@", productCode));
			file2 = new File(Environment.getExternalStorageDirectory(), "essen_product_test.png");
			output = new FileOutputStream(file2);
			FileUtils.copyFile(inputStream, output);

			inputStream.close();
			output.flush();
			output.close();

			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			String path = file2.getPath();
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			// Draws the decoded image onto a bitmap filled with white before the JPEG compress.
			// JPEG has no alpha channel, so this gives transparent areas a white background. The
			// output file keeps the .png name even though the data is JPEG.
			Bitmap bmOverlay = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
			bmOverlay.eraseColor(Color.WHITE);
			Canvas canvas = new Canvas(bmOverlay);
			canvas.drawBitmap(bitmap, 0, 0, null);
			bitmap.recycle();

			file = new File(Environment.getExternalStorageDirectory(), "essen_product.png");
			output = new FileOutputStream(file);

			bmOverlay.compress(Bitmap.CompressFormat.JPEG, 100, output);

			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

			output.flush();
			output.close();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}


		PackageManager pm = getActivity().getPackageManager();
		Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		shareIntent.setType("text/*");

		final Intent openInChooser = Intent.createChooser(intent, getString(R.string.share));

		List<ResolveInfo> resInfo = pm.queryIntentActivities(shareIntent, 0);
		List<LabeledIntent> intentList = new ArrayList<>();
		int index = -1;
		for (int i = 0; i < resInfo.size(); i++)
		{
			// Extract the label, append it, and repackage it in a LabeledIntent
			ResolveInfo ri = resInfo.get(i);
			String packageName = ri.activityInfo.packageName;
			// A package whose name contains "android.email" becomes the target of the base mailto
			// intent instead of getting an extra entry.
			if (packageName.contains("android.email"))
			{
				intent.setPackage(packageName);
			}
			else if (packageName.equals("com.whatsapp") || packageName.equals("com.twitter.android") || packageName.equals("com.facebook.katana") || packageName.equals("com.google.android.gm"))
			{

				// Remembers the Gmail entry's position. It is read before the add, so it equals
				// the index the entry will have.
				if (packageName.equals("com.google.android.gm"))
					index = intentList.size();


				Intent inte = new Intent();
				inte.setComponent(new ComponentName(packageName, ri.activityInfo.name));
				inte.setAction(Intent.ACTION_SEND);
				inte.setType("image/*");

				// The JPEG is attached only if it was written. When image preparation failed, file
				// is null and the entry is sent without a stream.
				if (file != null && file.exists()) inte.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

				if (packageName.contains("twitter"))
				{
					text2 = getString(R.string.share_product_tweet) + "\n";
					text2 += "Android: " + getString(R.string.play_store_url) + "?pCode=" + productCode + "&tCode=" + product.getType() + "\n";
					text2 += "iOS: " + getString(R.string.app_store_url);
					inte.putExtra(Intent.EXTRA_TEXT, text2);
				}
				else if (packageName.contains("android.gm"))
				{
					inte.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_product_subject) + " " + subject);
					inte.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(text));
				}
				else if (packageName.contains("facebook"))
				{
					inte.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_product_facebook_url));
					inte.setType("text/plain");
				}
				else if (packageName.contains("whatsapp"))
				{

					String body = "";
					body += getString(R.string.share_product_whatsapp) + "<br><br>";
					body += getString(R.string.email_product_footer) + "<br>";
					body += "Android: " + getString(R.string.play_store_url) + "?pCode=" + productCode + "&tCode=" + product.getType() + "<br><br>";
					body += "iOS: " + getString(R.string.app_store_url);

					String html = Html.fromHtml(body).toString();
					inte.putExtra(Intent.EXTRA_TEXT, html);
				}

				intentList.add(new LabeledIntent(inte, packageName, ri.loadLabel(pm), ri.icon));
			}
		}
		// When no email package was found, the base intent has no package and the Gmail entry is
		// dropped from the extra list.
		if (intent.getPackage() == null && index != -1)
			intentList.remove(index);

		// convert intentList to array
		LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList.size()]);
		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
		startActivity(openInChooser);
	}

	/**
	 * Picks the filled or outline favorite icon from stored favorites. It needs both a product
	 * code and a created menu, because checkProductInFavorites compares against productCode.
	 */
	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		if (productCode != null && optionsMenu != null)
		{			
			if (checkProductInFavorites())
			{
				setFavoritesIcon(R.drawable.ic_favorite_white);
			}
			else
			{
				setFavoritesIcon(R.drawable.ic_favorite_border);
			}
		}
	}

	/**
	 * Scans the stored products JSON for an entry with this product's code and the favorite mark.
	 * JSON or IO errors are printed and count as "not a favorite". productCode must be non-null.
	 */
	private boolean checkProductInFavorites()
	{
		try
		{
			StoredProducts storedProducts = new StoredProducts(getActivity());
			for (int i = 0; i < storedProducts.length(); i++)
			{
				String code = ((JSONObject) storedProducts.get(i)).getString("code");
				int mark = ((JSONObject) storedProducts.get(i)).getInt("mark");
				if (productCode.equals(code) && mark == StoredProducts.FAVORITE_MARK) return true;
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Public hook with an empty body here. Subclasses can override it to show the icon chosen in
	 * onPrepareOptionsMenu.
	 */
	public void setFavoritesIcon(int id)
	{
	}

	/**
	 * Shows or hides the detail content. It does nothing until the options menu exists. Hiding
	 * also shows the placeholder through setDefaultImage, and on handhelds makes the share button
	 * invisible. The share menu item stays hidden in both cases.
	 */
	public void setDetailVisibility(boolean visible)
	{
		if (optionsMenu != null)
		{
			if (visible)
			{
				view.findViewById(R.id.detail_scrollview).setVisibility(View.VISIBLE);

				optionsMenu.findItem(R.id.action_share).setVisible(false);
				((FloatingActionButton) view.findViewById(R.id.shareFAB)).setVisibility(View.VISIBLE);

			}
			else
			{
				view.findViewById(R.id.detail_scrollview).setVisibility(View.GONE);

				optionsMenu.findItem(R.id.action_share).setVisible(false);
				if (SplashScreen.isHandheld)
					((FloatingActionButton) view.findViewById(R.id.shareFAB)).setVisibility(View.INVISIBLE);

				setDefaultImage();
			}

		}
	}

	/**
	 * Loads the main image from assets, falling back to DEFAULT_IMAGES/main_default.png. Tapping
	 * it opens an untitled white dialog with a zoomable PhotoView of the same bitmap and a close
	 * icon. Counts as one progress step.
	 */
	private class LoadProductMainImage extends AsyncTask<Void, Void, Bitmap>
	{


		@Override
		protected Bitmap doInBackground(Void... v)
		{
			Bitmap img = ImageUtils.getBitmapFromAssets(getActivity(), "context" + "/" + "PRODUCTOS" + "/" + productCode + "/" + "main_@CODE@.png".replace("@CODE@", productCode));
			if (img == null) img = ImageUtils.getBitmapFromAssets(getActivity(), "context" + "/" + DEFAULT_IMAGES_FOLDER + "/" + "main_default.png");
			return img;
		}

		@Override
		protected void onPostExecute(final Bitmap result)
		{
			mainImage = (ImageView) view.findViewById(R.id.productImage);
			mainImage.setImageBitmap(result);
			mainImage.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View view)
				{

					final Dialog list = new Dialog(getContext());
					list.requestWindowFeature(Window.FEATURE_NO_TITLE);
					list.getWindow().setBackgroundDrawableResource(R.color.White);

					list.setContentView(R.layout.product_detail_popup);
					PhotoView image = (PhotoView) list.findViewById(R.id.popup_image);
					ImageView cancel = (ImageView) list.findViewById(R.id.cancel_popup);
					image.setImageBitmap(result);
					cancel.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View view)
						{
							list.dismiss();
						}
					});
					list.show();
				}
			});
			totalProgress++;
			checkProgress();
		}
	}

	/**
	 * Reads "context/DESCRIPCIONES/<code>.txt" as UTF-8, joins its lines with CRLF, and trims the
	 * result. A missing file throws an IOException, which is caught and leaves the text empty, so
	 * the description view is hidden. Counts as one progress step.
	 */
	private class LoadProductDescription extends AsyncTask<Void, Void, StringBuilder>
	{


		@Override
		protected StringBuilder doInBackground(Void... v)
		{
			BufferedReader in = null;
			StringBuilder str = new StringBuilder();
			try
			{
				InputStream is = getActivity().getAssets().open("context" + "/DESCRIPCIONES/" + productCode + ".txt");
				in = new BufferedReader(new InputStreamReader(is, "UTF-8"));

				String line;
				while ((line = in.readLine()) != null)
				{
					str.append(line).append("\r\n");
				}
				in.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
			String def = str.toString().trim();
			return new StringBuilder(def);
		}

		@Override
		protected void onPostExecute(StringBuilder result)
		{
			TextViewFont description = (TextViewFont) view.findViewById(R.id.productFullDescription);
			if (!StringUtils.isNullOrEmpty(result.toString()))
			{
				description.setText(result.toString());
				description.setVisibility(View.VISIBLE);
			}
			else
			{
				description.setVisibility(View.GONE);
			}
			totalProgress++;
			checkProgress();
		}
	}

	/**
	 * EIE only. Looks up complement codes for the product and turns them into products. The
	 * HashSet removes duplicate codes but gives no fixed order, and codes with no product row are
	 * skipped. The result is shown as a horizontal scroll of add-product cards with its show-all
	 * button hidden. Counts as one progress step.
	 */
	private class LoadProductComplements extends AsyncTask<Void, Void, ArrayList<FavoriteItem>>
	{
		@Override
		protected ArrayList<FavoriteItem> doInBackground(Void... v)
		{
			final ProductComplementDAO complementDao = new ProductComplementDAO(mDbHelper.getEssenDataBase());
			ArrayList<FavoriteItem> items = new ArrayList<>();
			HashSet<String> complementCodes = complementDao.selectProductComplementsByCode(productCode);
			ArrayList<String> complementCodesList = new ArrayList<String>(complementCodes);



    	if (complementCodesList.size() > 0)
    	{
    		for (int i = 0; i < complementCodesList.size(); i++)
    		{
    			Product prod = mProductDao.selectByCode(complementCodesList.get(i));
    			if (prod != null) items.add(prod);
    		}
    	}
			return items;
		}

		@Override
		protected void onPostExecute(ArrayList<FavoriteItem> result)
		{
			LinearLayout productComplements = (LinearLayout) view.findViewById(R.id.product_complements_container);
			productComplements.removeAllViews();
			if(result != null){
			// Any exception while building the scroll hides the complements container instead of
			// crashing.
			try
			{
				if (result.size() > 0)
				{
					String add = getString(R.string.add_product);

					HorizontalScroll horizontalScroll = new HorizontalScroll(result,add );
					horizontalScroll.setComplementFromProduct(product);

					if(!horizontalScroll.isEmpty()){
						View view = horizontalScroll.LoadView(getContext(), null);
						horizontalScroll.setShowAllButtonVisibility(View.GONE);
						productComplements.addView(view);
					}else{
						productComplements.setVisibility(View.GONE);
					}
				}
				productComplements.setVisibility(View.VISIBLE);
			}
			catch (Exception e)
			{
				productComplements.setVisibility(View.GONE);
				e.printStackTrace();
			}}else{
				productComplements.setVisibility(View.GONE);
			}

			totalProgress++;
			checkProgress();
		}
	}

	/**
	 * Asks the recipes web service for recipes that use this product, always with country "AR".
	 * When dataReady gets a non-null list, it builds Recipe objects (codes parsed as long) and
	 * renders them through onPostExecute.
	 */
	private class LoadProductRecipes extends AsyncTask<Void, Void, List<Recipe>> {

		@Override
		protected List<Recipe> doInBackground(Void... v) {
			List<Recipe> recipeList = new ArrayList<>();
			try {
				EssenRecipesByProductRequest request = new EssenRecipesByProductRequest("AR", product.getCode());
				new EssenRecipesByProductWebService(getActivity(), new DataEntityReadyInterface<ArrayList<jsonResponseItem>>() {

					public void dataReady(ArrayList<jsonResponseItem> jsonResponseList) {
						if (jsonResponseList != null) {

							for (int i = 0; i < jsonResponseList.size(); i++) {

								Recipe r = new Recipe();
								r.setCode(Long.parseLong(jsonResponseList.get(i).getRecipeCode()));
								r.setName(jsonResponseList.get(i).getName());
								r.setThumbImgUrl(jsonResponseList.get(i).getRecipeImage());
								recipeList.add(r);
							}

							onPostExecute(recipeList);
						}
					}
				}).Load(getActivity(), request);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return recipeList;
		}

		/**
		 * Rebuilds the recipes list with one row and a 15 px spacer per recipe, skipping rows that
		 * came back null because the fragment was detached. The section is hidden when there are
		 * no recipes, and each call adds one to the progress counter.
		 */
		@Override
		protected void onPostExecute(final List<Recipe> result)
		{

			LinearLayout lytRecipes = (LinearLayout) view.findViewById(R.id.product_recipes_list);
			lytRecipes.removeAllViews();
			View row;
			if (result.size() > 0)
			{
				for (int i = 0; i < result.size(); i++)
				{
					Recipe r = result.get(i);
					row = createRecipeRow(r);
					if (row != null)
					{
						lytRecipes.addView(row);
						RelativeLayout relativeLayout = new RelativeLayout(getContext());
						RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								15);
						relativeLayout.setLayoutParams(param);
						lytRecipes.addView(relativeLayout);
					}
				}
				view.findViewById(R.id.product_recipes_section).setVisibility(View.VISIBLE);
			}
			else
			{
				view.findViewById(R.id.product_recipes_section).setVisibility(View.GONE);
			}
			totalProgress++;
			checkProgress();
		}
	}

	/**
	 * Builds new share and like buttons for the current product, with the same behaviour as in
	 * onCreateView apart from a different like title and a guard for toasts without a view. Their
	 * icon reflects the action provider rebuilt in updateDetail. Before adding them, it clears the
	 * floating menu of earlier titled buttons and TextView children.
	 */
	private void addShare()
	{
		share = new FloatingActionButton(getActivity().getBaseContext());
		share.setTitle("Compartir");
		share.setIcon(R.drawable.ic_share_white);
		share.setColorNormalResId(R.color.DodgerBlue);
		share.setColorPressedResId(R.color.LightSkyBlue);
		share.setSize(FloatingActionButton.SIZE_MINI);
		share.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
				{
					onShareClick();
				}
				else
				{
					ActivityCompat.requestPermissions(getActivity(),new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},2);

				}
			}
		});

		like = new FloatingActionButton(getActivity().getBaseContext());
		like.setTitle("Producto deseado");

		if(!actionProvider.isFavorite()) {
			like.setIcon(R.drawable.ic_favorite_border);
		}else {
			like.setIcon(R.drawable.ic_favorite_white);
		}
		like.setColorNormalResId(R.color.Crimson);
		like.setColorPressedResId(R.color.PaleVioletRed);
		like.setSize(FloatingActionButton.SIZE_MINI);
		like.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				actionProvider.setFavorite(!actionProvider.isFavorite());
				if(!checkProductInFavorites() || !actionProvider.isFavorite()) {
					if(actionProvider.toggleFavorite()){
						like.setIcon(R.drawable.ic_favorite_white);
						Toast toast = Toast.makeText(getActivity(), getString(R.string.fav_added),Toast.LENGTH_SHORT);
						if (toast.getView() != null) {
						TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
						v.setTextColor(Color.WHITE);
						}
						toast.show();
					}else{
						like.setIcon(R.drawable.ic_favorite_border);
						Toast toast = Toast.makeText(getActivity(), getString(R.string.fav_deleted),Toast.LENGTH_SHORT);
						if (toast.getView() != null) {
						TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
						v.setTextColor(Color.WHITE);
						}
						toast.show();
					}
				}else {
					like.setIcon(R.drawable.ic_favorite_white);
				}
			}
		});

		FloatingActionsMenu fab = (FloatingActionsMenu)view.findViewById(R.id.multiple_actions);
		boolean flag = true;
		int child = 0;
		// Rescans from the first child after every removal, because removing a child shifts the
		// indexes. Untitled buttons and other views are stepped over. The loop ends when exactly
		// one child is left.
		while (flag){
			if(fab.getChildCount() != 1){
				//if is button
				if(fab.getChildAt(child) instanceof FloatingActionButton){
					FloatingActionButton b = (FloatingActionButton) fab.getChildAt(child);
					//if have title
					if(b.getTitle() != null){
						fab.removeButton(b);
						child = 0;
					}else{
						child++;
					}
				}else if(fab.getChildAt(child) instanceof TextView){
					fab.removeView(fab.getChildAt(child));
					child = 0;
				}else{
					child++;
				}
			}else{
				flag = false;
			}
		}


		fab.addButton(share);
		fab.addButton(like);
	}




	/**
	 * Inflates one recipe row with its title, a touch highlight and a thumbnail. Returns null when
	 * the fragment is detached, and the caller skips null rows.
	 */
	private View createRecipeRow(Recipe r)
	{
		if (getActivity() != null){

			final LinearLayout convertView = (LinearLayout) getActivity().getLayoutInflater().inflate(getResources().getLayout(R.layout.view_list_recipe), null);

			((TextViewFont) convertView.findViewById(R.id.itemTitle)).setText(r.getName());
			convertView.setBackgroundResource(R.color.White);

			// Inverts the colours on ACTION_DOWN and restores them on any later non-move event,
			// such as up or cancel. It returns false so the click listener still fires.
			convertView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN)
					{
						((TextViewFont) convertView.findViewById(R.id.itemTitle)).setTextColor(getResources().getColor(R.color.white_focusable_text));
						convertView.findViewById(R.id.list_item_container).setBackgroundResource(R.drawable.list_item_invert_background);
					}
					else if (event.getAction() != MotionEvent.ACTION_MOVE)
					{
						((TextViewFont) convertView.findViewById(R.id.itemTitle)).setTextColor(getResources().getColor(R.color.OrangeClasica));
						convertView.findViewById(R.id.list_item_container).setBackgroundResource(R.drawable.list_item_background);
					}
					return false;
				}
			});

			// The Recipe comes from the row's tag, set below. The hosting activity must implement
			// RecipesListFragment.OnRecipeSelectedListener, or the cast throws ClassCastException.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Recipe r = (Recipe) v.getTag();
					((RecipesListFragment.OnRecipeSelectedListener) getActivity()).onRecipeSelected(r.getCode());
				}
			});

			CircularSquareNetworkImageView imagePreview = (CircularSquareNetworkImageView) convertView.findViewById(R.id
					.imagePreview);
			imagePreview.setImageUrl(r.getThumbImgUrl(), VolleySingleton.getInstance(getContext()).getImageLoader());
			imagePreview.setDefaultImageResId(R.drawable.default_image);
			imagePreview.setScaleType(ImageView.ScaleType.FIT_XY);
			convertView.setTag(r);
			return convertView;
		}else {
			return null;
		}
	}

	/**
	 * Inflates the stock row whose tv_stock, iv_stock and loading_stock views LoadEssenCheckStock
	 * fills in later.
	 */
	private View createStockRow()
	{

		LinearLayout pricingLayout;
		pricingLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.view_stock, null);


		return pricingLayout;
	}

	/**
	 * Inflates the credit card note shown under AR price lists.
	 */
	private View createCreditCardText()
	{

		LinearLayout pricingLayout;
		pricingLayout = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.view_credit_card, null);


		return pricingLayout;
	}

	/**
	 * Fetches gallery image URLs for the product and adds a 237x133 dp image view for each, loaded
	 * by Picasso with placeholder and error drawables. Each view is tagged with its index for
	 * onClick. It counts as one progress step even when the fragment is detached or the result is
	 * null.
	 */
	private class LoadProductContextProductImages extends AsyncTask<Void, Void, ArrayList<String>>
	{

		private static final int IMAGEW = 237;
		private static final int IMAGEH = 133;


		@Override
		protected ArrayList<String> doInBackground(Void... v)
		{
			return new ImgListSyncWebService(productCode).load();
		}

		@Override
		protected void onPostExecute(final ArrayList<String> result)
		{

			if (getActivity() != null && result != null)
			{
				final LinearLayout productsList = (LinearLayout) view.findViewById(R.id.contextScroll);
				if (result.size() > 0)
				{

					final View barraInferior = view.findViewById(R.id.barra_inferior);
					barraInferior.setVisibility(View.VISIBLE);
					final View barraSuperior = view.findViewById(R.id.barra_superior);
					barraSuperior.setVisibility(View.VISIBLE);
					productsList.setVisibility(View.VISIBLE);

					int count = result.size();
					// Number of images needed to overflow the width. For example, a 1080 px wide
					// view with 237 dp equal to 474 px gives 1080/474 + 1 = 3. With only 2 images,
					// the scroll view is disabled.
					int neededCount = view.getWidth() / (int) DisplayUtils.getPXfromDPI(getActivity(), IMAGEW) + 1;
					if (count < neededCount)
						((HorizontalScrollView) view.findViewById(R.id.productsScrollView)).setEnabled(false);

					for (int i = 0; i < count; i++)
					{
						// Because i never reaches count, which equals result.size(), c is always
						// equal to i.
						int c = i % result.size();
						String p = result.get(c);
						ImageView objectToAdd = new ImageView(getActivity());
						Picasso.with(getActivity()).load(p).placeholder(R.drawable.img_downloading).error(R.drawable.img_error).into(objectToAdd);
						objectToAdd.setScaleType(ImageView.ScaleType.FIT_XY);
						objectToAdd.setTag(c);
						objectToAdd.setOnClickListener(ProductDetailFragment.this);
						objectToAdd.setLayoutParams(new ViewGroup.LayoutParams((int) DisplayUtils.getPXfromDPI(getActivity(), IMAGEW), (int) DisplayUtils.getPXfromDPI(getActivity
								(), IMAGEH)));
						productsList.addView(objectToAdd);
					}

				}
				else
				{
					view.findViewById(R.id.barra_inferior).setVisibility(View.GONE);
					view.findViewById(R.id.barra_superior).setVisibility(View.GONE);
					productsList.setVisibility(View.GONE);
				}
			}
			totalProgress++;
			checkProgress();
		}
	}

	/**
	 * EIE only. Requests the stock level with a country number: AR is 1, UY is 2, BO is 3, and any
	 * other country sends a null request. When dataReady receives a result, it copies the stock
	 * text into a new entity and hands it to onPostExecute.
	 */
	private class LoadEssenCheckStock extends AsyncTask<Void, Void, CheckStockEntity> {

		@Override
		protected CheckStockEntity doInBackground(Void... params) {


			try {

				CheckStockRequest request = null;


				if (getActivity().getResources().getString(R.string.COUNTRY).equals("AR")){
					 request = new CheckStockRequest(product.getCode(), 1);
				}
				else if (getActivity().getResources().getString(R.string.COUNTRY).equals("UY")){
					 request = new CheckStockRequest(product.getCode(), 2);
				}
				else if (getActivity().getResources().getString(R.string.COUNTRY).equals("BO")){
					 request = new CheckStockRequest(product.getCode(), 3);
				}

				new CheckStockWebService(getActivity(), new DataEntityReadyInterface<CheckStockEntity>() {

					public void dataReady(CheckStockEntity result) {
						if (result != null) {
							CheckStockEntity model = new CheckStockEntity();
							model.setStock(result.getStock());

							onPostExecute(model);
						}
					}
				}).Load(getActivity(), request);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * A non-null model hides the spinner, shows the icon matching one of four stock texts,
		 * writes the text, and adds a progress step. A null model only triggers checkProgress. A
		 * stock text outside the four known values keeps the icon's current drawable.
		 */
		protected void onPostExecute(CheckStockEntity model) {

			TextView stock = (TextView) view.findViewById(R.id.tv_stock);

					ImageView imagen = (ImageView) view.findViewById(R.id.iv_stock);
					ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.loading_stock);
					if (model != null) {
						String estock = model.getStock();
						progressBar.setVisibility(View.GONE);
						imagen.setVisibility(View.VISIBLE);

						if (getContext()!= null){
							if (estock.equals("Stock Alto")) {

								imagen.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_stalto));

							} else if (estock.equals("Stock Medio")) {

								imagen.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_stmedio));

							} else if (estock.equals("Sin Stock")) {

								imagen.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_sinst));

							} else if (estock.equals("Stock Bajo")) {

								imagen.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_stbajo));
							}

							stock.setText(estock);
						}

						totalProgress++;
					}

					checkProgress();
		}

	}

	/**
	 * Loads every price list returned for the profile's list code off the UI thread. It publishes
	 * each list's name, promos and base value to onProgressUpdate, which adds the section on the
	 * UI thread.
	 */
	private class LoadProductPrices extends AsyncTask<String, Object, Void>
	{

		private ProductValuesDAO valuesDao;

		public LoadProductPrices(ProductValuesDAO dao)
		{
			valuesDao = dao;
		}

		@Override
		protected Void doInBackground(String... priceListCode)
		{

			List<String> lists = valuesDao.selectPriceLists(priceListCode[0]);
			for (int i = 0; i < lists.size(); i++)
			{
				String list = lists.get(i);
				List<ProductValue> promos = valuesDao.selectPromos(productCode, list);
				ProductValue value = valuesDao.selectBaseValue(productCode, list);
				publishProgress(list, promos, value);

			}
			return null;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onProgressUpdate(Object... object)
		{
			String listName = (String) object[0];
			// The cast needs selectPromos to return an ArrayList, not only a List.
			ArrayList<ProductValue> promos = (ArrayList<ProductValue>) object[1];
			ProductValue baseValue = (ProductValue) object[2];

			LinearLayout pricesList = (LinearLayout) view.findViewById(R.id.prices_list);
			// Background lists are shown only when they have promos or a base value with a
			// non-zero cash price. This is stricter than the first list in addPricingInformation,
			// which accepts any non-null base value.
			if (promos.size() > 0 || (baseValue != null && baseValue.getCashPrice() != 0)) addPriceListView(pricesList, listName, promos, baseValue);
		}

		/**
		 * Adds one progress step after all lists have been published.
		 */
		@Override
		protected void onPostExecute(Void result){
			totalProgress++;
			checkProgress();
		}
	}

}
