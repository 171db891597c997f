/*
 * Robolectric tests of the product detail screen, driven through AppRunner. Each test starts from
 * AppRunner.newProcess() with the server from AppRunner.standIn(), and tearDown stops that server.
 * The helpers detail, texts, shown and fab turn the screen into plain values the assertions
 * compare. The tests cover a shared link with its recipes and photos, the seller view with price
 * lists and stock, a stock query that gets no answer, toggling a favourite, and the large layout
 * where ProductsList shows the detail beside its list.
 */
package com.belvovex.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.belvovex.app.AppRunner;
import com.belvovex.app.data.StoredProducts;
import com.belvovex.app.entity.Product;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.tableview.HeaderListView;
import com.belvovex.stub.StandInServer;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;
import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tall 360x2000dp screen lets lists lay out more of their rows as child views, which the
 * helpers count and read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class ProductDetailTest {

    /**
     * Tests append the pCode and tCode query parameters to this link, and the share text must
     * carry the same link with the same parameters.
     */
    private static final String LINK = "https://play.google.com/store/apps/details/com.belvovex.essen.lib.catalogo";

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppRunner.newProcess();
        // Kept in a field so tests can stop it early and tearDown can stop it after each test.
        server = AppRunner.standIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Launches the app (a seller with seller_mode) and opens the product as a tap in a list does. */
    private static ProductDetail detail(boolean seller, String code) throws Exception {
        // The launch runs first so the seller-mode choice is in place before ProductDetail starts.
        // The code travels in the "product" extra, the same extra a list tap sends.
        AppRunner.launch(new Intent(Intent.ACTION_MAIN).putExtra(SplashScreen.EXTRA_SELLER_MODE, seller));
        return AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), ProductDetail.class).putExtra("product", code));
    }

    /**
     * Collects the texts of the whole window in view order, so assertions can compare exact
     * ordered lists.
     */
    private static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        AppRunner.texts(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Counts a container's children only while it is VISIBLE, so a hidden section counts 0.
     * waitFor conditions use this to wait for loaded content.
     */
    private static int shown(Activity screen, int id) {
        ViewGroup group = screen.findViewById(id);
        return group.getVisibility() == View.VISIBLE ? group.getChildCount() : 0;
    }

    @Test
    public void aProductLinkShowsTheProductWithItsRecipesAndPhotosFromTheWebService() throws Exception {
        // Index 1 of what the link launch started is the ProductDetail the link leads to.
        List<Intent> started = AppRunner.started(AppRunner.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "?pCode=10224&tCode=1"))));
        final ProductDetail screen = AppRunner.start(started.get(1));
        // Waits until at least one recipe row and exactly two photo thumbnails are present, since
        // both fill in after the web service answers.
        AppRunner.waitFor(() -> shown(screen, R.id.product_recipes_list) > 0 && shown(screen, R.id.contextScroll) == 2);
        List<String> texts = texts(screen);
        assertEquals(Arrays.asList("Sartén 24 cm", "10224 - Sartén antiadherente de 24 cm", "Cocina sin aceite",
                "Quiero comprarlo", "Sartén antiadherente de 24 cm de aluminio fundido.\r\nPermite cocinar sin aceite y se limpia con facilidad.",
                "Recetas con este producto", "Tortilla de papas", "Compartir", "Producto deseado", "Sartenes"), texts);

        // The thumbnail tagged 1 is the second photo, so the pager must open on item 1 of its 2
        // pages.
        screen.findViewById(R.id.contextScroll).findViewWithTag(1).performClick();
        Intent photos = AppRunner.started(screen).get(0);
        assertEquals("Sartén 24 cm - Sartén antiadherente de 24 cm", photos.getStringExtra("title"));
        final ViewPager pager = AppRunner.<PromotionStripe>start(photos).findViewById(R.id.promotion_pager);
        // The pager's adapter is set only after its photos load, so the counts below are read once
        // it exists.
        AppRunner.waitFor(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());

        ((ViewGroup) screen.findViewById(R.id.product_recipes_list)).getChildAt(0).performClick();
        Intent recipe = AppRunner.started(screen).get(0);
        assertEquals(RecipeDetail.class.getName(), recipe.getComponent().getClassName());
        assertEquals(102L, recipe.getLongExtra("recipe_code", 0));

        screen.findViewById(R.id.button_contact).performClick();
        Intent contact = AppRunner.started(screen).get(0);
        assertEquals(ContactRequest.class.getName(), contact.getComponent().getClassName());
        assertEquals("10224", contact.getStringExtra("product_code"));
        assertEquals("Sartén 24 cm", contact.getStringExtra("product_name"));

        // The storage permission is granted before sharing, so the share flow can write the image
        // whose file name is checked below.
        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        fab(screen, "Compartir").performClick();
        // The share is wrapped in a chooser, so the mail intent is read from the chooser's
        // EXTRA_INTENT.
        Intent mail = AppRunner.started(screen).get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Te recomiendo Sartén 24 cm", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains(LINK + "?pCode=10224&tCode=1"));
        assertEquals("essen_product.png", ((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
    }

    @Test
    public void aSellerSeesThePricesOfEachListTheStockAndTheComplements() throws Exception {
        final ProductDetail screen = detail(true, "10124");
        // Stock and the second price list arrive separately, so the test waits for both texts.
        AppRunner.waitFor(() -> texts(screen).contains("Stock Alto") && texts(screen).contains("LISTA EMPRENDEDORES"));
        List<String> texts = texts(screen);
        assertEquals(Arrays.asList("Cacerola 24 cm", "10124 - Cacerola de aluminio fundido con tapa, 4 litros",
                "Sumá la tapa de vidrio", "Precio de contado", "$124900", "LISTA GENERAL"), texts.subList(0, 6));
        // This slice holds everything from the seventh text up to the second list's title, joined
        // with "|".
        String general = String.join("|", texts.subList(6, texts.indexOf("LISTA EMPRENDEDORES")));
        // For 2, 3, 6 and 12 cuotas, the expected amounts equal 124900 divided by the count and
        // rounded to the nearest peso. For example, 124900 / 6 = 20816.67 → $20817.
        assertEquals("Precio de lista|Puntos 1249|Millas 124|1 pago|$124900|2 cuotas|$62450|3 cuotas|$41633|6 cuotas|$20817"
                + "|9 cuotas|$13900|12 cuotas|$10408|18 cuotas|$7600"
                + "|VISA|Con tarjeta Visa|* Hasta 12 cuotas sin interés con Visa|Puntos 1249|Millas 124"
                + "|1 pago|$124900|2 cuotas|$62450|3 cuotas|$41633|6 cuotas|$20817|9 cuotas|$13900|12 cuotas|$10408"
                + "|Cuotas con|Stock|Stock Alto", general);
        assertTrue(texts.containsAll(Arrays.asList("Complementá tu producto", "TAPA DE VIDRIO 24 CM", "Pollo al disco con verduras")));
        // In seller mode, the button that asks a seller for the product is not shown.
        assertFalse(texts.contains("Consultar a mi Emprendedora"));
        assertEquals("Cacerolas", texts.get(texts.size() - 1));
    }

    @Test
    public void whenTheStockCannotBeAskedItKeepsLoadingAndTheRestShows() throws Exception {
        // With the server stopped before the screen opens, the stock request gets no answer.
        server.stop();
        final ProductDetail screen = detail(true, "20524");
        AppRunner.waitFor(() -> texts(screen).contains("LISTA EMPRENDEDORES"));
        // The stock spinner stays visible and the stock text stays empty, while the price lists
        // and the promotion still show without the server.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loading_stock).getVisibility());
        assertEquals("", ((TextView) screen.findViewById(R.id.tv_stock)).getText().toString());
        assertTrue(texts(screen).containsAll(Arrays.asList("Descuento Día de la Madre", "15% de descuento", "Stock")));
        assertEquals(View.GONE, screen.findViewById(R.id.product_recipes_section).getVisibility());
    }

    private static FloatingActionButton fab(Activity screen, String title) {
        // The search starts from detail_scrollview's parent, so it finds the action menu next to
        // the detail both on the detail screen and inside ProductsList on a tablet. The search
        // stops at the first button whose title matches, and it throws when no button matches.
        View sheet = (View) screen.findViewById(R.id.detail_scrollview).getParent();
        FloatingActionsMenu actions = sheet.findViewById(R.id.multiple_actions);
        for (int i = 0; i < actions.getChildCount(); i++) {
            View child = actions.getChildAt(i);
            if (child instanceof FloatingActionButton && title.equals(((FloatingActionButton) child).getTitle())) {
                return (FloatingActionButton) child;
            }
        }
        throw new AssertionError("no button " + title);
    }

    /**
     * Opens the list in favourites mode and keeps only Product rows, which skips the section
     * header rows.
     */
    private static List<String> favourites() throws Exception {
        ProductsList list = AppRunner.start(new Intent(RuntimeEnvironment.getApplication(), ProductsList.class)
                .putExtra("product_type", ProductsList.LOAD_FAVORITES));
        List<String> names = new ArrayList<>();
        ListView rows = ((HeaderListView) list.findViewById(R.id.list_products)).getListView();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemAtPosition(i) instanceof Product) {
                names.add(((Product) rows.getItemAtPosition(i)).getName());
            }
        }
        return names;
    }

    @Test
    public void meGustaAddsTheProductToTheFavouritesAndTakesItOut() throws Exception {
        ProductDetail screen = detail(false, "20524");
        fab(screen, "Producto deseado").performClick();
        assertEquals(screen.getString(R.string.fav_added), ShadowToast.getTextOfLatestToast());
        // A favourite is stored as its code with mark 1.
        assertEquals("[{\"code\":\"20524\",\"mark\":1}]", new StoredProducts(screen).toString());
        assertEquals(Arrays.asList("Olla 24 cm"), favourites());

        // A second tap on the same button removes the favourite again, and the list then shows
        // nothing.
        fab(screen, "Producto deseado").performClick();
        assertEquals(screen.getString(R.string.fav_deleted), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(), favourites());
    }

    @Test
    @Config(qualifiers = "large")
    public void onATabletTheProductShowsBesideTheListAndTheListWaitsForIt() throws Exception {
        // On the large layout, index 1 of what the link started is a ProductsList that shows the
        // linked product beside the list.
        Intent link = AppRunner.started(AppRunner.launch(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK + "?pCode=20424&tCode=2")))).get(1);
        final ProductsList screen = AppRunner.start(link);
        final ListView rows = ((HeaderListView) screen.findViewById(R.id.list_products)).getListView();
        assertEquals("Cacerola Terra 24 cm", ((TextView) screen.findViewById(R.id.productName)).getText().toString());
        // Row 1 becomes enabled only once the detail has loaded, which is the sense in which the
        // list waits for it.
        AppRunner.waitFor(() -> rows.getAdapter().isEnabled(1));

        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemAtPosition(i) instanceof Product && ((Product) rows.getItemAtPosition(i)).getCode().equals("20524")) {
                // performItemClick needs the row's child view, so the adapter position is shifted
                // by the first visible position.
                rows.performItemClick(rows.getChildAt(i - rows.getFirstVisiblePosition()), i, i);
            }
        }
        // Nothing new is started: the tap replaces the detail in place, in the same screen.
        assertTrue(AppRunner.started(screen).isEmpty());
        assertEquals("Olla 24 cm", ((TextView) screen.findViewById(R.id.productName)).getText().toString());
        fab(screen, "Producto deseado").performClick();
        assertEquals("[{\"code\":\"20524\",\"mark\":1}]", new StoredProducts(screen).toString());

        // A search hides the detail pane and shows the default image in its place.
        screen.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra("query", "olla"));
        assertEquals(View.GONE, screen.findViewById(R.id.detail_scrollview).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.detail_default_image).getVisibility());
    }
}
