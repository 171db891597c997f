/*
 * Span that renders text in a font loaded by file name from the assets fonts folder. Loaded
 * typefaces are shared through a static cache, and both measuring and drawing set the same
 * typeface with subpixel text turned on.
 */
package com.belvovex.app.customtitle;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.util.LruCache;

/**
 * Styles a Spannable with a typeface loaded from assets/fonts/&lt;name&gt;.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    /**
     * Shared by every span; it holds at most 12 typefaces and evicts the least recently used one.
     */
    private static LruCache<String, Typeface> sTypefaceCache = new LruCache<String, Typeface>(12);

    private Typeface mTypeface;

    public TypefaceSpan(Context context, String typefaceName) {
        mTypeface = sTypefaceCache.get(typefaceName);

        // On a miss the font is loaded from assets. If loading throws, the default typeface is
        // used and cached under that name as well, so the same name is not retried.
        if (mTypeface == null) {
            try {
                mTypeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(),
                        String.format("fonts/%s", typefaceName));
            } catch (RuntimeException e) {
                e.printStackTrace();
                mTypeface = Typeface.DEFAULT;
            }
            sTypefaceCache.put(typefaceName, mTypeface);
        }
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        p.setTypeface(mTypeface);
        // OR-ing keeps the paint's existing flags while adding subpixel rendering.
        p.setFlags(p.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        tp.setTypeface(mTypeface);
        tp.setFlags(tp.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
