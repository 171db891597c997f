/*
 * Shows one news item in detail, read from the local news database or, when it is not fully stored
 * there, requested from the news web service. updateDetail is the entry point: it opens the
 * database, shows a loading dialog and then either reads the stored item or starts a request. Once
 * the item is known, setNewsData fills in the title and starts loadNewsImage and loadNewsText.
 * Each of those adds one to totalProgress and calls checkProgress, which closes the database,
 * dismisses the dialog and shows the detail once the counter reaches totalTasks. The fields news,
 * totalProgress and the database objects are shared by these callbacks, so a second updateDetail
 * call before the first completes overwrites them.
 */
package com.belvovex.app.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.belvovex.app.activity.SplashScreen;
import com.belvovex.app.db.AbstractNewsDAO;
import com.belvovex.app.db.DynamicDataBaseHelperNews;
import com.belvovex.app.db.DynamicNewsDAO;
import com.belvovex.app.entity.ContentItem;
import com.belvovex.app.utils.ImageUtils;
import com.belvovex.app.utils.SharedPrefencesUtilsNews;
import com.belvovex.app.utils.VolleySingleton;
import com.belvovex.app.ws.DataEntityReadyInterface;
import com.belvovex.app.ws.NewsListWebService;
import com.belvovex.app.ws.recipes.NewsListRequest;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.dialog.TransparentLoadingFragment;
import com.belvovex.libs.ui.TextViewFont;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;

/******************************************************************************
 * Description:
 *
 *
 * This is the fragment that is going to show the detail of a selected news item
 *
 ******************************************************************************/
public class NewsDetailFragment extends Fragment {


    //Constants------------------------------------------------------------------
    public final static String DEFAULT_IMAGES_FOLDER = "DEFAULT_IMAGES";
    /**
     * Number of completion signals that checkProgress waits for before it finishes the load: one
     * from loadNewsImage and one from loadNewsText.
     */
    private final static int totalTasks = 2;

    //Attributes-----------------------------------------------------------------
    private DynamicDataBaseHelperNews mDbHelper;
    /**
     * Opened in updateDetail and closed in checkProgress, in updateTasksProgress, or in the
     * offline branch of updateDetail.
     */
    private DynamicNewsDAO mDynamicNewsDAO;
    private TransparentLoadingFragment loading;
    /**
     * Counts finished load steps toward totalTasks; it is reset to 0 when a remote fetch starts
     * and again after checkProgress finishes.
     */
    private int totalProgress = 0;
    /**
     * The item code held as a string, because the DAO and the request take strings;
     * updateTasksProgress reuses it for its second request.
     */
    private String newsCode;
    /**
     * When this is null, setDetailVisibility leaves the share item untouched.
     */
    private Menu optionsMenu;
    /**
     * Receives the upper-cased title on handheld devices, where the custom toolbar is the action
     * bar.
     */
    CollapsingToolbarLayout collapsingToolbar;

