/*
 * Robolectric tests that launch the app through AppRunner with launcher, seller, invitation and
 * ACTION_VIEW link intents, then check which activities get started and what the home screen
 * shows. AppRunner.started turns a launch into the list of intents it started; index 0 is Main
 * where checked, and index 1 is the screen that follows it. home() starts that first intent and
 * waits for its layout. SplashScreen.mode is a static field, so some tests set it before launching
 * to check whether the launch keeps or replaces it.
 */
package com.belvovex.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.ViewPager;

import com.belvovex.app.AppRunner;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.db.EssenDataBaseHelper;
import com.belvovex.app.db.ProductTypeDAO;
import com.belvovex.app.db.RecipesDAO;
import com.belvovex.app.entity.ProductType;
import com.belvovex.essen.lib.catalogo.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Base of the deep links; tests append pCode, tCode or rCode query parameters to pick a
     * product, a product type or a recipe.
     */
    private static final String LINK = "https://play.google.com/store/apps/details/com.belvovex.essen.lib.catalogo";

    /**
     * Runs before every test, so each launch begins with a fresh AppRunner process.
     */
    @Before
    public void setUp() throws Exception {
        AppRunner.newProcess();
    }

    private static Intent launcher() {
        // The same action and category that the home-screen icon sends.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /**
     * Class name of the component of the intent started at that index; throws NullPointerException
     * if that intent has no explicit component.
     */
    private static String opened(List<Intent> started, int index) {
        return started.get(index).getComponent().getClassName();
    }

    /**
     * Checks that the first started intent targets Main, starts it, and blocks until the view with
     * id version can be found.
     */
    private static Main home(List<Intent> started) throws Exception {
        Intent main = started.get(0);
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        final Main home = AppRunner.start(main);
        AppRunner.waitFor(() -> home.findViewById(R.id.version) != null);
        return home;
    }

    /**
     * Carousel page count is the number of highlighted recipes times 1000, for example 3 recipes
     * give 3000 pages; stripe titles must equal the names of product types with navigation type 1,
     * in the same order.
     */
    @Test
    public void launcherOpensHomeWithRecipesCarouselAndOneStripePerProductType() throws Exception {
        List<Intent> started = AppRunner.started(AppRunner.launch(launcher()));
        Main home = home(started);
        assertEquals(SignUp.class.getName(), opened(started, 1));

        LinearLayout list = home.findViewById(R.id.listViews1);
        EssenDataBaseHelper db = EssenDataBaseHelper.getInstance(home);
        int recipes = new RecipesDAO(db.getEssenDataBase()).selectHighlighted().size();
        // The carousel sits somewhere inside the first child of listViews1, so first() searches
        // that subtree.
        ViewPager carousel = first(list.getChildAt(0), ViewPager.class);
        assertTrue(recipes > 0);
        assertEquals(recipes * 1000, carousel.getAdapter().getCount());

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.scrollTitle);
            // Children without a scrollTitle view, such as the carousel, add no title.
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        List<String> types = new ArrayList<>();
        for (ProductType type : new ProductTypeDAO(db.getEssenDataBase()).selectByNavigationType(1)) {
            types.add(type.getName());
        }
        // Requiring at least two types makes the list equality also check the order of the
        // stripes.
        assertTrue(types.size() >= 2);
        assertEquals(types, titles);
    }

    @Test
    public void sellerLaunchShowsTheSellerDrawer() throws Exception {
        // With the seller extra, the launch sets mode to EIE and starts only Main, with no SignUp
        // after it.
        List<Intent> started = AppRunner.started(AppRunner.launch(launcher().putExtra(SplashScreen.EXTRA_SELLER_MODE, true)));
        assertEquals(SplashScreen.MODE_EIE, SplashScreen.mode);
        assertEquals(1, started.size());
        Menu menu = ((NavigationView) home(started).findViewById(R.id.navigation_view)).getMenu();
        assertTrue(menu.findItem(R.id.promo).isVisible());
        assertTrue(menu.findItem(R.id.calculator).isVisible());
        assertFalse(menu.findItem(R.id.myProducts).isVisible());
        assertFalse(menu.findItem(R.id.myProfile).isVisible());
        assertFalse(menu.findItem(R.id.join).isVisible());
    }

    @Test
    public void consumerWithoutSellerCodeGetsTheConsumerDrawerAndSignUp() throws Exception {
        // Mode is preset to EIE so the assertion shows that a launch with no saved seller code
        // switches it to consumer.
        SplashScreen.mode = SplashScreen.MODE_EIE;
        List<Intent> started = AppRunner.started(AppRunner.launch(launcher()));
        assertEquals(SplashScreen.MODE_CONSUMER, SplashScreen.mode);
        Menu menu = ((NavigationView) home(started).findViewById(R.id.navigation_view)).getMenu();
        assertTrue(menu.findItem(R.id.join).isVisible());
        assertTrue(menu.findItem(R.id.myFavouritesProducts).isVisible());
        assertFalse(menu.findItem(R.id.promo).isVisible());
        assertFalse(menu.findItem(R.id.calculator).isVisible());
        assertEquals(SignUp.class.getName(), opened(started, 1));
    }

    @Test
    public void signedUpConsumerKeepsModeAndSkipsSignUp() throws Exception {
        // A saved seller code and sign-in info before launching keep the EIE mode and leave Main
        // as the only started screen.
        ProfileData profile = ProfileData.load(RuntimeEnvironment.getApplication());
        profile.setEieCode("A12345");
        profile.setSignInfo("facebook");
        profile.save();
        SplashScreen.mode = SplashScreen.MODE_EIE;
        List<Intent> started = AppRunner.started(AppRunner.launch(launcher()));
        assertEquals(SplashScreen.MODE_EIE, SplashScreen.mode);
        assertEquals(1, started.size());
    }

    @Test
    public void productLinkOpensTheProductOnHandheld() throws Exception {
        // On a handheld a product link starts Main and then ProductDetail, passing pCode as the
        // string extra product.
        List<Intent> started = AppRunner.started(AppRunner.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "?pCode=10120&tCode=1"))));
        Intent detail = started.get(1);
        assertEquals(Main.class.getName(), opened(started, 0));
        assertEquals(ProductDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("10120", detail.getStringExtra("product"));
    }

    @Test
    @Config(qualifiers = "large")
    public void productLinkOpensTheListOfItsTypeOnTablet() throws Exception {
        // The large qualifier makes this a tablet: the link opens ProductsList with tCode as the
        // long extra product_type (2) and pCode as product.
        Intent list = AppRunner.started(AppRunner.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "?pCode=20424&tCode=2")))).get(1);
        assertEquals(ProductsList.class.getName(), list.getComponent().getClassName());
        assertEquals(2L, list.getLongExtra("product_type", 0));
        assertEquals("20424", list.getStringExtra("product"));
    }

    @Test
    @Config(qualifiers = "large")
    public void productLinkWithoutItsTypeOpensTheProductBesideTheDefaultListOnTablet() throws Exception {
        // Without tCode no product_type extra is set, yet the started list still shows the linked
        // product's name.
        Intent list = AppRunner.started(AppRunner.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "?pCode=20424")))).get(1);
        assertFalse(list.hasExtra("product_type"));
        ProductsList screen = AppRunner.start(list);
        assertEquals("Cacerola Terra 24 cm", ((TextView) screen.findViewById(R.id.productName)).getText().toString());
    }

    @Test
    public void aLaterLaunchWithoutExtrasForgetsAnEarlierInvitationLaunch() throws Exception {
        // The invitation extra sends the second screen to SelectorTemplate; a plain launch right
        // after goes back to SignUp.
        assertEquals(SelectorTemplate.class.getName(), opened(AppRunner.started(AppRunner.launch(launcher().putExtra(SplashScreen.EXTRA_INVITATION, true))), 1));
        assertEquals(SignUp.class.getName(), opened(AppRunner.started(AppRunner.launch(launcher())), 1));
    }

    @Test
    public void recipeLinkOpensTheRecipe() throws Exception {
        // rCode=101 reaches RecipeDetail as the long extra recipe_code.
        Intent recipe = AppRunner.started(AppRunner.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "?rCode=101")))).get(1);
        assertEquals(RecipeDetail.class.getName(), recipe.getComponent().getClassName());
        assertEquals(101L, recipe.getLongExtra("recipe_code", 0));
    }

    /**
     * Depth-first, pre-order search: returns the view itself when it matches, otherwise the first
     * match among its descendants, or null if none matches.
     */
    private static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = first(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
