/*
 * Startup screen that settles the app-wide run mode and device class, prepares shared settings,
 * then hands off to the main screen and possibly a second one. onCreate sets the static isHandheld
 * and mode flags that other activities read, sizes product images, checks the news asset and calls
 * readyFiles. readyFiles starts a background price-list task and a thread that waits
 * MIN_DELAY_TIME before launchMainActivity runs on the UI thread. The two run side by side, so the
 * hand-off does not wait for the task. launchMainActivity picks the follow-up screen from the
 * launch URI or the mode flags, then finishes this activity.
 */
package com.belvovex.app.activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import com.renmelia.etpushsdk.ETPush;
import com.facebook.FacebookSdk;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.data.SignOptions;
import com.belvovex.app.db.DynamicDataBaseHelperNews;
import com.belvovex.app.db.EssenDataBaseHelper;
import com.belvovex.app.db.ProductValuesDAO;
import com.belvovex.app.salesforce.ActivityPermissionDelegate;
import com.belvovex.app.ws.Parameters;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.utils.DisplayUtils;
import com.belvovex.libs.utils.FontUtils;
import com.belvovex.libs.utils.StringUtils;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;

public class SplashScreen extends RestoreStateActivity {

    private static final String TAG = "SplashScreen";

    /**
     * Inner Application instance whose attachBaseContext installs MultiDex; it is driven only
     * through attachMultiDexApplication.
     */
    MultiDexApplication multiDexApplication = new MultiDexApplication();

    private ETPush etPush;

    /**
     * Passes this activity as the base context to the inner Application, which then calls
     * MultiDex.install on that Application; onCreate calls this before any other setup.
     */
    public void attachMultiDexApplication() {
        multiDexApplication.attachBaseContext(this);
    }

    private ActivityPermissionDelegate permissionDelegate;

    private IStub mDownloaderClientStub;
    private IDownloaderService mRemoteService;

    /**
     * Product type value sent as the "product_type" extra when the promo flow opens the product
     * list.
     */
    public static final Long LOAD_PRODUCTS = 1L;
    public static final String APP_FONT = "HelveticaNeueLTStd-Lt.otf";
    /**
     * Static and read by other activities; it starts true and is only ever set to false, by
     * onCreate on large screens, so it keeps that value for the rest of the process.
     */
    public static boolean isHandheld = true;
    public static boolean checkedDownload = false;
    /**
     * Defaults used on tablets; onCreate overwrites both on handheld devices from the screen size.
     */
    public static int image_height = 340;
    public static int image_width = 300;

    private static final int MIN_DELAY_TIME = 1000;

    /**
     * Values stored in mode; MODE_CONSUMER equals 0, which is also the value of the static field
     * before anything is assigned.
     */
    public static final int MODE_EIE = 1;
    public static final int MODE_CONSUMER = 0;
    public static final int MODE_NOEIE = 2;

    /**
     * Boolean extra keys read from the launch intent in onCreate; a missing key counts as false.
     */
    public static final String EXTRA_SELLER_MODE = "seller_mode";
    public static final String EXTRA_INVITATION = "invitation_mode";
    public static final String EXTRA_SELLER_PROMO = "seller_promo";
    public static final String EXTRA_CALCULATOR = "calculator_mode";

