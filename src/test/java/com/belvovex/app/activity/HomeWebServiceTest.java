/*
 * Robolectric tests that start the app's Main screen in consumer or seller mode and read back the
 * carousel images it built from the StandInServer's data. carousel launches through SplashScreen
 * with the seller flag and waits for the version view. collect then walks the view tree from
 * listViews1, gathering images of one type from the CarrouselPagerAdapter of each ViewPager it
 * reaches. Each test gets a new process and server in setUp, and tearDown stops that server.
 */
package com.belvovex.app.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.belvovex.app.AppRunner;
import com.belvovex.app.ui.carrousel.CarrouselPagerAdapter;
import com.belvovex.app.ui.carrousel.ImageEntity;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.stub.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeWebServiceTest {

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

    /**
     * Returns the images of one type in tree order, with type 0 used for promotions and type 1 for
     * videos, as the tests use them. The first activity started after the launcher intent is taken
     * to be Main and is started in turn.
     */
    private List<ImageEntity> carousel(boolean seller, int type) throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).putExtra(SplashScreen.EXTRA_SELLER_MODE, seller);
        final Main home = AppRunner.start(AppRunner.started(AppRunner.launch(launcher)).get(0));
        // The version view appearing is the readiness signal, waited for before any carousel is
        // read.
        AppRunner.waitFor(() -> home.findViewById(R.id.version) != null);
        List<ImageEntity> images = new ArrayList<>();
        collect(home.findViewById(R.id.listViews1), type, images);
        return images;
    }

    private static List<String> titles(List<ImageEntity> images) {
        List<String> titles = new ArrayList<>();
        for (ImageEntity image : images) {
            titles.add(image.title);
        }
        return titles;
    }

    /**
     * Depth-first walk. A ViewPager is not searched further, because its images come from its
     * adapter, not from its child views. Any other ViewGroup recurses into every child, and plain
     * views add nothing. Matching images are appended to the shared list in the order they are
     * found.
     */
    private static void collect(View view, int type, List<ImageEntity> images) {
        if (view instanceof ViewPager) {
            for (ImageEntity image : ((CarrouselPagerAdapter) ((ViewPager) view).getAdapter()).getImages()) {
                if (image.type == type) {
                    images.add(image);
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, images);
            }
        }
    }

    @Test
    public void consumerHomeShowsTheConsumerPromotionsAndTheVideosOfTheStandIn() throws Exception {
        List<ImageEntity> promotions = carousel(false, 0);
        assertEquals(Arrays.asList("Hasta 12 cuotas sin interés", "Conocé la nueva Línea Terra"), titles(promotions));
        // The image URL is expected to be built on the running server's own base URL, so this
        // check follows the server's address.
        assertEquals(server.url() + "img/promo-cuotas.png", promotions.get(0).url);
        List<ImageEntity> videos = carousel(false, 1);
        assertTrue(titles(videos).containsAll(Arrays.asList("Tortilla de papas en sartén", "Bizcochuelo en la cacerola")));
        assertTrue(titles(videos).contains("Cómo curar tu cacerola Essen"));
        // Every video thumbnail must follow base + vi/<id>/0.jpg, derived from that entry's own
        // id.
        for (ImageEntity video : videos) {
            assertEquals(server.url() + "vi/" + video.id + "/0.jpg", video.url);
        }
    }

    @Test
    public void sellerHomeShowsTheSellerPromotions() throws Exception {
        assertEquals(Arrays.asList("Plan Emprendedores: premios del período"), titles(carousel(true, 0)));
    }
}
