/*
 * Robolectric tests of signing up and editing the profile: the SignUp choices at launch,
 * SocialLogging, the Profile form with its two-level location picker, TabbedProfile, the join and
 * profile drawer items, and My Products. Each test starts from AppRunner.newProcess() with the
 * server from AppRunner.standIn(), stopped in tearDown. Assertions check both what the screens
 * show and the JSON each call sent, which the server returns per method name through
 * received(...). The helper next waits for a screen to start another and returns the newest.
 * choose drives a LocationsList started for a result and hands its answer back to the form.
 * refusal submits the form and reads the alert that turns it down.
 */
package com.belvovex.app.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvovex.app.AppRunner;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.data.RecipeManager;
import com.belvovex.app.data.StoredProducts;
import com.belvovex.app.entity.Product;
import com.belvovex.app.entity.Recipe;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.tableview.HeaderListView;
import com.belvovex.libs.tableview.RecipeListAdapter;
import com.belvovex.stub.StandInServer;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * The application context, used to build intents and to load or check the stored profile and
     * products.
     */
    private final Context app = RuntimeEnvironment.getApplication();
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

    private static Intent launcher() {
        // With this launcher intent, the first launch starts SignUp as the second screen (index
        // 1).
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** The screen an activity started last, once it has started one. */
    private static Intent next(final Activity from) throws Exception {
        // Some screens start the next one only after an asynchronous step, so this waits. peek
        // leaves the intent queued for started(from) to return.
        AppRunner.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        List<Intent> started = AppRunner.started(from);
        return started.get(started.size() - 1);
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    private static String text(Activity screen, int view) {
        return ((TextView) screen.findViewById(view)).getText().toString();
    }

    /** Picks a location in the LocationsList the profile started for a result (after a search when given). */
    private static LocationsList choose(Activity profile, String title, String search, String name) throws Exception {
        // Takes the pending for-result request, so each call handles exactly one picker launch.
        ShadowActivity.IntentForResult request = shadowOf(profile).getNextStartedActivityForResult();
        ActivityController<LocationsList> controller = Robolectric.buildActivity(LocationsList.class, request.intent).setup();
        final LocationsList list = controller.get();
        final ListView rows = ((HeaderListView) list.findViewById(R.id.list_products)).getListView();
        // Rows are read only after the adapter is set, since the locations load asynchronously.
        AppRunner.waitFor(() -> rows.getAdapter() != null);
        assertEquals(title, list.getSupportActionBar().getTitle().toString());
        if (search != null) {
            // An optional search is delivered as a new intent carrying SearchManager.QUERY.
            controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, search));
        }
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            // Rows are built with getView, so they can be read even when the list has not laid
            // them out as children.
            View row = rows.getAdapter().getView(i, null, rows);
            names.add(((TextView) row.findViewById(R.id.itemTitle)).getText().toString());
            if (names.get(i).equals(name)) {
                row.performClick();
            }
        }
        // Picking a row must finish the list; the names seen are put in the failure message.
        assertTrue(names.toString(), list.isFinishing());
        // The list's result code and intent are handed to the profile through receiveResult, as
        // Robolectric does not pass them between separately built activities.
        shadowOf(profile).receiveResult(request.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return list;
    }

    /** The title of the alert that refuses the form. */
    private static String refusal(Activity profile) {
        // Each call submits the form again and reads the title of the newest alert.
        profile.findViewById(R.id.button_right_profile).performClick();
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private static Main home() throws Exception {
        final Main home = AppRunner.start(AppRunner.started(AppRunner.launch(launcher())).get(0));
        AppRunner.waitFor(() -> home.findViewById(R.id.version) != null);
        return home;
    }

    private static Intent drawer(Main home, int item) throws Exception {
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        return next(home);
    }

    @Test
    public void manualSignUpFromTheLaunchStoresTheProfileAndSendsIt() throws Exception {
        // Index 1 of a first launch is the SignUp screen.
        SignUp signUp = AppRunner.start(AppRunner.started(AppRunner.launch(launcher())).get(1));
        signUp.findViewById(R.id.yes_button).performClick();
        SocialLogging logging = AppRunner.start(next(signUp));
        logging.findViewById(R.id.normal_sign_in).performClick();
        final Profile profile = AppRunner.start(next(logging));
        assertEquals("SIGN_UP", profile.getIntent().getStringExtra("invoker"));
        type(profile, R.id.nameField, "Ana Pérez");
        type(profile, R.id.phoneField, "0351 4567890");
        type(profile, R.id.emailField, "ana@correo.com.ar");
        assertEquals("Provincia", text(profile, R.id.firstLevelLabel));
        profile.findViewById(R.id.sublocationsFirstLevel).performClick();
        // Searching "cor" narrows the provinces before Cordoba is picked.
        choose(profile, "Provincia", "cor", "Cordoba");
        // No tap on the second level here: once a province is chosen, the form itself starts the
        // Localidad picker for a result.
        choose(profile, "Localidad", null, "Río Cuarto");
        assertEquals("Río Cuarto", text(profile, R.id.secondLevelField));
        profile.findViewById(R.id.button_right_profile).performClick();

        SignUpExit exit = AppRunner.start(next(profile));
        // Starting SignUpExit finishes the form.
        assertTrue(profile.isFinishing());
        exit.findViewById(R.id.finalize_button).performClick();
        assertTrue(exit.isFinishing());
        JSONObject sent = server.received("userSignUp").get(0);
        assertEquals(1, sent.getInt("country"));
        // The field order is fixed. Fields the form lacks are sent as empty strings, and city_code
        // comes from the chosen locality.
        assertEquals("{\"name\":\"Ana Pérez\",\"last_name\":\"\",\"mail\":\"ana@correo.com.ar\",\"phone\":\"0351 4567890\",\"sex\":\"\","
                + "\"source\":\"MANUAL\",\"Provincia\":\"Cordoba\",\"Localidad\":\"Río Cuarto\",\"city_code\":\"100203\"}",
                sent.getJSONObject("profile_data").toString());
        // Loading after a new process shows the profile was persisted, not only held in memory.
        AppRunner.newProcess();
        ProfileData stored = ProfileData.load(app);
        assertEquals(Arrays.asList("Ana Pérez", "ana@correo.com.ar", "Río Cuarto", "100203", "yes"),
                Arrays.asList(stored.getName(), stored.getEmail(), stored.getSublocation("Localidad"), stored.getCityCode(), stored.getSignInfo()));
    }

    @Test
    public void requiredFieldsAreRefusedAndAnUnreachableServerKeepsTheForm() throws Exception {
        // Setting the country first lets the form show its Provincia and Localidad fields.
        ProfileData.load(app).setCountry("AR");
        Profile profile = AppRunner.start(new Intent(app, Profile.class).putExtra("invoker", "SIGN_UP"));
        // Refusals come one at a time in this order: name, e-mail format, province, locality.
        assertEquals("El campo Nombre es obligatorio", refusal(profile));
        type(profile, R.id.nameField, "Ana");
        type(profile, R.id.emailField, "ana@correo");
        assertEquals("El e-mail no es válido", refusal(profile));
        type(profile, R.id.emailField, "ana@correo.com");
        assertEquals("El campo Provincia es obligatorio", refusal(profile));
        profile.findViewById(R.id.sublocationsSecondLevel).performClick();
        // Opening the second level before a province is chosen gives a toast instead of a picker.
        assertEquals("Elegí primero tu Provincia", ShadowToast.getTextOfLatestToast());
        profile.findViewById(R.id.sublocationsFirstLevel).performClick();
        choose(profile, "Provincia", null, "Mendoza");
        // Drops the Localidad picker the form started by itself after Mendoza, so the next choose
        // handles the one the tap below starts.
        shadowOf(profile).getNextStartedActivityForResult();
        assertEquals("El campo Localidad es obligatorio", refusal(profile));
        // None of the refused submits reached the server.
        assertTrue(server.received("userSignUp").isEmpty());

        profile.findViewById(R.id.sublocationsSecondLevel).performClick();
        choose(profile, "Localidad", null, "San Rafael");
        // Reads out what the form started so far, so the check below sees only what the failing
        // submit starts.
        AppRunner.started(profile);
        // With the server stopped, sign-up fails: the form stays open, shows the connectivity
        // toast and keeps its save action enabled.
        server.stop();
        profile.findViewById(R.id.button_right_profile).performClick();
        AppRunner.waitFor(() -> profile.getString(R.string.wizard_connectivity_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, shadowOf(profile).getNextStartedActivity());
        assertFalse(profile.isFinishing());
        assertTrue(profile.findViewById(R.id.action_save_profile).isEnabled());
    }

    @Test
    public void leavingTheFormBeforeTheSignUpAnswerStillSignsUp() throws Exception {
        ProfileData stored = ProfileData.load(app);
        stored.setName("Ana");
        stored.setEmail("ana@correo.com");
        stored.setCountry("AR");
        stored.setSublocation("Provincia", "Cordoba");
        stored.setSublocation("Localidad", "Río Cuarto");
        stored.save();
        ActivityController<Profile> form = Robolectric.buildActivity(Profile.class, new Intent(app, Profile.class).putExtra("invoker", "SIGN_UP")).setup();
        form.get().findViewById(R.id.button_right_profile).performClick();
        // Left before the answer: the controller runs no posted work until the test waits for the answer
        form.pause().stop().destroy();
        AppRunner.waitFor(() -> !server.received("userSignUp").isEmpty());
        // Gives one more second after the request arrives, so the handling of the answer runs
        // while the form is already destroyed.
        long answered = System.currentTimeMillis() + 1000;
        AppRunner.waitFor(() -> System.currentTimeMillis() > answered);
        assertEquals("Río Cuarto", server.received("userSignUp").get(0).getJSONObject("profile_data").getString("Localidad"));
    }

    @Test
    public void locationsStartedWithASearchShowWhatMatches() throws Exception {
        final LocationsList list = Robolectric.buildActivity(LocationsList.class, new Intent(Intent.ACTION_SEARCH)
                .setClass(app, LocationsList.class).putExtra(SearchManager.QUERY, "cor").putExtra("title", "Provincia")
                .putExtra("level", 1).putExtra("upper_level_code", 1L)).setup().get();
        ListView rows = ((HeaderListView) list.findViewById(R.id.list_products)).getListView();
        View row = rows.getAdapter().getView(0, null, rows);
        // Count and first row are checked together: the search "cor" leaves exactly one province.
        assertEquals("1 Cordoba", rows.getAdapter().getCount() + " " + ((TextView) row.findViewById(R.id.itemTitle)).getText());
        // The test ends only after the loading fragment has been removed.
        AppRunner.waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("loading") == null);
    }

    @Test
    public void signUpChoicesAreRememberedAndTheJoinItemLeadsALoggedUserToTheProfile() throws Exception {
        SignUp signUp = AppRunner.start(AppRunner.started(AppRunner.launch(launcher())).get(1));
        // "Not now" just closes SignUp, so the next launch shows it again.
        signUp.findViewById(R.id.not_now_button).performClick();
        assertTrue(signUp.isFinishing());
        signUp = AppRunner.start(AppRunner.started(AppRunner.launch(launcher())).get(1));
        signUp.findViewById(R.id.no_button).performClick();
        // After "no", a launch starts only one screen, without SignUp.
        assertEquals(1, AppRunner.started(AppRunner.launch(launcher())).size());

        // With a social source already stored, the join item leads to a SignUp without the "no"
        // button, whose "yes" goes straight to the Profile form.
        ProfileData.load(app).setSource("GOOGLE");
        signUp = AppRunner.start(drawer(home(), R.id.join));
        assertEquals(View.GONE, signUp.findViewById(R.id.no_button).getVisibility());
        signUp.findViewById(R.id.yes_button).performClick();
        assertEquals(Profile.class.getName(), next(signUp).getComponent().getClassName());
    }

    @Test
    public void socialLoggingOpensTheFacebookAndGoogleSignInScreens() throws Exception {
        SocialLogging logging = AppRunner.start(new Intent(app, SocialLogging.class).putExtra("invoker", "MENU_PROFILE"));
        logging.findViewById(R.id.facebook_sign_in_button).performClick();
        Intent facebook = shadowOf(logging).getNextStartedActivityForResult().intent;
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        Object request = facebook.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The permissions are read through reflection from the request parcel the login screen
        // receives.
        Method permissions = request.getClass().getDeclaredMethod("getPermissions");
        permissions.setAccessible(true);
        assertEquals(new HashSet<>(Arrays.asList("public_profile", "email")), permissions.invoke(request));

        logging.findViewById(R.id.sign_in_button).performClick();
        Intent google = shadowOf(logging).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", google.getComponent().getClassName());
        // The sign-in intent resolves to a declared activity.
        assertTrue(app.getPackageManager().resolveActivity(google, 0) != null);
    }

    @Test
    public void profileIsEditedFromTheDrawerInItsTabAfterLoggingIn() throws Exception {
        Main home = home();
        ProfileData profile = ProfileData.load(app);
        // Stored locations must appear pre-filled in the tab later on.
        profile.setSublocation("Provincia", "Buenos Aires");
        profile.setSublocation("Localidad", "La Plata");
        profile.save();
        SocialLogging logging = AppRunner.start(drawer(home, R.id.myProfile));
        logging.findViewById(R.id.normal_sign_in).performClick();
        Profile form = AppRunner.start(next(logging));
        assertEquals("MENU_PROFILE", form.getIntent().getStringExtra("invoker"));
        type(form, R.id.nameField, "Ana");
        type(form, R.id.emailField, "ana@correo.com");
        form.findViewById(R.id.button_continue).performClick();

        final TabbedProfile tabbed = AppRunner.start(next(form));
        // Once the profile is filled in, the same drawer item leads straight to TabbedProfile.
        assertEquals(TabbedProfile.class.getName(), drawer(home, R.id.myProfile).getComponent().getClassName());
        List<String> texts = new ArrayList<>();
        AppRunner.texts(tabbed.findViewById(R.id.profile_tabs), texts);
        assertEquals(Arrays.asList("Mis datos", "Mi Emprendedor"), texts);
        assertEquals("La Plata", text(tabbed, R.id.secondLevelField));
        assertEquals(View.GONE, tabbed.findViewById(R.id.linked_fragment).getVisibility());
        type(tabbed, R.id.phoneField, "221 4001122");
        tabbed.findViewById(R.id.button_continue).performClick();
        // Saving in the tab starts a new TabbedProfile and finishes the current one.
        Intent again = next(tabbed);
        assertEquals(TabbedProfile.class.getName(), again.getComponent().getClassName());
        assertTrue(tabbed.isFinishing());
        assertEquals("Perfil actualizado", ShadowToast.getTextOfLatestToast());
        // Index 1 is the second profile update: the first was sent by the form's continue button,
        // the second by the tab's save.
        JSONObject sent = server.received("userProfile").get(1).getJSONObject("profile_data");
        assertEquals("221 4001122 ana@correo.com La Plata", sent.getString("phone") + " " + sent.getString("mail") + " " + sent.getString("Localidad"));

        TabbedProfile link = AppRunner.start(again);
        ((TabLayout) link.findViewById(R.id.profile_tabs)).getTabAt(1).select();
        // The link section shows only on the second tab.
        assertEquals(View.VISIBLE, link.findViewById(R.id.linked_fragment).getVisibility());
        assertEquals("No estás vinculado", text(link, R.id.step_title));
    }

    @Test
    public void myProductsAfterLoggingInAreSavedSentAndLeadToTheirRecipes() throws Exception {
        // Clears the static recipeManager field through reflection, so this test starts without an
        // existing instance.
        Field manager = RecipeManager.class.getDeclaredField("recipeManager");
        manager.setAccessible(true);
        manager.set(null, null);
        Main home = home();
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.myProducts, 0);
        // Accepting the dialog leads on to the social login screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SocialLogging logging = AppRunner.start(next(home));
        logging.findViewById(R.id.normal_sign_in).performClick();
        Profile profile = AppRunner.start(next(logging));
        type(profile, R.id.nameField, "Ana");
        type(profile, R.id.emailField, "ana@correo.com");
        profile.findViewById(R.id.button_right_profile).performClick();

        Intent mine = next(profile);
        assertEquals("MY_PRODUCTS", mine.getStringExtra("invoker"));
        assertEquals("ana@correo.com", server.received("userProfile").get(0).getJSONObject("profile_data").getString("mail"));
        ProductsList products = AppRunner.start(mine);
        assertEquals(app.getString(R.string.my_products), products.getSupportActionBar().getTitle().toString());
        ListView rows = ((HeaderListView) products.findViewById(R.id.list_products)).getListView();
        for (int i = 0; i < rows.getCount(); i++) {
            Object item = rows.getItemAtPosition(i);
            if (item instanceof Product && Arrays.asList("10124", "10224").contains(((Product) item).getCode())) {
                // 10124 and 10224 are chosen by clicking views built with getView, since this
                // screen size may not lay out every row.
                rows.performItemClick(rows.getAdapter().getView(i, null, rows), i, i);
            }
        }
        shadowOf(products).getOptionsMenu().performIdentifierAction(R.id.action_toggle_select, 0);
        // The selection toggle brings up a dialog; its negative button is what goes on to
        // RecipesList here.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        final RecipesList recipes = AppRunner.start(next(products));
        assertEquals("MY_RECIPES", recipes.getIntent().getStringExtra("INVOKER"));
        // Chosen codes are sent joined by commas, in tap order.
        assertEquals("10124,10224", server.received("userProducts").get(0).getString("products"));
        StoredProducts stored = new StoredProducts(app);
        // My products are stored with mark 4, the mark the favourites list leaves out.
        assertEquals("10124 4 10224 4", stored.getJSONObject(0).getString("code") + " " + stored.getJSONObject(0).getInt("mark")
                + " " + stored.getJSONObject(1).getString("code") + " " + stored.getJSONObject(1).getInt("mark"));
        final List<String> names = new ArrayList<>();
        // Each try clears names first, and treats a missing adapter as no recipes yet, until two
        // recipes have loaded.
        AppRunner.waitFor(() -> {
            names.clear();
            RecipeListAdapter adapter = (RecipeListAdapter) ((HeaderListView) recipes.findViewById(R.id.list_products)).getAdapter();
            for (Recipe recipe : adapter == null ? new ArrayList<Recipe>() : adapter.getRecipes()) {
                names.add(recipe.getName());
            }
            return names.size() == 2;
        });
        assertEquals(Arrays.asList("Pollo al disco con verduras", "Tortilla de papas"), names);
        // Two related-recipe requests were made, as many as products chosen.
        assertEquals(2, server.received("essenrelatedrecipes").size());
    }
}
