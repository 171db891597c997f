/*
 * Lists videos from the local dynamic database and filters them by title from a search box. On
 * handheld devices the videos appear as rows of a one-section HeaderListView. Otherwise they
 * appear in one non-clickable ListView row holding a GridLayout of thumbnails. Loading runs in an
 * AsyncTask behind a loading dialog, and the result is cached in the videos field, which search
 * reuses. The host activity must implement OnVideoSearchListener (cast in onAttach),
 * OnVideoSelectedListener and be a RestoreStateActivity (both cast when a thumbnail is tapped).
 */
package com.belvovex.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.google.android.gms.analytics.HitBuilders;
import com.belvovex.app.activity.RestoreStateActivity;
import com.belvovex.app.activity.SplashScreen;
import com.belvovex.app.customtitle.TypefaceSpan;
import com.belvovex.app.db.AbstractDAO;
import com.belvovex.app.db.DynamicDataBaseHelper;
import com.belvovex.app.db.DynamicVideosDAO;
import com.belvovex.app.entity.Video;
import com.belvovex.app.utils.SimpleYouTubeHelper;
import com.belvovex.app.utils.VolleySingleton;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.dialog.TransparentLoadingFragment;
import com.belvovex.libs.tableview.HeaderListView;
import com.belvovex.libs.tableview.SectionAdapter;
import com.belvovex.libs.ui.TextViewFont;
import com.belvovex.libs.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoListFragment
		extends Fragment {
	private HeaderListView listPhone;
	private SearchView searchView;
	private MenuItem searchMenuItem;
	private ListView list;
	private TextViewFont empty;
	private OnVideoSearchListener searchListener;
	/**
	 * One dialog instance serves every load; it is shown in loadAllVideos and dismissed in
	 * onPostExecute.
	 */
	TransparentLoadingFragment loadingFragment = new TransparentLoadingFragment();
	private DynamicDataBaseHelper dbHelper;
	/**
	 * Cache shared by the load task and searchVideos; once non-empty, later loads return it
	 * without querying again.
	 */
	private ArrayList<Video> videos;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement OnVideoSearchListener.
		// handleIntent relies on this being set before onCreateView runs.
		searchListener = (OnVideoSearchListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view;
		if (SplashScreen.isHandheld) {
			view = inflater.inflate(R.layout.fragment_products_list, container, false);
			listPhone = (HeaderListView) view.findViewById(R.id.list_products);
			initUI(view);
		} else {
			// The non-handheld view is a bare ListView built in code; its single row later holds
			// the whole grid.
			list = new ListView(getActivity());
			view = list;
		}

		// This lookup can return null, for example on the bare ListView, hence the guard. The text
		// is a fixed literal, not a string resource.
		empty = (TextViewFont) view.findViewById(R.id.view);
		if (empty != null) {
			empty.setText("Sin videos para mostrar");
		}
		// The helper must be open before handleIntent, because both loading and searching query
		// through it.
		dbHelper = AbstractDAO.openDynamicDB(getActivity());

		// A search intent filters straight away; any other intent loads the full list.
		handleIntent(getActivity().getIntent());

		return view;
	}

	private void initUI(View view) {
		((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		((AppCompatActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(true);
		SpannableString s = new SpannableString(getString(R.string.app_video));
		s.setSpan(new TypefaceSpan(getActivity(), "HelveticaNeueLTStd-Lt.otf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(s);
	}

	public void loadAllVideos() {
		loadingFragment.show(getActivity().getSupportFragmentManager(), "loading");
		new LoadVideoListTask().execute();
	}

	private class LoadVideoListTask
			extends AsyncTask<Void, Void, ArrayList<Video>> {
		@Override
		protected ArrayList<Video> doInBackground(Void... params) {
			// The database is queried only when the cache is null or empty. The list is stored in
			// the field, so a later search filters the same objects.
			if ((videos == null) || (videos.size() == 0)) {
				DynamicVideosDAO videosDAO = new DynamicVideosDAO(dbHelper.getWritableDatabase());
				videos = videosDAO.updatedVideoList(true);
			}
			return videos;
		}

		@Override
		protected void onPostExecute(ArrayList<Video> result) {
			if (result.isEmpty()) {
				setEmptyList();
			} else {
				if (SplashScreen.isHandheld) {
					listPhone.setAdapter(getSectionsAdapter(result));
					listPhone.getListView().setDivider(
							getResources().getDrawable(R.drawable.products_list_divider));
					listPhone.setVisibility(View.VISIBLE);
				} else {
					list.setAdapter(getAdapter(result));
					list.setDivider(getResources().getDrawable(R.drawable.products_list_divider));
					list.setVisibility(View.VISIBLE);
				}
			}
			loadingFragment.dismiss();
		}
	}
	/**
	 * One section with the header "Videos" and one row per video. getRowView ignores convertView
	 * and builds a fresh thumbnail for every row.
	 */
	private SectionAdapter getSectionsAdapter(final ArrayList<Video> videosList) {
		return new SectionAdapter() {

			@Override
			public int numberOfRows(int section) {
				return videosList.size();
			}

			@Override
			public Object getRowItem(int section, int row) {
				return videosList.get(row);
			}

			@Override
			public View getRowView(int section, int row, View convertView, ViewGroup parent) {
				return createThumbnailView(getActivity(), null, parent, videosList.get(row));
			}

			@Override
			public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
				return createSectionHeaderView("Videos", null, parent);
			}

			@Override
			public int numberOfSections() {
				return 1;
			}

			@Override
			public boolean hasSectionHeaderView(int section) {
				return true;
			}
		};
	}

	@SuppressLint("InflateParams")
	public View createSectionHeaderView(final String title, View convertView, ViewGroup parent) {
		View view = null;
		if ((convertView == null) || (convertView.findViewById(R.id.sectionName) == null)) {
			LayoutInflater sysService = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = sysService.inflate(R.layout.view_list_header, null);
		} else {
			view = convertView;
		}
		TextViewFont name = (TextViewFont) view.findViewById(R.id.sectionName);
		if ((name != null) && (title != null)) {
			name.setText(title);
		}
		return view;
	}

	/**
	 * getCount is 1 because the single row is a grid holding every video. isEnabled is false so
	 * the row itself is not selectable; each thumbnail has its own click listener.
	 */
	private BaseAdapter getAdapter(final ArrayList<Video> videos) {
		return new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return createGridView(getActivity(), convertView, parent, videos);
			}

			@Override
			public long getItemId(int position) {
				return Long.valueOf(videos.get(position).getId());
			}

			@Override
			public Object getItem(int position) {
				return videos.get(position);
			}

			@Override
			public int getCount() {
				return 1;
			}

			@Override
			public boolean isEnabled(int position) {
				return false;
			}
		};
	}

	/**
	 * When no view is passed, handheld inflates a list-item layout with no parent; other devices
	 * inflate a grid item against the parent for its layout params. The video is stored as the
	 * view's tag, which the click listener reads back.
	 */
	private View createThumbnailView(Context context, View view, ViewGroup parent, Video video) {
		if (view == null) {
			if (SplashScreen.isHandheld) {
				view = getActivity().getLayoutInflater()
						.inflate(getResources().getLayout(R.layout.view_list_item_simple_thumbnail), null);
			} else {
				view = getActivity().getLayoutInflater().inflate(
						getResources().getLayout(R.layout.view_grid_item), parent, false);
			}
		}

		TextViewFont itemTitle = (TextViewFont) view.findViewById(R.id.itemTitle);
		itemTitle.setText(video.getTitulo());

		final NetworkImageView networkImageView = (NetworkImageView) view.findViewById(R.id.imagePreview);
		networkImageView.setImageUrl(SimpleYouTubeHelper.getImageUrlQuietly(video.getUrl()),
				VolleySingleton.getInstance(context).getImageLoader());
		networkImageView.setDefaultImageResId(R.drawable.default_image);
		if (SplashScreen.isHandheld) {
			itemTitle.setTextColor(context.getResources().getColor(R.color.OrangeClasica));
		}

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Video selectedVideo = (Video) v.getTag();
				// Extracts the YouTube video id from the URL
				String ID_REGEX = "(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*";
				Pattern pattern = Pattern.compile(ID_REGEX);

				Matcher matcher = pattern.matcher(selectedVideo.getUrl());
				final Context context = getContext();
				// The host is notified only when an id is found. The id itself is used only as the
				// tracking label; otherwise a toast is shown and nothing is selected.
				if (matcher.find()) {
					String youtubeId = matcher.group();
					((OnVideoSelectedListener) getActivity()).onVideoSelected(selectedVideo);
					trackVideoView("Ver Video", youtubeId);
				} else {
					Toast.makeText(context, context.getResources().getString(R.string.youtube_notfound),
							Toast.LENGTH_LONG).show();
				}
			}
		});
		view.setTag(video);
		return view;
	}

	/**
	 * Sends an analytics event whose category is the action text and whose action is "vid_"
	 * followed by the label, e.g. vid_abc123.
	 */
	private void trackVideoView(String action, String label) {
		((RestoreStateActivity) getActivity()).getTracker(RestoreStateActivity.TrackerName.APP_TRACKER).send(
				new HitBuilders.EventBuilder().setCategory(action).setAction("vid_" + label).build());
	}

	@SuppressLint("InflateParams")
	private View createGridView(final Context context, View view, ViewGroup parent, List<Video> models) {
		// A recycled view is reused only if it is already a GridLayout. Large screens get 3
		// columns; every other size class, including xlarge, gets 4.
		if ((view == null) || !(view instanceof GridLayout)) {
			ViewGroup viewInflated;
			LayoutInflater sysService = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			viewInflated = (ViewGroup) sysService.inflate(R.layout.view_grid_layout, null, false);
			if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				((GridLayout) viewInflated).setColumnCount(3);
			} else {
				((GridLayout) viewInflated).setColumnCount(4);
			}
			view = viewInflated;
		}
		GridLayout grid = (GridLayout) view;
		// The grid is emptied and rebuilt from every model on each call, since its content is the
		// whole list.
		grid.removeAllViews();
		for (int index = 0; index < models.size(); index++) {
			Video model = models.get(index);
			grid.addView(createThumbnailView(context, null, grid, model));
		}
		return view;
	}

	@SuppressLint("InflateParams")
	private void setEmptyList() {
		if (SplashScreen.isHandheld) {
			listPhone.setVisibility(View.GONE);
		} else {
			list.setVisibility(View.GONE);
		}
	}

	private void searchVideos(String query) {
		ArrayList<Video> foundVideos = new ArrayList<Video>();
		// If nothing is cached yet, the list is loaded from the DAO on the calling thread.
		if (videos == null)
			videos = new DynamicVideosDAO(dbHelper.getWritableDatabase()).selectTitleLike("");
		for (int i = 0; i < videos.size(); i++) {
			// Case-insensitive substring match on the title: the query "tour" matches "Intro
			// Tour". Empty text never reaches here from the search box, because onQueryTextChange
			// routes it to loadAllVideos.
			if (videos.get(i).getTitulo().toLowerCase().contains(query.toLowerCase())) {
				foundVideos.add(videos.get(i));
			}
		}
		if (foundVideos.size() > 0) {
			if (SplashScreen.isHandheld) {
				listPhone.setAdapter(getSectionsAdapter(foundVideos));
				listPhone.setVisibility(View.VISIBLE);
			} else {
				list.setAdapter(getAdapter(foundVideos));
				list.setVisibility(View.VISIBLE);
			}
		} else {
			setEmptyList();
		}
	}

	public void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			// The host is told about the search before the filtering happens.
			searchListener.onVideoSearchExecuted();
			String query = intent.getStringExtra(SearchManager.QUERY);
			searchVideos(query);
			if (searchView != null)
				searchView.clearFocus();
		} else {
			loadAllVideos();
		}
	}

	public interface OnVideoSelectedListener {
		void onVideoSelected(Video selectedVideo);
	}

	public interface OnVideoSearchListener {
		void onVideoSearchExecuted();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The search view filters live on every text change. Returning false from submit leaves
		// the default SearchView handling in place. Collapsing clears the query, which fires
		// onQueryTextChange with empty text and reloads the full (cached) list. Losing focus with
		// an empty query collapses the item.
		inflater.inflate(R.menu.search_menu, menu);
		SearchManager searchManager = (SearchManager) getActivity().getSystemService(
				Context.SEARCH_SERVICE);
		searchMenuItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));

		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					if (StringUtils.isNullOrEmpty(searchView.getQuery().toString())) {
						MenuItemCompat.collapseActionView(searchMenuItem);
					}
				}
			}
		});

		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				if (newText.equals("")) {
					loadAllVideos();
				} else {
					searchVideos(newText);
				}
				return true;
			}
		});
		MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				searchView.setQuery("", false);
				return true;
			}
		});
	}

	/**
	 * Enables or disables clicks on the handheld list.
	 */
	public void disableClicks(boolean disabled) {
		// Has no effect on non-handheld layouts, or before an adapter has been set on the handheld
		// list.
		if (SplashScreen.isHandheld) {
			if (listPhone.getListView().getAdapter() != null) {
				listPhone.getListView().setEnabled(!disabled);
			}
		}
	}
}
