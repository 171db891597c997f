/*
 * Robolectric tests of the instalment calculator. Each test resets process statics and starts a
 * server whose rate tables decide the plans. The amount screen is reached two ways: a typed amount
 * through the drawer of the seller's home, or catalogue products through a launch extra. accept
 * clicks and opens whatever the screen starts, and texts and shared read the summary's rows and
 * its share text. The assertions check both the request the server received and the formatted
 * plans shown.
 */
package com.belvovex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.belvovex.app.AppRunner;
import com.belvovex.app.entity.Product;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.tableview.HeaderListView;
import com.belvovex.stub.StandInServer;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The instalment calculator, in seller mode (AR), with the stand-in's rate tables (stubs/server/data/calculator.json). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class CalculatorTest {

    /**
     * The same toast text appears when the server refuses an amount and when the server cannot be
     * reached.
     */
    private static final String ERROR = "Upss, hubo un error, intente luego";
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppRunner.newProcess();
        server = AppRunner.standIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The calculator's start, from the drawer of the seller's home. */
    private static CalculatorModeActivity fromDrawer() throws Exception {
        // The seller-mode extra makes the splash open the seller's home, whose drawer has the
        // calculator entry.
        Intent launcher = new Intent(Intent.ACTION_MAIN).putExtra(SplashScreen.EXTRA_SELLER_MODE, true);
        final Main home = AppRunner.start(AppRunner.started(AppRunner.launch(launcher)).get(0));
        // This waits until the home's view with id version exists before using the drawer.
        AppRunner.waitFor(() -> home.findViewById(R.id.version) != null);
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.calculator, 0);
        // getNextStartedActivity pops the newest started intent, which here is the calculator
        // start.
        return AppRunner.start(shadowOf(home).getNextStartedActivity());
    }

    /** A free amount: the amount screen as the start's second choice opens it. */
    private static CalculatorCardSelectionActivity amount(String money) throws Exception {
        CalculatorModeActivity start = fromDrawer();
        // calculator_amount is the free-amount choice; calculator_product opens the catalogue
        // instead.
        start.findViewById(R.id.calculator_amount).performClick();
        CalculatorCardSelectionActivity screen = AppRunner.start(shadowOf(start).getNextStartedActivity());
        ((EditText) screen.findViewById(R.id.money)).setText(money);
        return screen;
    }

    /** Accepts and opens the screen it goes to (null when it stays). */
    private static <T extends Activity> T accept(final Activity screen) throws Exception {
        screen.findViewById(R.id.accept).performClick();
        // Either outcome ends the wait: a started screen, or a toast when the amount is refused or
        // the call fails. ShadowToast keeps the latest toast until it is reset.
        AppRunner.waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        // A null result means the screen stayed, as it does after a toast.
        return next == null ? null : AppRunner.<T>start(next);
    }

    private static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        // Only the dues container is read, so the summary's other texts are left out.
        AppRunner.texts(screen.findViewById(R.id.dues), texts);
        return texts;
    }

    /** The text the share button hands to the chooser (as HTML, so its line breaks are spaces). */
    private static String shared(Activity summary) {
        summary.findViewById(R.id.share).performClick();
        Intent chooser = shadowOf(summary).getNextStartedActivity();
        // The share button starts a chooser that wraps the send intent, so the text is taken from
        // the wrapped intent's EXTRA_TEXT.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getCharSequenceExtra(Intent.EXTRA_TEXT).toString();
    }

    @Test
    public void freeAmountThroughTodoPagoShowsTheCardsPlans() throws Exception {
        CalculatorCardSelectionActivity screen = amount("12500");
        ((Spinner) screen.findViewById(R.id.card)).setSelection(1);
        CalculatorResumeTPActivity summary = accept(screen);
        // The typed text reaches the server as the number 12500.0.
        assertEquals(12500.0, server.received("essenamountcalculation").get(0).getDouble("amount"), 0);
        // MasterCard: 12 at 26.9% = 15862.50 / 12, 6 at 10.4% = 13800 / 6, 3 without interest, no 18; 1 is the amount
        assertEquals(Arrays.asList("12 Cuotas", "$1.321,88", "6 Cuotas", "$2.300,00", "3 Cuotas", "$4.166,67",
                "1 Cuota", "$12500"), texts(summary));
        // The share text lists the plans in ascending order, while the screen lists them in
        // descending order. The single payment shows the amount as typed, $12500 with no thousands
        // dot, while instalments use dot thousands and comma decimals.
        assertEquals("El monto de $12500, el cual puede ser abonado con Tarjeta MasterCard en las siguientes cuotas: "
                + "1 Cuota de $12500 3 Cuotas de $4.166,67 6 Cuotas de $2.300,00 12 Cuotas de $1.321,88 ", shared(summary));
    }

    @Test
    public void freeAmountThroughMercadoPagoShowsTheInstalmentsOfTheCardAndBank() throws Exception {
        CalculatorCardSelectionActivity screen = amount("12500");
        // This payment option's button loads the card and bank choices from the server before they
        // can be picked.
        screen.findViewById(R.id.mercado_pago).performClick();
        final Spinner card = screen.findViewById(R.id.card);
        final Spinner bank = screen.findViewById(R.id.bank);
        // The card spinner holds three entries once loaded. Picking a card reloads the banks,
        // which are ready when that spinner holds two.
        AppRunner.waitFor(() -> card.getCount() == 3 && bank.getAdapter() != null);
        card.setSelection(1);
        AppRunner.waitFor(() -> bank.getCount() == 2);
        bank.setSelection(1);
        CalculatorResumeMPActivity summary = accept(screen);

        JSONObject sent = server.received("essenmpamountcalculation").get(0);
        // The request carries the country id, the amount as an integer and the ids of the picked
        // card and bank.
        assertEquals("{\"country_id\":1,\"amount\":12500,\"payment_method_id\":\"master\",\"issuer_id\":\"1010\"}", sent.toString());
        // Mastercard of Banco Nación: 3 at 6.5%, 6 at 12.4%, 12 at 25.5%, 18 at 39.2%; CFT with the 21% VAT on the interest
        assertEquals(Arrays.asList("1 cuota de $ 12.500,00 ($ 12.500,00)", "CFT: 0,00%, TEA: 0,00%",
                "3 cuotas de $ 4.437,50 ($ 13.312,50)", "CFT: 58,11%, TEA: 46,21%",
                "6 cuotas de $ 2.341,67 ($ 14.050,00)", "CFT: 63,26%, TEA: 50,16%",
                "12 cuotas de $ 1.307,29 ($ 15.687,50)", "CFT: 68,67%, TEA: 54,29%",
                "18 cuotas de $ 966,67 ($ 17.400,00)", "CFT: 70,09%, TEA: 55,37%"), texts(summary));
        // Worked rows: 3 at 6.5% is 12500 × 1.065 = 13312.50, and 13312.50 / 3 = 4437.50; 18 at
        // 39.2% is 17400.00, and 17400.00 / 18 = 966.67. The share text starts with the bank and
        // the card and puts each row's CFT and TEA in brackets.
        assertTrue(shared(summary).startsWith("Detalle de tu plan de cuotas con Banco Nación(Master): "
                + "1 cuota de $ 12.500,00 ($ 12.500,00)(CFT: 0,00%, TEA: 0,00%) 3 cuotas de $ 4.437,50"));
    }

    /** The amount screen for two products of the catalogue, chosen in the list the calculator's start opens. */
    private static CalculatorCardSelectionActivity products() throws Exception {
        // The calculator extra makes the splash start the home and then the calculator start, in
        // that order.
        Intent launcher = new Intent(Intent.ACTION_MAIN).putExtra(SplashScreen.EXTRA_CALCULATOR, true);
        List<Intent> started = AppRunner.started(AppRunner.launch(launcher));
        assertEquals(Main.class.getName(), started.get(0).getComponent().getClassName());
        CalculatorModeActivity start = AppRunner.start(started.get(1));
        start.findViewById(R.id.calculator_product).performClick();
        ProductsList products = AppRunner.start(shadowOf(start).getNextStartedActivity());
        ListView list = ((HeaderListView) products.findViewById(R.id.list_products)).getListView();
        for (int i = 0; i < list.getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Product && Arrays.asList("10124", "20524").contains(((Product) item).getCode())) {
                // The clicked row's view is taken from the visible children, offset by the first
                // visible position.
                list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, i);
            }
        }
        ((Toolbar) products.findViewById(androidx.appcompat.R.id.action_bar)).getMenu()
                .performIdentifierAction(R.id.action_toggle_select, 0);
        return AppRunner.start(shadowOf(products).getNextStartedActivity());
    }

    @Test
    public void productsOfTheCatalogueAreFinancedAtTheirPrice() throws Exception {
        CalculatorCardSelectionActivity screen = products();
        EditText money = screen.findViewById(R.id.money);
        // Cacerola 24 cm 124.900 + Olla 24 cm 159.900 of the seller's list
        assertEquals("284.800", money.getText().toString());
        // The sum is shown with a dot for thousands and cannot be edited, so the chosen products
        // set the amount.
        assertFalse(money.isEnabled());

        CalculatorResumeTPActivity summary = accept(screen);
        // The thousands dot is not sent: the server gets 284800.0.
        assertEquals(284800.0, server.received("essenamountcalculation").get(0).getDouble("amount"), 0);
        // Visa: 18 at 41.5%, 12 at 24.8%, 6 at 9.6%, 3 without interest
        assertEquals(Arrays.asList("18 Cuotas", "$22.388,44", "12 Cuotas", "$29.619,20", "6 Cuotas", "$52.023,47",
                "3 Cuotas", "$94.933,33", "1 Cuota", "$284.800"), texts(summary));
        // Worked rows: 12 at 24.8% is 284800 × 1.248 = 355430.40, and 355430.40 / 12 = 29619.20;
        // three interest-free instalments give 284800 / 3 = 94933.33. With products, the share
        // text lists their names before the card.
        assertTrue(shared(summary).startsWith("Llevate los siguentes productos: - Cacerola 24 cm - Olla 24 cm "
                + "Abonando con Tarjeta Visa en cuotas: 1 Cuota de $284.800 3 Cuotas de $94.933,33"));
    }

    @Test
    public void productsSharedWithAnotherCardNameThatCard() throws Exception {
        CalculatorCardSelectionActivity screen = products();
        ((Spinner) screen.findViewById(R.id.card)).setSelection(1);
        // Only the card name changes in the share text. The three-instalment figure stays 284800 /
        // 3, so both cards' tables have three instalments without interest.
        assertTrue(shared(accept(screen)).startsWith("Llevate los siguentes productos: - Cacerola 24 cm - Olla 24 cm "
                + "Abonando con Tarjeta MasterCard en cuotas: 1 Cuota de $284.800 3 Cuotas de $94.933,33"));
    }

    @Test
    public void anEmptyAmountIsRefusedAndAZeroOneByTheServer() throws Exception {
        CalculatorCardSelectionActivity screen = amount("");
        // An empty amount is stopped on the screen: a toast appears and no request is sent.
        assertNull(accept(screen));
        assertEquals("Por favor, primero complete el monto", ShadowToast.getTextOfLatestToast());
        assertTrue(server.received("essenamountcalculation").isEmpty());

        // This clears the earlier toast, so the next accept waits for a new one instead of
        // returning at once.
        ShadowToast.reset();
        ((EditText) screen.findViewById(R.id.money)).setText("0");
        assertNull(accept(screen));
        // Zero passes the screen's check and is sent to the server; the server's refusal brings
        // the error toast.
        assertEquals(ERROR, ShadowToast.getTextOfLatestToast());
        assertEquals(0.0, server.received("essenamountcalculation").get(0).getDouble("amount"), 0);
        // The accept button stays clickable after the failure, so the user can try again.
        assertTrue(screen.findViewById(R.id.accept).isClickable());
    }

    @Test
    public void withTheServiceDownTheCalculatorSaysSoAndStays() throws Exception {
        final CalculatorCardSelectionActivity screen = amount("12500");
        // Stopping the server before any request makes every later call fail.
        server.stop();
        screen.findViewById(R.id.mercado_pago).performClick();
        AppRunner.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(ERROR, ShadowToast.getTextOfLatestToast());
        // The bank spinner stays hidden when its choices could not be loaded.
        assertEquals(View.GONE, screen.findViewById(R.id.bank).getVisibility());

        ShadowToast.reset();
        screen.findViewById(R.id.todo_pago).performClick();
        // Switching to the other payment option and accepting fails the same way, and the screen
        // does not finish.
        assertNull(accept(screen));
        assertEquals(ERROR, ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