    /**
     * Static so later screens can read the choice made at startup; the values persist across
     * launches in one process, so a branch in onCreate that assigns nothing leaves the earlier
     * value in place.
     */
    public static int mode;
    public static boolean invitation;
    public static boolean eiePromo;
    public static boolean calculator;

    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs on a plain worker thread: it blocks for MIN_DELAY_TIME ms so the splash stays visible
     * at least that long, then launchMainActivity posts the hand-off to the UI thread; an
     * interrupt only shortens the wait.
     */
    public final Runnable run = new Runnable(){
        public void run() {
            try {
                Thread.sleep(MIN_DELAY_TIME);
            } catch (InterruptedException e) {

            }
            launchMainActivity();
        };
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        attachMultiDexApplication();

        // A screen size bucket of large or bigger counts as a tablet, which switches every screen
        // to landscape.
        if (isTablet(this))
            isHandheld = false;
        if (isHandheld)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        /* Countries without EIE support use MODE_NOEIE */
        String country = getResources().getString(R.string.COUNTRY);

        // Only the five listed country codes support EIE; any other COUNTRY resource forces
        // MODE_NOEIE and ignores the intent extras. Branch order matters: the debug flag beats
        // extras, and extras beat the stored profile.
        if (!country.equals("AR") && !country.equals("UY") && !country.equals("BO") &&
                !country.equals("PY") && !country.equals("PE")) {
            mode = MODE_NOEIE;
        } else if (Parameters.EIEMODE_ENABLED_FOR_DEBUG) {
            mode = MODE_EIE;
            eiePromo = true;
        } else if (getIntent().getExtras() != null) {
            boolean isSellerMode = getIntent().getExtras().getBoolean(EXTRA_SELLER_MODE, false);
            invitation = getIntent().getExtras().getBoolean(EXTRA_INVITATION, false);
            eiePromo = getIntent().getExtras().getBoolean(EXTRA_SELLER_PROMO, false);
            calculator = getIntent().getExtras().getBoolean(EXTRA_CALCULATOR, false);
            // Seller mode, a promo or the calculator each switch to MODE_EIE; an invitation alone
            // leaves mode as it was.
            if (isSellerMode || eiePromo  || calculator) {
                mode = MODE_EIE;
            }
        } else {
            // Without extras all flags are cleared; mode becomes MODE_CONSUMER only when the saved
            // profile has no EIE code, otherwise it keeps its current value.
            invitation = eiePromo = calculator = false;
            if (StringUtils.isNullOrEmpty(ProfileData.load(this).getEieCode()))
                mode = MODE_CONSUMER;
        }


        getSupportActionBar().hide();

        FontUtils.setDefaultFont(this, APP_FONT);

        if(isHandheld){
            // The ratios scale images to the screen; for example, a 1920 px tall and 1080 px wide
            // activity gives (int)339.999 = 339 high and (int)299.999 = 299 wide, just under the
            // tablet defaults.
            image_height = (int)(DisplayUtils.getActivityHeight(getApplicationContext())*0.177083);
            image_width = (int)(DisplayUtils.getActivityWidth(getApplicationContext())*0.277777);
        }

        try {
            // News stays enabled only if it was already enabled and a file named DB_NAME sits at
            // the root of the assets; if the listing throws, the flag is left unchanged.
            Parameters.ENABLE_NEWS = Arrays.asList(getAssets().list("")).contains(DynamicDataBaseHelperNews.DB_NAME) && Parameters.ENABLE_NEWS;
        } catch (IOException e) {
            e.printStackTrace();
        }

        FacebookSdk.sdkInitialize(getApplicationContext());
        readyFiles();

    }

    private void readyFiles()
    {
            // Runs in the background while the layout is shown; the delay thread started next does
            // not wait for it.
            new LoadDefaultPriceListTask().execute();

            setContentView(R.layout.activity_splash);
            new Thread(run).start();
    }

