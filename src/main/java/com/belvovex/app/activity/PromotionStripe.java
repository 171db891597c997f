/*
 * Fetches a product's photo URLs on a background thread and, once they arrive, pages through them
 * full screen with zoomable PhotoViews. onCreate starts the LoadImages task, and its onPostExecute
 * builds the adapter on the main thread and then moves to the tapped page. The pager field is the
 * only state the activity and the task share.
 */
package com.belvovex.app.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.belvovex.app.ws.ImgListSyncWebService;
import com.belvovex.essen.lib.catalogo.R;
import com.github.chrisbanes.photoview.PhotoView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The photos of a product (the "code" extra) full screen, one per page, opened on the one tapped
 * ("currentItem") and titled with the product ("title"). The photos are asked again to the web
 * service, as ProductDetailFragment's strip asks them.
 */
public class PromotionStripe extends RestoreStateActivity {

    private ViewPager pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenTitle(getIntent().getStringExtra("title"));
        setContentView(R.layout.activity_promotion_stripe);
        pager = (ViewPager) findViewById(R.id.promotion_pager);
        // The task starts only after the pager is found, so onPostExecute can use the field; until
        // the task finishes, the pager has no adapter and shows no page.
        new LoadImages().execute(getIntent().getStringExtra("code"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }

    private class LoadImages extends AsyncTask<String, Void, ArrayList<String>> {

        @Override
        protected ArrayList<String> doInBackground(String... code) {
            // Only the first code passed to execute is used; the web-service call runs off the
            // main thread.
            return new ImgListSyncWebService(code[0]).load();
        }

        @Override
        protected void onPostExecute(final ArrayList<String> urls) {
            // The adapter captures urls, so the page count is fixed at the size of the list loaded
            // here.
            pager.setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return urls.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    // Each page's key object is its PhotoView itself, so a view matches only its
                    // own page.
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    PhotoView photo = new PhotoView(PromotionStripe.this);
                    // Picasso shows the downloading drawable while the photo loads and the error
                    // drawable if that URL fails.
                    Picasso.with(PromotionStripe.this).load(urls.get(position)).placeholder(R.drawable.img_downloading)
                            .error(R.drawable.img_error).into(photo);
                    container.addView(photo, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    return photo;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    // Pages that leave the range the pager keeps are removed here and rebuilt by
                    // instantiateItem when they are needed again.
                    container.removeView((View) object);
                }
            });
            // This runs after the adapter is set so that the index has pages to refer to;
            // ViewPager clamps it to the range, so with 5 photos a currentItem of 3 opens the
            // fourth and a missing extra opens the first.
            pager.setCurrentItem(getIntent().getIntExtra("currentItem", 0));
        }
    }
}
