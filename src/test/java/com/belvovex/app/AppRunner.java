package com.belvovex.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvovex.app.activity.Main;
import com.belvovex.app.activity.SplashScreen;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.utils.SimpleYouTubeHelper;
import com.belvovex.app.ws.Parameters;
import com.belvovex.stub.StandInServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.time.Duration;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app the way the device does: the launcher starts SplashScreen, which starts the next screens. */
public final class AppRunner {

    private AppRunner() {
    }

    /** Clears what the app keeps in statics between runs, as a new process would. */
    public static void newProcess() throws ReflectiveOperationException {
        SplashScreen.mode = SplashScreen.MODE_CONSUMER;
        SplashScreen.isHandheld = true;
        SplashScreen.invitation = false;
        SplashScreen.eiePromo = false;
        SplashScreen.calculator = false;
        // setAccessible allows writing the field whatever its modifiers; null is set on the static
        // field.
        Field profile = ProfileData.class.getDeclaredField("profile");
        profile.setAccessible(true);
        profile.set(null, null);
        // the rating timers of earlier runs' home screens would post their dialog into this run
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches Main's nested and anonymous classes by the Main$ prefix; threads of other
            // classes keep running.
            if (thread.getClass().getName().startsWith(Main.class.getName() + "$")) {
                thread.interrupt();
            }
        }
    }

    /** Starts the stand-in web service on a free port and points the app's settings at it. */
    public static StandInServer standIn() throws IOException {
        // Port 0 lets the system choose a free port, so repeated runs don't clash.
        StandInServer server = StandInServer.start(0);
        Parameters.WEBSERVICE_URL = server.url();
        SimpleYouTubeHelper.IMAGE_URL = server.url() + "vi/%s/0.jpg";
        SimpleYouTubeHelper.OEMBED_URL = server.url() + "oembed?format=json&url=";
        return server;
    }

    /** Runs posted main-thread work, with the clock moving as the real one does, until the condition holds (or 20 s). */
    public static void waitFor(Condition condition) throws InterruptedException {
        // The 20 s limit is wall-clock time: at roughly 100 ms a round (50 ms idle plus 50 ms
        // sleep), about 200 checks before failing.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            // Advances the looper clock by 50 ms and runs what falls due, so delayed posts fire.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.holds()) {
                return;
            }
            // A real pause, giving work on other threads time to post its result.
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }

    /** Launches SplashScreen with the given intent and returns it once it has finished. */
    public static SplashScreen launch(Intent intent) throws InterruptedException {
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class, intent).setup().get();
        waitFor(splash::isFinishing);
        return splash;
    }

    /** The intents an activity started, in the order it started them. */
    public static List<Intent> started(Activity activity) {
        List<Intent> intents = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
            // Intents come back newest first, so inserting each at 0 gives start order. Reading
            // drains them, and a second call returns an empty list.
            intents.add(0, next);
        }
        return intents;
    }

    /** Starts the activity that the given intent names, as the system would, and sets it up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // Uses the class named by the intent's component; an intent without a component fails
        // here.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** Collects the visible texts under a view. */
    public static void texts(View view, List<String> out) {
        // A view that is not visible hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped. Order is depth-first, in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    public interface Condition {
        boolean holds();
    }
}
