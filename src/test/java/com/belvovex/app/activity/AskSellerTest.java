/*
 * Robolectric tests of the flows that contact the seller. Each test resets process statics and
 * starts a new server, whose received requests and per-recipient inbox the assertions read.
 * profile saves the signed-up user first, because the screens build the message and pick the
 * recipient from it. The helpers chain screens as the system would: an action records a started
 * intent, next waits for it and takes the newest one, AppRunner.start builds that activity, and
 * shown waits for the confirmation's answer before reading its texts.
 */
package com.belvovex.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvovex.app.AppRunner;
import com.belvovex.app.data.Contacts;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.data.StoredProducts;
import com.belvovex.app.entity.Product;
import com.belvovex.app.entitycontainer.menuitem.WizardMenuItem;
import com.belvovex.app.fragment.ContactHistoryFragment;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.tableview.HeaderListView;
import com.belvovex.stub.ContactMethods;
import com.belvovex.stub.StandInServer;
import com.google.android.material.navigation.NavigationView;

import androidx.core.app.NavUtils;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Orders and questions to the seller (ContactRequest, ContactConfirmation), the buy assistant and the contact history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class AskSellerTest {

    /**
     * This is the seller code linked in the profile; inbox(SELLER, ...) reads what the server
     * stored for that recipient.
     */
    private static final String SELLER = "100234";

    private final Context app = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // Statics such as SplashScreen.mode and the cached profile outlive a test within one JVM,
        // so they are reset before each test.
        AppRunner.newProcess();
        // A new server on a free port for each test; tearDown stops it.
        server = AppRunner.standIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A signed-up user of AR in the city, linked to the seller of the code (none when empty). */
    private void profile(String province, String city, String seller) throws Exception {
        // This loads the stored profile and overwrites its fields, so a second call in the same
        // test replaces the user in place.
        ProfileData profile = ProfileData.load(app);
        profile.setName("Ana");
        profile.setLastName("Díaz");
        profile.setEmail("ana@correo.com");
        profile.setPhone("221 4001122");
        profile.setAddress("Mitre 120");
        profile.setCountry("AR");
        profile.setCountryCode("1");
        profile.setSublocation("Provincia", province);
        profile.setSublocation("Localidad", city);
        profile.setEieCode(seller);
        // An empty code leaves the profile unlinked and gives it no seller name.
        profile.setEieName(seller.isEmpty() ? "" : "María Laura Fernández");
        profile.save();
    }

    private static Intent next(Activity from) throws Exception {
        // This waits until the activity has started something. Draining all its recorded intents
        // then removes the older ones from the shadow's queue, so a later call sees only intents
        // started afterwards.
        AppRunner.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        List<Intent> started = AppRunner.started(from);
        // started lists the intents oldest first, so the last element is the newest.
        return started.get(started.size() - 1);
    }

    private static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        // The texts come from the content view only, skipping hidden views, in depth-first order.
        AppRunner.texts(screen.findViewById(android.R.id.content), texts);
        return texts;
    }

    /** What the confirmation started by the intent shows once the stand-in has answered. */
    private static List<String> shown(Intent intent) throws Exception {
        Activity sent = AppRunner.start(intent);
        // The confirmation sends the request once started and fills finish_message only after the
        // server answers. Waiting for that view's length keeps the assertions from reading the
        // layout before the answer.
        AppRunner.waitFor(() -> ((TextView) sent.findViewById(R.id.finish_message)).length() > 0);
        return texts(sent);
    }

    /** Writes the message, sends it and returns what the confirmation shows. */
    private static List<String> send(Activity form, int button, String message) throws Exception {
        ((EditText) form.findViewById(R.id.message)).setText(message);
        // The send button starts the confirmation with the message instead of calling the server
        // itself; next picks that intent up.
        form.findViewById(button).performClick();
        return shown(next(form));
    }

    private List<String> inbox(String seller, String field) throws Exception {
        List<String> got = new ArrayList<>();
        // This takes one field of each message stored for the recipient, in the order returned;
        // optString gives an empty string where a message lacks the field.
        for (JSONObject message : ContactMethods.inbox(server, seller)) {
            got.add(message.optString(field));
        }
        return got;
    }

    /** Picks the products of a list in selection mode and goes on with the toolbar's action. */
    private static Intent choose(ProductsList products, int action, String... codes) throws Exception {
        // The list holds section headers as well as products, so rows are filtered by type before
        // their code is compared.
        ListView rows = ((HeaderListView) products.findViewById(R.id.list_products)).getListView();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemAtPosition(i) instanceof Product && Arrays.asList(codes).contains(((Product) rows.getItemAtPosition(i)).getCode())) {
                // In selection mode a row click toggles the row. The view comes from the adapter
                // because rows outside the visible area have no child view.
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            }
        }
        // The toolbar action that moves on differs by flow: action_toggle_select in the buy
        // wizard, action_contact_request for favourites.
        shadowOf(products).getOptionsMenu().performIdentifierAction(action, 0);
        return next(products);
    }

    @Test
    public void aProductsContactButtonAndTheFavouritesContactActionSendTheirProductsToTheLinkedSeller() throws Exception {
        profile("Buenos Aires", "La Plata", SELLER);
        AppRunner.launch(new Intent(Intent.ACTION_MAIN));
        // The product extra is a catalogue code; the request form shows it as "(code) name".
        ProductDetail detail = AppRunner.start(new Intent(app, ProductDetail.class).putExtra("product", "10224"));
        detail.findViewById(R.id.button_contact).performClick();
        ContactRequest one = AppRunner.start(next(detail));
        assertEquals(Arrays.asList("Productos", "(10224) Sartén 24 cm", "Comentarios", "ENVIAR"), texts(one));
        assertEquals(Arrays.asList("¡Listo!", "Enviamos tu pedido. Tu Emprendedor Essen María Laura Fernández se va a comunicar con vos a la brevedad.",
                "FINALIZAR"), send(one, R.id.button_send, "¿Viene en rojo?"));
        // The body is built from the profile. First and last name are joined, and the city is
        // followed by the province in brackets. Then comes one "(code) name" line per product,
        // then the comments.
        assertEquals(Arrays.asList("Hola, quiero hacer un pedido.\n\nMis datos:\nNombre: Ana Díaz\nE-mail: ana@correo.com\n"
                + "Teléfono: 221 4001122\nLocalidad: La Plata (Buenos Aires)\n\nProductos:\n"
                + "(10224) Sartén 24 cm\n\nComentarios: ¿Viene en rojo?"), inbox(SELLER, "message"));

        List<JSONObject> favourites = new ArrayList<>();
        // Three favourites are stored but only two are picked, so the request must carry just the
        // selected ones.
        for (String code : new String[] {"10224", "20524", "10124"}) {
            favourites.add(new JSONObject().put("code", code).put("mark", StoredProducts.FAVORITE_MARK));
        }
        StoredProducts.create(app, favourites).save();
        // The first intent the splash starts is the home screen.
        Main home = AppRunner.start(AppRunner.started(AppRunner.launch(new Intent(Intent.ACTION_MAIN))).get(0));
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.myFavouritesProducts, 0);
        ProductsList list = AppRunner.start(next(home));
        // Selection mode must be on before choose clicks the rows.
        shadowOf(list).getOptionsMenu().performIdentifierAction(R.id.action_toggle_select, 0);
        ContactRequest several = AppRunner.start(choose(list, R.id.action_contact_request, "10224", "20524"));
        assertEquals("(10224) Sartén 24 cm\n(20524) Olla 24 cm", ((TextView) several.findViewById(R.id.product)).getText().toString());
        // An order may go with an empty comment. The body then ends with a line break after the
        // last product and has no comments line.
        send(several, R.id.button_send, "");
        assertTrue(inbox(SELLER, "message").get(1).endsWith("(Buenos Aires)\n\nProductos:\n(10224) Sartén 24 cm\n(20524) Olla 24 cm\n"));
        // Both messages are orders, with request type 1; the question test below sends type 3.
        assertEquals(Arrays.asList("1", "1"), inbox(SELLER, "request_type"));
    }

    @Test
    public void aQuestionNeedsAMessageAndTheSameMessageIsNotSentTwice() throws Exception {
        profile("Buenos Aires", "La Plata", SELLER);
        // request_type 3 opens the form as a question to the linked seller, with the seller's name
        // as its header, instead of an order with products.
        ContactRequest question = AppRunner.start(new Intent(app, ContactRequest.class).putExtra("request_type", 3));
        assertEquals(Arrays.asList("Tu Emprendedor Essen", "María Laura Fernández", "Tu consulta", "ENVIAR"), texts(question));
        question.findViewById(R.id.button_send).performClick();
        // Sending an empty question shows an alert dialog and starts no activity.
        AppRunner.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(app.getString(R.string.question_mandatory_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(question).peekNextStartedActivity());

        ((EditText) question.findViewById(R.id.message)).setText("¿Hacen envíos?");
        question.findViewById(R.id.button_send).performClick();
        Intent asked = next(question);
        assertEquals(Arrays.asList("¡Listo!", "Le enviamos tu consulta a María Laura Fernández.", "FINALIZAR"), shown(asked));
        // The subject and the type are joined so that one assertion checks both: the subject text,
        // then 3.
        assertEquals("Consulta desde el catálogo Essen 2", ContactMethods.inbox(server, SELLER).get(0).getString("subject") + " "
                + ContactMethods.inbox(server, SELLER).get(0).getInt("request_type"));
        assertTrue(inbox(SELLER, "message").get(0).endsWith("Consulta:\n¿Hacen envíos?"));

        // Starting the same confirmation intent again makes it finish at once without a second
        // request, so the server still holds one userContact call.
        ContactConfirmation again = AppRunner.start(asked);
        assertTrue(again.isFinishing());
        assertEquals(1, server.received("userContact").size());
        // Up navigation from the confirmation leads to the home screen.
        assertEquals(Main.class.getName(), NavUtils.getParentActivityName(again));
    }

    @Test
    public void leavingTheConfirmationBeforeTheAnswerStillSendsTheQuestion() throws Exception {
        profile("Buenos Aires", "La Plata", SELLER);
        // Left before the answer: the controller runs no posted work until the test waits for the answer
        Robolectric.buildActivity(ContactConfirmation.class, new Intent(app, ContactConfirmation.class).putExtra("request_type", 3)
                .putExtra("message", "¿Hay stock?")).create().start().resume().pause().stop().destroy();
        // The request reaches the server even though the activity was destroyed before any posted
        // work ran.
        AppRunner.waitFor(() -> !server.received("userContact").isEmpty());
        long answered = System.currentTimeMillis() + 1000;
        // This idles one more second so the answer meant for the destroyed activity is delivered
        // and handled before the inbox is read.
        AppRunner.waitFor(() -> System.currentTimeMillis() > answered);
        assertTrue(inbox(SELLER, "message").get(0).endsWith("Consulta:\n¿Hay stock?"));
    }

    @Test
    public void theDrawersBuyAssistantSendsTheChosenProductsWithCommentsToTheLinkedSeller() throws Exception {
        profile("Buenos Aires", "La Plata", SELLER);
        Main home = AppRunner.start(AppRunner.started(AppRunner.launch(new Intent(Intent.ACTION_MAIN))).get(0));
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.wizard_buy, 0);
        WizardBuyAssistant assistant = AppRunner.start(next(home));
        assistant.findViewById(R.id.button_continue).performClick();
        ProductsList products = AppRunner.start(next(assistant));
        // In this flow action_toggle_select ends the choice and opens the order summary.
        WizardBuySelectRevision review = AppRunner.start(choose(products, R.id.action_toggle_select, "10124", "10224"));
        assertEquals("Revisá tu pedido", review.getSupportActionBar().getTitle().toString());
        // Each chosen product reads "name description (category)". The summary bullets them with a
        // blank line between, as the replace with "\n\n• " builds, while the message prefixes each
        // with its code and keeps single line breaks.
        String chosen = "Cacerola 24 cm Cacerola de aluminio fundido con tapa, 4 litros (Cacerolas)\nSartén 24 cm Sartén antiadherente de 24 cm (Sartenes)";
        assertEquals(Arrays.asList("María Laura Fernández", "Productos", "\u2022 " + chosen.replace("\n", "\n\n\u2022 "), "Comentarios", "ENVIAR"),
                texts(review));
        // The confirmation's third text is its finish button.
        assertEquals("FINALIZAR", send(review, R.id.button_revision, "Para el sábado").get(2));
        assertTrue(inbox(SELLER, "message").get(0).endsWith("Productos:\n(10124) " + chosen.replace("\nS", "\n(10224) S") + "\n\nComentarios: Para el sábado"));
    }

    @Test
    public void santaFeAndCordobaSkipTheLinkAndTheOrderGoesToTheBrand() throws Exception {
        // This is a region with no linked seller, so the code is empty.
        profile("Santa Fe", "Rosario", "");
        ProductsList products = AppRunner.start(new Intent(app, ProductsList.class).putExtra("invoker", "WIZARD_BUY_SELECT"));
        Intent buy = choose(products, R.id.action_toggle_select, "10124");
        // Here choosing opens the order form directly, with no alert dialog shown first.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        QuieroComprarActivity order = AppRunner.start(buy);
        assertEquals(Arrays.asList("Productos", "\u2022 Cacerola 24 cm Cacerola de aluminio fundido con tapa, 4 litros (Cacerolas)", "Comentarios",
                "ENVIAR"), texts(order));
        assertEquals("¡Listo!", send(order, R.id.button_revision, "").get(0));
        // With no linked seller, the order lands in the ContactMethods.BRAND inbox and not in a
        // seller's.
        assertTrue(inbox(ContactMethods.BRAND, "message").get(0).endsWith("Rosario (Santa Fe)\n\nProductos:\n(10124) Cacerola 24 cm Cacerola de aluminio fundido con tapa, 4 litros (Cacerolas)\n"));

        // This runs the same case for the second province, now through the home screen's wizard
        // item and the profile step.
        profile("Cordoba", "Córdoba Capital", "");
        Main home = AppRunner.start(AppRunner.started(AppRunner.launch(new Intent(Intent.ACTION_MAIN))).get(0));
        // The wizard item's view is built and clicked directly instead of being found in the
        // drawer.
        new WizardMenuItem("Quiero comprar").LoadView(home, null).performClick();
        WizardProfile wizard = AppRunner.start(next(home));
        assertEquals(Arrays.asList("Ana Díaz", "221 4001122", "ana@correo.com", "Mitre 120, Córdoba Capital, Cordoba", "EDITAR PERFIL", "CONTINUAR"),
                texts(wizard));
        wizard.findViewById(R.id.button_edit_profile).performClick();
        Intent edit = next(wizard);
        assertEquals("WIZARD_PROFILE", edit.getStringExtra("invoker"));
        ProfileData.load(app).setPhone("351 5550000");
        // The stored phone is changed as if edited, then a cancelled result is delivered; the
        // wizard still shows the new phone afterwards.
        shadowOf(wizard).receiveResult(edit, Activity.RESULT_CANCELED, null);
        assertEquals("351 5550000", ((TextView) wizard.findViewById(R.id.phoneValue)).getText().toString());
        wizard.findViewById(R.id.button_continue).performClick();
        // Continue leads to the same order form that the list opened in the first half of this
        // test.
        assertEquals(QuieroComprarActivity.class.getName(), next(wizard).getComponent().getClassName());
    }

    @Test
    public void theContactHistoryListsTheRequestsOfTheStore() throws Exception {
        // Two stored contacts, the first with status 1 and the second with 0. GregorianCalendar
        // months count from zero, so each month argument is one less than the month the row shows.
        List<JSONObject> stored = Arrays.asList(new JSONObject().put(Contacts.DATE, new GregorianCalendar(2024, 2, 9, 16, 5).getTimeInMillis())
                .put(Contacts.STATUS, 1), new JSONObject().put(Contacts.DATE, new GregorianCalendar(2024, 9, 21, 9, 30).getTimeInMillis()).put(Contacts.STATUS, 0));
        Contacts.create(app, stored).save();
        // A plain FragmentActivity hosts the fragment, so the list is checked outside the app's
        // own screens.
        FragmentActivity history = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContactHistoryFragment fragment = new ContactHistoryFragment();
        history.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "history").commitNow();
        ListView list = fragment.getView().findViewById(R.id.contacts_list);
        List<String> shown = new ArrayList<>();
        // Rows are built from the adapter, and each row's texts are followed by its checkbox
        // state, so status 1 reads "true" and 0 reads "false".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            AppRunner.texts(row, shown);
            shown.add(String.valueOf(((CheckBox) row.findViewById(R.id.contact_status)).isChecked()));
        }
        assertEquals(Arrays.asList("09/03/2024 16:05", "true", "21/10/2024 09:30", "false"), shown);
        // The cancel button finishes the hosting activity.
        fragment.getView().findViewById(R.id.button_cancel_history).performClick();
        assertTrue(history.isFinishing());
    }
}
