/*
 * Drives the promotion wizard end to end under Robolectric: a seller-mode launch opens the home
 * screen, the drawer's promo item opens the product list, and two to four chosen products lead
 * through the design picker, the comments screen and the revision summary to the rendered result.
 * Each helper performs one user step and returns the Intent it starts, so tests chain the helpers
 * and check extras before starting the next screen. A StandInServer started in setUp records the
 * requests, so tests can compare what was sent with what is shown. CountryResources overrides the
 * country string so that one run can check the rules of other countries.
 */
package com.belvovex.app.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.belvovex.app.AppRunner;
import com.belvovex.app.db.EssenDataBaseHelper;
import com.belvovex.app.db.ProductDAO;
import com.belvovex.app.entity.Product;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.tableview.HeaderListView;
import com.belvovex.stub.PromoMethods;
import com.belvovex.stub.StandInServer;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * Native graphics mode lets Bitmap.sameAs compare real pixels. The tall window lets more rows be
 * laid out at once, which the getChildAt lookups in the helpers rely on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h2000dp", shadows = PromoWizardTest.CountryResources.class)
public class PromoWizardTest {

    /** R.string.COUNTRY as the app of another country sets it. */
    @Implements(Resources.class)
    public static class CountryResources extends ShadowResources {
        /**
         * setUp resets this to null before each test, so a country set by one test does not carry
         * into the next.
         */
        static String country;
        /**
         * Robolectric injects the Resources instance this shadow belongs to, so calls can be
         * forwarded to it.
         */
        @RealObject
        private Resources real;

        /**
         * Only R.string.COUNTRY is overridden, and only while country is non-null. Every other id,
         * and the country id when country is null, goes to the framework's getString through the
         * Plain reflector.
         */
        @Implementation
        protected String getString(int id) {
            return id == R.string.COUNTRY && country != null ? country : reflector(Plain.class, real).getString(id);
        }

        /**
         * Calling real.getString directly would enter this shadow again and recurse, so the call
         * goes through this reflector interface.
         */
        @ForType(Resources.class)
        interface Plain {
            @Direct
            String getString(int id);
        }
    }

