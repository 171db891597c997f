/*
 * Drives the catalogue's home screen. It fixes the screen orientation, sends push tags and builds
 * the navigation drawer with social links and items that depend on mode, login and country. It
 * then shows a loading overlay while the LoadProductsStripes task fills a vertical LinearLayout.
 * The task publishes each stripe through onProgressUpdate, so stripes appear in the order they are
 * published, and when it finishes it starts PeriodVersionCheck. onPause stops carousel auto scroll
 * and marks favourites as stale. onResume restarts the scroll, reloads every stripe when the price
 * list changed, and rebuilds the favourites stripe, keeping the videos stripe and the footer at
 * the bottom. A worker thread may ask for an app rating after a minute in the foreground, and the
 * share entry builds a chooser with a fixed set of targets.
 */
package com.belvovex.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.Time;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.material.navigation.NavigationView;
import com.onesignal.OneSignal;
import com.belvovex.app.customtitle.TypefaceSpan;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.data.StoredProducts;
import com.belvovex.app.db.AbstractDAO;
import com.belvovex.app.db.DynamicAdvertisementDAO;
import com.belvovex.app.db.DynamicDataBaseHelper;
import com.belvovex.app.db.DynamicVideosDAO;
import com.belvovex.app.db.EssenDataBaseHelper;
import com.belvovex.app.db.IProductTypeDAO;
import com.belvovex.app.db.ProductDAO;
import com.belvovex.app.db.ProductTypeDAO;
import com.belvovex.app.db.RecipesDAO;
import com.belvovex.app.entity.Advertisement;
import com.belvovex.app.entity.FavoriteItem;
import com.belvovex.app.entity.Product;
import com.belvovex.app.entity.ProductType;
import com.belvovex.app.entity.Recipe;
import com.belvovex.app.entity.Video;
import com.belvovex.app.entitycontainer.menuitem.MenuItemContainer;
import com.belvovex.app.ui.carrousel.ImageEntity;
import com.belvovex.app.utils.CircularNetworkImageView;
import com.belvovex.app.utils.SimpleYouTubeHelper;
import com.belvovex.app.ws.Parameters;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.dialog.TransparentLoadingFragment;
import com.belvovex.libs.ui.TextViewFont;
import com.belvovex.libs.ui.horizontalscroll.HorizontalScroll;
import com.belvovex.libs.ui.list.dynamic.interfaces.ListDynamicItemInterface;
import com.belvovex.libs.ui.stripe.StripeItem;
import com.belvovex.libs.utils.ConnectionUtils;
import com.belvovex.libs.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Home screen activity; the menu-item callback it implements only closes the drawer.
 */
