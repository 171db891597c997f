/*
 * Builds one activity page holding the library's drawn controls and lists filled with sample data,
 * simulates a pull and a partial row swipe, and saves the whole page as a PNG to look at. The
 * controls are stacked top to bottom in a vertical LinearLayout inside a ScrollView. The main
 * looper is idled once after setContentView, so the lists create their rows, and again after the
 * touches. The page is then measured at 360 x 640 and drawn at its full height, not only the
 * visible part. Message and inbox are shared with ListControlsTest, which relies on their order
 * and contents.
 */
package com.belvovex.libs.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.belvovex.libs.R;
import com.belvovex.libs.ui.canvas.Sprite;
import com.belvovex.libs.ui.canvas.actionbar.ActionBarGradient;
import com.belvovex.libs.ui.charts.ChartItem;
import com.belvovex.libs.ui.charts.ChartPieView;
import com.belvovex.libs.ui.charts.LineChartView;
import com.belvovex.libs.ui.charts.LineItem;
import com.belvovex.libs.ui.gauge.GaugeView;
import com.belvovex.libs.ui.list.adapters.AutoDateDeleteListAdapter;
import com.belvovex.libs.ui.list.adapters.AutoDateListHeaderItemInterface;
import com.belvovex.libs.ui.list.adapters.AutoDateListItemInterface;
import com.belvovex.libs.ui.list.adapters.MailDetailListAdapter;
import com.belvovex.libs.ui.list.parallax.ListParallax;
import com.belvovex.libs.ui.list.swipefresh.ListSwipeFresh;
import com.belvovex.libs.ui.list.swipefresh.interfaces.ListSwipeFreshInterface;
import com.belvovex.libs.ui.meter.ComparatorMeterView;
import com.belvovex.libs.ui.meter.CountryComparatorView;
import com.belvovex.libs.ui.meter.MeterView;
import com.belvovex.libs.utils.FontUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The controls of com.belvovex.libs.ui with sample data in one activity; writes target/controls-example.png.
 * Run with: mvn test -Dtest=ControlsExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ControlsExample {

    /** A message of an inbox, as the lists of the library show them. */
    public static class Message implements AutoDateListItemInterface {
        final double date;
        final String from, subject, text, url;

        public Message(double date, String from, String subject, String text, String url) {
            this.date = date;
            this.from = from;
            this.subject = subject;
            this.text = text;
            this.url = url;
        }

        public double getDate() { return date; }
        public String getHeader() { return from; }
        /**
         * Precondition: from must be non-empty, or substring throws
         * StringIndexOutOfBoundsException; the list rows show this letter after the sender's name.
         */
        public String getLetter() { return from.substring(0, 1); }
        public String getSubject() { return subject; }
        public String getMessage() { return text; }
        public String getAttachment() { return ""; }
        public String getRemitent() { return from; }
        public String getUrlValue() { return url; }
    }

    /**
     * One hour in milliseconds, the unit of the date offsets in inbox.
     */
    static final long HOUR = 3600000L;

    /**
     * Returns a fresh modifiable ArrayList on each call, because the tests remove entries from it
     * and the adapters add their headers to it, and the fixed-size Arrays.asList view allows
     * neither. The dates are out of order (30 h ago, now, 80 h ago), so sorting shows. Index 1 is
     * the only message of today and the only one with a link; ListControlsTest and the detail list
     * below depend on that.
     */
    static List<AutoDateListHeaderItemInterface> inbox(long now) {
        return new ArrayList<AutoDateListHeaderItemInterface>(Arrays.asList(
                new Message(now - 30 * HOUR, "Recetas Essen", "Nuevas recetas", "Tres recetas de otoño para tu Essen", ""),
                new Message(now, "Essen", "Promoción", "Cuotas sin interés en toda la línea Capri", "http://www.essen.com.ar"),
                new Message(now - 80 * HOUR, "Tu EIE", "Pedido", "Tu pedido ya está en camino", "")));
    }

    /**
     * Sets LinearLayout params, so the view must go into a LinearLayout; -1 is MATCH_PARENT and -2
     * WRAP_CONTENT, and returning v lets the call sit inside addView.
     */
    static View sized(View v, int w, int h) {
        v.setLayoutParams(new LinearLayout.LayoutParams(w, h));
        return v;
    }

    @Test
    public void showControls() throws Exception {
        // setup() takes the activity through create, start and resume, so setContentView below
        // attaches the page to a live window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout page = new LinearLayout(activity);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setBackgroundColor(0xFF2B2B2B);

        // A 180 x 120 diagonal gradient drawn in code; it is the picture behind the header and
        // later behind the parallax list.
        Bitmap photo = Bitmap.createBitmap(180, 120, Bitmap.Config.ARGB_8888);
        Paint shade = new Paint();
        shade.setShader(new LinearGradient(0, 0, 180, 120, 0xFFF26B1D, 0xFF7A2E0B, Shader.TileMode.CLAMP));
        new Canvas(photo).drawRect(0, 0, 180, 120, shade);

        // an action bar over a photo: the gradient darkens its top, a scroll of 200 px greys the solid part
        FrameLayout header = new FrameLayout(activity);
        header.setBackground(new BitmapDrawable(activity.getResources(), photo));
        ActionBarGradient bar = new ActionBarGradient(activity);
        bar.setPercent(-200);
        // Width -1 fills the header, and 110 px matches the header's own height, so the gradient
        // covers all of it.
        header.addView(bar, new FrameLayout.LayoutParams(-1, 110));
        TextViewFitFont title = new TextViewFitFont(activity);
        title.setText("Essen · controles de la marca");
        title.setTextColor(Color.WHITE);
        header.addView(title, new FrameLayout.LayoutParams(-1, -2));
        page.addView(sized(header, -1, 110));

        GaugeView gauge = new GaugeView(activity);
        gauge.setGeometry(300, 24, 30, 30, 24, 18, FontUtils.getDefaultFont(activity));
        // Value 62 of 100 with bands split at 40 and 75. The last colour has no '#', a form
        // DrawnControlsTest shows is still read as a colour.
        gauge.setValue(62, 100, "#DB7093", 40, "#EEE8AA", 75, "98FB98");
        page.addView(sized(gauge, -1, 80));

        LinearLayout meters = new LinearLayout(activity);
        MeterView meter = new MeterView(activity);
        // In each meter, the first two numbers plus the four fives add up to the 120 px view it is
        // placed in, as 100 with zeros fills 100 px in DrawnControlsTest.
        meter.setGeometry(110, 110, 5, 5, 5, 5);
        // 72 is above the upper threshold 70, so the arc takes the top level's colour.
        meter.setData(72, 40, 70);
        meters.addView(sized(meter, 120, 120));
        ComparatorMeterView comparator = new ComparatorMeterView(activity);
        comparator.setGeometry(110, 110, 5, 5, 5, 5);
        // As DrawnControlsTest shows, the two rings split the circle by their shares of the sum:
        // 65 of 100 is 234°.
        comparator.setData(65, 35);
        meters.addView(sized(comparator, 120, 120));
        CountryComparatorView country = new CountryComparatorView(activity);
        country.setGeometry(110, 110, 5, 5, 5, 5);
        country.setCountry("Bolivia");
        // 40 of 100 sweeps 144° of the turn.
        country.setData(40, 100);
        meters.addView(sized(country, 120, 120));
        page.addView(meters);

        LinearLayout charts = new LinearLayout(activity);
        ChartPieView pie = new ChartPieView(activity);
        pie.setGeometry(110, 110, 5, 5, 5, 5);
        // Four shares summing to 100, so each slice spans its value times 3.6°; 40 gives 144°.
        pie.setData(Arrays.asList(new ChartItem(40), new ChartItem(25), new ChartItem(20), new ChartItem(15)));
        charts.addView(sized(pie, 120, 120));
        LineChartView line = new LineChartView(activity);
        // Labelled and unlabelled points alternate; DrawnControlsTest shows that only labelled
        // points get a dot.
        line.setData(Arrays.asList(new LineItem("ene", 120), new LineItem("", 180), new LineItem("mar", 150),
                new LineItem("", 260), new LineItem("may", 310)), "#F26B1D");
        // Axis from 0 to 320 in steps of 80, so the largest value, 310, stays inside the chart.
        line.setAxisData(0, 320, 80);
        // draws on a canvas of its own size, as a hardware-accelerated window gives it
        line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        charts.addView(sized(line, 240, 120));
        page.addView(charts);

        final Sprite[] frames = new Sprite[8];
        for (int i = 0; i < frames.length; i++) {
            // Eight sprites on the same sheet, 40 px apart from x = 8. updateFrame(i / 8f) selects
            // frame i (0.5 gives frame 4 in DrawnControlsTest), so the row shows every frame side
            // by side.
            frames[i] = new Sprite(activity, R.drawable.sprite_load, 8 + 40 * i, 4, 32, 32, 4, 2);
            frames[i].updateFrame(i / 8f);
        }
        // Draws all eight sprites on each onDraw; the array is final so the anonymous class can
        // read it.
        page.addView(sized(new View(activity) {
            @Override
            protected void onDraw(Canvas canvas) {
                for (Sprite s : frames) {
                    s.draw(canvas);
                }
            }
        }, -1, 40));

        // One timestamp for both inbox calls below, so both lists agree on what counts as today.
        long now = System.currentTimeMillis();
        final ListSwipeFresh inbox = new ListSwipeFresh(activity);
        inbox.setBackgroundColor(Color.WHITE);
        inbox.setListSwipeFreshEvent(new ListSwipeFreshInterface() {
            // Update does nothing: this page only shows the bar and never refreshes.
            public void updateListSwipeFresh() { }
            public void cancelListSwipeFresh() { inbox.setPadding(0, 0, 0, 0); }
            // the rows move down by the pull, uncovering the bar
            public void scrollListSwipeFresh(int height) { inbox.setPadding(0, height, 0, 0); }
            public String getLastConnectionString() { return "Actualizado hoy 09:30"; }
        });
        // The adapter sorts the messages under the today and older headers and lets rows be swiped
        // away.
        inbox.setAdapter(new AutoDateDeleteListAdapter(activity, inbox(now)));
        page.addView(sized(inbox, -1, 300));

        ListParallax detail = new ListParallax(activity);
        detail.setBackground(photo);
        // Index 1 of a new inbox list is today's message, the one with a link, so the detail list
        // gets its link row as well.
        detail.setAdapter(new MailDetailListAdapter(activity, (AutoDateListItemInterface) inbox(now).get(1)));
        page.addView(sized(detail, -1, 260));

        ScrollView scroll = new ScrollView(activity);
        scroll.addView(page);
        // The ScrollView lets the page grow past the 640 px screen, because it measures its child
        // without a height limit.
        activity.setContentView(scroll);
        // Idling runs the posted layout passes, so the lists have child rows before the touches
        // below.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // a pull on the inbox (its bar shows the last update) and a row half swiped to the right (trash below)
        long t = SystemClock.uptimeMillis();
        // Down at y 0, then a move to y 120: a 120 px pull on the inbox.
        inbox.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 0, 0));
        inbox.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 120, 0));
        // Child 0 is the today header, so child 1 is the first message row.
        View row = inbox.getChildAt(1);
        row.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A drag of 130 px to the right, under half the 360 px row and never released, so the row
        // stays open and is not deleted.
        row.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 140, 10, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Measures again at the screen size so the page takes its full natural height inside the
        // scroll view.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
        scroll.layout(0, 0, 360, 640);

        // The bitmap takes the page's size, not the scroll view's 640 px, so page.draw saves the
        // whole page, whatever the scroll position.
        Bitmap png = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(png));
        // FileOutputStream throws if the target directory does not exist.
        try (FileOutputStream out = new FileOutputStream("target/controls-example.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("controls example: target/controls-example.png (" + png.getWidth() + "x" + png.getHeight() + ")");
    }
}
