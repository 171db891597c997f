package com.belvovex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.belvovex.app.fragment.NewsDetailFragment;
import com.belvovex.app.fragment.NewsListFragment;
import com.belvovex.essen.lib.catalogo.R;

/**
 * The news list. On a tablet the chosen item also appears in the layout's detail pane.
 */
public class NewsList extends RestoreStateActivity implements NewsListFragment.OnNewsSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_list);
        setScreenTitle(getString(R.string.app_news));
        // a tablet opened from the home carousel shows that news item beside the list
        if (!SplashScreen.isHandheld && getIntent().hasExtra("news_code")) {
            // This takes the same path as a tap, so the list records the code too.
            onNewsSelected(getIntent().getIntExtra("news_code", 0));
        }
    }

    /** Handheld: opens the detail; tablet: shows it in the detail pane, the list not clickable meanwhile. */
    @Override
    public void onNewsSelected(int newsCode) {
        NewsListFragment list = (NewsListFragment) getSupportFragmentManager().findFragmentById(R.id.listFragment);
        // The code is recorded on the list before the branch, so the list knows the chosen item on
        // both form factors.
        list.selectedNewsCode = newsCode;
        if (SplashScreen.isHandheld) {
            startActivity(new Intent(this, NewsDetail.class).putExtra("news_code", newsCode));
        } else {
            list.disableClicks(true);
            ((NewsDetailFragment) getSupportFragmentManager().findFragmentById(R.id.detailFragment)).updateDetail(newsCode);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
