/*
 * Robolectric tests of the video list, news list and news detail screens, run against a
 * StandInServer that setUp starts through AppRunner.standIn and tearDown stops. The helpers let a
 * test wait for a text anywhere in a window (shows, texts), tap a row of a sectioned list by its
 * text (tapRow), and read the HTML a WebView was given (body). Stored content is checked by
 * opening the database files directly at the paths the helper classes expose. Several tests stop
 * the server first, so the screens must fall back to stored rows.
 */
package com.belvovex.app.activity;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import com.belvovex.app.AppRunner;
import com.belvovex.app.db.DynamicDataBaseHelper;
import com.belvovex.app.db.DynamicDataBaseHelperNews;
import com.belvovex.app.db.DynamicNewsDAO;
import com.belvovex.app.db.DynamicVideosDAO;
import com.belvovex.app.entity.ContentItem;
import com.belvovex.app.ui.carrousel.CarrouselPagerAdapter;
import com.belvovex.app.ui.carrousel.ImageEntity;
import com.belvovex.app.utils.SharedPrefencesUtilsNews;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.tableview.HeaderListView;
import com.belvovex.stub.StandInServer;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideosAndNewsTest {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Kept so tests can stop it early or read the requests it received.
     */
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        // The fresh process is set up before the server is started.
        AppRunner.newProcess();
        server = AppRunner.standIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        // Collects every text under the window's decor view, in the order AppRunner.texts walks
        // it.
        AppRunner.texts(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Starts the intent and blocks until the text shows up anywhere in that screen's window.
     */
    private static <T extends Activity> T shows(Intent intent, String text) throws Exception {
        final T screen = AppRunner.start(intent);
        AppRunner.waitFor(() -> texts(screen).contains(text));
        return screen;
    }

    /**
     * Pre-order depth-first search; the loop condition stops at views that are not groups, and
     * null means nothing matched.
     */
    private static View find(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the row of a sectioned list that shows the text. */
    private static void tapRow(Activity screen, String text) {
        ListView rows = ((HeaderListView) screen.findViewById(R.id.list_products)).getListView();
        // Throws NullPointerException if no TextView shows exactly this text.
        View row = find(rows, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        // Climbs from the matched text up to the list's direct child, the row view whose position
        // the ListView knows.
        while (row.getParent() != rows) {
            row = (View) row.getParent();
        }
        // performClick returns false when the row has no click listener of its own; the click then
        // goes through the list's item-click path with that row's position.
        if (!row.performClick()) {
            rows.performItemClick(row, rows.getPositionForView(row), 0);
        }
    }

    private static String body(Activity screen) throws InterruptedException {
        final WebView web = screen.findViewById(R.id.web_new);
        // Waits until loadDataWithBaseURL has been called on the WebView, then returns the HTML it
        // was given.
        AppRunner.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    private static DynamicNewsDAO storedNews() {
        // Opens the news database file directly at its path and name; flags 0 is
        // SQLiteDatabase.OPEN_READWRITE.
        return new DynamicNewsDAO(SQLiteDatabase.openDatabase(DynamicDataBaseHelperNews.DB_PATH + DynamicDataBaseHelperNews.DB_NAME, null, 0), null);
    }

    @Test
    public void videoListStoresTheStandInsVideosAndATapPlaysOneInYouTube() throws Exception {
        // After the server's videos appear, the dynamic database holds exactly one video whose
        // title matches Bizcochuelo.
        VideoList list = shows(new Intent(app, VideoList.class), "Bizcochuelo en la cacerola");
        assertTrue(texts(list).containsAll(Arrays.asList("Cómo curar tu cacerola Essen", "Pollo al disco paso a paso")));
        SQLiteDatabase db = SQLiteDatabase.openDatabase(DynamicDataBaseHelper.DB_PATH + DynamicDataBaseHelper.DB_NAME, null, 0);
        assertEquals(1, new DynamicVideosDAO(db).selectTitleLike("Bizcochuelo").size());

        // Without the YouTube package installed, a tap shows the youtube_notfound toast; once
        // installed, the same tap starts a vnd.youtube: intent carrying the id in VIDEO_ID.
        tapRow(list, "Cómo curar tu cacerola Essen");
        assertEquals(app.getString(R.string.youtube_notfound), ShadowToast.getTextOfLatestToast());
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(app.getPackageManager()).installPackage(youtube);
        tapRow(list, "Cómo curar tu cacerola Essen");
        Intent play = shadowOf(list).getNextStartedActivity();
        assertEquals("vnd.youtube:Xk3pEssn001", play.getDataString());
        assertEquals("Xk3pEssn001", play.getStringExtra("VIDEO_ID"));
    }

    @Test
    public void videoListShowsTheStoredVideosWithTheStandInDown() throws Exception {
        // With the server down only stored videos appear, so the title the server alone provides
        // is absent.
        server.stop();
        VideoList list = shows(new Intent(app, VideoList.class), "Pollo al disco paso a paso");
        assertFalse(texts(list).contains("Bizcochuelo en la cacerola"));
    }

    @Test
    public void typedAndSubmittedSearchesFilterTheVideos() throws Exception {
        VideoList list = shows(new Intent(app, VideoList.class), "Bizcochuelo en la cacerola");
        list.findViewById(R.id.action_search).performClick(); // opening the search reloads the whole list
        // Typing waits until the loading fragment is gone, since opening the search reloads the
        // list.
        AppRunner.waitFor(() -> list.getSupportFragmentManager().findFragmentByTag("loading") == null);
        ((SearchView) find(list.getWindow().getDecorView(), v -> v instanceof SearchView)).setQuery("TORTILLA", false);
        // The typed query TORTILLA matches the title Tortilla, so the filter ignores case.
        AppRunner.waitFor(() -> !texts(list).contains("Bizcochuelo en la cacerola"));
        assertTrue(texts(list).contains("Tortilla de papas en sartén"));

        // A submitted ACTION_SEARCH replaces the typed filter: both cacerola titles show and the
        // tortilla one is gone.
        list.onNewIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "cacerola"));
        AppRunner.waitFor(() -> texts(list).contains("Bizcochuelo en la cacerola"));
        assertTrue(texts(list).contains("Cómo curar tu cacerola Essen"));
        assertFalse(texts(list).contains("Tortilla de papas en sartén"));
    }

    @Test
    public void aSearchThatStartsTheVideoListShowsTheStoredVideosThatMatch() throws Exception {
        // Starting the list with a search action filters the stored videos at once; only titles
        // containing disco remain.
        VideoList list = shows(new Intent(app, VideoList.class).setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "disco"),
                "Pollo al disco paso a paso");
        assertFalse(texts(list).contains("Cómo curar tu cacerola Essen"));
    }

    @Test
    public void staleNewsComeFromTheStandInAndASummaryTapDownloadsTheFullItem() throws Exception {
        // The list comes from the server, so the stored-only item is missing and the newest item
        // is listed before the Terra one.
        NewsList list = shows(new Intent(app, NewsList.class), "Llega la cacerola de 30 cm");
        List<String> texts = texts(list);
        assertFalse(texts.contains("Encuentro de emprendedores 2030"));
        assertTrue(texts.indexOf("Llega la cacerola de 30 cm") < texts.indexOf("Llegó la Línea Terra"));
        // Before the tap, item 4 is stored only as a summary.
        assertFalse(storedNews().isNewsFull("4"));

        tapRow(list, "Llega la cacerola de 30 cm");
        Intent started = shadowOf(list).getNextStartedActivity();
        // The summary row passes its code as the int extra news_code.
        assertEquals(4, started.getIntExtra("news_code", 0));
        NewsDetail detail = AppRunner.start(started);
        // The detail downloads the full item: its HTML holds the image with a URL built from
        // server.url(), and the toolbar shows the title in upper case.
        assertTrue(body(detail).contains("<p>La nueva <b>cacerola de 30 cm</b> llega en mayo.</p><img src=\"" + server.url() + "img/novedad-4-cacerola.png\""));
        assertEquals("LLEGA LA CACEROLA DE 30 CM", ((CollapsingToolbarLayout) detail.findViewById(R.id.collapsing_toolbar)).getTitle());
        // After the download, item 4 is stored in full, and a second start of the same intent
        // shows the same image.
        assertTrue(storedNews().isNewsFull("4"));
        assertTrue(body(AppRunner.start(started)).contains("</p><img src=\"" + server.url() + "img/novedad-4-cacerola.png\""));
    }

    @Test
    public void freshNewsAreReadFromTheStoreWithoutAskingTheService() throws Exception {
        // Marking the news date as fresh makes the list read the store; the server then gets no
        // EssenNewsList request.
        SharedPrefencesUtilsNews.setNewDynamicNewsDate(app);
        shows(new Intent(app, NewsList.class), "Encuentro de emprendedores 2030");
        assertTrue(server.received("EssenNewsList").isEmpty());
    }

    @Test
    public void staleNewsWithTheStandInDownShowTheStoredOnes() throws Exception {
        // Stale news with no server still fall back to the stored items.
        server.stop();
        shows(new Intent(app, NewsList.class), "Encuentro de emprendedores 2030");
    }

    @Test
    public void homeNewsCarouselOpensItsItemFromTheStore() throws Exception {
        Main home = AppRunner.start(AppRunner.started(AppRunner.launch(new Intent(Intent.ACTION_MAIN))).get(0));
        AppRunner.waitFor(() -> home.findViewById(R.id.version) != null);
        // Picks the ViewPager whose first carousel image is of type news; the cast assumes every
        // ViewPager in that container uses CarrouselPagerAdapter.
        ViewPager news = (ViewPager) find(home.findViewById(R.id.listViews1), v -> v instanceof ViewPager
                && ((CarrouselPagerAdapter) ((ViewPager) v).getAdapter()).getImages().get(0).type == ImageEntity.TYPE_NEWS);
        news.getChildAt(0).findViewById(R.id.fragment_image).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        ContentItem item = storedNews().getNewsByCode(String.valueOf(started.getIntExtra("news_code", 0)));
        // The server is stopped before the detail starts, so the body can come only from the
        // stored item.
        server.stop();
        NewsDetail detail = AppRunner.start(started);
        // The stored HTML's [IMG1] marker is replaced with an img tag using a fixed localhost URL
        // and a 280 by 180 size.
        assertTrue(body(detail).endsWith(item.getHtml().replace("[IMG1]", "<img src=\"http://localhost/img/novedades/1_terra.jpg\" style=\"width: 280px; height: 180px;\">")));
        assertEquals(item.getTitulo().toUpperCase(), ((CollapsingToolbarLayout) detail.findViewById(R.id.collapsing_toolbar)).getTitle());
    }

    @Test
    public void anUnknownNewsCodeIsToldAndTheDetailCloses() throws Exception {
        // Code 99 matches no news, so the detail shows invalid_code_news and finishes.
        NewsDetail detail = AppRunner.start(new Intent(app, NewsDetail.class).putExtra("news_code", 99));
        AppRunner.waitFor(detail::isFinishing);
        assertEquals(app.getString(R.string.invalid_code_news), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingTheDetailBeforeTheNewsArriveKeepsTheApp() throws Exception {
        // Left before the answer: the controller runs no posted work until the test waits for the answer
        Robolectric.buildActivity(NewsDetail.class, new Intent(app, NewsDetail.class).putExtra("news_code", 4))
                .create().start().resume().pause().stop().destroy();
        // Waits until the request reaches the server, then lets one more second of real time pass
        // so the answer is delivered to the destroyed activity; the test fails only by crashing or
        // on the assertion.
        AppRunner.waitFor(() -> !server.received("EssenNewsList").isEmpty());
        long answered = System.currentTimeMillis() + 1000;
        AppRunner.waitFor(() -> System.currentTimeMillis() > answered);
        // The code travels as the string news_id even though the intent extra was an int.
        assertEquals("4", server.received("EssenNewsList").get(0).getString("news_id"));
    }

    @Test
    @Config(qualifiers = "large")
    public void onATabletTheListShowsTheSelectedNewsBesideIt() throws Exception {
        // The large qualifier and isHandheld false make the list show the selected news beside it,
        // here item 2 with its upper-case title.
        SplashScreen.isHandheld = false;
        NewsList list = shows(new Intent(app, NewsList.class).putExtra("news_code", 2), "COCINAR SIN ACEITE");
        AppRunner.waitFor(() -> texts(list).contains("Llega la cacerola de 30 cm"));
        // Tapping another row replaces the detail beside the list, and the first list position
        // stays enabled.
        tapRow(list, "Llega la cacerola de 30 cm");
        AppRunner.waitFor(() -> texts(list).contains("LLEGA LA CACEROLA DE 30 CM"));
        assertTrue(((HeaderListView) list.findViewById(R.id.list_products)).getListView().getAdapter().isEnabled(0));
    }
}
