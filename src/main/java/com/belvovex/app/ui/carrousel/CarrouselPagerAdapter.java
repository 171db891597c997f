/*
 * Pager adapter for an image carousel that repeats its list of ImageEntity items LOOPS times, so
 * the pager can scroll a long way in either direction. Each pager position is reduced modulo the
 * list size to one item. instantiateItem builds that page according to the item's type. Videos
 * fetch a thumbnail through Volley and open in YouTube, promotions load through Picasso and open a
 * web link, and recipes and news load from assets and open the matching detail or list screen.
 * getFirstPage gives a middle position that maps to the first item. Recipe taps are also reported
 * as analytics events through the hosting activity.
 */
package com.belvovex.app.ui.carrousel;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.android.gms.analytics.HitBuilders;
import com.belvovex.app.activity.NewsDetail;
import com.belvovex.app.activity.NewsList;
import com.belvovex.app.activity.RecipeDetail;
import com.belvovex.app.activity.RecipesList;
import com.belvovex.app.activity.RestoreStateActivity;
import com.belvovex.app.activity.SplashScreen;
import com.belvovex.app.activity.YoutubePlayerActivity;
import com.belvovex.app.utils.ImageUtils;
import com.belvovex.app.utils.VolleySingleton;
import com.belvovex.essen.lib.catalogo.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CarrouselPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
    /**
     * The adapter keeps the list it is given, not a copy, and getImages returns that same
     * reference, so changes made through either one are seen the next time a page is built.
     */
    private List<ImageEntity> images;
    private Context context;

    /**
     * Multiplies the page count: with 4 images the pager reports 4000 positions.
     */
    public static final int LOOPS = 1000; // simulate infinite loop

    public final static float BIG_SCALE = 1.0f;
    /**
     * Equal to BIG_SCALE, so DIFF_SCALE evaluates to 0.
     */
    public final static float SMALL_SCALE = BIG_SCALE * 1;
    public final static float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;
    public static final String VIEW_PROMO = "Ver Promocion";
    /**
     * VIEW_RECIPE and PREFIX_RECIPE form the category and action of the event sent when a recipe
     * page is tapped; for example, id 42 gives the action slide_rec_42.
     */
    public static final String VIEW_RECIPE = "Ver Receta";
    public static final String PREFIX_PROMO = "promo_";
    public static final String PREFIX_RECIPE = "slide_rec_";
    public static final String VIEW_VIDEO = "Ver Video";
    public static final String PREFIX_VIDEO = "slide_vid_";

    public List<ImageEntity> getImages() {
        return images;
    }

    /**
     * The context is cast to RestoreStateActivity when a recipe page is tapped, so it must be one
     * for that path to work.
     */
    public CarrouselPagerAdapter(Context context, ViewPager pager, List<ImageEntity> imgs) {
        this.context = context;
        this.images=imgs;

    }

    /**
     * Returns 0 for an empty list and 5000 for 5 images.
     */
    @Override
    public int getCount() {
        // We have images.size() pages
        return getPages() * LOOPS;
    }

    /**
     * Returns the last path segment without its extension, so a/b/photo.png gives photo. A name
     * with no dot makes the second substring throw StringIndexOutOfBoundsException.
     */
    private String getIdImage(String path) {
        String aux = path.substring(path.lastIndexOf("/") + 1, path.length());
        return aux.substring(0, aux.lastIndexOf("."));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int p) {
        // Maps the virtual position to a list index: with 5 images, position 2503 shows item 3.
        final int pos = p % getPages();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final FrameLayout view = (FrameLayout) inflater.inflate(
                R.layout.fragment_image_page, container, false);

        final ImageView imageView = (ImageView) view
                .findViewById(R.id.fragment_image);
        final ProgressBar progressBar = (ProgressBar) view
                .findViewById(R.id.progress_bar);

        // Video and recipe pictures are stretched to fill the view, while the other types keep the
        // layout's scale type.
        if (images.get(pos).type == ImageEntity.TYPE_VIDEO
                || images.get(pos).type == ImageEntity.TYPE_RECIPE) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        if(images.get(pos).type ==ImageEntity.TYPE_VIDEO){
            // The spinner is shown only for videos, and it is hidden once the Volley request
            // delivers a bitmap.
            progressBar.setVisibility(View.VISIBLE);
            RequestQueue requestQueue = VolleySingleton.getInstance(context).getRequestQueue();
            // Width and height limits of 0 tell Volley not to scale the decoded bitmap down.
            ImageRequest request = new ImageRequest(images.get(pos).url,
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bitmap) {
                            imageView.setImageBitmap(bitmap);
                            progressBar.setVisibility(View.GONE);
                        }
                    }, 0, 0, null, null,
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }
            );
            requestQueue.add(request);
            requestQueue.start();

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap opens the video id through the vnd.youtube scheme and also passes it
                    // as the VIDEO_ID extra. If YouTube is not installed, only a toast is shown.
                    if(YoutubePlayerActivity.isYoutubeInstalled(context)){
                        Intent in= new Intent(Intent.ACTION_VIEW,Uri.parse("vnd.youtube:"+images.get(pos).id));
                        in.putExtra("VIDEO_ID",images.get(pos).id);
                        context.startActivity(in);
                    }
                    else
                        Toast.makeText(context,context.getResources().getString(R.string.youtube_notfound),Toast.LENGTH_LONG).show();

                }
            });
        }
        else if(images.get(pos).type ==ImageEntity.TYPE_PROMOTIONS){
            Picasso.with(context).load(images.get(pos).url).placeholder(R.drawable.img_downloading).error(R.drawable.img_error).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   Intent intent;
                    if(images.get(pos).downloadableUrl != null && !images.get(pos).downloadableUrl.equals("")) {
                        if(!(images.get(pos).downloadableUrl.contains("http://") || images.get(pos).downloadableUrl.contains("https://"))){
                            String urlAux = "http://"+images.get(pos).downloadableUrl;
                            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlAux));
                        }else{
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(images.get(pos).downloadableUrl));
                    }}else{
                        // With no downloadableUrl, the image URL itself is opened.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(images.get(pos).url));
                    }
                    view.getContext().startActivity(intent);
                }
            });
        }else {
            // Recipes, news and any other type read their picture from the app's assets by the
            // image path. When that returns null, they fall back to a default icon.
            Bitmap bm = ImageUtils.getBitmapFromAssets(context, images.get(pos).image);
            if (bm == null) {
                bm = ImageUtils.getBitmapFromAssets(context,
                        "context/DEFAULT_IMAGES/icon_default.png");
            }
            imageView.setImageBitmap(bm);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageEntity recipe = images.get(pos);
                    if (images.get(pos).type == ImageEntity.TYPE_RECIPE) {

                        // On handheld devices a tap goes straight to the detail screen, with a
                        // flag extra keyed by this adapter's class string; otherwise it opens the
                        // list screen with the same code. The id must parse as a long, or
                        // Long.parseLong throws NumberFormatException.
                        if (SplashScreen.isHandheld) {
                            Intent intent = new Intent(view.getContext(), RecipeDetail.class);
                            intent.putExtra("recipe_code", Long.parseLong(images.get(pos).id));
                            intent.putExtra(CarrouselPagerAdapter.class.toString(), true);
                            view.getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(view.getContext(), RecipesList.class);
                            intent.putExtra("recipe_code", Long.parseLong(images.get(pos).id));
                            view.getContext().startActivity(intent);
                        }
                        // The context must be a RestoreStateActivity here, or the cast throws
                        // ClassCastException.
                        trackView((RestoreStateActivity) context, VIEW_RECIPE, PREFIX_RECIPE + recipe.id);
                    } else if (images.get(pos).type == ImageEntity.TYPE_NEWS) {

                        // News uses the same handheld split but parses the id as an int and sends
                        // no analytics event. Taps on items that are neither recipes nor news do
                        // nothing.
                        if (SplashScreen.isHandheld) {
                            Intent intent = new Intent(view.getContext(), NewsDetail.class);
                            intent.putExtra("news_code", Integer.parseInt(images.get(pos).id));
                            intent.putExtra(CarrouselPagerAdapter.class.toString(), true);
                            view.getContext().startActivity(intent);
                        } else {
                            Intent intent = new Intent(view.getContext(), NewsList.class);
                            intent.putExtra("news_code", Integer.parseInt(images.get(pos).id));
                            view.getContext().startActivity(intent);
                        }
                    }
                }
            });
        }


        // The adapter always applies full scale, while the fragment takes its scale from its
        // arguments.
        ScalableLinearLayout mFrame = (ScalableLinearLayout) view
                .findViewById(R.id.root);
        mFrame.setScaleBoth(1.0f);

        // The inflated view is itself returned as the page key, which isViewFromObject compares by
        // identity.
        container.addView(view);
        return view;
    }

    /**
     * Sends a single event hit with the given category and action through the activity's app
     * tracker.
     */
    private void trackView(RestoreStateActivity activity, String viewCategory, String viewAction) {
        activity.getTracker(RestoreStateActivity.TrackerName.APP_TRACKER)
                .send(new HitBuilders.EventBuilder()
                .setCategory(viewCategory)
                .setAction(viewAction)
                .build());
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned as the key for this position.
        container.removeView((View) object);
    }

    /**
     * Returns the first page (more or less)
     *
     * @return the first page
     */
    public int getFirstPage() {
        // Middle of the virtual range. Since size*1000/2 equals size*500, which is a multiple of
        // the size, it always maps to item 0; for example, 5 images give position 2500.
        return images.size() * LOOPS / 2;
    }

    /**
     * Retorna el total de paginas
     *
     * @return the number of pages
     */
    public int getPages() {
        return images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * Scroll and selection callbacks are received but take no action.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public Parcelable saveState() {
        // No adapter state is saved, so pages are rebuilt from the list.
        return null;
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


}