    @Override
    protected void onResume() {

        // The downloader stub is connected only when one has been set; onStop mirrors this with
        // disconnect.
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.connect(this);
        }
        super.onResume();
    }

    @Override
    protected void onStop() {
        if (mDownloaderClientStub != null) {
            mDownloaderClientStub.disconnect(this);
        }
        super.onStop();
    }

    protected void launchMainActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Main is always started first so it lies under any screen started below, and the
                // finish call at the end removes the splash from the back stack.
                Intent intent = new Intent(SplashScreen.this, Main.class);
                startActivity(intent);

                // A launch URI takes precedence over the invitation, calculator, consumer and
                // promo branches, checked in that order.
                if (getIntent().getData() != null) {

                    String pCode = getIntent().getData().getQueryParameter("pCode");

                    if (pCode != null) {
                        if (isHandheld) {
                            intent = new Intent(SplashScreen.this, ProductDetail.class);
                            intent.putExtra("product", pCode);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        } else {
                            String tCode = getIntent().getData().getQueryParameter("tCode");
                            // On tablets the product opens inside the list; the 1 to 18 digit
                            // check keeps Long.parseLong in range, since 18 digits stay below
                            // Long.MAX_VALUE.
                            intent = new Intent(SplashScreen.this, ProductsList.class);
                            // without a numeric type code the list opens with its default type
                            if (tCode != null && tCode.matches("[0-9]{1,18}"))
                                intent.putExtra("product_type", Long.parseLong(tCode));
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("product", pCode);
                        }
                    } else {
                        String rCode = getIntent().getData().getQueryParameter("rCode");
                        if (rCode != null) {
                            if (isHandheld) {
                                intent = new Intent(SplashScreen.this, RecipeDetail.class);
                                // rCode goes through Long.parseLong, so it has to be a decimal
                                // number.
                                intent.putExtra("recipe_code", Long.parseLong(rCode));
                            } else {
                                intent = new Intent(SplashScreen.this, RecipesList.class);
                                intent.putExtra("recipe_code", Long.parseLong(rCode));
                            }
                        }
                    }

                    // With neither pCode nor rCode in the URI, intent still refers to the Main
                    // intent and is passed here again.
                    startActivity(intent);

                } else if (invitation){
                    Intent intentToTemplate = new Intent(getApplicationContext(), SelectorTemplate.class);
                    intentToTemplate.putExtra(SelectorTemplate.TYPE, 1);
                    startActivity(intentToTemplate);

                } else if (calculator){
                    Intent intentCalculatorMode = new Intent(SplashScreen.this, CalculatorModeActivity.class);
                    startActivity(intentCalculatorMode);
                } else if (getResources().getBoolean(R.bool.IS_ESSEN) && mode == MODE_CONSUMER){
                    String essenPackageName = "com.belvovex.essen";
                    if(!isPackageInstalled(essenPackageName , getBaseContext().getPackageManager())){
                        intent = new Intent(SplashScreen.this,SignUp.class);
                        ProfileData profileData = ProfileData.load(SplashScreen.this);
                        if(!StringUtils.isNullOrEmpty(profileData.getSignInfo())) {
                            if (profileData.getSignInfo().equals(SignOptions.NOT_NOW.toString()))
                                startActivity(intent);
                        } else {
                            startActivity(intent);
                        }
                    }
                } else if (eiePromo){
                    intent = new Intent(SplashScreen.this, ProductsList.class);
                    intent.putExtra("invoker", "WIZARD_EIE_COMBO");
                    intent.putExtra("product_type", SplashScreen.LOAD_PRODUCTS);
                    startActivity(intent);
                }

                // Runs on every path, including those that start nothing beyond Main.
                finish();
            }
        });
    }

    /**
     * Masks the size bits of screenLayout, so large and xlarge screens return true and small and
     * normal ones return false.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Returns the installed versionCode of this app, or 0 when the package lookup fails.
     */
    public int getVersion() {
        int v = 0;
        try {
            v = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return v;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        Log.i(TAG, "onRequestPermissionResult()");
        // The delegate gets the first chance; the framework default runs only when the delegate
        // reports the result as not handled.
        if (!permissionDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Runs off the UI thread and only writes to the saved profile; nothing reads its result.
     */
    private class LoadDefaultPriceListTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            ProfileData profileData = ProfileData.load(SplashScreen.this);

            // A profile holding "not_selected" gets the first price list from the product database
            // and is saved; any other value is left alone.
            if(profileData.getPriceList().equals("not_selected")) {
                try {
                    ProductValuesDAO productValuesDAO = new ProductValuesDAO(EssenDataBaseHelper.getInstance(SplashScreen.this).getEssenDataBase());
                    profileData.setPriceList(productValuesDAO.selectPriceLists().get(0));
                    profileData.save();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Country is written and saved on every launch, even when the price-list step above
            // failed, because each step catches its own errors.
            try {
                profileData.setCountry(getResources().getString(R.string.COUNTRY));
                profileData.save();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

    }

    /**
     * The lookup serves only as an existence test: a NameNotFoundException means not installed,
     * and any returned info means installed.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Non-static inner class, so each instance is bound to the SplashScreen that created it.
     */
    public class MultiDexApplication extends Application
    {
        @Override
        protected void attachBaseContext(Context base) {
            super.attachBaseContext(base);
            MultiDex.install(this);
        }

    }
}
