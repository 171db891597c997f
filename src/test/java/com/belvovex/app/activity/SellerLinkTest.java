/*
 * Drives the seller-linking screens under Robolectric against the local server from
 * AppRunner.standIn(), which records each JSON request by name ("userBinding", "userList",
 * "userConnect") for the tests to read back. Each test gets a fresh process in setUp, writes a
 * profile with profile(), starts screens with AppRunner.start and follows the flow by taking the
 * latest intent a screen started (next). The checks compare the texts on screen, the request
 * bodies and what ProfileData holds afterwards. The order is always: store the profile, start the
 * screen, act, wait for the answer, then read. The tall screen in @Config gives lists room to lay
 * out every row as a child view, which the child-count waits rely on.
 */
package com.belvovex.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvovex.app.AppRunner;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.entity.Product;
import com.belvovex.app.entitycontainer.menuitem.UnlinkEieMenuItem;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.tableview.HeaderListView;
import com.belvovex.stub.StandInServer;
import com.google.android.material.tabs.TabLayout;

import androidx.core.app.NavUtils;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Linking the profile to a seller by code or from the sellers of its city, and unlinking, through the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SellerLinkTest {

    /**
     * The Robolectric application; profile() and the intents are built on it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * A new server for each test, started in setUp and stopped in tearDown.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The process is reset before the server is taken, so a profile, seller or mode stored by
        // an earlier test does not reach this one.
        AppRunner.newProcess();
        server = AppRunner.standIn();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, including a failing one, so no server outlives its
        // test.
        server.stop();
    }

    /** A signed-up user of AR who lives in the city of the code (none when empty). */
    private void profile(String city, String cityCode) throws Exception {
        // Overwrites the stored profile field by field. Passing empty strings leaves it without a
        // city, which the link screens reject. The city code and the country code "1" are what the
        // seller search sends (see the userList check).
        ProfileData profile = ProfileData.load(app);
        profile.setName("Ana");
        profile.setLastName("Díaz");
        profile.setEmail("ana@correo.com");
        profile.setPhone("221 4001122");
        profile.setCountry("AR");
        profile.setCountryCode("1");
        profile.setSublocation("Provincia", "Buenos Aires");
        profile.setSublocation("Localidad", city);
        profile.setCityCode(cityCode);
        profile.save();
    }

    private static Intent next(final Activity from) throws Exception {
        // Waits until the shadow records a started intent, using peek so the intent stays queued,
        // then returns the last one AppRunner.started lists; when a screen starts several, the
        // latest wins.
        AppRunner.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        List<Intent> started = AppRunner.started(from);
        return started.get(started.size() - 1);
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /** The texts a screen shows once its answer has come (in finish_message or error_message). */
    private static List<String> shown(final Activity screen, final int answer) throws Exception {
        // A non-empty answer view means the server reply has been applied. All texts under the
        // content view are then collected in the order AppRunner.texts walks them, so the expected
        // lists follow layout order.
        AppRunner.waitFor(() -> text(screen, answer).length() > 0);
        List<String> texts = new ArrayList<>();
        AppRunner.texts(screen.findViewById(android.R.id.content), texts);
        return texts;
    }

    private static void dialog(int button) {
        // Acts on whichever alert dialog was shown last, so it has to be called right after the
        // dialog that is meant.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    /** TabbedProfile on its link tab, started as the drawer's profile item starts it. */
    private TabbedProfile linkTab() throws Exception {
        // Starts with the same four extras the drawer uses and selects tab index 1, the link tab,
        // before the caller reads or clicks anything on it.
        TabbedProfile tabbed = AppRunner.start(new Intent(app, TabbedProfile.class).putExtra("read_only", Main.READ_ONLY)
                .putExtra("invoker", Main.MENU_ITEM).putExtra("profileMenu", Main.PROFILE_MENU).putExtra("menuTabbed", Main.TABBED_MENU));
        ((TabLayout) tabbed.findViewById(R.id.profile_tabs)).getTabAt(1).select();
        return tabbed;
    }

    /** Picks the seller of the list (by position) and goes on. */
    private static Intent choose(final WizardAvailableEIE search, int seller) throws Exception {
        // Waits until both seller rows exist as children before clicking position seller (0 is the
        // first row); continue then starts the next screen, whose intent is returned.
        final ListView list = search.findViewById(R.id.eies_list);
        AppRunner.waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(seller).performClick();
        search.findViewById(R.id.button_continue).performClick();
        return next(search);
    }

    @Test
    public void aCodeFromTheCatalogueDialogLinksTheSellerAndTheOrderGoesOn() throws Exception {
        // A complete profile for the city code 100101.
        profile("La Plata", "100101");
        ProductsList products = AppRunner.start(new Intent(app, ProductsList.class).putExtra("invoker", "WIZARD_BUY_SELECT"));
        ListView rows = ((HeaderListView) products.findViewById(R.id.list_products)).getListView();
        // Some rows are not Product items, so each row is type-checked before its code is
        // compared; only product 10124 is clicked, using a row view built by the adapter.
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItemAtPosition(i) instanceof Product && ((Product) rows.getItemAtPosition(i)).getCode().equals("10124")) {
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            }
        }
        // The toggle action asks for confirmation, and the positive button leads to the LinkEie
        // screen.
        shadowOf(products).getOptionsMenu().performIdentifierAction(R.id.action_toggle_select, 0);
        dialog(DialogInterface.BUTTON_POSITIVE);
        LinkEie link = AppRunner.start(next(products));
        ((EditText) link.findViewById(R.id.link_code)).setText("100234");
        // Links with the code typed just above.
        link.findViewById(R.id.button_link).performClick();

        LinkEieConfirmation bound = AppRunner.start(next(link));
        assertEquals(Arrays.asList("¡Ya estás vinculado!", "Estás vinculado con María Laura Fernández.", "+54 11 4555-0101",
                "mlfernandez@example.com", "Agregar a contactos", "CONTINUAR"), shown(bound, R.id.finish_message));
        // For a typed code, bind_key is the code and bind_type is 1. The location is sent as city
        // followed by the province in parentheses.
        JSONObject sent = server.received("userBinding").get(0);
        assertEquals("100234 1 Ana Díaz La Plata (Buenos Aires)", sent.getString("bind_key") + " " + sent.getInt("bind_type") + " "
                + sent.getJSONObject("profile_data").getString("name") + " " + sent.getJSONObject("profile_data").getString("location"));
        // After a code link, both the stored seller code and the bind key hold the typed code.
        assertEquals("100234 100234", ProfileData.load(app).getEieCode() + " " + ProfileData.load(app).getEieBindKey());
        bound.findViewById(R.id.button_finish).performClick();
        // Continuing returns to the order flow and carries the product selected in the catalogue.
        Intent order = next(bound);
        assertEquals(WizardBuySelectRevision.class.getName(), order.getComponent().getClassName());
        assertEquals(Arrays.asList("10124"), order.getStringArrayListExtra("selected_codes"));
    }

    @Test
    public void leavingTheLinkScreenBeforeTheAnswerKeepsTheLink() throws Exception {
        profile("La Plata", "100101");
        // Left before the answer: the controller runs no posted work until the test waits for the answer
        Robolectric.buildActivity(LinkEieConfirmation.class, new Intent(app, LinkEieConfirmation.class).putExtra("bind_key", "100234"))
                .create().start().resume().pause().stop().destroy();
        // The screen was destroyed before any answer, yet the reply is still stored; the wait ends
        // once the code shows up in ProfileData.
        AppRunner.waitFor(() -> "100234".equals(ProfileData.load(app).getEieCode()));
        // The seller's name from the reply is stored along with the code.
        assertEquals("María Laura Fernández", ProfileData.load(app).getEieName());
    }

    @Test
    public void linkingByCodeNeedsACompleteProfileAndAKnownCode() throws Exception {
        // No city and no city code, so the profile counts as incomplete.
        profile("", "");
        TabbedProfile tabbed = linkTab();
        // The link-tab button asks first; the positive answer starts LinkEie, whose intent is kept
        // so it can be started again later.
        tabbed.findViewById(R.id.button_finish).performClick();
        dialog(DialogInterface.BUTTON_POSITIVE);
        Intent code = next(tabbed);
        LinkEie incomplete = AppRunner.start(code);
        // With an incomplete profile LinkEie only shows the profile error, and its button closes
        // it.
        assertEquals(app.getString(R.string.wizard_profile_error), text(incomplete, R.id.error_message));
        incomplete.findViewById(R.id.button_continue).performClick();
        assertTrue(incomplete.isFinishing());

        profile("La Plata", "100101");
        // The same intent, started again after the profile is completed.
        LinkEie link = AppRunner.start(code);
        ((EditText) link.findViewById(R.id.link_code)).setText("zx9999");
        link.findViewById(R.id.button_link).performClick();
        // An unknown code ends on the confirmation screen with a failure heading and the
        // connectivity error.
        LinkEieConfirmation refused = AppRunner.start(next(link));
        assertEquals(Arrays.asList("No pudimos vincularte", app.getString(R.string.wizard_connectivity_error), "FINALIZAR"),
                shown(refused, R.id.finish_message));
        // The typed code is sent upper-cased: "zx9999" goes out as "ZX9999".
        assertEquals("ZX9999", server.received("userBinding").get(0).getString("bind_key"));
        // A refused code stores no link.
        assertFalse(ProfileData.isBind(app));
        refused.findViewById(R.id.button_finish).performClick();
        assertEquals(Main.class.getName(), NavUtils.getParentActivityName(refused));
    }

    @Test
    public void theSellersOfTheProfileCityAreListedAndAnActiveOneIsLinked() throws Exception {
        // Seller search path: the Profile form with comprarItem, whose dialog is answered with its
        // negative button.
        profile("La Plata", "100101");
        ArrayList<String> codes = new ArrayList<>(Arrays.asList("10124"));
        Profile form = AppRunner.start(new Intent(app, Profile.class).putExtra("invoker", "WIZARD_BUY_SELECT")
                .putExtra("comprarItem", true).putExtra("selected_codes", codes).putExtra("selected_names", codes));
        form.findViewById(R.id.button_continue).performClick();
        AppRunner.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        dialog(DialogInterface.BUTTON_NEGATIVE);
        final WizardAvailableEIE search = AppRunner.start(next(form));
        // Both sellers of the city are listed; each row shows a name and then the city with the
        // province.
        AppRunner.waitFor(() -> ((ListView) search.findViewById(R.id.eies_list)).getChildCount() == 2);
        ListView list = search.findViewById(R.id.eies_list);
        List<String> texts = new ArrayList<>();
        AppRunner.texts(list, texts);
        assertEquals(Arrays.asList("María Laura Fernández", "La Plata (Buenos Aires)", "Lucía Benítez", "La Plata (Buenos Aires)"), texts);
        // Only the first row shows the star.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.star).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.star).getVisibility());
        // The search sends the profile's city code and country code: "100101 1".
        JSONObject asked = server.received("userList").get(0).getJSONObject("profile_data");
        assertEquals("100101 1", asked.getString("city") + " " + asked.getString("country"));
        // Continuing with no row picked shows a dialog instead of leaving the screen.
        search.findViewById(R.id.button_continue).performClick();
        assertEquals(app.getString(R.string.wizard_eie_not_selected), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Picking from the list sets bind_type 3, where a typed code sets 1.
        Intent link = choose(search, 0);
        assertEquals(3, link.getIntExtra("bind_type", 0));
        LinkEieConfirmation bound = AppRunner.start(link);
        assertEquals(Arrays.asList("Estás vinculado con María Laura Fernández.", "+54 11 4555-0101", "mlfernandez@example.com",
                "Agregar a contactos", "CONTINUAR"), shown(bound, R.id.finish_message));
        // Reached from the list, the confirmation has the find_eie title, and its texts start at
        // the sentence naming the seller.
        assertEquals(app.getString(R.string.find_eie), bound.getTitle().toString());
        JSONObject sent = server.received("userBinding").get(0);
        // The bind key stored after a list link is the seller's code, as with a typed code.
        assertEquals("100234 3 100234", sent.getString("bind_key") + " " + sent.getInt("bind_type") + " " + ProfileData.load(app).getEieBindKey());
        bound.findViewById(R.id.button_finish).performClick();
        Intent order = next(bound);
        assertEquals(WizardBuySelectRevision.class.getName(), order.getComponent().getClassName());
        // The selected names the Profile form received travel on to the order revision.
        assertEquals(codes, order.getStringArrayListExtra("selected_names"));
    }

    @Test
    public void aSellerWithStatus0GetsTheUserRequestAndHerContactIsShown() throws Exception {
        profile("La Plata", "100101");
        ArrayList<String> codes = new ArrayList<>(Arrays.asList("10124"));
        // Starts the seller list directly, with "social" as the flow key instead of going through
        // the form.
        WizardAvailableEIE search = AppRunner.start(new Intent(app, WizardAvailableEIE.class)
                .putExtra("social", "WIZARD_BUY_SELECT").putExtra("selected_codes", codes));
        // The second row leads to WizardSendRequest instead of a link confirmation.
        Intent request = choose(search, 1);
        assertEquals(WizardSendRequest.class.getName(), request.getComponent().getClassName());
        WizardSendRequest sent = AppRunner.start(request);
        assertEquals(Arrays.asList("Le enviamos tus datos a Lucía Benítez. Se va a comunicar con vos a la brevedad.", "+54 221 555-0164",
                "lbenitez@example.com", "Agregar a contactos", "FINALIZAR"), shown(sent, R.id.finish_message));
        // The request sends eie_code as a number, plus the profile's mail and location; no link is
        // stored.
        JSONObject received = server.received("userConnect").get(0);
        assertEquals("100517 ana@correo.com La Plata (Buenos Aires)", received.getLong("eie_code") + " "
                + received.getJSONObject("profile_data").getString("mail") + " " + received.getJSONObject("profile_data").getString("location"));
        assertFalse(ProfileData.isBind(app));
    }

    @Test
    public void aCityWithoutSellersOrAProfileWithoutCityIsSaidSo() throws Exception {
        // Each case is {city, city code, error string name}. With no city the address error shows;
        // a city with no sellers gives the not-found error.
        for (String[] city : new String[][]{{"", "", "wizard_eie_address_error"}, {"Mar del Plata", "100102", "wizard_eie_not_found_error"}}) {
            profile(city[0], city[1]);
            WizardAvailableEIE search = AppRunner.start(new Intent(app, WizardAvailableEIE.class));
            // Looks up the expected string by its name from the case's third entry.
            int error = app.getResources().getIdentifier(city[2], "string", app.getPackageName());
            assertEquals(Arrays.asList(app.getString(error), "FINALIZAR"), shown(search, R.id.error_message));
            // In both error cases the button only closes the screen.
            search.findViewById(R.id.button_continue).performClick();
            assertTrue(search.isFinishing());
        }
    }

    private static void touch(View section, int... actions) {
        for (int action : actions) {
            // Every event shares the same down time and event time and hits (5, 5) inside the
            // view; the actions are sent in the order given.
            section.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 5, 5, 0));
        }
    }

    @Test
    public void aTouchOnTheSellerContactThatTurnsIntoAScrollOpensNothing() throws Exception {
        profile("La Plata", "100101");
        // A stored seller code and phone give each screen a contact block to touch.
        ProfileData profile = ProfileData.load(app);
        profile.setEieCode("100234");
        profile.setEiePhone("+54 11 4555-0101");
        profile.save();
        TabbedProfile tabbed = linkTab();
        Activity[] screens = {tabbed, AppRunner.start(new Intent(app, UnlinkEie.class)),
                AppRunner.start(new Intent(app, LinkEieConfirmation.class).putExtra("bind_key", "100234"))};
        for (Activity screen : screens) {
            for (int section : new int[]{R.id.phone_section, R.id.email_section, R.id.contact_section}) {
                // DOWN followed by CANCEL is a touch taken over by scrolling; none of the three
                // sections may start anything on any of the three screens.
                touch(screen.findViewById(section), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_CANCEL);
            }
            assertNull(shadowOf(screen).getNextStartedActivity());
        }
        // A full DOWN and UP on the phone section dials the stored phone.
        touch(tabbed.findViewById(R.id.phone_section), MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP);
        assertEquals("tel:+54 11 4555-0101", shadowOf(tabbed).getNextStartedActivity().getDataString());
    }

    @Test
    public void leavingTheSellerListOrTheRequestBeforeTheAnswerComesIsNoCrash() throws Exception {
        profile("La Plata", "100101");
        // Each screen is created and destroyed at once, so its request is still pending when the
        // activity is gone.
        Intent[] screens = {new Intent(app, WizardAvailableEIE.class), new Intent(app, WizardSendRequest.class).putExtra("eie_code", 100517L)};
        for (Intent screen : screens) {
            Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen)
                    .create().destroy();
        }
        // One userList and one userConnect request make the 2 waited for. The sleep gives the
        // replies time to come back, and the idle then runs whatever they posted; the test only
        // fails if that throws.
        AppRunner.waitFor(() -> server.received("userList").size() + server.received("userConnect").size() == 2);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void unlinkingClearsTheSellerAndTheSellerMode() throws Exception {
        // Main is started from a plain ACTION_MAIN launch, and its drawer item hosts the unlink
        // view later on.
        Main home = AppRunner.start(AppRunner.started(AppRunner.launch(new Intent(Intent.ACTION_MAIN))).get(0));
        profile("La Plata", "100101");
        ProfileData profile = ProfileData.load(app);
        profile.setEieCode("100234");
        profile.setEieName("María Laura Fernández");
        profile.setEiePhone("+54 11 4555-0101");
        profile.setEieEmail("mlfernandez@example.com");
        profile.save();
        // Seller mode is static state on SplashScreen; unlinking must set it back to consumer.
        SplashScreen.mode = SplashScreen.MODE_EIE;
        TabbedProfile tabbed = linkTab();
        assertEquals("Estás vinculado con María Laura Fernández.", text(tabbed, R.id.finish_message));
        // When a seller is already linked, the link-tab button leads to the unlink confirmation.
        tabbed.findViewById(R.id.button_finish).performClick();
        assertEquals(UnlinkEieConfirmation.class.getName(), next(tabbed).getComponent().getClassName());

        // The menu item builds its view with Main as host, and clicking it starts UnlinkEie from
        // Main.
        new UnlinkEieMenuItem("Desvincular").LoadView(home, null).performClick();
        UnlinkEie unlink = AppRunner.start(next(home));
        List<String> texts = new ArrayList<>();
        AppRunner.texts(unlink.findViewById(android.R.id.content), texts);
        assertEquals(Arrays.asList("Tu Emprendedor Essen", "Estás vinculado con María Laura Fernández.", "+54 11 4555-0101",
                "mlfernandez@example.com", "Agregar a contactos", "DESVINCULAR"), texts);
        unlink.findViewById(R.id.button_finish).performClick();
        UnlinkEieConfirmation confirm = AppRunner.start(next(unlink));
        // Confirming the unlink points the parent back at Main, empties the four seller fields and
        // switches back to consumer mode.
        confirm.findViewById(R.id.button_unlink).performClick();
        assertEquals(Main.class.getName(), NavUtils.getParentActivityName(confirm));
        assertEquals("", profile.getEieCode() + profile.getEieName() + profile.getEiePhone() + profile.getEieEmail());
        assertEquals(SplashScreen.MODE_CONSUMER, SplashScreen.mode);
    }
}
