/*
 * Covers, under Robolectric, what Main's drawer leads to: the price list stored by Ajustes, About,
 * sharing, the header links and the drawer links, plus the two dialogs Main raises by itself,
 * namely the expiry warning and the rating prompt. Most tests set the clock to a chosen day,
 * launch through SplashScreen with the seller flag and start the first intent it produced, which
 * is Main. Shown dialogs are filtered down to Main's own, and launches are read back through
 * AppRunner.started. Each test runs in a fresh process with its own local server.
 */
package com.belvovex.app.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.belvovex.app.AppRunner;
import com.belvovex.app.data.ProfileData;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.stub.StandInServer;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Ajustes (price list), About, and Main's drawer: share, links, the rating dialog and the period's expiry warning. */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndLinksTest {

    /**
     * Read in setUp after newProcess rather than when the field is initialised.
     */
    private Application app;
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppRunner.newProcess();
        app = RuntimeEnvironment.getApplication();
        server = AppRunner.standIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static Intent launcher() {
        // A launcher start with the seller flag; the consumer tests use a bare ACTION_MAIN.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra(SplashScreen.EXTRA_SELLER_MODE, true);
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        AppRunner.texts(root, texts);
        return texts;
    }

    /** The app launched by a seller on the given day (the period in db_info ends on 2030-12-31), then Main as SplashScreen starts it. */
    private static Main home(String day) throws Exception {
        // Noon UTC on the given day, set before launch so the period check sees that day.
        SystemClock.setCurrentTimeMillis(Instant.parse(day + "T12:00:00Z").toEpochMilli());
        Intent main = AppRunner.started(AppRunner.launch(launcher())).get(0);
        final Main home = AppRunner.start(main);
        // The version view appears once Main's content is in place, and only then are its drawer
        // and dialogs checked.
        AppRunner.waitFor(() -> home.findViewById(R.id.version) != null);
        return home;
    }

    /** The dialogs the activity has shown. */
    private static List<AlertDialog> dialogs(Main home) {
        // getShownDialogs spans all activities. Only alert dialogs whose context wraps this Main
        // are kept, unwrapping one ContextWrapper level.
        List<AlertDialog> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && ((ContextWrapper) dialog.getContext()).getBaseContext() == home) {
                shown.add((AlertDialog) dialog);
            }
        }
        return shown;
    }

    private static Menu drawer(Main home) {
        return ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu();
    }

    @Test
    public void thePriceListChosenInAjustesFromASellersDrawerIsStoredAndShownByTheProductsPrices() throws Exception {
        // The day before the period ends, so no expiry warning comes up.
        Main home = home("2030-12-30");
        assertTrue(drawer(home).findItem(R.id.settings).isVisible());
        drawer(home).performIdentifierAction(R.id.settings, 0);
        Ajustes settings = AppRunner.start(shadowOf(home).getNextStartedActivity());
        Spinner lists = settings.findViewById(R.id.priceListField);
        assertEquals("Lista General", lists.getSelectedItem());
        assertEquals(2, lists.getCount());
        // Index 1 is the second of the two lists; saving from the menu stores it and closes
        // Ajustes.
        lists.setSelection(1);
        shadowOf(settings).clickMenuItem(R.id.action_save_profile);
        assertTrue(settings.isFinishing());

        // A new process and launch make the product screen read the choice back from storage.
        AppRunner.newProcess();
        AppRunner.launch(launcher());
        final ProductDetail detail = AppRunner.start(new Intent(app, ProductDetail.class).putExtra("product", "10124"));
        // Waits until the detail has drawn its price labels, then checks entries 3 to 5, which
        // show the cash price under the saved list.
        AppRunner.waitFor(() -> texts(detail.getWindow().getDecorView()).contains("LISTA GENERAL"));
        List<String> texts = texts(detail.getWindow().getDecorView());
        assertEquals(Arrays.asList("Precio de contado", "$99900", "LISTA EMPRENDEDORES"), texts.subList(3, 6));
    }

    @Test
    @Config(qualifiers = "large")
    public void onATabletAjustesSavesWithItsButtonsAndCancelKeepsTheList() throws Exception {
        AppRunner.launch(launcher());
        Ajustes settings = AppRunner.start(new Intent(app, Ajustes.class));
        ((Spinner) settings.findViewById(R.id.priceListField)).setSelection(1);
        settings.findViewById(R.id.button_cancel_profile).performClick();
        assertTrue(settings.isFinishing());
        assertEquals("Lista General", ProfileData.load(app).getPriceList());

        settings = AppRunner.start(new Intent(app, Ajustes.class));
        ((Spinner) settings.findViewById(R.id.priceListField)).setSelection(1);
        settings.findViewById(R.id.button_right_profile).performClick();
        assertEquals("Lista Emprendedores", ProfileData.load(app).getPriceList());
    }

    @Test
    public void aConsumersDrawerOpensAboutWhichShowsTheVersionAndHidesAjustes() throws Exception {
        // A plain launch is the consumer case: Ajustes is hidden and About is shown.
        Main home = AppRunner.start(AppRunner.started(AppRunner.launch(new Intent(Intent.ACTION_MAIN))).get(0));
        assertFalse(drawer(home).findItem(R.id.settings).isVisible());
        assertTrue(drawer(home).findItem(R.id.about).isVisible());
        drawer(home).performIdentifierAction(R.id.about, 0);
        About about = AppRunner.start(shadowOf(home).getNextStartedActivity());
        assertEquals("Versión 1.0", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareAsksForStorageThenOffersTheBrandImageToMailAndSocialApps() throws Exception {
        ResolveInfo whatsapp = new ResolveInfo();
        whatsapp.activityInfo = new ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "com.whatsapp.ContactPicker";
        // Registers one app that answers ACTION_SEND with text, so the chooser gets exactly one
        // initial intent.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/*"), whatsapp);
        Main home = home("2030-12-30");
        drawer(home).performIdentifierAction(R.id.share, 0);
        // Without the storage permission, share only asks for it.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(home).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(1, AppRunner.started(home).size());

        // Once granted, share starts a chooser whose main intent is a mailto with the subject and
        // the brand image.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        drawer(home).performIdentifierAction(R.id.share, 0);
        Intent chooser = AppRunner.started(home).get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:", mail.getDataString());
        assertEquals(home.getString(R.string.share_app_subject), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("brand.png", ((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        // The registered app gets the same image plus text that includes the store link.
        Intent toWhatsapp = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals("com.whatsapp", toWhatsapp.getComponent().getPackageName());
        assertEquals("brand.png", ((Uri) toWhatsapp.getParcelableExtra(Intent.EXTRA_STREAM)).getLastPathSegment());
        assertTrue(toWhatsapp.getStringExtra(Intent.EXTRA_TEXT).contains("Android: " + home.getString(R.string.play_store_url)));
    }

    private static List<String> clickLinks(Main home) {
        View header = ((NavigationView) home.findViewById(R.id.navigation_view)).getHeaderView(0);
        // Clicks the five header icons in order, then lists each launch as its action followed by
        // its data or, when it has none, its component class.
        for (int id : new int[] {R.id.email, R.id.instagram, R.id.twitter, R.id.facebook, R.id.google}) {
            header.findViewById(id).performClick();
        }
        List<String> opened = new ArrayList<>();
        for (Intent intent : AppRunner.started(home)) {
            opened.add(intent.getAction() + " " + (intent.getData() != null ? intent.getData() : intent.getComponent().getClassName()));
        }
        return opened;
    }

    @Test
    public void theDrawersLinksOpenTheirPagesOrTheAppsWhenInstalled() throws Exception {
        Main home = home("2030-12-30");
        String view = Intent.ACTION_VIEW + " ";
        assertEquals(Arrays.asList(view + home.getString(R.string.url_web), view + home.getString(R.string.url_ig),
                view + home.getString(R.string.url_tw), view + home.getString(R.string.url_fb),
                view + "https://plus.google.com/+ExampleBrandPage/posts"), clickLinks(home));

        // Once these packages are installed, the middle three links open their id strings instead
        // of web pages, and the last opens a component in place of a URL.
        for (String app : new String[] {"com.instagram.android", "com.twitter.android", "com.facebook.katana", "com.google.android.apps.plus"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(home.getPackageManager()).installPackage(info);
        }
        assertEquals(Arrays.asList(view + home.getString(R.string.url_web), view + home.getString(R.string.id_ig),
                view + home.getString(R.string.id_tw), view + home.getString(R.string.id_fb),
                view + "com.google.android.libraries.social.gateway.GatewayActivity"), clickLinks(home));

        Menu drawer = drawer(home);
        assertTrue(drawer.findItem(R.id.express).isVisible());
        // Feedback, express and upDate each open their own address, in that order.
        for (int id : new int[] {R.id.feedback, R.id.express, R.id.upDate}) {
            drawer.performIdentifierAction(id, 0);
        }
        List<String> opened = new ArrayList<>();
        for (Intent intent : AppRunner.started(home)) {
            opened.add(intent.getDataString());
        }
        assertEquals(Arrays.asList("https://airtable.com/FEEDBACK_FORM_ID", home.getString(R.string.news_URL),
                "market://details?id=com.belvovex.essen.lib.catalogo"), opened);
    }

    @Test
    public void aPastPeriodShowsTheExpiryWarning() throws Exception {
        // A day after the period ends, the warning is raised, and its positive button dismisses
        // it.
        final Main home = home("2031-01-02");
        AppRunner.waitFor(() -> !dialogs(home).isEmpty());
        AlertDialog warning = dialogs(home).get(0);
        assertEquals(home.getString(R.string.version_warning), shadowOf(warning).getMessage().toString());
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(warning.isShowing());
    }

    /** Waits the minute Main waits in the foreground before it asks for a rating. */
    private static List<AlertDialog> afterAMinute(Main home) throws InterruptedException {
        // Runs for 61 s of real time in 100 ms steps, advancing the main looper by the same 100 ms
        // at each step, so the minute passes both on the wall clock and in posted delays, with one
        // second to spare.
        for (long end = System.currentTimeMillis() + 61000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return dialogs(home);
    }

    @Test
    public void inARunningPeriodAfterAMinuteOnlyTheRatingDialogShowsAndOnceRatedItIsNotAskedAgain() throws Exception {
        Main home = home("2030-12-30");
        // With the period still running, exactly one dialog shows after the minute: the rating
        // prompt.
        List<AlertDialog> shown = afterAMinute(home);
        assertEquals(1, shown.size());
        assertEquals(home.getString(R.string.rate_dialog_title), texts(shown.get(0).getWindow().getDecorView()).get(0));
        // Its negative button opens the store page.
        shown.get(0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.belvovex.essen.lib.catalogo", AppRunner.started(home).get(0).getDataString());

        AppRunner.newProcess();
        // The rating is stored as "1", so a later launch shows no dialog within the minute.
        assertEquals("1", ProfileData.load(app).getRate());
        assertEquals(Arrays.asList(), afterAMinute(home("2030-12-30")));
    }
}