public class Main extends RestoreStateActivity implements
		MenuItemContainer.OnMenuItemSelected {

	/**
	 * Sent as the "invoker" extra when menu actions open the login, profile or product screens, so
	 * those screens know which caller started them.
	 */
	public static final String MENU_ITEM = "MENU_ITEM";
	/**
	 * Sent as the "listado_completo" extra when the my-products dialog opens the login or profile
	 * screen.
	 */
	public static final Boolean LISTADO_COMPLETO = false;
	/**
	 * Invoker value for the login screen when it is opened from the profile drawer entry, as
	 * distinct from MENU_ITEM.
	 */
	private static final String MENU_PROFILE = "MENU_PROFILE";
	/**
	 * Asset subfolders, always joined after CONTEXT_FOLDER; for example, PRICE_PROMOS_FOLDER gives
	 * the path "context/AVISOS/PRECIOS".
	 */
	public static final String PROMOS_FOLDER = "AVISOS/";
	public static final String PRICE_PROMOS_FOLDER = "AVISOS/PRECIOS";
	public static final String CONSUMER_PROMOS_FOLDER = "AVISOS/CLIENTE";

	public static final String NEWS_FOLDER = "NEWS";
	public static final String DESCRIPTIONS_FOLDER = "DESCRIPCIONES";
	public static final String RECIPES_FOLDER = "RECETAS";
	public static final String PRODUCTS_FOLDER = "PRODUCTOS";
	public static final String VIDEOS_FOLDER = "VIDEOS";
	public static final String DEFAULT_IMAGES_FOLDER = "DEFAULT_IMAGES";
	public static final String PREFIX_MENU = "menu_";
	public static final String PREFIX_FOOTER = "foot_";
	/**
	 * Placeholder in the file-name templates below. For example, PRODUCT_PREVIEW_JPG with recipe
	 * code 42 becomes "main_42.jpg", and the stripe task prefixes it with "context/RECETAS/".
	 */
	public static final String CODE_TAG = "@CODE@";
	public static final String PRODUCT_ICON = "icon_" + CODE_TAG + ".png";
	public static final String RECIPE_ICON_JPG = "icon_" + CODE_TAG + ".jpg";
	public static final String RECIPE_ICON_PNG = "icon_" + CODE_TAG + ".png";
	public static final String PRODUCT_ICON_JPG = "icon_" + CODE_TAG + ".jpg";
	public static final String DEFAULT_ICON = "icon_default.png";
	public static final String PRODUCT_PREVIEW_JPG = "main_" + CODE_TAG
			+ ".jpg";
	public static final String PRODUCT_PREVIEW = "main_" + CODE_TAG + ".png";
	public static final String DEFAULT_PREVIEW = "main_default.png";
	/**
	 * Root asset folder that is prefixed to every asset image path built in this class.
	 */
	public static final String CONTEXT_FOLDER = "context";

	/**
	 * Product-type stripes with fewer highlighted products than this are topped up with other
	 * products of the same type up to this count.
	 */
	private static final int MIN_PRODUCTS_IN_STRIPE = 10;
	public static final String VIEW_MENU = "Menu";
	public static final String VIEW_PAGE = "Link BRAND";
	public static final String SHARE = "Compartir App";
	/**
	 * Public and static, so a change made from anywhere affects every later launch of the tabbed
	 * profile, which receives it as "read_only".
	 */
	public static boolean READ_ONLY = false;
	
	private DrawerLayout drawerLayout;
	private ActionBarDrawerToggle mDrawerToggle;
	private NavigationView navigationView;
	private EssenDataBaseHelper dbHelper;
	/**
	 * Set by onPause and consumed by onResume, which then rebuilds the favourites stripe from
	 * storage.
	 */
	private boolean refreshFavorites = false;
	/**
	 * Kept so onResume can remove this view and add it back at the end of listView; it is null
	 * when the favourites stripe was empty.
	 */
	private View favoritosView;
	/**
	 * Item counts for the carousels; only a carousel with more than one item is set to auto
	 * scroll.
	 */
	private int promotionCount = 0;
	private int videoCount = 0;
	private int recipeCount = 0;
	private LinearLayout footerView;
	
	/**
	 * Shown at the start of initUI's loading and dismissed from the stripe task before the videos
	 * are read.
	 */
	private DialogFragment loading;
	/**
	 * Set, upper-cased, by loadEIEPromotions; onResume compares it with the profile's current
	 * price list and stays inactive while it is null.
	 */
	private String selectedPriceList;
	public static final Boolean PROFILE_MENU = true;
	public static final Boolean TABBED_MENU = true;
	/**
	 * Loaded in initUI; both buttons of the rate dialog write the rating into this same instance.
	 */
	private ProfileData profile;
	/**
	 * Rate-prompt thread; it is only created when the profile has no stored rating.
	 */
	private Thread timer;
	private static final Long LOAD_PRODUCTS = 1L; 
	
	private LinearLayout listView;
	private View videosView;
	/**
	 * Assigned on the task's background thread and read on the UI thread by onResume, onPause and
	 * the runnable the task posts; each stays null until the task reaches it.
	 */
	private StripeItem promotions;
	private StripeItem videos;
	private StripeItem recipes;
	private StripeItem novedades;
	/**
	 * Read in initUI before the stripe task starts, because the task compares it with "AR" to
	 * decide on the news stripe.
	 */
	private String country;
	
	/**
	 * Stored by either rate-dialog button; any non-empty rating stops initUI from scheduling the
	 * prompt on later launches.
	 */
	private static final String MY_RATE = "1";
	/**
	 * Chooses the orientation, sets the layout, opens the catalogue database and then builds the
	 * UI. dbHelper must be assigned before initUI, because initUI reads the period title from it
	 * and starts the task that queries it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);																													

		// Handheld devices are kept in portrait and others in landscape; the sensor variants still
		// allow the 180-degree flip.
		if (SplashScreen.isHandheld) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}

		setContentView(R.layout.activity_main_test);
		dbHelper = EssenDataBaseHelper.getInstance(this);

		initOneSignal();

		initUI();

	}

	/**
	 * Wires the drawer header, the drawer items and the toggle, shows the loading overlay and
	 * starts the stripe task. It then sets the title and may schedule the rate prompt.
	 */
	private void initUI() {
		Toolbar toolbar = findViewById(R.id.toolbar);



		country = getResources().getString(R.string.COUNTRY);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		navigationView = findViewById(R.id.navigation_view);
		View drawerHeader = navigationView.getHeaderView(0);

		// The header image is replaced with the bundled logo, scaled to fill the view.
		CircularNetworkImageView view = (CircularNetworkImageView) drawerHeader
				.findViewById(R.id.profile_image);

		Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.logo_splash_white);
		view.setImageBitmap(bitmap);

		view.setScaleType(ImageView.ScaleType.FIT_XY);

		TextView userName = (TextView) drawerHeader
				.findViewById(R.id.username);

		userName.setTextColor(getResources().getColor(R.color.white_focusable_text));

		final TextView email = (TextView) drawerHeader
				.findViewById(R.id.email);

		email.setTextColor(getResources().getColor(R.color.white_focusable_text));

		// A tap on the e-mail text opens the brand web page in a browser.
		email.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent webIntent = getOpenWebIntent();
				startActivity(webIntent);

			}
		});

		// Gives press feedback: ACTION_DOWN turns the text orange, ACTION_MOVE leaves it as it is,
		// and any other action, such as up or cancel, restores white. It returns false so the
		// click listener still receives the gesture.
		email.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					email.setTextColor(v.getContext().getResources().getColor(R.color.OrangeClasica));
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				}
				else{
					email.setTextColor(v.getContext().getResources().getColor(R.color.white_focusable_text));
				}

				return false;
			}
		});

		final ImageView instagram = (ImageView) drawerHeader
				.findViewById(R.id.instagram);

		instagram.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent instagramIntent = getOpenInstagramIntent();
				startActivity(instagramIntent);

			}
		});

		// Same press-highlight pattern as the e-mail text, swapping the orange and white icons.
		instagram.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					instagram.setImageDrawable(getResources().getDrawable(
							R.drawable.instagram_new_orange));
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				}
				else{
					instagram.setImageDrawable(getResources().getDrawable(
							R.drawable.instagram_new_white));
				}

				return false;
			}
		});

		final ImageView twitter = (ImageView) drawerHeader
				.findViewById(R.id.twitter);

		twitter.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent twitterIntent = getOpenTwitterIntent();
				startActivity(twitterIntent);

			}
		});

		// Same press-highlight pattern, swapping the orange and white icons.
		twitter.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					twitter.setImageDrawable(getResources().getDrawable(
							R.drawable.twitter_orange_icon));
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				}
				else{
					twitter.setImageDrawable(getResources().getDrawable(
							R.drawable.twitter_white_icon));
				}

				return false;
			}
		});

		final ImageView facebook = (ImageView) drawerHeader
				.findViewById(R.id.facebook);

		facebook.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

                Intent facebookIntent = getOpenFacebookIntent();
                startActivity(facebookIntent);

			}
		});

		// Same press-highlight pattern, swapping the orange and white icons.
		facebook.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					facebook.setImageDrawable(getResources().getDrawable(
							R.drawable.facebook_orange_icon));
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				}
				else{
					facebook.setImageDrawable(getResources().getDrawable(
							R.drawable.facebook_white_icon));
				}

				return false;
			}
		});

		final ImageView google = (ImageView) drawerHeader
				.findViewById(R.id.google);

		google.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
                Intent googleIntent = getOpenGoogleIntent();
                startActivity(googleIntent);

			}
		});

		// Same press-highlight pattern, swapping the orange and plain icons.
		google.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					google.setImageDrawable(getResources().getDrawable(
							R.drawable.google_plus_orange));
				} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				}
				else{
					google.setImageDrawable(getResources().getDrawable(
							R.drawable.google_plus));
				}

				return false;
			}
		});



        invalidateOptionsMenu();

		// Hides the news entry under the same flag that makes the stripe task skip the news
		// stripe.
		if (!Parameters.ENABLE_NEWS) {
			navigationView.getMenu().findItem(R.id.news).setVisible(false);
		}

		// Flips the checked state of the tapped item and closes the drawer before dispatching on
		// the item id. Every matched id returns true after starting its screen or handler.
		navigationView
				.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
					@Override
					public boolean onNavigationItemSelected(MenuItem menuItem) {
						if (menuItem.isChecked()) {
							menuItem.setChecked(false);
						} else {
							menuItem.setChecked(true);
						}

						drawerLayout.closeDrawers();


						if (menuItem.getItemId() == R.id.recipes) {
							Intent intent = new Intent(Main.this,
									RecipesList.class);
							startActivity(intent);
							return true;
						} else if (menuItem.getItemId() == R.id.videos) {
							Intent intent = new Intent(Main.this,
									VideoList.class);
							startActivity(intent);
							return true;
						} else if (menuItem.getItemId() == R.id.news) {
							Intent intent = new Intent(Main.this,
									NewsList.class);
							startActivity(intent);
							return true;
						} else if (menuItem.getItemId() == R.id.myProducts) {
							handleMyProductsSelection();
							return true;
						} else if (menuItem.getItemId() == R.id.myFavouritesProducts) {
							Intent intent = new Intent(
									Main.this, ProductsList.class);
							intent.putExtra("product_type", ProductsList.LOAD_FAVORITES );
							startActivity(intent);
							return true;
						} else if (menuItem.getItemId() == R.id.wizard_buy) {
							Intent intent = new Intent(
									Main.this, WizardBuyAssistant.class);
							startActivity(intent);
							return true;
						}

						else if (menuItem.getItemId() == R.id.cartList) {
							handleCartListSelection();
							return true;
						}

						else if (menuItem.getItemId() == R.id.myProfile) {
							handleMyProfileSelection();
							return true;
						} else if (menuItem.getItemId() == R.id.promo) {
							handlePromoSelection();
							return true;
						} else if (menuItem.getItemId() == R.id.invitation) {
							Intent intent = new Intent(getApplicationContext(),
									SelectorTemplate.class);
							intent.putExtra(SelectorTemplate.TYPE, 1);
							startActivity(intent);
							return true;
						}
						else if (menuItem.getItemId() == R.id.feedback) {
							handleFeedbackSelection();
							return true;
						} else if (menuItem.getItemId() == R.id.join) {
							Intent intent = new Intent(Main.this,
									SignUp.class);
							intent.putExtra("invoker", "MENU");
							startActivity(intent);
							return true;
						} else if (menuItem.getItemId() == R.id.express) {
							String link = getString(R.string.news_URL);
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse(link));

							startActivity(intent);
							return true;
						} else if (menuItem.getItemId() == R.id.share) {
							// Sharing writes the logo to external storage, so it needs write
							// permission. Without it, the permission is requested with request
							// code 2 and the share is not started here.
							if (ActivityCompat.checkSelfPermission(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
								onShareClick();
							} else {
								ActivityCompat.requestPermissions(Main.this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							}
							return true;
						} else if (menuItem.getItemId() == R.id.calculator) {
							Intent intent = new Intent(Main.this,
									CalculatorModeActivity.class);
							startActivity(intent);
							return true;
						} else if (menuItem.getItemId() == R.id.settings) {
							Intent intent = new Intent(Main.this,
									Ajustes.class);
							startActivity(intent);
							return true;
						} else if (menuItem.getItemId() == R.id.about) {
							Intent intent = new Intent(Main.this,
									About.class);
							startActivity(intent);
							return true;
						}
						else if (menuItem.getItemId() == R.id.upDate) {
							// Opens the store page for this app's own package name; if the package
							// lookup fails, the error is only logged.
							PackageInfo pInfo = null;
							try {
								pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
								String packageName = pInfo.packageName;
								Intent mIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
								startActivity(mIntent);
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
							return true;
						}

						// Reached only when the item id matched none of the branches above.
						Toast.makeText(getApplicationContext(), "Somethings Wrong", Toast.LENGTH_SHORT).show();
						return true;
					}
				});
		drawerLayout = findViewById(R.id.drawer_layout);
		// On each open, handleDrawerMode recomputes item visibility, so changes to login or mode
		// made on other screens show up. Both open and close refresh the options menu.
		mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout,
				 R.string.main_drawer_title, R.string.app_menu_name
		) {

			public void onDrawerClosed(View view) {
				super.onDrawerClosed(view);

				invalidateOptionsMenu();
			}

			public void onDrawerOpened(View drawerView) {
				super.onDrawerOpened(drawerView);

				handleDrawerMode();

				invalidateOptionsMenu();
			}
		};
		mDrawerToggle.setDrawerIndicatorEnabled(true);
		drawerLayout.addDrawerListener(mDrawerToggle);
		// Runs once at setup so the items are already correct before the drawer is first opened.
		handleDrawerMode();
		mDrawerToggle.syncState();

		// The overlay must be shown before the task starts, because the task dismisses it partway
		// through.
		loading = new TransparentLoadingFragment();
		loading.show(getSupportFragmentManager(), "loading");

		new LoadProductsStripes().execute();

		listView = findViewById(R.id.listViews1);

		SpannableString s = new SpannableString(getString(R.string.app_menu_name));

		// In EIE mode the title becomes the period description from db_info, and falls back to the
		// app menu name when that value is null or empty.
		if (SplashScreen.mode == SplashScreen.MODE_EIE) {
			String tituloPeriodo = getPeriodDescription(dbHelper.getEssenDataBase());
			tituloPeriodo = (StringUtils.isNullOrEmpty(tituloPeriodo)) ? getString(R.string.app_menu_name) : tituloPeriodo;
			s = new SpannableString(tituloPeriodo);
		}

		// The custom typeface covers the whole title, from index 0 to its length.
		s.setSpan(new TypefaceSpan(this, "HelveticaNeueLTStd-Lt.otf"), 0,
				s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		getSupportActionBar().setTitle(s);

		profile = ProfileData.load(this);

		if (StringUtils.isNullOrEmpty(profile.getRate())) {
			// after a minute in the foreground, ask the user to rate the app
			timer = new Thread() {
				public void run() {
					try {
						sleep(60000);
						if (!isAppIsInBackground(getApplicationContext())) {
							createDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			timer.start();
		}
	}

	/**
	 * When the user is not logged in, a dialog offers to log in. Its button checks the login state
	 * again at click time and opens either the login screen or the profile screen. When the user
	 * is logged in, it opens the product list with invoker "MY_PRODUCTS" and product type 1.
	 */
	private void handleMyProductsSelection() {
		if (!ProfileData.isLogged(this)) {
			AlertDialog alertDialog = new AlertDialog.Builder(
					Main.this).create();
			alertDialog.setTitle("Atención");
			alertDialog.setMessage(getResources().getString(R.string.my_products_profile_error));
			alertDialog.setButton("Aceptar",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ProfileData.load(Main.this);
							if (!ProfileData.isLogged(Main.this)) {
								Intent intent = new Intent(Main.this,
										SocialLogging.class);

								intent.putExtra("invoker", MENU_ITEM);
								intent.putExtra("listado_completo", LISTADO_COMPLETO);
								startActivity(intent);
							} else {
								Intent intent = new Intent(Main.this,
										Profile.class);

								intent.putExtra("invoker", MENU_ITEM);
								intent.putExtra("listado_completo", LISTADO_COMPLETO);

								startActivity(intent);
							}

							dialog.dismiss();
						}

					});
			// Skips showing the dialog while the activity is finishing, because a window that is
			// closing cannot host a new dialog.
			if (!isFinishing())
				alertDialog.show();

		} else {

			Intent intent = new Intent(Main.this, ProductsList.class);
			intent.putExtra("invoker", "MY_PRODUCTS");
			intent.putExtra("product_type", 1L);
			startActivity(intent);

		}
	}

	/**
	 * Opens the shopping-list view of the ingredients when the stored profile holds at least one
	 * ingredient. Otherwise a dialog offers the recipe list, and Cancel only closes it.
	 */
	private void handleCartListSelection() {

		ProfileData profile = ProfileData.load(this);
		if(profile.getShoplistIngredients().size() > 0) {
			Intent intent = new Intent(Main.this, Ingredients.class);
			intent.putExtra("shoplist", true);
			startActivity(intent);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Atención")
					.setMessage(getResources().getString(R.string.ingredients_cart_error))
					.setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(Main.this, RecipesList.class);
							startActivity(intent);
						}
					})
					.setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			if (!isFinishing()) {
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}
	}

	/**
	 * Reloads the profile and, when the user is logged in, opens the tabbed profile with the four
	 * flag extras; otherwise it opens the login screen with invoker MENU_PROFILE.
	 */
	private void handleMyProfileSelection(){
		ProfileData.load(this);
		if (ProfileData.isLogged(getApplicationContext())) {
			Intent intent = new Intent(Main.this, TabbedProfile.class);
			intent.putExtra("read_only", READ_ONLY);
			intent.putExtra("invoker", Main.MENU_ITEM);
			intent.putExtra("profileMenu", Main.PROFILE_MENU);
			intent.putExtra("menuTabbed", Main.TABBED_MENU);
			startActivity(intent);
		} else {
			Intent intent = new Intent(Main.this, SocialLogging.class);
			intent.putExtra("invoker", MENU_PROFILE);
			startActivity(intent);
		}
	}

	/**
	 * Without Wi-Fi it opens the connection-alert screen instead; with Wi-Fi it opens the product
	 * list as the combo wizard, with product type 1.
	 */
	private void handlePromoSelection(){
		Intent intent;
		if (!ConnectionUtils.isWiFi(this)) {
			intent = new Intent(Main.this, WizardConnectionAlert.class);
		} else {
			intent = new Intent(Main.this, ProductsList.class);
			intent.putExtra("invoker", "WIZARD_EIE_COMBO");
			intent.putExtra("product_type", 1L);
		}
		startActivity(intent);
	}

	/**
	 * Opens a fixed external form URL in the browser.
	 */
	private void handleFeedbackSelection(){
		Uri webpage = Uri.parse("https://airtable.com/FEEDBACK_FORM_ID");
		Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
		startActivity(intent);
	}
	/**
	 * Sets drawer item visibility. Later assignments override earlier ones: favourites and the buy
	 * wizard are first shown, then hidden again in EIE mode.
	 */
	private void handleDrawerMode() {
		Menu menu = navigationView.getMenu();
		MenuItem myProfile = menu.findItem(R.id.myProfile);
		MenuItem wizardBuy = menu.findItem(R.id.wizard_buy);
		MenuItem myFavouritesProducts = menu.findItem(R.id.myFavouritesProducts);
		MenuItem unLinkEIE = menu.findItem(R.id.unLinkEIE);
		MenuItem promo = menu.findItem(R.id.promo);
		MenuItem myProducts = menu.findItem(R.id.myProducts);
		MenuItem myJoin = menu.findItem(R.id.join);
		MenuItem express = menu.findItem(R.id.express);
		MenuItem invitation = menu.findItem(R.id.invitation);
		MenuItem calculator = menu.findItem(R.id.calculator);
		MenuItem settings = menu.findItem(R.id.settings);

		myFavouritesProducts.setVisible(true);

		if (ProfileData.isLoggedComplete(this)) {
			wizardBuy.setVisible(true);
			unLinkEIE.setVisible(ProfileData.isBind(this));
		} else {
			wizardBuy.setVisible(true);
			unLinkEIE.setVisible(false);
		}

		if (SplashScreen.mode == SplashScreen.MODE_EIE) {
			wizardBuy.setVisible(false);
			myProducts.setVisible(false);
			myFavouritesProducts.setVisible(false);
			myProfile.setVisible(false);

		}

		// The promo item is shown only in EIE mode and only for one of the five listed country
		// codes. For example, EIE mode with COUNTRY "PY" shows it, while consumer mode hides it
		// for every country.
		if (SplashScreen.mode == SplashScreen.MODE_EIE && ((getResources().getString(R.string.COUNTRY).
				equals("AR")) || (getResources().getString(R.string.COUNTRY).equals("PY")) || (getResources().getString(R.string.COUNTRY).
				equals("UY")) || (getResources().getString(R.string.COUNTRY).
				equals("PE")) || (getResources().getString(R.string.COUNTRY).
				equals("BO")))
		)
			promo.setVisible(true);
		else
			promo.setVisible(false);

		// The calculator needs EIE mode and a country of "AR" or "UY".
		if (SplashScreen.mode == SplashScreen.MODE_EIE && ((getResources().getString(R.string.COUNTRY).
				equals("AR")) || (getResources().getString(R.string.COUNTRY).
				equals("UY")))) {
			calculator.setVisible(true);
		} else {
			calculator.setVisible(false);
		}

		// The settings item is visible exactly when the mode is EIE.
		settings.setVisible(SplashScreen.mode == SplashScreen.MODE_EIE);

		// Under this boolean resource, the join item is visible only in consumer mode and the
		// express item only for "AR".
		if (getResources().getBoolean(R.bool.IS_ESSEN)) {

			if (SplashScreen.mode == SplashScreen.MODE_CONSUMER)
				myJoin.setVisible(true);
			else
				myJoin.setVisible(false);

			if (getResources().getString(R.string.COUNTRY).equals("AR"))
				express.setVisible(true);
			else
				express.setVisible(false);
		}

		// Runs after the login branch above, so this item ends up hidden whatever that branch
		// chose.
		unLinkEIE.setVisible(false);

		// The invitation item depends only on the country ("AR" or "UY"), in every mode.
		if (getResources().getString(R.string.COUNTRY).equals("AR") || (getResources().getString(R.string.COUNTRY).
				equals("UY"))) {
			invitation.setVisible(true);
		} else {
			invitation.setVisible(false);
		}

	}

    /**
     * Called from the timer thread, so it posts the dialog to the UI thread. Both buttons store
     * MY_RATE before acting, so the prompt is not scheduled again on later launches, and a failed
     * save is only logged.
     */
    private void createDialog()
    {
        try {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
                    builder.setView(getLayoutInflater().inflate(R.layout.dialog_rate, null))

                            .setNegativeButton(getResources().getString(R.string.dialog_rate), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                        int id) {

                                    try {
                                        profile.setRate(MY_RATE);
                                        profile.save();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }


                                    Uri uri = Uri.parse("market://details?id=" + getPackageName());
                                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                                    // With these flags the store opens as a separate document that
                                    // is kept out of history. If no app handles the market scheme,
                                    // the catch block opens the web store address instead.
                                    goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                            | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                                            | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                                    try {
                                        startActivity(goToMarket);
                                    } catch (ActivityNotFoundException e) {
                                        startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                    }
                                }
                            })
                            .setPositiveButton(getResources().getString(R.string.rate_later), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {

                                    try {
                                        profile.setRate(MY_RATE);
                                        profile.save();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }

                                    timer.interrupt();
                                }
                            });
                    if (!isFinishing()) {
                        AlertDialog dialog = builder.create();
                        dialog.show();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Builds one promotion entity for each asset file under "context/AVISOS/PRECIOS", in listing
	 * order. As a side effect it records the upper-cased price list in selectedPriceList for
	 * onResume.
	 */
	@SuppressLint("DefaultLocale")
	private ArrayList<ImageEntity> loadEIEPromotions() throws IOException {
		ArrayList<ImageEntity> entities = new ArrayList<>();
		selectedPriceList = ProfileData.load(this).getPriceList().toUpperCase();
		String[] promotions = getAssets().list(CONTEXT_FOLDER + "/" + Main.PRICE_PROMOS_FOLDER);
		for (int c = 0; c < promotions.length; c++) {
			ImageEntity entity = new ImageEntity();
			entity.image = CONTEXT_FOLDER + "/" + Main.PRICE_PROMOS_FOLDER + "/" + promotions[c];
			entity.type = ImageEntity.TYPE_PROMOTIONS;
			entities.add(entity);
		}
		return entities;
	}

	/**
	 * Returns the stored products that do not carry MY_PRODUCT_MARK, looked up by code. Codes with
	 * no matching product are skipped, and a missing or empty store gives an empty list. On a JSON
	 * or IO error the exception is logged and the products found so far are returned.
	 */
	private ArrayList<FavoriteItem> loadFavoriteProducts() {

        ProductDAO dao = new ProductDAO(dbHelper.getEssenDataBase());
		ArrayList<FavoriteItem> products = new ArrayList<>();
		try {
			StoredProducts supported = new StoredProducts(this);
			JSONObject current;
			Product toUse;
			if (supported.exists() && supported.length() > 0) {
				for (int i = 0; i < supported.length(); i++) {
					current = (JSONObject) supported.get(i);
					if (current.getInt(StoredProducts.MARK) != StoredProducts.MY_PRODUCT_MARK) {
						toUse = dao.selectByCode(current
								.getString(StoredProducts.CODE));
						if (toUse != null) {
							products.add(toUse);
						}
					}
				}
			}
		} catch (JSONException | IOException e) {
			e.printStackTrace();
		}
		return products;

	}

	/**
	 * Builds every stripe on a background thread and publishes each one to the UI thread as soon
	 * as it is ready. The publish order is the on-screen order: recipes, product types with
	 * promotions inserted after the middle one, favourites (consumer mode), news, then videos with
	 * the footer.
	 */
	private class LoadProductsStripes extends AsyncTask<Void, Object, Void> {
		
		
		@Override
		protected Void doInBackground(Void... params) {
			
			RecipesDAO dao = new RecipesDAO(dbHelper.getEssenDataBase());
			List<Recipe> recipes = dao.selectHighlighted();
			ArrayList<ImageEntity> entities = new ArrayList<>();
			String id;
			for (int c = 0; c < recipes.size(); c++) {
				// Each highlighted recipe maps to an asset preview path; for example, code 7 gives
				// "context/RECETAS/main_7.jpg".
				id = String.valueOf(recipes.get(c).getCode());
				ImageEntity entity = new ImageEntity();
				entity.image = CONTEXT_FOLDER + "/" + RECIPES_FOLDER + "/" + PRODUCT_PREVIEW_JPG.replace(CODE_TAG, id);
				entity.id = id;
				entity.type = ImageEntity.TYPE_RECIPE;
				entity.title = recipes.get(c).getName();
				entities.add(entity);
			}
			// The shuffle gives the recipes carousel a different order on each load.
			Collections.shuffle(entities);
			Main.this.recipes = new StripeItem(Main.this, entities, ImageEntity.TYPE_RECIPE);
			recipeCount = entities.size();
			publishProgress(Main.this.recipes);
			// The dynamic database stays open for the promotions here and for the videos later,
			// and it is closed only after the videos are read.
			DynamicDataBaseHelper dynamicDataBaseHelper = AbstractDAO.openDynamicDB(getApplicationContext());
			DynamicAdvertisementDAO dynamicAdvertisementDAO = new DynamicAdvertisementDAO(dynamicDataBaseHelper.getWritableDatabase());
			ArrayList<Advertisement> dynamicAdvertisements = dynamicAdvertisementDAO.getAdvertisementList(getApplicationContext(), true);
			ImageEntity entity;
			ArrayList<ImageEntity> dynamicEntities = new ArrayList<>();
			// Promotions come from stored advertisements and carry a remote url, not an asset
			// path; promotionCount later decides whether the promotions carousel scrolls.
			for (Advertisement advertisement : dynamicAdvertisements) {
				entity = new ImageEntity();
				entity.url = advertisement.getUrl();
				entity.title = advertisement.getTitle();
				entity.downloadableUrl = advertisement.getDownloadableUrl();
				entity.type = ImageEntity.TYPE_PROMOTIONS;
				dynamicEntities.add(entity);
			}
			Main.this.promotions = new StripeItem(Main.this, dynamicEntities, ImageEntity.TYPE_PROMOTIONS);
			promotionCount = dynamicEntities.size();
			ProductTypeDAO typeDAO = new ProductTypeDAO(dbHelper.getEssenDataBase());
			ProductDAO pDao = new ProductDAO(dbHelper.getEssenDataBase());
			List<ProductType> types = typeDAO.selectByNavigationType(IProductTypeDAO.NAVIGATION_STRIPE);


			// the promotions stripe goes after the middle product stripe
			int promoIndex = types.size() / 2;
			promoIndex = (types.size() % 2 == 0 || types.size() == 1) ? promoIndex - 1 : promoIndex;

			ProductType type;
			List<Product> products;
			for (int c = 0; c < types.size(); c++) {
				type = types.get(c);
				products = pDao.selectHighlightedProducts(type.getCode());
				ArrayList<Product> temp;
				// Example: 7 highlighted products means 3 more are requested. The list of products
				// already chosen is passed along, and the added products are appended after the
				// highlighted ones.
				if (products.size() < MIN_PRODUCTS_IN_STRIPE) {
					int number = MIN_PRODUCTS_IN_STRIPE - products.size();

					temp = (ArrayList<Product>) pDao.selectProductsForStripe(type.getCode(), (ArrayList<Product>) products,
							number);
					products.addAll(temp);
				}
				ArrayList<FavoriteItem> favoritos = new ArrayList<>();
				favoritos.addAll(products);
				HorizontalScroll scroll = new HorizontalScroll(favoritos, type.getName());
				scroll.setTag(type.getCode());

				// Setting promoIndex to Integer.MAX_VALUE after the first publish means the
				// promotions stripe is added only once; with no promotions it is never added.
				if (c > promoIndex && promoIndex != Integer.MAX_VALUE && promotionCount > 0) {
					publishProgress(Main.this.promotions);
					promoIndex = Integer.MAX_VALUE;
				}

				publishProgress(scroll);
			}

			// The extra true argument sends this stripe down the favourites path in
			// onProgressUpdate, which skips an empty stripe and keeps the view for onResume.
			if (SplashScreen.mode == SplashScreen.MODE_CONSUMER) {
				String uberLabel = getResources().getString(R.string.favorites_carrousel);

				ArrayList<FavoriteItem> favoritos = loadFavoriteProducts();
				HorizontalScroll scroll = new HorizontalScroll(favoritos, uberLabel);
				scroll.setTag(ProductsList.LOAD_FAVORITES);
				publishProgress(scroll, true);
			}

			// News only appears when the feature is on and the country is "AR"; the ids come from
			// the integer array resource NEWS and map to asset images under "context/NEWS/".
			if (Parameters.ENABLE_NEWS) {
				if (country.equals("AR")) {
					entities = new ArrayList<>();

					int[] newsInt = getApplicationContext().getResources().getIntArray(R.array.NEWS);
					for (int c = 0; c < newsInt.length; c++) {
						id = String.valueOf(newsInt[c]);
						entity = new ImageEntity();
						entity.image = CONTEXT_FOLDER + "/" + NEWS_FOLDER + "/" + PRODUCT_PREVIEW_JPG.replace(CODE_TAG, id);
						entity.id = id;
						entity.type = ImageEntity.TYPE_NEWS;
						entities.add(entity);
					}
					Collections.shuffle(entities);
					Main.this.novedades = new StripeItem(Main.this, entities, ImageEntity.TYPE_NEWS);
					recipeCount = entities.size();
					publishProgress(Main.this.novedades);

				}

			}


			// The overlay is dismissed before the videos are read, so the videos stripe arrives
			// after the overlay is gone. The state-loss variant does not throw when the activity
			// has already saved its state.
			if (loading != null && loading.getDialog() != null) {
				loading.dismissAllowingStateLoss();
			}



			ArrayList<Video> dynamicVideoList;
			DynamicVideosDAO dynamicVideosDAO = new DynamicVideosDAO(dynamicDataBaseHelper.getWritableDatabase());
			// A video whose id or thumbnail cannot be taken from its URL is still added, with only
			// its title and type set.
			dynamicVideoList = dynamicVideosDAO.updatedVideoList(true);
			ArrayList<ImageEntity> dynamicVideosEntities = new ArrayList<>();
			for (int b = 0; b < dynamicVideoList.size(); b++) {
				ImageEntity video = new ImageEntity();
				video.type = ImageEntity.TYPE_VIDEO;

				video.title = dynamicVideoList.get(b).getTitulo();


				try {
					video.id = SimpleYouTubeHelper.getVideoId(dynamicVideoList.get(b).getUrl());
					video.url = SimpleYouTubeHelper.getImageUrlQuietly(dynamicVideoList.get(b).getUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}

				dynamicVideosEntities.add(video);
			}
			// Published with a second argument, so onProgressUpdate appends the videos view and
			// then the footer, and keeps both for onResume.
			Main.this.videos = new StripeItem(Main.this,dynamicVideosEntities,ImageEntity.TYPE_VIDEO);
			videoCount = dynamicVideosEntities.size();
			dynamicDataBaseHelper.close();
			dynamicAdvertisementDAO.closeDB();
			publishProgress(Main.this.videos,true);


			// Posted to the main looper so that auto scroll is switched on the UI thread once all
			// three carousels exist; a carousel only scrolls when its count is above 1.
			Handler handler = new Handler(getBaseContext().getMainLooper());
			handler.post(new Runnable(){
				@Override
				public void run(){
					Main.this.promotions.setAutoScroll(promotionCount > 1);

					Main.this.videos.setAutoScroll(videoCount > 1);

					Main.this.recipes.setAutoScroll(recipeCount > 1);
				}
			});

			return null;
		}
		
		/**
		 * Runs on the UI thread once for each publishProgress call. With a single argument the
		 * view is appended. With two arguments, a HorizontalScroll becomes the favourites view,
		 * shown only when it is not empty, and any other item becomes the videos view followed by
		 * the footer. Errors are logged so the remaining stripes are still added.
		 */
		@Override
		protected void onProgressUpdate(Object... values) {

			try {
				
				ListDynamicItemInterface item = (ListDynamicItemInterface) values[0];
				
				if (values.length > 1) {
					if (item instanceof HorizontalScroll) {
						if (!((HorizontalScroll) item).isEmpty()) {
							favoritosView = item.LoadView(Main.this, null);
							listView.addView(favoritosView);
						} else {
							favoritosView = null;
						}
					} else {
						videosView = item.LoadView(Main.this, null);
						listView.addView(videosView);
						footerView = createFooterView();
						listView.addView(footerView);
					}

				} else {
					listView.addView(item.LoadView(Main.this, null));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * Inflates the footer and shows the version as name, dot, code; for example, name "3.1"
		 * with code 57 gives "3.1.57". It shows "error" when the package lookup fails, and the
		 * debug flag appends "BETA" with no separator, as in "3.1.57BETA".
		 */
		@SuppressLint("InflateParams")
		private LinearLayout createFooterView() {
			final LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			LinearLayout footer = (LinearLayout) inflater.inflate(
					R.layout.view_footer_main, null);


			TextViewFont version = (TextViewFont) footer.findViewById(R.id.version);

			String ver = "error";
			try {
				ver = getPackageManager().getPackageInfo(getPackageName(), 0).versionName + "." + getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}

			if (Parameters.EIEMODE_ENABLED_FOR_DEBUG) {
				version.setText(ver + "BETA");
			} else {
				version.setText(ver);
			}

			return footer;
		}
		
		/**
		 * Runs on the UI thread after doInBackground returns, so the expiration check only starts
		 * once every stripe has been published.
		 */
		@Override
		protected void onPostExecute(Void result) {
			new PeriodVersionCheck().execute();
		}

	}

	/**
	 * Syncs the drawer indicator after the saved state has been restored.
	 */
	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Sync the toggle state after onRestoreInstanceState has
		// occurred.
		mDrawerToggle.syncState();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Pass any configuration change to the drawer toggle
		mDrawerToggle.onConfigurationChanged(newConfig);
	}

	/**
	 * Restarts auto scroll, reloads everything in EIE mode when the price list has changed, and
	 * otherwise rebuilds the favourites stripe if onPause marked it stale.
	 */
	@Override
	protected void onResume() {
		if (promotions != null) {
			promotions.setAutoScroll(promotionCount > 1);
		}
		if (videos != null) {
			videos.setAutoScroll(videoCount > 1);
		}
		if (recipes != null) {
			recipes.setAutoScroll(recipeCount > 1);
		}

		if (SplashScreen.mode == SplashScreen.MODE_EIE && selectedPriceList != null) {
			String selPriceList = ProfileData.load(this).getPriceList();
			if (!selectedPriceList.equals(selPriceList)) {
				refreshFavorites = false;
				// The task only appends views, so the list is cleared first. refreshFavorites is
				// cleared so the block below does not also insert favourites into the list that is
				// being rebuilt.
				listView.removeAllViews();
				new LoadProductsStripes().execute();
			}
		}

		try {
			if (refreshFavorites) {
				refreshFavorites = false;

				String uberLabel = getResources().getString(R.string.favorites_carrousel);

				ArrayList<FavoriteItem> favoritos = loadFavoriteProducts();
				HorizontalScroll scroll = new HorizontalScroll(favoritos, uberLabel);
				scroll.setTag(ProductsList.LOAD_FAVORITES);

				// Removes favourites, videos and footer, then adds them back in that order, so the
				// rebuilt favourites stripe sits just above videos and footer. An empty stripe is
				// left out and favoritosView becomes null.
				listView.removeView(favoritosView);
				listView.removeView(videosView);
				listView.removeView(footerView);
				if (!scroll.isEmpty()) {
					favoritosView = scroll.LoadView(this, null);
					listView.addView(favoritosView);
				} else {
					favoritosView = null;
				}
				listView.addView(videosView);
				listView.addView(footerView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onResume();
	}

	/**
	 * Any pause, such as opening a product, marks favourites for a rebuild on return and stops all
	 * three carousels from scrolling.
	 */
	@Override
	protected void onPause() {
		refreshFavorites = true;
		if (promotions != null) {
			promotions.setAutoScroll(false);
		}
		if (videos != null) {
			videos.setAutoScroll(false);
		}
		if (recipes != null) {
			recipes.setAutoScroll(false);
		}
		super.onPause();
	}

	/**
	 * The hardware menu key opens the drawer from the left and consumes the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			drawerLayout.openDrawer(Gravity.LEFT);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onMenuItemSelected() {
		drawerLayout.closeDrawers();
	}

	/**
	 * Returns column 2 of the first db_info row, or null when the table has no rows.
	 */
	private String getPeriodDescription(SQLiteDatabase db) {
		String descripcion = null;

		Cursor cursor = db.query("db_info", null, null, null, null, null,
				null);

		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			descripcion = cursor.getString(2);
		}
		cursor.close();

		return descripcion;
	}

	private void onShareClick() {

		String encodedBody = getString(R.string.email_main_footer) + "<br><br>";
		encodedBody += "Android: " + getString(R.string.play_store_url) + "<br>";
		encodedBody += "iOS: " + getString(R.string.app_store_url);

		Intent gmailIntent = new Intent(Intent.ACTION_SENDTO,
				Uri.fromParts("mailto", "", null));

		gmailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(encodedBody));
		gmailIntent.putExtra(Intent.EXTRA_SUBJECT,
				getString(R.string.share_app_subject));
		File file = new File(Environment.getExternalStorageDirectory(),
				"brand.png");
		OutputStream output;

		try {
			output = new FileOutputStream(file);

			Bitmap bmp;

			bmp = BitmapFactory.decodeResource(getResources(), R.drawable.light_logo);

			bmp.compress(Bitmap.CompressFormat.JPEG, 85, output);
			output.flush();
			output.close();

			gmailIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

			// Also adds the written file to the system image gallery.
			MediaStore.Images.Media.insertImage(getContentResolver(),
					file.getAbsolutePath(), file.getName(), file.getName());
		} catch (IOException e) {
			e.printStackTrace();
		}

		PackageManager manager = getPackageManager();
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/*");

		Intent openInChooser = Intent.createChooser(gmailIntent,
				getString(R.string.share));

		List<ResolveInfo> resInfo = manager.queryIntentActivities(sendIntent, 0);
		List<LabeledIntent> intentList = new ArrayList<>();

		int gmailIndex = -1;

		for (int i = 0; i < resInfo.size(); i++) {
			// Extract the label, append it, and repackage it in a
			// LabeledIntent
			ResolveInfo ri = resInfo.get(i);
			String packageName = ri.activityInfo.packageName;
			// A handler whose package contains "android.email" does not get its own entry; instead
			// it becomes the target package of the mailto intent.
			if (packageName.contains("android.email")) {
				gmailIntent.setPackage(packageName);
			} else if (packageName.equals("com.whatsapp")
					|| packageName.equals("com.twitter.android")
					|| packageName.equals("com.facebook.katana")
					|| packageName.equals("com.google.android.gm")) {
				// The position of the mail app's entry is recorded before adding it, so gmailIndex
				// equals its index in intentList.
				if (packageName.equals("com.google.android.gm")) {
					gmailIndex = intentList.size();
				}

				Intent intent = new Intent();
				intent.setComponent(new ComponentName(packageName,
						ri.activityInfo.name));
				intent.setAction(Intent.ACTION_SEND);
				intent.setType("image/*");
				if (file.exists()) {
					intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
				}
				// Each of the four listed packages gets text tailored to it: plain text with both
				// store links, HTML reduced to plain text, only the store URL as text/plain, or
				// the e-mail subject and body for the mail app.
				if (packageName.contains("twitter")) {
					String bodyTweet = getString(R.string.tweet_text)
							+ "\nAndroid: "
							+ getString(R.string.play_store_url) + "\n";
					bodyTweet += "iOS: " + getString(R.string.app_store_url);
					intent.putExtra(Intent.EXTRA_TEXT, bodyTweet);
				} else if (packageName.contains("whatsapp")) {
					String shareText = getString(R.string.share_app_subject)
							+ "<br><br>";
					shareText += "Android: " + getString(R.string.play_store_url)
							+ "<br>";
					shareText += "iOS: " + getString(R.string.app_store_url);
					intent.putExtra(Intent.EXTRA_TEXT,
							Html.fromHtml(shareText).toString());
				} else if (packageName.contains("facebook")) {


					intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.essen_store_url));
					intent.setType("text/plain");
				} else {
					intent.putExtra(Intent.EXTRA_SUBJECT,
							getString(R.string.share_app_subject));
					intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(encodedBody));

				}
				intentList.add(new LabeledIntent(intent, packageName, ri
						.loadLabel(manager), ri.icon));
			}
		}

		// When no "android.email" handler was found, the separately built mail-app entry is
		// removed, leaving mail to the chooser's own mailto target.
		if (gmailIntent.getPackage() == null && gmailIndex != -1) {
			intentList.remove(gmailIndex);
		}

		// convert intentList to array
		LabeledIntent[] chooserIntents = intentList
				.toArray(new LabeledIntent[intentList.size()]);

		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, chooserIntents);
		startActivity(openInChooser);

	}



	/**
	 * The drawer toggle handles the home button first; other items go to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return (mDrawerToggle.onOptionsItemSelected(item) ||
				super.onOptionsItemSelected(item));
	}
	
	/**
	 * On every start, opts into analytics and turns on advertising-id collection for the app
	 * tracker.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		GoogleAnalytics.getInstance(this).setAppOptOut(false);
		getTracker(RestoreStateActivity.TrackerName.APP_TRACKER).enableAdvertisingIdCollection(true);
	}


    /**
     * Each social-link builder checks with getPackageInfo whether the app package is installed and
     * uses the app's link resource if it is; any exception falls back to the web URL resource.
     */
    private Intent getOpenFacebookIntent() {

        try {
            getPackageManager().getPackageInfo("com.facebook.katana", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.id_fb)));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_fb)));
        }
    }

    /**
     * Targets a fixed activity class inside the app package and passes the page through the
     * "customAppUri" extra; without the package, the browser opens the posts page.
     */
    private Intent getOpenGoogleIntent() {

        try {

            getPackageManager().getPackageInfo("com.google.android.apps.plus", 0);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setClassName("com.google.android.apps.plus", "com.google.android.libraries.social.gateway.GatewayActivity");
            intent.putExtra("customAppUri", "+ExampleBrandPage");
            return intent;

        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/+ExampleBrandPage/posts"));
        }



    }

    private Intent getOpenTwitterIntent() {

        try {
            getPackageManager().getPackageInfo("com.twitter.android", 0);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.id_tw)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_tw)));
        }
    }

    private Intent getOpenWebIntent() {

        return new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_web)));
    }

    /**
     * Pins the intent to the app package so the link opens in that app, adding NEW_TASK as the
     * other app link does.
     */
    private Intent getOpenInstagramIntent() {


        try {
            getPackageManager().getPackageInfo("com.instagram.android", 0);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.id_ig)));
            intent.setPackage("com.instagram.android");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_ig)));
        }
    }

	/**
	 * Reads the catalogue expiration from db_info in the background and shows a warning when the
	 * current time is past it.
	 */
	private class PeriodVersionCheck extends
			AsyncTask<Void, Void, Time> {
		private int COLUMN_DATE = 3;

		@Override
		protected Time doInBackground(Void... params) {
			// Column 3 is converted with StringUtils.getTimeFromSerial, then one day is added and
			// normalized, so the warning starts the day after the stored date. For example, on the
			// last day of a month monthDay becomes 32, and normalize rolls it to day 1 of the next
			// month.
			Time expirationDate = StringUtils.getTimeFromSerial(
					getExpirationDate(dbHelper.getEssenDataBase()));
			expirationDate.monthDay++;
			expirationDate.set(expirationDate.normalize(true));
			return expirationDate;
		}

		/**
		 * Returns column 3 of the first db_info row, or null when the table has no rows.
		 */
		private String getExpirationDate(SQLiteDatabase db) {
			String fecha = null;

			Cursor cursor = db.query("db_info", null, null, null, null,
					null, null);


			cursor.moveToFirst();
			if (!cursor.isAfterLast()) {
				fecha = cursor.getString(COLUMN_DATE);
			}
			cursor.close();

			return fecha;
		}

		@Override
		protected void onPostExecute(Time expirationDate) {
			Time current = new Time();
			current.setToNow();
			// Runs on the UI thread and shows the warning only while the activity is not
			// finishing.
			if (current.after(expirationDate) && !isFinishing()) {
				AlertDialog alertDialog = createVersionWarningDialog(
						Main.this, null);
				alertDialog.show();
			}
		}

		/**
		 * The single accept button only dismisses; the title is the app name.
		 */
		private AlertDialog createVersionWarningDialog(Activity ctx,
				final Runnable findProductsListener) {
			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setMessage(R.string.version_warning)
					.setPositiveButton(R.string.accept,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.dismiss();
								}
							})

					.setTitle(R.string.app_name);

			return builder.create();
		}
	}
	
	/**
	 * Returns false when this package is part of a foreground process; this is checked through the
	 * running processes on API levels above KITKAT_WATCH and through the package of the top task's
	 * top activity on older ones. Otherwise it returns true.
	 */
	private boolean isAppIsInBackground(Context context) {
		boolean isInBackground = true;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
	    List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
	    for(ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
	        if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
	            for(String activeProcess : processInfo.pkgList) {
	                if(activeProcess.equals(context.getPackageName())) {
	                    isInBackground = false;
	                }
	            }
	        }
	    }
	} else {
	    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
	    ComponentName componentInfo = taskInfo.get(0).topActivity;
	    if(componentInfo.getPackageName().equals(context.getPackageName())) {
	        isInBackground = false;
	    }
	}

	return isInBackground;
	}

    /**
     * Starts push notifications, showing messages that arrive in focus as notifications. A fully
     * logged-in profile sends six tags; otherwise each of the same six keys is sent with "no".
     */
    public void initOneSignal(){
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        ProfileData profile = ProfileData.load(getApplicationContext());
        if (ProfileData.isLoggedComplete(getApplicationContext())) {
            OneSignal.sendTag("mail", profile.getEmail());
            OneSignal.sendTag("name", profile.getName());
            OneSignal.sendTag("country", profile.getCountryCode());
            // An empty link code is sent as "no" instead of the code.
            if(!profile.getEieCode().equals("")){
                OneSignal.sendTag("vinculacion", profile.getEieCode());
            } else {
                OneSignal.sendTag("vinculacion", "no");
            }
            // If reading the region fields fails, the first four tags have already been sent and
            // only these two are missing.
            try{
                OneSignal.sendTag("provincia", String.valueOf(profile.get("Provincia")));
                OneSignal.sendTag("localidad", String.valueOf(profile.get("Localidad")));
            } catch(JSONException ex) {
                ex.printStackTrace();
            }
        } else {
            OneSignal.sendTag("mail", "no");
            OneSignal.sendTag("name", "no");
            OneSignal.sendTag("country", "no");
            OneSignal.sendTag("vinculacion", "no");
            OneSignal.sendTag("provincia", "no");
            OneSignal.sendTag("localidad", "no");
        }
    }
}
