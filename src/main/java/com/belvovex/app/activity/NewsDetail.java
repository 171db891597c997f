/*
 * Shows one news item on its own screen by telling the layout's detail fragment which item to
 * show, taken from the "news_code" extra.
 */
package com.belvovex.app.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.belvovex.app.fragment.NewsDetailFragment;
import com.belvovex.essen.lib.catalogo.R;

public class NewsDetail extends RestoreStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must run before the fragment lookup below, because the detail fragment
        // exists only once the layout is inflated; a missing news_code gives 0.
        setContentView(R.layout.activity_news_detail);
        setScreenTitle(getString(R.string.app_news));
        ((NewsDetailFragment) getSupportFragmentManager().findFragmentById(R.id.detailFragment))
                .updateDetail(getIntent().getIntExtra("news_code", 0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
