/*
 * Activity around the video list fragment: it inflates the layout and sets the title, passes each
 * new search intent to the fragment, hides the soft keyboard after a search runs, and opens a
 * chosen video in the YouTube app through a vnd.youtube URI. When that app is not installed it
 * shows a long toast instead. It implements the fragment's search and selection listener
 * interfaces.
 */
package com.belvovex.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.belvovex.app.entity.Video;
import com.belvovex.app.fragment.VideoListFragment;
import com.belvovex.app.utils.SimpleYouTubeHelper;
import com.belvovex.essen.lib.catalogo.R;

public class VideoList extends RestoreStateActivity
        implements VideoListFragment.OnVideoSearchListener, VideoListFragment.OnVideoSelectedListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        setScreenTitle(getString(R.string.app_video));
    }

    /** A search submitted from the fragment's SearchView comes back here (singleTop). */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls see this search, not the intent that
        // first started the activity.
        setIntent(intent);
        ((VideoListFragment) getSupportFragmentManager().findFragmentById(R.id.listFragment)).handleIntent(intent);
    }

    @Override
    public void onVideoSearchExecuted() {
        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 hides the keyboard however it was shown; the decor view supplies this window's
        // token.
        keyboard.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }

    /** Plays the video in the YouTube app, as the home carousel does. */
    @Override
    public void onVideoSelected(Video selectedVideo) {
        if (YoutubePlayerActivity.isYoutubeInstalled(this)) {
            // Only the id is kept, so the vnd.youtube scheme can address the video directly.
            String id = SimpleYouTubeHelper.getVideoId(selectedVideo.getUrl());
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
            intent.putExtra("VIDEO_ID", id);
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.youtube_notfound), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