    //UI attributes--------------------------------------------------------------
    private ContentItem news;
    /**
     * Root of the inflated layout, and every later findViewById call goes through it, so every
     * method below except isConnected and getNews needs onCreateView to have run first.
     */
    private ViewGroup view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //This is to enable the options menu of the activity
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = (ViewGroup) inflater.inflate(R.layout.fragment_news_detail, container, false);
        //Inits the android action bar
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.anim_toolbar);
        //This sets the customized toolbar to the activity
        if(SplashScreen.isHandheld){
            ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
            //This sets the properties of the action bar
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        // Hides the detail when the launching intent has no news_code extra, which leaves only the
        // default image until updateDetail is called.
        updateNews();

        return view;
    }

    @SuppressLint("NewApi")
    public void setDefaultImage(){
        // The null check allows for layouts without this view; when the view is present, the image
        // is shown at 60% opacity and loaded from the assets path
        // context/DEFAULT_IMAGES/recipe_default_image.png.
        ImageView defaultImage = (ImageView) view.findViewById(R.id.detail_default_image);

        if (defaultImage != null) {
            defaultImage.setAlpha(0.6f);
            defaultImage.setVisibility(View.VISIBLE);
            defaultImage.setImageBitmap(ImageUtils.getBitmapFromAssets(getActivity(),
                    "context/" + DEFAULT_IMAGES_FOLDER + "/" + "recipe_default_image.png"));
        }
    }

    /**
     * This method only ever hides the detail; it does not load the item, even when the extra is
     * present.
     */
    private void updateNews() {
        //We check if there is an argument that wants to be selected as askedItem
        if (!getActivity().getIntent().hasExtra("news_code"))
            setDetailVisibility(false);
    }

    /**
     * There are three outcomes: an item that is fully stored is shown at once; otherwise, if a
     * network is connected, the item is requested from the service; with no connection the
     * database is closed, a toast is shown and the dialog is dismissed.
     */
    public void updateDetail(int code) {
        mDbHelper = AbstractNewsDAO.openDynamicDB(getActivity());
        mDynamicNewsDAO = new DynamicNewsDAO(mDbHelper.getWritableDatabase(), getActivity());
        // On large screens the detail pane stays on screen between selections, so it is hidden,
        // scrolled to the top and cleared of the default image before the new item arrives.
        if(!SplashScreen.isHandheld){
            setDetailVisibility(false);
            //to scroll to the top
            NestedScrollView scrollLayout = (NestedScrollView) view.findViewById(R.id.detail_scrollview);
            if(scrollLayout != null){
                scrollLayout.fullScroll(View.FOCUS_UP);
            }
            ImageView defaultImage = (ImageView) view.findViewById(R.id.detail_default_image);
            if (defaultImage != null) {
                defaultImage.setVisibility(View.GONE);
            }
        }

        //we show the loading window
        loading = new TransparentLoadingFragment();
        // Dismissed by checkProgress once both load steps have reported, or directly in the
        // offline branch below.
        loading.show(getFragmentManager(), "loading");

        newsCode = String.valueOf(code);
        //we check if the local db has this asked item
        if(mDynamicNewsDAO.isNewsFull(newsCode)) {
            news = mDynamicNewsDAO.getNewsByCode(newsCode);
            setNewsData();
        } else {
            if (isConnected()) {
                //If the code is not empty but still the database doesn't have it
                //we will try to get it from the webService
                try {
                    // Reset so that the two steps started by setNewsData count up from zero.
                    totalProgress = 0;
                    // Requests this one item by its code; setAllNews passes null in the same
                    // position and stores every item it gets back.
                    NewsListRequest refreshRequest = new NewsListRequest("AR", newsCode);
                    NewsListWebService refreshService = new NewsListWebService(getActivity(),
                            new DataEntityReadyInterface<ArrayList<ContentItem>>() {
                                @Override
                                public void dataReady(ArrayList<ContentItem> list) {
                                    // The fragment may have been detached while the request was
                                    // running, and without this check the getActivity calls below
                                    // would fail.
                                    if (getActivity() == null) return;
                                    if (list != null) {
                                        // When the stored news set is due for a refresh, this
                                        // single result is discarded: setAllNews fetches the whole
                                        // list first and then requests the item again.
                                        if (SharedPrefencesUtilsNews.shouldUpdateDynamicNews(getActivity())){
                                            setAllNews();
                                        }
                                        else{
                                            //For some reason we have received a list with one object
                                            news = list.get(0);
                                            mDynamicNewsDAO.saveNews(news);
                                            setNewsData();
                                            // This call does something only if totalProgress
                                            // already equals totalTasks.
                                            checkProgress();
                                        }

                                    } else {
                                        //If there is no news
                                        Toast.makeText(getContext(), getString(R.string.invalid_code_news), Toast.LENGTH_LONG).show();
                                        // A null answer is treated as an invalid code, and the
                                        // hosting activity is closed.
                                        getActivity().finish();
                                    }
                                }
                            });
                    refreshService.Load(getActivity(), refreshRequest);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (SocketTimeoutException ste) {
                    // A timeout shows the invalid-code message; the other two exceptions are only
                    // logged.
                    Toast.makeText(getContext(), getString(R.string.invalid_code_news), Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Both the helper and the DAO are closed here because no callback will run later
                // to close them.
                mDbHelper.close();
                mDynamicNewsDAO.closeDB();
                Toast.makeText(getContext(), getString(R.string.obligatory_connection), Toast.LENGTH_LONG).show();
                loading.dismiss();
            }
        }
    }

    public Boolean isConnected(){
        // Looks only at the active network, whereas NewsListFragment checks the mobile and Wi-Fi
        // networks separately.
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if(connectivityManager != null && connectivityManager.getActiveNetworkInfo()!= null){
            return connectivityManager.getActiveNetworkInfo().isConnected();
        }else
            return false;
    }

    /**
     * Requires news to be set. The title is upper-cased and goes to the collapsing toolbar on
     * handheld devices and to the newsTitle view otherwise, and then the two load steps counted by
     * checkProgress are started.
     */
    private void setNewsData(){
        onPrepareOptionsMenu(optionsMenu);
        if(SplashScreen.isHandheld){
            collapsingToolbar.setTitle(news.getTitulo().toUpperCase());
        }else{
            ((TextViewFont) view.findViewById(R.id.newsTitle)).setText(news.getTitulo().toUpperCase());
        }

        loadNewsImage();
        loadNewsText();
    }

    /**
     * Refreshes the whole stored news set: it records the refresh date in preferences, sends the
     * request, stores every returned item, counts one step and then hands over to
     * updateTasksProgress to fetch the item itself. Any exception raised while building or sending
     * the request is only logged.
     */
    private void setAllNews(){
        try {
            NewsListRequest refreshRequest = new NewsListRequest("AR", null);
            // The date is recorded before the response arrives; updateTasksProgress reads
            // shouldUpdateDynamicNews again afterwards to choose its branch.
            SharedPrefencesUtilsNews.setNewDynamicNewsDate(getContext());
            NewsListWebService refreshService = new NewsListWebService(getActivity(),
                    new DataEntityReadyInterface<ArrayList<ContentItem>>() {
                        @Override
                        public void dataReady(ArrayList<ContentItem> list) {
                            if (getActivity() == null) return;
                            if (list != null) {
                                for (ContentItem news : list){
                                    mDynamicNewsDAO.saveNews(news);
                                }
                                // This increment uses the same counter as the image and text steps
                                // that setNewsData starts later.
                                totalProgress++;
                                updateTasksProgress();
                            } else {
                                //If there is no news
                                Toast.makeText(getContext(), getString(R.string.invalid_code_news), Toast.LENGTH_LONG).show();
                                getActivity().finish();
                            }
                        }
                    });
            refreshService.Load(getActivity(), refreshRequest);
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * If no refresh is due, it requests the single item again by newsCode, stores it and shows it;
     * otherwise it closes the database, shows the invalid-code message and finishes the activity.
     */
    private void updateTasksProgress(){
        if(!SharedPrefencesUtilsNews.shouldUpdateDynamicNews(getContext())){
            try{
                NewsListRequest refreshRequest = new NewsListRequest("AR", newsCode);
                NewsListWebService refreshService = new NewsListWebService(getActivity(),
                        new DataEntityReadyInterface<ArrayList<ContentItem>>() {
                            @Override
                            public void dataReady(ArrayList<ContentItem> list) {
                                if (getActivity() == null) return;
                                // This callback tests the size of the list rather than null, so an
                                // empty list shows the invalid-code message.
                                if (list.size() > 0) {
                                    news = list.get(0);
                                    mDynamicNewsDAO.saveNews(news);
                                    setNewsData();

                                } else {
                                    //If there is no news
                                    Toast.makeText(getContext(), getString(R.string.invalid_code_news), Toast.LENGTH_LONG).show();
                                    getActivity().finish();
                                }
                            }
                        });
                refreshService.Load(getActivity(), refreshRequest);
            }catch (Exception e){
                e.printStackTrace();
            }


        }else {
            mDbHelper.close();
            mDynamicNewsDAO.closeDB();
            Toast.makeText(getContext(), getString(R.string.invalid_code_news), Toast.LENGTH_LONG).show();
            getActivity().finish();
        }
    }

    /**
     * Acts only when totalProgress equals totalTasks and does nothing for any other value. The
     * database is closed on the calling thread, while the UI work is posted with runOnUiThread and
     * skipped if the fragment is detached.
     */
    private void checkProgress(){
        if (totalProgress == totalTasks) {
            Runnable finishInit = new Runnable() {
                @Override
                public void run() {
                    if(!SplashScreen.isHandheld){
                        setDetailVisibility(true);
                        ((NewsListFragment) getFragmentManager().findFragmentById(R.id.listFragment)).disableClicks(false);
                    }
                    loading.dismiss();
                    // Reset so that the next updateDetail starts counting from zero.
                    totalProgress = 0;
                    setDetailVisibility(true);
                    view.setVisibility(View.VISIBLE);
                }
            };
            mDynamicNewsDAO.closeDB();
            mDbHelper.close();
            if (getActivity() != null) getActivity().runOnUiThread(finishInit);
        }
    }

    /**
     * Shows or hides the coordinator layout, and hiding it also shows the default image. The share
     * item is hidden in both branches.
     */
    public void setDetailVisibility(boolean visible) {
        if (visible) {
            view.findViewById(R.id.coordinator).setVisibility(View.VISIBLE);
            //Se oculta el boton de compartir
            if (optionsMenu != null) {
                optionsMenu.findItem(R.id.action_share).setVisible(false);
            }

        } else {
            view.findViewById(R.id.coordinator).setVisibility(View.GONE);
            setDefaultImage();
            //Se oculta el boton de compartir
            if (optionsMenu != null) {
                optionsMenu.findItem(R.id.action_share).setVisible(false);
            }
        }

    }

    /**
     * Returns null until an item has been loaded.
     */
    public ContentItem getNews() {
        return news;
    }

    private void loadNewsImage() {
        final ImageView mainImage = (ImageView) view.findViewById(R.id.newsImage);

        RequestQueue queue = VolleySingleton.getInstance(getActivity().getApplicationContext()).getRequestQueue();
        // A maximum width and height of 0 keep the decoded bitmap at its full size; on success the
        // bitmap is also stored on news through setMainImage.
        ImageRequest request = new ImageRequest(news.getImagen(),
                new Response.Listener<Bitmap>() {
                    @Override
                    public void onResponse(Bitmap bitmap) {
                        mainImage.setImageBitmap(bitmap);
                        news.setMainImage(bitmap);
                        mainImage.setVisibility(View.VISIBLE);
                        totalProgress++;
                        checkProgress();
                    }
                }, 0, 0, null, null,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed download falls back to the bundled default image and still
                        // counts as a finished step, so the loading dialog is dismissed either
                        // way.
                        mainImage.setImageResource(R.drawable.default_image);
                        mainImage.setVisibility(View.VISIBLE);
                        totalProgress++;
                        checkProgress();
                    }
                });
        // Sets a 5000 ms initial timeout and up to 5 retries; with a multiplier of 1, Volley adds
        // the current timeout to itself on each retry, giving 5 s, 10 s, 20 s and so on.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 5, 1f));
        queue.add(request);
        queue.start();
    }

    /**
     * Builds the HTML for the WebView and counts its step right after the page is loaded, without
     * waiting for it to render.
     */
    private void loadNewsText() {
        WebView html = (WebView) view.findViewById(R.id.web_new);
        String htmlGlobalString = news.getHtml();

        //we add the descripcion breve to the html code
        htmlGlobalString = "<p>" +
                "<font size='4'>"
                + (news.getDesc_breve().equals("null") ? "" : news.getDesc_breve()) +
                "</font>" +
                "<p>" + htmlGlobalString;
        //we traverse the images dictionary

        for(HashMap<String, String> dictionary: news.getContextImages()){
            // Each context image entry maps a placeholder (key "code") to a URL (key "src"), and
            // every occurrence of the placeholder is replaced by an img tag fixed at 280×180 px.
            htmlGlobalString = htmlGlobalString.replace(dictionary.get("code"), "<img src=\""+dictionary.get("src")+"\" style=\"width: 280px; height: 180px;\">");
        }

        // Removes two exact inline list styles so that those lists use the WebView's default
        // formatting; any other spelling of the attribute is left in place.
        htmlGlobalString = htmlGlobalString.replace("style=\"list-style-type: disc; font-size: 11pt; font-family: Arial; font-variant-numeric: normal; font-variant-east-asian: normal; vertical-align: baseline; white-space: pre;\"","");
        htmlGlobalString = htmlGlobalString.replace("style=\"list-style-type: decimal; font-size: 11pt; font-family: Arial; font-variant-numeric: normal; font-variant-east-asian: normal; vertical-align: baseline; white-space: pre;\"","");
        html.loadDataWithBaseURL("", htmlGlobalString, "text/html", "UTF-8", "");
        totalProgress++;
        checkProgress();
    }
}
