/*
 * Stacks a FrameLayout over a ListView and, on every scroll callback, fills it with the header
 * view of the section at the first visible position, so that header stays pinned. headerSection
 * remembers which section the overlay shows, so the adapter is asked for a header view only when
 * that section changes, and the old view is offered back as its convertView. When the next list
 * position is a section header, the overlay is shifted up by how far that row has come into it.
 */
package com.belvovex.libs.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * A ListView of a SectionAdapter whose current section header stays pinned at the top while the
 * section scrolls; the next header pushes it out.
 */
public class HeaderListView extends RelativeLayout {

	private ListView listView;
	private FrameLayout header;
	private SectionAdapter adapter;
	private int headerSection = -1;

	public HeaderListView(Context context) {
		super(context);
		init(context);
	}

	public HeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		listView = new ListView(context);
		listView.setVerticalFadingEdgeEnabled(false);
		// The header is added after the list, so the RelativeLayout draws it on top, at the top
		// edge.
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		header = new FrameLayout(context);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				updateHeader(firstVisibleItem);
			}
		});
	}

	/** Shows the adapter in the list as it is (getListView().getAdapter() is the adapter itself). */
	public void setAdapter(SectionAdapter adapter) {
		this.adapter = adapter;
		// Clears the cached section so the next scroll builds the overlay from the new adapter,
		// even if the section index is the same.
		headerSection = -1;
		header.removeAllViews();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
	}

	public SectionAdapter getAdapter() {
		return adapter;
	}

	public ListView getListView() {
		return listView;
	}

	private void updateHeader(int firstVisibleItem) {
		// No adapter, an empty one, or a first visible position past its items (such as a footer)
		// hides the overlay.
		if (adapter == null || adapter.getCount() == 0 || firstVisibleItem >= adapter.getCount()) {
			header.setVisibility(View.GONE);
			return;
		}
		int section = adapter.getSection(firstVisibleItem);
		if (!adapter.hasSectionHeaderView(section)) {
			header.setVisibility(View.GONE);
			return;
		}
		if (section != headerSection) {
			View old = header.getChildCount() > 0 ? header.getChildAt(0) : null;
			View view = adapter.getSectionHeaderView(section, old, header);
			// When the adapter reused the old view it is already attached, so only a new view
			// replaces it.
			if (view != old) {
				header.removeAllViews();
				header.addView(view);
			}
			headerSection = section;
		}
		header.setVisibility(View.VISIBLE);
		// The header of the next section pushes the pinned one up as it reaches it
		float offset = 0;
		int next = firstVisibleItem + 1;
		// Child 1 of the list is the row at firstVisibleItem + 1, since children are counted from
		// the first visible row.
		if (next < adapter.getCount() && adapter.isSectionHeader(next) && listView.getChildCount() > 1) {
			int top = listView.getChildAt(1).getTop();
			// Example: a 60 px header and the next section's header row at top 40 give an offset
			// of -20, moving the overlay up 20 px; at top 60 or lower it stays at 0.
			if (top < header.getHeight()) {
				offset = top - header.getHeight();
			}
		}
		header.setTranslationY(offset);
	}
}
