package com.belvovex.app.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.belvovex.app.AppRunner;
import com.belvovex.app.data.StoredProducts;
import com.belvovex.app.db.EssenDataBaseHelper;
import com.belvovex.app.db.ProductDAO;
import com.belvovex.app.entity.Product;
import com.belvovex.app.entity.ProductCategory;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.tableview.HeaderListView;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ProductsListTest {

    /**
     * Set by open or by the test itself; searchFiltersByName... needs it to deliver a search
     * intent to the running list.
     */
    private ActivityController<ProductsList> controller;

    @Before
    public void setUp() throws Exception {
        AppRunner.newProcess();
    }

    private static Main home(boolean seller) throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).putExtra(SplashScreen.EXTRA_SELLER_MODE, seller);
        // Index 0 of what this launch started is Main, built here into a running activity.
        final Main home = AppRunner.start(AppRunner.started(AppRunner.launch(launcher)).get(0));
        // The version view is looked up until it exists, which marks the home screen as done
        // setting up.
        AppRunner.waitFor(() -> home.findViewById(R.id.version) != null);
        return home;
    }

    /** Taps "Ver Todos" on the home stripe of the type and opens the list it starts. */
    private ProductsList seeAll(Main home, String type) {
        ViewGroup stripes = home.findViewById(R.id.listViews1);
        for (int i = 0; i < stripes.getChildCount(); i++) {
            TextView title = stripes.getChildAt(i).findViewById(R.id.scrollTitle);
            if (title != null && title.getText().toString().equals(type)) {
                stripes.getChildAt(i).findViewById(R.id.showAllText).performClick();
            }
        }
        return open(home);
    }

    private ProductsList open(Main home) {
        List<Intent> started = AppRunner.started(home);
        // setup() drives the activity through create, start and resume, so its views and menu
        // exist on return.
        controller = Robolectric.buildActivity(ProductsList.class, started.get(started.size() - 1)).setup();
        return controller.get();
    }

    private static ListView list(ProductsList screen) {
        return ((HeaderListView) screen.findViewById(R.id.list_products)).getListView();
    }

    /** Section names and product names the list shows, in order. */
    private static List<String> shown(ProductsList screen) {
        // Idling the main looper first lets posted filter results reach the list before its rows
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        // A hidden list yields an empty result, which is how a search with no match shows up as
        // [].
        if (screen.findViewById(R.id.list_products).getVisibility() == View.VISIBLE) {
            ListView list = list(screen);
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView name = list.getChildAt(i).findViewById(R.id.itemTitle);
                // Product rows carry itemTitle and section headers carry sectionName, so one list
                // holds both kinds of text in display order.
                texts.add((name != null ? name : (TextView) list.getChildAt(i).findViewById(R.id.sectionName)).getText().toString());
            }
        }
        return texts;
    }

    /**
     * Codes are tapped in the given order, and each match is clicked through its child view at
     * position minus first visible position.
     */
    private static void tap(ProductsList screen, String... codes) {
        ListView list = list(screen);
        for (String code : codes) {
            for (int i = 0; i < list.getCount(); i++) {
                Object item = list.getItemAtPosition(i);
                if (item instanceof Product && ((Product) item).getCode().equals(code)) {
                    list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
                }
            }
        }
    }

    private static Menu menu(ProductsList screen) {
        // The toolbar serving as the action bar holds the menu with search and compare items.
        return ((Toolbar) screen.findViewById(androidx.appcompat.R.id.action_bar)).getMenu();
    }

    /**
     * Submit is false, so the list filters on the text change alone.
     */
    private static void search(ProductsList screen, String query) {
        ((SearchView) menu(screen).findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    private static String title(ProductsList screen) {
        return screen.getSupportActionBar().getTitle().toString();
    }

    @Test
    public void seeAllListsTheProductsOfTheTypeByCategoryAndATapOpensTheProduct() throws Exception {
        ProductsList screen = seeAll(home(false), "Línea Premium");
        assertEquals("Línea Premium", title(screen));
        ProductDAO dao = new ProductDAO(EssenDataBaseHelper.getInstance(screen).getEssenDataBase());
        List<String> expected = new ArrayList<>();
        // The expected rows are built from the database for type 2: each category name followed by
        // its products' names in upper case, as the list shows them.
        for (ProductCategory category : dao.getCategoriesByType(2)) {
            expected.add(category.getName());
            for (Product product : dao.selectByTypeAndCategory(2, category.getCode())) {
                expected.add(product.getName().toUpperCase());
            }
        }
        // Pins the data, so the comparison below cannot pass on an empty database.
        assertEquals(Arrays.asList("Línea Terra", "CACEROLA TERRA 24 CM", "SARTÉN TERRA 28 CM",
                "Ollas y Paelleras", "OLLA 24 CM", "PAELLERA 36 CM"), expected);
        assertEquals(expected, shown(screen));

        tap(screen, "20524");
        Intent detail = AppRunner.started(screen).get(0);
        assertEquals(ProductDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals("20524", detail.getStringExtra("product"));
    }

    @Test
    public void sellerSeesTheCashPriceOfItsPriceList() throws Exception {
        List<String> texts = new ArrayList<>();
        AppRunner.texts(seeAll(home(true), "Productos").getWindow().getDecorView(), texts);
        // The list formats the price with a space after the sign, unlike the detail screen.
        assertTrue(texts.toString(), texts.contains("$ 124900"));
    }

    @Test
    public void searchFiltersByNameOrCodeFromTheSearchViewAndTheSearchIntent() throws Exception {
        ProductsList screen = seeAll(home(false), "Productos");
        menu(screen).performIdentifierAction(R.id.action_search, 0);
        // While search is open, the compare toggle is hidden.
        assertFalse(menu(screen).findItem(R.id.action_toggle_select).isVisible());
        search(screen, "cacerola");
        assertEquals(Arrays.asList("Cacerolas", "CACEROLA 20 CM", "CACEROLA 24 CM"), shown(screen));
        // A product code finds its product just as a name does.
        search(screen, "10224");
        assertEquals(Arrays.asList("Sartenes", "SARTÉN 24 CM"), shown(screen));
        search(screen, "xyz");
        assertEquals(Arrays.asList(), shown(screen));
        // A query with a space still matches the name "Sartén 24 cm".
        search(screen, "sartén 24");
        assertEquals(Arrays.asList("Sartenes", "SARTÉN 24 CM"), shown(screen));
        search(screen, "");
        // Clearing the query brings back the full list of 8 rows, headers included.
        assertEquals(8, shown(screen).size());

        // A search intent reaching the running list filters it the same way, and the title stays
        // "Productos".
        controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra("query", "asadora"));
        assertEquals(Arrays.asList("Asadoras", "ASADORA 40 CM"), shown(screen));
        assertEquals("Productos", title(screen));
    }

    @Test
    public void startedWithASearchTheListShowsWhatMatches() throws Exception {
        controller = Robolectric.buildActivity(ProductsList.class, new Intent(Intent.ACTION_SEARCH)
                .setClass(RuntimeEnvironment.getApplication(), ProductsList.class).putExtra("query", "asadora")).setup();
        assertEquals(Arrays.asList("Asadoras", "ASADORA 40 CM"), shown(controller.get()));
    }

    @Test
    public void favouritesListTheStoredFavouritesAndSearchKeepsThem() throws Exception {
        List<JSONObject> stored = new ArrayList<>();
        // Three stored entries: 10224 and 20524 show as favourites, but 10120, stored with mark 4,
        // does not.
        for (String[] mark : new String[][] {{"10224", "1"}, {"20524", "3"}, {"10120", "4"}}) {
            stored.add(new JSONObject().put("code", mark[0]).put("mark", Integer.parseInt(mark[1])));
        }
        StoredProducts.create(RuntimeEnvironment.getApplication(), stored).save();
        Main home = home(false);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.myFavouritesProducts, 0);
        ProductsList screen = open(home);
        assertEquals("Mis favoritos", title(screen));
        // All favourites sit under one "Favoritos" header, in the order stored here.
        assertEquals(Arrays.asList("Favoritos", "SARTÉN 24 CM", "OLLA 24 CM"), shown(screen));
        search(screen, "olla");
        assertEquals(Arrays.asList("Favoritos", "OLLA 24 CM"), shown(screen));
        search(screen, "cacerola");
        // The search stays inside the favourites, so "cacerola" finds nothing even though the
        // catalog has cacerolas.
        assertEquals(Arrays.asList(), shown(screen));
        search(screen, "");
        assertEquals(Arrays.asList("Favoritos", "SARTÉN 24 CM", "OLLA 24 CM"), shown(screen));
    }

    @Test
    public void compareNeedsTwoToTenProductsOfOneGroup() throws Exception {
        ProductsList screen = seeAll(home(false), "Productos");
        Menu menu = menu(screen);
        // The toggle enters compare mode, renames the title to "Comparar" and shows the compare
        // action.
        menu.performIdentifierAction(R.id.action_toggle_select, 0);
        assertEquals("Comparar", title(screen));
        assertTrue(menu.findItem(R.id.action_contact_request).isVisible());

        menu.performIdentifierAction(R.id.action_contact_request, 0);
        // With nothing chosen, the compare action shows the mandatory-products toast.
        assertEquals(screen.getString(R.string.mandatory_products), ShadowToast.getTextOfLatestToast());
        tap(screen, "10120");
        menu.performIdentifierAction(R.id.action_contact_request, 0);
        // One chosen product is too few.
        assertEquals(screen.getString(R.string.compare_size_error), ShadowToast.getTextOfLatestToast());
        tap(screen, "10224");
        menu.performIdentifierAction(R.id.action_contact_request, 0);
        // 10120 and 10224 come from different categories, so the compare is refused as mixing
        // groups and nothing is started.
        assertEquals(screen.getString(R.string.compare_group_error), ShadowToast.getTextOfLatestToast());
        assertTrue(AppRunner.started(screen).isEmpty());

        // Tapping 10224 again unselects it and 10124 joins, leaving two cacerolas.
        tap(screen, "10224", "10124");
        menu.performIdentifierAction(R.id.action_contact_request, 0);
        Intent compare = AppRunner.started(screen).get(0);
        // Codes are sent in the order they were chosen, and compare mode then ends with the title
        // and menu restored.
        assertEquals(Arrays.asList("10120", "10124"), compare.getStringArrayListExtra("product_code"));
        assertEquals("Productos", title(screen));
        assertFalse(menu.findItem(R.id.action_contact_request).isVisible());

        List<String> texts = new ArrayList<>();
        AppRunner.texts(AppRunner.start(compare).getWindow().getDecorView(), texts);
        assertEquals(Arrays.asList("CACEROLA 20 CM", "CACEROLA 24 CM", "Comparar"), texts);
    }

    @Test
    @Config(qualifiers = "+large")
    public void compareOnATabletListsOnlyTheComparedProducts() throws Exception {
        Main home = home(false);
        // Set only after the launch inside home() has run; with it false, the compare stays on
        // this screen.
        SplashScreen.isHandheld = false;
        ProductsList screen = seeAll(home, "Productos");
        menu(screen).performIdentifierAction(R.id.action_toggle_select, 0);
        tap(screen, "10124", "10120");
        menu(screen).performIdentifierAction(R.id.action_contact_request, 0);
        assertTrue(AppRunner.started(screen).isEmpty());
        // The list then shows only the compared products, in the order they were tapped: 24 cm
        // before 20 cm.
        assertEquals(Arrays.asList("Cacerolas", "CACEROLA 24 CM", "CACEROLA 20 CM"), shown(screen));
    }
}
