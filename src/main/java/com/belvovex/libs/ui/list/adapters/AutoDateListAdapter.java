/*
 * Lists dated entries newest first, with two section headers placed among them: a "today" header
 * above entries dated from local midnight onward and an "old" header above earlier ones. The
 * constructor sorts and inserts into the caller's list itself, and getView picks the header or
 * message layout by whether an entry implements AutoDateListItemInterface.
 */
package com.belvovex.libs.ui.list.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvovex.libs.R;
import com.belvovex.libs.utils.FontUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class AutoDateListAdapter extends BaseAdapter {
	protected Context context = null;
	private List<AutoDateListHeaderItemInterface> entities = null;
	/**
	 * Sorts by date descending; the difference is cast to int before its sign is used.
	 */
	private Comparator<AutoDateListHeaderItemInterface> sortDate = new Comparator<AutoDateListHeaderItemInterface>() {
		@Override
		public int compare(AutoDateListHeaderItemInterface e1, AutoDateListHeaderItemInterface e2) {
			return (int) (e2.getDate() - e1.getDate());
		}
	};
	
	public AutoDateListAdapter(Context c, List<AutoDateListHeaderItemInterface> list) {
		context = c;
		entities = list;
		Collections.sort(entities, sortDate);
		// An empty list gets no headers.
		if(entities.size()> 0){
			Date d=new Date();
			// Midnight at the start of the current day in local time, built from the deprecated
			// Date fields.
			long hoy=new Date(d.getYear(),d.getMonth(),d.getDate(),0,0,0).getTime();
			// The today header is dated 1 ms after the newest entry, so the second sort puts it
			// first.
			if(entities.get(0).getDate() >= hoy)
				entities.add(0, new AutoDateListHeaderItem(entities.get(0).getDate() + 1,context.getString(R.string.app_main_msg_today)));
			
			// The old header is dated exactly midnight, so it sorts after today's entries and
			// before older ones; entries at 09:00 today and 18:00 yesterday become today header,
			// 09:00, old header, 18:00.
			if(entities.get(entities.size()-1).getDate() < hoy)
				entities.add(new AutoDateListHeaderItem(hoy,context.getString(R.string.app_main_msg_old)));
			Collections.sort(entities, sortDate);
		}
	}

	@Override
	public int getCount() {
		return entities.size();
	}

	@Override
	public AutoDateListHeaderItemInterface getItem(int index) {
		return entities.get(index);
	}

	@Override
	public long getItemId(int index) {
		return -1;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		AutoDateListHeaderItemInterface item = getItem(index);
		if (item instanceof AutoDateListItemInterface)
			return messageView(view, parent, (AutoDateListItemInterface) item);
		else
			return headerView(view, parent, item);

	}

	@Override
	public boolean isEnabled(int position) {
		AutoDateListHeaderItemInterface item = getItem(position);
		return (item instanceof AutoDateListItemInterface);
	}

	@SuppressLint("DefaultLocale") private View headerView(View view, ViewGroup parent, AutoDateListHeaderItemInterface item) {
		// A recycled view holding textViewMessage is a message layout, so a header layout is
		// inflated instead; messageView makes the opposite check.
		if (view == null || view.findViewById(R.id.textViewMessage) != null) {
			view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.view_itemlist_messageinbox_head, parent, false);
			((TextView) view.findViewById(R.id.textViewHeader)).setTypeface(FontUtils.getDefaultBoldFont(context));
		}
		((TextView) view.findViewById(R.id.textViewHeader)).setText(item.getHeader().toUpperCase());

		return view;
	}

	protected View messageView(View view, ViewGroup parent, AutoDateListItemInterface item) {
		if (view == null || view.findViewById(R.id.textViewMessage) == null)
			view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
					R.layout.view_itemlist_messageinbox, parent, false);
		((TextView) view.findViewById(R.id.textViewHeader)).setText(item.getHeader());
		((TextView) view.findViewById(R.id.textViewMessage)).setText(item.getMessage());
		((TextView) view.findViewById(R.id.textViewLetter)).setText(item.getLetter().toUpperCase());
		return view;
	}

}
