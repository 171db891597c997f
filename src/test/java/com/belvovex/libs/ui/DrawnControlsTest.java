/*
 * Renders the library's canvas-drawn controls off screen under Robolectric's native graphics and
 * checks them by reading pixels or by recording draw calls. Each test builds a control and gives
 * it geometry and data. It then passes the control through draw, which measures, lays it out and
 * paints it at a fixed size, and samples chosen points. dial turns an angle and a radius into a
 * pixel of a 100 px round control, and Rec logs the texts and circles a chart emits. Colours are
 * compared with the library's named colour resources.
 */
package com.belvovex.libs.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvovex.libs.R;
import com.belvovex.libs.ui.canvas.Sprite;
import com.belvovex.libs.ui.canvas.actionbar.ActionBarGradient;
import com.belvovex.libs.ui.charts.ChartItem;
import com.belvovex.libs.ui.charts.ChartPieView;
import com.belvovex.libs.ui.charts.LineChartView;
import com.belvovex.libs.ui.charts.LineItem;
import com.belvovex.libs.ui.gauge.GaugeView;
import com.belvovex.libs.ui.meter.ComparatorMeterView;
import com.belvovex.libs.ui.meter.CountryComparatorView;
import com.belvovex.libs.ui.meter.MeterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class DrawnControlsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /** A canvas that keeps the texts and circles drawn on it. */
    static class Rec extends Canvas {
        /**
         * Each entry is the text and its baseline y, rounded, such as "50@126".
         */
        final List<String> texts = new ArrayList<>();
        /**
         * Each entry is the rounded centre and the paint's ARGB colour in hex, such as
         * "105,122:ffff0000".
         */
        final List<String> circles = new ArrayList<>();

        Rec(int w, int h) {
            super(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text + "@" + Math.round(y));
            // Recording, then delegating, keeps the bitmap drawn as usual.
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            circles.add(Math.round(cx) + "," + Math.round(cy) + ":" + Integer.toHexString(paint.getColor()));
            super.drawCircle(cx, cy, radius, paint);
        }
    }

    /**
     * Gives the same exact size to the layout params, the measure specs and the bounds, so the
     * view is drawn at w x h whatever size it would ask for; each call returns a new transparent
     * bitmap.
     */
    static Bitmap draw(View v, int w, int h) {
        v.setLayoutParams(new ViewGroup.LayoutParams(w, h));
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    /** The pixel at radius r and angle deg (clockwise from the top) around the centre of a 100 px dial. */
    static int dial(Bitmap b, double r, double deg) {
        double a = Math.toRadians(deg);
        // Bitmap y grows downward, hence the minus: r 41 at 90° gives (91, 50), and at 180° gives
        // (50, 91).
        return b.getPixel((int) Math.round(50 + r * Math.sin(a)), (int) Math.round(50 - r * Math.cos(a)));
    }

    private int color(int id) {
        return ctx.getColor(id);
    }

    @Test
    public void gaugeColoursItsBandsAndMarksTheValue() throws Exception {
        GaugeView gauge = new GaugeView(ctx);
        gauge.setGeometry(200, 20, 10, 10, 20, 20, null);
        // The pixels read as a 200 px bar from x = 10: value 30 puts the white mark at 10 + 200 *
        // 30 / 100 = 70, and the limits 40 and 70 fall at x 90 and 150. So x 50 lies in the first
        // band, 120 in the second and 180 in the third. "00FF00" without '#' still gives green,
        // and the unparseable third colour is expected to come out PaleGreen.
        gauge.setValue(30, 100, "#FF0000", 40, "00FF00", 70, "not a colour");
        Bitmap b = draw(gauge, 220, 60);
        assertEquals(Color.RED, b.getPixel(50, 30));
        assertEquals(Color.GREEN, b.getPixel(120, 30));
        assertEquals(color(R.color.PaleGreen), b.getPixel(180, 30));
        assertEquals(Color.WHITE, b.getPixel(70, 30));
        // The overload without colours; a value of 150, past the maximum of 100, still puts the
        // mark at the bar's end, x 210.
        gauge.setValue(150, 100, 40, 70);
        assertEquals(Color.WHITE, draw(gauge, 220, 60).getPixel(210, 30));
    }

    @Test
    public void meterSweepsItsValueInTheColourOfItsLevel() {
        // One value per level: 30 below 40, 50 between 40 and 70, and 80 above 70.
        int[][] cases = { { 30, R.color.PaleVioletRed }, { 50, R.color.PaleGoldenrod }, { 80, R.color.PaleGreen } };
        for (int[] c : cases) {
            MeterView meter = new MeterView(ctx);
            meter.setGeometry(100, 100, 0, 0, 0, 0);
            meter.setData(c[0], 40, 70);
            Bitmap b = draw(meter, 100, 100);
            // The sweep starts at the top and turns 3.6° per unit, so 30 ends at 108°; 10° before
            // the end is coloured and 10° after is white.
            assertEquals(color(c[1]), dial(b, 41, 3.6 * c[0] - 10));
            assertEquals(Color.WHITE, dial(b, 41, 3.6 * c[0] + 10));
        }
    }

    @Test
    public void comparatorMetersShareTheCircleBetweenBothValues() {
        ComparatorMeterView meter = new ComparatorMeterView(ctx);
        meter.setGeometry(100, 100, 0, 0, 0, 0);
        meter.setData(75, 25);
        Bitmap b = draw(meter, 100, 100);
        // The outer ring, at radius 41, sweeps 75%, which is 270°; the inner ring, at radius 20,
        // sweeps 25%, which is 90°.
        assertEquals(color(R.color.PaleGreen), dial(b, 41, 260));
        assertEquals(Color.WHITE, dial(b, 41, 280));
        assertEquals(color(R.color.LightSlateGray), dial(b, 20, 80));
        assertEquals(Color.WHITE, dial(b, 20, 100));
        // The overload with colours: 1 and 3 count as shares of their sum, a quarter of the turn
        // (90°) for the outer ring and three quarters (270°) for the inner.
        meter.setData(1, 3, Color.RED, Color.BLUE);
        b = draw(meter, 100, 100);
        assertEquals(Color.RED, dial(b, 41, 80));
        assertEquals(Color.BLUE, dial(b, 20, 260));

        CountryComparatorView country = new CountryComparatorView(ctx);
        country.setGeometry(100, 100, 0, 0, 0, 0);
        // 40 of 100 ends the arc at 144°, between the sampled 134° and 154°.
        country.setData(40, 100);
        country.setCountry("bolivia");
        b = draw(country, 100, 100);
        assertEquals(color(R.color.PaleGreen), dial(b, 41, 134));
        assertEquals(Color.WHITE, dial(b, 41, 154));
        // The lower-case name still selects the colour expected at (54, 33), and another country
        // name changes it.
        assertEquals(0xFFD52B1E, b.getPixel(54, 33));
        country.setCountry("Chile");
        assertEquals(0xFFA0A0A0, draw(country, 100, 100).getPixel(54, 33));
    }

    @Test
    public void countryComparatorIsFoundByItsId() {
        CountryComparatorView country = new CountryComparatorView(ctx);
        // generateViewId returns an id that no resource uses, so only this view can match it.
        int id = View.generateViewId();
        country.setId(id);
        FrameLayout page = new FrameLayout(ctx);
        page.addView(country);
        assertSame(country, page.findViewById(id));
    }

    @Test
    public void pieGivesEachItemItsShareOfTheTurn() {
        ChartPieView pie = new ChartPieView(ctx);
        pie.setGeometry(100, 100, 0, 0, 0, 0);
        // Shares of 50, 25 and 25 take 180°, 90° and 90° clockwise from the top; the samples sit
        // 10° either side of the boundaries at 180° and 270°.
        pie.setData(Arrays.asList(new ChartItem(50), new ChartItem(25), new ChartItem(25)));
        Bitmap b = draw(pie, 100, 100);
        assertEquals(color(R.color.CornflowerBlue), dial(b, 30, 170));
        assertEquals(color(R.color.PaleGoldenrod), dial(b, 30, 190));
        assertEquals(color(R.color.PaleGoldenrod), dial(b, 30, 260));
        assertEquals(color(R.color.SandyBrown), dial(b, 30, 280));
    }

    @Test
    public void lineChartScalesItsPointsToTheAxis() {
        LineChartView chart = new LineChartView(ctx);
        chart.setData(Arrays.asList(new LineItem("ene", 50), new LineItem("", 100), new LineItem("mar", 75)), "#FF0000");
        chart.setAxisData(0, 100, 25);
        // A first draw lays the chart out at 330 x 240 before its draw calls are recorded.
        draw(chart, 330, 240);
        Rec rec = new Rec(330, 240);
        chart.draw(rec);
        // y = 20 + 200 * (1 - v / 102.5); labelled points every (330 - 30) / 4 px from x = 30
        assertEquals(Arrays.asList("ene@236", "mar@236", "25@175", "50@126", "75@78", "100@29"), rec.texts);
        // Only the two labelled points get a dot: 50 at x = 30 + 75 = 105, y = 20 + 200 * (1 - 50
        // / 102.5) ≈ 122, and 75 at x = 30 + 3 * 75 = 255, y ≈ 74. The unlabelled 100 gets none,
        // and axis texts sit about 4 px below their y, such as 50 at 126.
        assertEquals(Arrays.asList("105,122:ffff0000", "255,74:ffff0000"), rec.circles);

        chart.setData(Arrays.asList(new LineItem("ene", 50)), "");
        // With one point, an empty colour and a step of zero, the point sits at x = 30 + 300 / 2 =
        // 180 and is drawn in white. Only the top value, 100, is labelled, and the y values fit a
        // top of 110: 20 + 200 * (1 - 50 / 110) ≈ 129.
        chart.setAxisData(0, 100, 0);
        rec = new Rec(330, 240);
        chart.draw(rec);
        assertEquals(Arrays.asList("ene@236", "100@42"), rec.texts);
        assertEquals(Arrays.asList("180,129:ffffffff"), rec.circles);
    }

    @Test
    public void fitFontTextFillsTheWidth() {
        TextViewFitFont text = new TextViewFitFont(ctx);
        // The 10 px padding on each side leaves 180 of the 200 px for the text, which should fill
        // between 170 and 180 px of it.
        text.setPadding(10, 0, 10, 0);
        text.setText("Cocina Essen");
        draw(text, 200, 40);
        float width = text.getPaint().measureText("Cocina Essen");
        float size = text.getTextSize();
        assertTrue(width < 180 && width > 170);
        // A much longer text must shrink the size to under half, and the measured height must stay
        // 1.2 line heights, within 1.5 px.
        text.setText("Cocina con tu Essen todos los días");
        draw(text, 200, 40);
        assertTrue(text.getTextSize() < size / 2);
        Paint.FontMetrics m = text.getPaint().getFontMetrics();
        assertEquals(1.2f * (m.descent - m.ascent + m.leading), text.getMeasuredHeight(), 1.5f);
    }

    @Test
    public void actionBarGreysAsThePageScrollsUpToAMaximum() {
        ActionBarGradient bar = new ActionBarGradient(ctx);
        int[] red = new int[4];
        // The values passed to setPercent, from 0 down to -5000.
        int[] percents = { 0, -200, -1000, -5000 };
        for (int i = 0; i < 4; i++) {
            bar.setPercent(percents[i]);
            Bitmap b = draw(bar, 360, 120);
            // Red at y 30 measures how grey the solid top has turned; at y 100 the bar is
            // transparent, and at y 70 it still has some alpha.
            red[i] = Color.red(b.getPixel(10, 30));
            assertEquals(0, Color.alpha(b.getPixel(10, 100)));
            assertTrue(Color.alpha(b.getPixel(10, 70)) > 0);
        }
        // Red starts at 0, grows at -200 and -1000, then holds at -5000, so the greying reaches
        // its maximum by -1000.
        assertTrue(red[0] == 0 && red[0] < red[1] && red[1] < red[2]);
        assertEquals(red[2], red[3]);
    }

    @Test
    public void spriteCutsAndCyclesItsFrames() {
        // A 4 x 2 sheet of 32 px frames, drawn with its top-left corner at (5, 7).
        Sprite s = new Sprite(ctx, R.drawable.sprite_load, 5, 7, 32, 32, 4, 2);
        // Half of the eight frames: 0.5 * 8 gives frame 4, the first of the second row, hence
        // source rows 32 to 64.
        s.updateFrame(0.5f);
        assertEquals(4, s.frameCurrent);
        assertEquals("Rect(1, 32 - 32, 64)", s.sourceRect.toString());
        // The destination is the position plus the 32 px frame size.
        assertEquals("Rect(5, 7 - 37, 39)", s.destRect.toString());
        Bitmap b = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        s.draw(new Canvas(b));
        assertEquals(Color.WHITE, b.getPixel(21, 33)); // frame 4: the dot at the bottom
        // An unlit point of the same frame stays transparent.
        assertEquals(0, b.getPixel(21, 13));
        // After a reset at t = 1000, the frame is still 0 at 1020 and moves to 1 at 1040.
        s.reset(1000);
        s.updateWithTime(1020);
        assertEquals(0, s.frameCurrent);
        s.updateWithTime(1040);
        assertEquals(1, s.frameCurrent);
        // Past the last frame the count wraps to 0, and counting backwards from 0 wraps to 7.
        s.frameCurrent = 7;
        s.updateWithTime(2000);
        assertEquals(0, s.frameCurrent);
        s.reverseCount = true;
        s.updateWithTime(3000);
        assertEquals(7, s.frameCurrent);
    }
}
