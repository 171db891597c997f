package com.belvovex.libs.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * A list in sections: a ListView showing a SectionAdapter, which it hands row clicks to.
 */
public class HeaderListView extends RelativeLayout {

	private final ListView listView;
	private SectionAdapter adapter;

	public HeaderListView(Context context) {
		this(context, null);
	}

	public HeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Shows the adapter; the ListView gets it as it is, so its getAdapter() returns this one. */
	public void setAdapter(SectionAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
	}

	public SectionAdapter getAdapter() {
		return adapter;
	}

	public ListView getListView() {
		return listView;
	}
}
