/*
 * Exercises the library's list adapters and list views as a user would: it reads what each row
 * shows, sends touches to rows or lists, and draws the result. rows() walks an adapter the way a
 * ListView does, handing each row the previous row's view, so header and message views get
 * recycled into each other. touch() and swipe() call onTouchEvent directly, so no parent can
 * intercept; one test goes through dispatchTouchEvent to check interception. The inbox data comes
 * from ControlsExample.inbox, and the delete tests depend on the adapters adding their headers
 * into that same list.
 */
package com.belvovex.libs.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belvovex.app.entity.Recipe;
import com.belvovex.libs.R;
import com.belvovex.libs.tableview.TableSectionRecipeAdapter;
import com.belvovex.libs.ui.ControlsExample.Message;
import com.belvovex.libs.ui.list.adapters.AutoDateDeleteListAdapter;
import com.belvovex.libs.ui.list.adapters.AutoDateListAdapter;
import com.belvovex.libs.ui.list.adapters.AutoDateListHeaderItemInterface;
import com.belvovex.libs.ui.list.adapters.AutoDateListItemInterface;
import com.belvovex.libs.ui.list.adapters.MailDetailListAdapter;
import com.belvovex.libs.ui.list.item.SwipeMenuItem;
import com.belvovex.libs.ui.list.parallax.ListParallax;
import com.belvovex.libs.ui.list.swipefresh.ListSwipeFresh;
import com.belvovex.libs.ui.list.swipefresh.interfaces.ListSwipeFreshInterface;
import com.belvovex.libs.utils.BitmapUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static com.belvovex.libs.ui.DrawnControlsTest.draw;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ListControlsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    /**
     * One timestamp for the whole test, so every inbox built from it agrees on what counts as
     * today.
     */
    private final long now = System.currentTimeMillis();

    /** The text of each row as the adapter shows it, each row recycling the previous one's view. */
    private List<String> rows(ListAdapter adapter) {
        List<String> rows = new ArrayList<>();
        View view = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            view = adapter.getView(i, view, new FrameLayout(ctx));
            TextView header = view.findViewById(R.id.textViewHeader);
            TextView letter = view.findViewById(R.id.textViewLetter);
            // A row reads as "header/letter", such as "Name/N". A row without either view leaves
            // that part out, and a disabled row, such as a date header, ends in " (off)".
            rows.add((header != null ? header.getText() : "") + (letter != null ? "/" + letter.getText() : "")
                    + (adapter.isEnabled(i) ? "" : " (off)"));
        }
        return rows;
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The event is built at the current uptime and handed to the view itself, bypassing any
        // parent.
        v.onTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * A whole gesture at y 10: down at from, a single move straight to to, then up there.
     */
    private static void swipe(View v, float from, float to) {
        touch(v, MotionEvent.ACTION_DOWN, from, 10);
        touch(v, MotionEvent.ACTION_MOVE, to, 10);
        touch(v, MotionEvent.ACTION_UP, to, 10);
    }

    @Test
    public void messagesAreSortedNewestFirstUnderTodayAndOlderHeaders() {
        // Newest first: today's message under HOY, then the 30 h and 80 h old ones under
        // ANTERIORES, with both headers as disabled rows.
        assertEquals(Arrays.asList("HOY (off)", "Essen/E", "ANTERIORES (off)", "Recetas Essen/R", "Tu EIE/T"),
                rows(new AutoDateListAdapter(ctx, ControlsExample.inbox(now))));
        List<AutoDateListHeaderItemInterface> old = ControlsExample.inbox(now);
        // Without today's message the HOY header is left out, and with only that message
        // ANTERIORES is left out; an empty list gives no rows at all, not even headers.
        old.remove(1);
        assertEquals(Arrays.asList("ANTERIORES (off)", "Recetas Essen/R", "Tu EIE/T"), rows(new AutoDateListAdapter(ctx, old)));
        List<AutoDateListHeaderItemInterface> today = ControlsExample.inbox(now).subList(1, 2);
        assertEquals(Arrays.asList("HOY (off)", "Essen/E"), rows(new AutoDateListAdapter(ctx, new ArrayList<>(today))));
        assertEquals(0, new AutoDateListAdapter(ctx, new ArrayList<AutoDateListHeaderItemInterface>()).getCount());
    }

    @Test
    public void swipingARowAcrossDeletesItsMessage() {
        final List<AutoDateListHeaderItemInterface> inbox = ControlsExample.inbox(now);
        final ListView list = new ListView(ctx);
        list.setAdapter(new AutoDateDeleteListAdapter(ctx, inbox) {
            @Override
            public void onItemDeleted(AutoDateListItemInterface item) {
                inbox.remove(item);
                // notifyDataSetChanged makes the ListView rebuild its rows from the changed list.
                notifyDataSetChanged();
            }
        });
        // draw lays out the ListView so it creates its child rows; child 1 is the message under
        // the HOY header.
        draw(list, 360, 400);
        View row = list.getChildAt(1);
        assertEquals(Color.WHITE, BitmapUtils.getBitmapFromView(row).getPixel(5, 10));
        touch(row, MotionEvent.ACTION_DOWN, 10, 10);
        touch(row, MotionEvent.ACTION_MOVE, 100, 10);
        // Dragging right by 90 px moves the row and uncovers the gray layer at its left edge.
        assertEquals(ctx.getColor(R.color.Gray), BitmapUtils.getBitmapFromView(row).getPixel(5, 10));
        touch(row, MotionEvent.ACTION_UP, 100, 10); // released before the middle: stays
        // Five entries: the three messages plus the two headers the adapter put into the same
        // list.
        assertEquals(5, inbox.size());
        // Starting near the right edge and moving left only 50 px deletes nothing either.
        swipe(row, 350, 300);
        assertEquals(5, inbox.size());
        // From the left edge past the middle deletes the message, while its HOY header stays.
        swipe(row, 10, 300);
        assertEquals(Arrays.asList("HOY (off)", "ANTERIORES (off)", "Recetas Essen/R", "Tu EIE/T"), rows(list.getAdapter()));
        // Drawing again refreshes the children, so index 3 is the last message row.
        draw(list, 360, 400);
        // The same in the other direction: from the right edge to x 100, past the middle, also
        // deletes the row.
        swipe(list.getChildAt(3), 350, 100);
        assertEquals(Arrays.asList("HOY (off)", "ANTERIORES (off)", "Recetas Essen/R"), rows(list.getAdapter()));
    }

    @Test
    public void aSwipeTheListTakesOverGoesOnThroughTheList() {
        final List<AutoDateListHeaderItemInterface> inbox = ControlsExample.inbox(now);
        ListView list = new ListView(ctx);
        list.setAdapter(new AutoDateDeleteListAdapter(ctx, inbox) {
            @Override
            public void onItemDeleted(AutoDateListItemInterface item) {
                inbox.remove(item);
            }
        });
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        // 10 px inside the first message row, which sits under the header.
        int y = list.getChildAt(1).getTop() + 10;
        // a quick drag from the left edge of a row: the list takes it, the row gets a cancel
        int[][] events = { { MotionEvent.ACTION_DOWN, 10, y }, { MotionEvent.ACTION_MOVE, 10, y + 100 },
                { MotionEvent.ACTION_MOVE, 300, y + 100 }, { MotionEvent.ACTION_UP, 300, y + 100 } };
        for (int[] e : events) {
            // Going through dispatchTouchEvent lets the ListView decide to intercept the vertical
            // move instead of leaving it to the row.
            list.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], e[1], e[2], 0));
        }
        // Four entries, two headers and two messages, so the gesture the list took over still
        // deleted a message.
        assertEquals(4, inbox.size());
        // A plain swipe on another row afterwards deletes one more.
        swipe(list.getChildAt(3), 10, 300);
        assertEquals(3, inbox.size());
    }

    @Test
    public void swipeMenuItemAnswersSwipesFromEitherEdgeOnly() {
        final List<String> clicks = new ArrayList<>();
        FrameLayout parent = new FrameLayout(ctx);
        SwipeMenuItem item = new SwipeMenuItem(ctx, new TextView(ctx), parent) {
            @Override
            public void onClickLeft() {
                clicks.add("left");
            }

            @Override
            public void onClickRight() {
                clicks.add("right");
            }
        };
        // Laid out 300 px wide, so the swipes are judged against that width.
        draw(item, 300, 60);
        swipe(item, 150, 290);
        swipe(item, 10, 100);
        // A swipe from the middle and a short one from the left edge both trigger nothing.
        assertEquals(Collections.emptyList(), clicks);
        swipe(item, 290, 50);
        // From the right edge across to x 50, onClickRight is called once.
        assertEquals(Arrays.asList("right"), clicks);
    }

    @Test
    public void mailDetailShowsSubjectSenderTextAndLinkWhenThereIsOne() {
        Message mail = (Message) ControlsExample.inbox(now).get(1);
        MailDetailListAdapter adapter = new MailDetailListAdapter(ctx, mail);
        // Four disabled rows: subject, sender with its letter, text, and the link row, which has
        // no header view.
        assertEquals(Arrays.asList("Promoción (off)", "Essen/E (off)", "Cuotas sin interés en toda la línea Capri (off)", " (off)"), rows(adapter));
        TextView url = adapter.getView(3, null, new FrameLayout(ctx)).findViewById(R.id.textViewUrl);
        // The link row's text carries a URLSpan whose URL is the message's url exactly as given.
        assertEquals("http://www.essen.com.ar", ((Spanned) url.getText()).getSpans(0, url.length(), URLSpan.class)[0].getURL());
        assertEquals(4, new MailDetailListAdapter(ctx, new Message(0, "E", "", "", "www.essen.com.ar")).getCount());
        // A link without a scheme still adds the link row; an empty one drops it, leaving three
        // rows.
        assertEquals(3, new MailDetailListAdapter(ctx, new Message(0, "E", "", "", "")).getCount());
    }

    @Test
    public void parallaxBackgroundFollowsTheScroll() {
        ListParallax list = new ListParallax(ctx);
        // Twenty rows, so the list has room to scroll.
        list.setAdapter(new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, Collections.nCopies(20, "fila")));
        // A 36 x 20 picture, red on top and blue on its lower half; clipRect limits drawColor to
        // rows 10 to 20.
        Bitmap background = Bitmap.createBitmap(36, 20, Bitmap.Config.ARGB_8888);
        background.eraseColor(Color.RED);
        Canvas bottom = new Canvas(background);
        bottom.clipRect(0, 10, 36, 20);
        bottom.drawColor(Color.BLUE);
        list.setBackground(background);
        // scaled to the screen width: 360 x 200, red above 100 and blue below
        Bitmap b = draw(list, 360, 400);
        assertEquals(Color.RED, b.getPixel(5, 90));
        assertEquals(Color.BLUE, b.getPixel(5, 115));
        list.scrollListBy(40);
        b = draw(list, 360, 400);
        // the image goes down by 40 * (616 - 200) / 616 = 27 px and fades a little
        assertTrue(Color.red(b.getPixel(5, 115)) > 200 && Color.blue(b.getPixel(5, 115)) < 50);
        assertTrue(Color.alpha(b.getPixel(5, 115)) < 250);
        // A horizontal pager offset of 100 slides the image, so x 10 is uncovered while x 60 still
        // shows red.
        list.viewPagerScroll(100);
        b = draw(list, 360, 400);
        assertEquals(0, Color.alpha(b.getPixel(10, 60)));
        assertTrue(Color.red(b.getPixel(60, 60)) > 200);
    }

    @Test
    public void parallaxListWithNoImageShowsItsRowsOnly() {
        ListParallax list = new ListParallax(ctx);
        list.setAdapter(new ArrayAdapter<>(ctx, android.R.layout.simple_list_item_1, Collections.nCopies(20, "fila")));
        // A null picture is allowed; the cast selects the Bitmap overload over View's
        // setBackground(Drawable).
        list.setBackground((Bitmap) null);
        Bitmap b = draw(list, 360, 400);
        // Scrolling and paging without a picture must not throw.
        list.scrollListBy(40);
        list.viewPagerScroll(100);
        // The bitmap drawn earlier is transparent where the image would be, and the first row
        // still reads "fila".
        assertEquals(0, Color.alpha(b.getPixel(5, 90)));
        assertEquals("fila", ((TextView) list.getChildAt(0)).getText().toString());
    }

    @Test
    public void recipeTableHeaderRecycledForAnotherSectionShowsItsName() {
        HashMap<String, List<Recipe>> recipes = new HashMap<>();
        recipes.put("Carnes", Arrays.asList(new Recipe()));
        recipes.put("Postres", Arrays.asList(new Recipe()));
        // Each section is a header row followed by its one recipe, so position 0 is the header of
        // Carnes and position 2 the header of Postres.
        TableSectionRecipeAdapter adapter = new TableSectionRecipeAdapter(ctx, new ArrayList<>(Arrays.asList("Carnes", "Postres")), recipes);
        View header = adapter.getView(0, null, new FrameLayout(ctx));
        header = adapter.getView(2, header, new FrameLayout(ctx)); // the list hands the first header to the second
        // The recycled view must show the new section's name, not the old one.
        assertEquals("Postres", ((TextView) header.findViewById(R.id.sectionName)).getText().toString());
    }

    @Test
    public void pullingBeforeAnyListenerIsSetShowsTheBar() {
        ListSwipeFresh list = new ListSwipeFresh(ctx);
        // With no listener set, the bar takes its text from setLastConnectionText.
        list.setLastConnectionText("ayer");
        draw(list, 360, 400);
        touch(list, MotionEvent.ACTION_DOWN, 100, 0);
        // A 60 px pull, after which the bar's text is recorded at y 10.
        touch(list, MotionEvent.ACTION_MOVE, 100, 60);
        DrawnControlsTest.Rec rec = new DrawnControlsTest.Rec(360, 400);
        list.draw(rec);
        assertEquals(Arrays.asList("ayer@10"), rec.texts);
    }

    @Test
    public void pullingPastTheBarRefreshesUntilTheCallerFinishes() throws Exception {
        final List<String> events = new ArrayList<>();
        ListSwipeFresh list = new ListSwipeFresh(ctx);
        list.setListSwipeFreshEvent(new ListSwipeFreshInterface() {
            public void updateListSwipeFresh() { events.add("update"); }
            public void cancelListSwipeFresh() { events.add("cancel"); }
            public void scrollListSwipeFresh(int height) { events.add("scroll " + height); }
            public String getLastConnectionString() { return "ayer"; }
        });
        draw(list, 360, 400);
        touch(list, MotionEvent.ACTION_DOWN, 100, 0);
        touch(list, MotionEvent.ACTION_MOVE, 100, 60);
        DrawnControlsTest.Rec rec = new DrawnControlsTest.Rec(360, 400);
        list.draw(rec);
        assertEquals(Arrays.asList("ayer@10"), rec.texts);
        touch(list, MotionEvent.ACTION_UP, 100, 60);
        // A 60 px pull reports 30 to scrollListSwipeFresh; released short of the bar, it ends in
        // cancel without an update.
        assertEquals(Arrays.asList("scroll 30", "cancel"), events);

        events.clear();
        touch(list, MotionEvent.ACTION_DOWN, 100, 0);
        // A 200 px pull reports only 60; on release, update is called and the height is reported
        // again.
        touch(list, MotionEvent.ACTION_MOVE, 100, 200);
        touch(list, MotionEvent.ACTION_UP, 100, 200);
        assertEquals(Arrays.asList("scroll 60", "update", "scroll 60"), events);
        // While refreshing, the list still consumes further moves.
        assertTrue(list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 100, 300, 0)));
        rec = new DrawnControlsTest.Rec(360, 400);
        list.draw(rec);
        // The bar now shows the loading string at y 40 instead of the last update.
        assertEquals(Arrays.asList(ctx.getString(R.string.app_loading) + "@40"), rec.texts);
        // The cancel arrives only after more frames and looper turns, so the loop draws and idles
        // for up to 10 s until a fourth event is logged.
        list.finishUpdate();
        long end = System.currentTimeMillis() + 10000;
        while (events.size() < 4 && System.currentTimeMillis() < end) {
            list.draw(new Canvas(Bitmap.createBitmap(360, 400, Bitmap.Config.ARGB_8888)));
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("scroll 60", "update", "scroll 60", "cancel"), events);
    }
}
