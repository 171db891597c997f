/*
 * A single Robolectric run of the app's start. It starts the server, launches the splash with a
 * launcher intent and builds each activity the splash asked for. It then lets them run about four
 * seconds, renders each one's decor view to a PNG and prints its visible texts.
 */
package com.belvovex.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.belvovex.app.activity.SplashScreen;
import com.belvovex.stub.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the stand-in web service, then the program as the launcher does: SplashScreen, then every screen it opens. Writes a PNG of
 * each screen reached to target/screen-<name>.png and prints its visible texts.
 * Run with: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1500dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = AppRunner.standIn();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        SplashScreen splash = AppRunner.launch(launcher);
        List<Activity> screens = new ArrayList<>();
        // started returns the splash's intents oldest first, so screens keeps the order in which
        // the splash opened them, and each screen is set up before the next.
        for (Intent next : AppRunner.started(splash)) {
            screens.add(AppRunner.start(next));
        }
        // This gives network answers and posted work time to settle, because waitFor idles the
        // main looper in 50 ms steps until the wall clock passes this mark.
        final long shown = System.currentTimeMillis() + 4000;
        AppRunner.waitFor(() -> System.currentTimeMillis() > shown);
        for (Activity screen : screens) {
            String name = screen.getClass().getSimpleName();
            View root = screen.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out pixel size under the w360dp-h1500dp
            // qualifier; a zero width or height would make createBitmap throw.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The path is relative to the process working directory, and an existing file of the
            // same name is overwritten.
            try (FileOutputStream out = new FileOutputStream("target/screen-" + name + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            List<String> texts = new ArrayList<>();
            AppRunner.texts(root, texts);
            System.out.println("screen " + name + " (target/screen-" + name + ".png): " + texts);
        }
        server.stop();
    }
}
