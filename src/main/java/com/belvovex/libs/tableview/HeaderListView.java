package com.belvovex.libs.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

/**
 * A ListView of a SectionAdapter: the adapter is set on the inner list as it is and gets its
 * item clicks.
 */
public class HeaderListView extends RelativeLayout {

	private ListView listView;
	private SectionAdapter adapter;

	public HeaderListView(Context context) {
		super(context);
		initialize(context);
	}

	public HeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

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