    /**
     * Holds the requests the app sent, which tests read with received(method name); a new one is
     * started for each test.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppRunner.newProcess();
        // Clears the country override before the server starts, so every screen in the test reads
        // the real country string.
        CountryResources.country = null;
        server = AppRunner.standIn();
    }

    @After
    public void tearDown() {
        // Runs after every test, whether it passed or failed, because setUp starts a new server
        // each time.
        server.stop();
    }

    /** Seller mode's home, the drawer's promo item tapped, and what it starts. */
    private static Intent drawerPromo(boolean wifi) throws Exception {
        // The extra selects seller mode. The launch yields the activities the splash started, and
        // the first of them is started as the home screen.
        Intent launcher = new Intent(Intent.ACTION_MAIN).putExtra(SplashScreen.EXTRA_SELLER_MODE, true);
        Main home = AppRunner.start(AppRunner.started(AppRunner.launch(launcher)).get(0));
        // Only a connected wifi network leads to the product list; drawerPromo(false) leaves the
        // network as it is, and the screen then shows the wifi notice.
        if (wifi) {
            shadowOf((ConnectivityManager) home.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        }
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.promo, 0);
        // Returns null if the drawer action started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Taps the products in the list, then the list's next action; answers what it starts. */
    private static Intent choose(ProductsList list, String... codes) {
        ListView view = ((HeaderListView) list.findViewById(R.id.list_products)).getListView();
        // Each code is matched against every adapter position, and the instanceof check skips rows
        // that are not products. The child index subtracts the first visible position because
        // getChildAt counts only rows that are laid out.
        for (String code : codes) {
            for (int i = 0; i < view.getCount(); i++) {
                Object item = view.getItemAtPosition(i);
                if (item instanceof Product && ((Product) item).getCode().equals(code)) {
                    view.performItemClick(view.getChildAt(i - view.getFirstVisiblePosition()), i, i);
                }
            }
        }
        // The action_toggle_select item of the toolbar is the step forward. With a wrong number of
        // products it starts nothing, so the method returns null.
        Menu menu = ((Toolbar) list.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
        menu.performIdentifierAction(R.id.action_toggle_select, 0);
        return shadowOf(list).getNextStartedActivity();
    }

    /** The comments screen for two products and design 63, as the design picker opens it after a seller's start. */
    private static WizardComments comments() throws Exception {
        // This launch runs only for its effect on app state; the intents it started are ignored.
        // The promo_products extra is read from the app database by the same two codes.
        AppRunner.started(AppRunner.launch(new Intent(Intent.ACTION_MAIN).putExtra(SplashScreen.EXTRA_SELLER_MODE, true)));
        ArrayList<String> codes = new ArrayList<>(Arrays.asList("10120", "10224"));
        return AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), WizardComments.class)
                .putExtra("selected_codes", codes).putExtra("selected_design", 63).putParcelableArrayListExtra("promo_products",
                        new ProductDAO(EssenDataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).getEssenDataBase()).selectByCodes(codes)));
    }

    private static void settle() {
        // Advancing the main looper by 100 ms runs tasks a click posts, such as layout passes,
        // which would otherwise stay queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Writes the comment, taps the segment (0: none) and continues; answers the revision it starts, or null. */
    private static Intent revise(Activity screen, int segment, String comment) {
        // The settle lets the segment's effect on the price lists finish before the comment is
        // typed and the button is pressed.
        if (segment != 0) {
            screen.findViewById(segment).performClick();
            settle();
        }
        ((EditText) screen.findViewById(R.id.message)).setText(comment);
        screen.findViewById(R.id.button_revision).performClick();
        // A refused step starts nothing, so the caller then reads the reason with alert().
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String alert() {
        // Reads the message of the most recently shown dialog, so call it only after the step that
        // showed one.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static void typePrice(ListView list, String price) {
        // Settles first, so the first row of the list exists before its price field is written.
        settle();
        ((EditText) list.getChildAt(0).findViewById(R.id.price_text)).setText(price);
    }

    @Test
    public void drawerPromoWithTwoProductsShowsTheImageRenderedWithThem() throws Exception {
        Intent list = drawerPromo(true);
        assertEquals("WIZARD_EIE_COMBO", list.getStringExtra("invoker"));
        // Both codes are tapped and then confirmed; the picker receives them in tap order.
        Intent picker = choose(AppRunner.start(list), "10120", "10224");
        assertEquals(Arrays.asList("10120", "10224"), picker.getStringArrayListExtra("selected_codes"));

        final WizardDesignPicker designs = AppRunner.start(picker);
        ViewPager pager = designs.findViewById(R.id.pager);
        // Eight designs are offered, and page 2 is chosen.
        assertEquals(8, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        // FragmentPagerAdapter tags its fragments as android:switcher:<pager id>:<position>. The
        // fragment exists only after the pager has created it, hence the wait.
        final String page = "android:switcher:" + R.id.pager + ":2";
        AppRunner.waitFor(() -> designs.getSupportFragmentManager().findFragmentByTag(page) != null);
        designs.getSupportFragmentManager().findFragmentByTag(page).getView().findViewById(R.id.img_wizard_design).performClick();
        WizardComments comments = AppRunner.start(shadowOf(designs).getNextStartedActivity());

        // With the default country, segment 2 yields the "AHORA 18" header and the price $15.700
        // for the two products.
        Intent revision = revise(comments, R.id.segmented_button_2, "¡Llevá las dos!");
        assertEquals("AHORA 18", revision.getStringExtra("installment_header"));
        assertEquals("$15.700", revision.getStringExtra("price"));
        WizardRevision summary = AppRunner.start(revision);
        List<String> texts = new ArrayList<>();
        AppRunner.texts(summary.getWindow().getDecorView(), texts);
        // The summary shows the header and the price joined in one text, "AHORA 18 $15.700".
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("AHORA 18 $15.700", "¡Llevá las dos!")));
        assertTrue(texts.toString().contains("Cacerola 20 cm") && texts.toString().contains("Sartén 24 cm"));

        summary.findViewById(R.id.button_revision).performClick();
        WizardResult result = AppRunner.start(shadowOf(summary).getNextStartedActivity());
        final ImageView image = result.findViewById(R.id.promo_result);
        AppRunner.waitFor(() -> image.getDrawable() != null);
        // The first generate-combo request the server recorded carries the chosen design and the
        // price with ".-" appended.
        JSONObject sent = server.received("essengeneratecombo").get(0);
        assertEquals("63", sent.getString("design"));
        assertEquals("$15.700.-", sent.getString("price"));
        assertTrue(sent.getJSONArray("products").getString(1).startsWith("Sartén 24 cm "));
        // PromoMethods.render draws the image for the same request locally, and it must match
        // pixel for pixel the bitmap WizardResult shows.
        byte[] png = PromoMethods.render(sent);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        assertTrue(BitmapFactory.decodeByteArray(png, 0, png.length).sameAs(shown));
        // The result is also saved as promo.png in the external cache directory.
        assertTrue(new File(result.getExternalCacheDir(), "promo.png").length() > 0);

        image.performClick();
        WizardFullscreenImage full = AppRunner.start(shadowOf(result).getNextStartedActivity());
        ImageView fullImage = full.findViewById(R.id.fullscreen_image);
        assertTrue(((BitmapDrawable) fullImage.getDrawable()).getBitmap().sameAs(shown));
    }

    @Test
    public void fewerThanTwoOrMoreThanFourProductsAreRefused() throws Exception {
        // The promo extra starts a different path, in which the second activity the launch started
        // is the product list.
        Intent launcher = new Intent(Intent.ACTION_MAIN).putExtra(SplashScreen.EXTRA_SELLER_PROMO, true);
        ProductsList list = AppRunner.start(AppRunner.started(AppRunner.launch(launcher)).get(1));
        // 10120 stays selected after the first call, so the second call's four taps make five
        // selections, which is also over the limit.
        assertNull(choose(list, "10120"));
        assertEquals("Elegí entre 2 y 4 productos", ShadowToast.getTextOfLatestToast());
        assertNull(choose(list, "10124", "10224", "10228", "10340"));
        assertEquals("Elegí entre 2 y 4 productos", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPromotionTheServiceCannotRenderShowsTheErrorThatLeadsHome() throws Exception {
        // The result screen is started directly with no product codes, and the test expects the
        // render to fail and show the download error.
        WizardResult result = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), WizardResult.class)
                .putStringArrayListExtra("selected_codes", new ArrayList<String>()).putExtra("selected_design", 61));
        AppRunner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(alert().startsWith("Ha ocurrido un problema al descargar la imagen"));
        ((android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals(Main.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutWifiTheDrawerPromoShowsTheWifiNotice() throws Exception {
        List<String> texts = new ArrayList<>();
        // Without wifi the promo screen shows the connection notice string instead of the list.
        AppRunner.texts(AppRunner.start(drawerPromo(false)).getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains(RuntimeEnvironment.getApplication().getString(R.string.wizard_connection_alert)));
    }

    @Test
    public void argentinaTakesACardPlanTheCashPriceOrACustomPriceButNotTheInterestFreeTable() throws Exception {
        // With no segment chosen, an empty comment is refused with the comments alert. A comment
        // with no segment is then refused with the installments alert, so the comment is checked
        // before the plan.
        WizardComments screen = comments();
        assertNull(revise(screen, 0, ""));
        assertEquals(screen.getString(R.string.wizard_comments_alert), alert());
        assertNull(revise(screen, 0, "Promo"));
        assertEquals(screen.getString(R.string.wizard_comments_alert_installments), alert());

        // Segment 3 takes the cash price: the header "Precio sugerido" and $188.400 for the two
        // products.
        Intent cash = revise(screen, R.id.segmented_button_3, "Promo");
        assertEquals("Precio sugerido", cash.getStringExtra("installment_header"));
        assertEquals("$188.400", cash.getStringExtra("price"));

        // Segment 4 asks for a custom price. Going on with no price typed shows the price alert,
        // and the custom price list becomes visible.
        assertNull(revise(screen, R.id.segmented_button_4, "Promo"));
        assertEquals(screen.getString(R.string.wizard_comments_alert_price), alert());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.customprice_list2).getVisibility());
        typePrice((ListView) screen.findViewById(R.id.customprice_list2), "150000");
        keyboard((ListView) screen.findViewById(R.id.customprice_list2));
        // Segment 0 keeps segment 4 chosen. The typed 150000 must still be read after the list
        // shrinks, and it comes out as $150.000 with an empty header.
        Intent custom = revise(screen, 0, "Promo");
        assertEquals("", custom.getStringExtra("installment_header"));
        assertEquals("$150.000", custom.getStringExtra("price"));

        // Going back through segment 2 to segment 1 must show the card-plan list with at least one
        // row.
        for (int segment : new int[]{R.id.segmented_button_2, R.id.segmented_button_1}) {
            screen.findViewById(segment).performClick();
            settle();
        }
        ListView plans = screen.findViewById(R.id.customprice_list1);
        assertEquals(View.VISIBLE, plans.getVisibility());
        assertTrue(plans.getChildCount() > 0);
    }

    /** The keyboard opening under the list makes it shorter. */
    private static void keyboard(ListView list) {
        // Lays the list out again 40 px shorter, as an opening keyboard would, then settles so the
        // list can react before its price is read.
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() - 40);
        settle();
    }

    @Test
    public void otherCountriesTakeAnInstalmentPlanOrACustomPrice() throws Exception {
        // For UY no segment is needed: the default plan gives "9 cuotas" at $ 21,000, a format
        // unlike the Argentine one.
        CountryResources.country = "UY";
        WizardComments screen = comments();
        Intent plan = revise(screen, 0, "Promo");
        assertEquals("9 cuotas", plan.getStringExtra("installment_header"));
        assertEquals("$ 21,000", plan.getStringExtra("price"));
        screen.findViewById(R.id.segmented_button_2).performClick();
        // The custom price 99000 comes out as $ 99.000, and segment 3 sends no price extra at all.
        typePrice((ListView) screen.findViewById(R.id.customprice_list), "99000");
        keyboard((ListView) screen.findViewById(R.id.customprice_list));
        assertEquals("$ 99.000", revise(screen, 0, "Promo").getStringExtra("price"));
        assertFalse(revise(screen, R.id.segmented_button_3, "Promo").hasExtra("price"));

        // For PE, as for Argentina, a segment must be chosen, and segment 2 there gives the cash
        // price $ 188.400.
        CountryResources.country = "PE";
        screen = comments();
        assertNull(revise(screen, 0, "Promo"));
        assertEquals(screen.getString(R.string.wizard_comments_alert_installments), alert());
        assertEquals("$ 188.400", revise(screen, R.id.segmented_button_2, "Promo").getStringExtra("price"));
    }
}
