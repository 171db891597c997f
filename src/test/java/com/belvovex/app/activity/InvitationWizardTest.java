/*
 * Robolectric tests, with native graphics so bitmaps can be compared, for the invitation flow.
 * Main's drawer item opens the SelectorTemplate picker, and picking the third of ten templates
 * opens InvitationResumeActivity with ID 53. Continuing from the filled form opens
 * ImageTemplateActivity showing the rendered invitation. A second entry point, the launcher
 * activity EieInvitationConfirmationActivity, checks a seller code with the server before opening
 * the picker. form() replays the first path for the two form tests; the remaining tests cover
 * rotation and leaving the code check early.
 */
package com.belvovex.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.belvovex.app.AppRunner;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.stub.InvitationMethods;
import com.belvovex.stub.StandInServer;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InvitationWizardTest {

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

    /** The form of the third template, as the drawer's invitation item and the template picker open it. */
    private InvitationResumeActivity form() throws Exception {
        // The first activity started after the launch intent is taken to be Main and is started in
        // turn.
        Main home = AppRunner.start(AppRunner.started(AppRunner.launch(new Intent(Intent.ACTION_MAIN))).get(0));
        ((NavigationView) home.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.invitation, 0);
        final SelectorTemplate picker = AppRunner.start(shadowOf(home).getNextStartedActivity());
        final ViewPager pager = picker.findViewById(R.id.pager);
        assertEquals(10, pager.getAdapter().getCount());
        // Position 2 is the third template. Its page fragment only exists once the pager creates
        // it, hence the wait on its android:switcher tag in the child fragment manager of
        // selectorTemplateFragment.
        pager.setCurrentItem(2);
        final FragmentManager pages = picker.getSupportFragmentManager().findFragmentById(R.id.selectorTemplateFragment).getChildFragmentManager();
        AppRunner.waitFor(() -> pages.findFragmentByTag("android:switcher:" + R.id.pager + ":2") != null);
        pages.findFragmentByTag("android:switcher:" + R.id.pager + ":2").getView().findViewById(R.id.img_wizard_design).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        // The picked template's ID extra is "53", the same value the rendering test sends as
        // template.
        assertEquals("53", next.getStringExtra("ID"));
        return AppRunner.start(next);
    }

    /**
     * Fills day, time, address and the seller field (invitation_eie), then presses continue; the
     * form's own checks decide whether the next activity starts.
     */
    private static void fill(Activity form, String day, String time, String address, String seller) {
        ((EditText) form.findViewById(R.id.invitation_day)).setText(day);
        ((EditText) form.findViewById(R.id.invitation_time)).setText(time);
        ((EditText) form.findViewById(R.id.invitation_address)).setText(address);
        ((EditText) form.findViewById(R.id.invitation_eie)).setText(seller);
        form.findViewById(R.id.invitation_continue).performClick();
    }

    @Test
    public void drawerInvitationShowsTheInvitationRenderedWithTheDataEntered() throws Exception {
        InvitationResumeActivity form = form();
        fill(form, "Sábado 14 de junio", "17:30", "Calle 7 nº 1234, La Plata", "María Laura");
        final ImageTemplateActivity result = AppRunner.start(shadowOf(form).getNextStartedActivity());
        final ImageView image = result.findViewById(R.id.promo_result);
        AppRunner.waitFor(() -> image.getDrawable() != null);

        // Builds the JSON the server is expected to receive and renders it through
        // InvitationMethods, so the shown bitmap is compared with a render of that same data.
        JSONObject job = new JSONObject().put("template", "53").put("day", "Sábado 14 de junio").put("time", "17:30")
                .put("address", "Calle 7 nº 1234, La Plata").put("eie", "María Laura");
        byte[] png = InvitationMethods.render(job);
        Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // Bitmap.sameAs compares dimensions, config and pixel data, which needs the real drawing
        // that GraphicsMode NATIVE provides.
        assertTrue(BitmapFactory.decodeByteArray(png, 0, png.length).sameAs(shown));
        // A non-zero invitacion.png in the external cache dir shows the result was also written to
        // a file.
        assertTrue(new File(result.getExternalCacheDir(), "invitacion.png").length() > 0);
    }

    @Test
    public void anEmptyFieldIsRefused() throws Exception {
        InvitationResumeActivity form = form();
        // With the address left empty, a toast with invitation_missing_field appears and no
        // activity starts.
        fill(form, "Sábado 14 de junio", "17:30", "", "María Laura");
        assertEquals(form.getString(R.string.invitation_missing_field), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void theLaunchersInvitationEntryChecksTheSellerCodeRefusingAnUnknownOneAndOpeningThePickerForAValidOne() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        List<String> entries = new ArrayList<>();
        // Lists every launcher activity with its label, sorted, to check that exactly two exist:
        // the code check labelled Invitaciones and the splash screen.
        for (ResolveInfo entry : packages.queryIntentActivities(launcher, 0)) {
            entries.add(entry.activityInfo.name + " " + entry.loadLabel(packages));
        }
        Collections.sort(entries);
        assertEquals(Arrays.asList(EieInvitationConfirmationActivity.class.getName() + " Invitaciones",
                SplashScreen.class.getName() + " Essen"), entries);
        // setClassName reuses the launcher intent, so the code check starts as it would from its
        // own launcher entry.
        final FragmentActivity check = AppRunner.start(
                launcher.setClassName(RuntimeEnvironment.getApplication(), EieInvitationConfirmationActivity.class.getName()));
        EditText code = check.findViewById(R.id.eie_code);
        // This code is expected to be refused with the toast text waited on below, and no picker
        // is started.
        code.setText("999999");
        check.findViewById(R.id.continue_button).performClick();
        AppRunner.waitFor(() -> "El código ingresado no es válido".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(check).getNextStartedActivity());

        code.setText("101502");
        check.findViewById(R.id.continue_button).performClick();
        AppRunner.waitFor(() -> shadowOf(check).peekNextStartedActivity() != null);
        Intent picker = shadowOf(check).getNextStartedActivity();
        assertEquals(SelectorTemplate.class.getName(), picker.getComponent().getClassName());
        // A valid code opens the picker with TYPE 1 and a TEMPLATES array of ten ids, the same
        // count of pages form() sees.
        assertEquals(1, picker.getIntExtra(SelectorTemplate.TYPE, -1));
        assertEquals(10, picker.getIntArrayExtra(SelectorTemplate.TEMPLATES).length);
    }

    /**
     * setup() drives the activity through create, start, postCreate, resume and visible, so the
     * code form is on screen before a test touches it.
     */
    private static ActivityController<EieInvitationConfirmationActivity> codeCheck() {
        return Robolectric.buildActivity(EieInvitationConfirmationActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER)).setup();
    }

    @Test
    public void aRotatedCodeCheckShowsOneForm() throws Exception {
        // recreate() simulates a configuration change. Finding one fragment afterwards shows the
        // form is not added again on top of the restored one.
        ActivityController<EieInvitationConfirmationActivity> check = codeCheck().recreate();
        assertEquals(1, check.get().getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void leavingTheCodeCheckBeforeItsAnswerEndsQuietly() throws Exception {
        ActivityController<EieInvitationConfirmationActivity> check = codeCheck();
        ((EditText) check.get().findViewById(R.id.eie_code)).setText("101502");
        check.get().findViewById(R.id.continue_button).performClick();
        // The user backs out and the activity is destroyed before the server answers. The test
        // then waits for the request to arrive, plus 1.5 seconds for a late answer, and expects no
        // activity to have started.
        check.get().onBackPressed();
        check.pause().stop().destroy();
        AppRunner.waitFor(() -> server.received("essenverifyeiecode").size() == 1);
        final long answered = System.currentTimeMillis() + 1500;
        AppRunner.waitFor(() -> System.currentTimeMillis() > answered);
        assertNull(shadowOf(check.get()).getNextStartedActivity());
    }
}
