/*
 * Lays out one message as a fixed set of rows: subject title, header with letter, body, and a link
 * row when the URL value looks like a web address. Every index returns the same item, each row
 * method inflates a new view without reusing the recycled one, and no row is enabled.
 */
package com.belvovex.libs.ui.list.adapters;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvovex.libs.R;
import com.belvovex.libs.utils.FontUtils;

public class MailDetailListAdapter extends BaseAdapter {
	private Context context=null;
	private AutoDateListItemInterface item=null;
	
	public MailDetailListAdapter(Context c, AutoDateListItemInterface i) {
		context=c;
		item=i;
	}
	
	@Override
	public int getCount() {
		// Four rows when the URL value contains "http" or "www", otherwise three, which keeps
		// urlView from being reached.
		if(!item.getUrlValue().contains("http") && !(item.getUrlValue().contains("www")))
			return 3;
		return 4;
	}

	@Override
	public AutoDateListHeaderItemInterface getItem(int index) {
		return item;
	}

	@Override
	public long getItemId(int index) {
		return -1;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {		
			// Index 0 is the title, 1 the header, 2 the body and 3 the link; any other index gives
			// null, which getCount keeps from being requested.
			return (index == 0)? titleView(view, parent,item): ((index == 1) ? headerView(view, parent,item) : ((index == 2) ? messageView(view, parent,item): (index == 3) ?urlView(view, parent, item):null));
	}
	public View headerView(View view, ViewGroup parent, AutoDateListItemInterface item) {
		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_itemlist_messageinbox_simple, parent, false);
			((TextView) view.findViewById(R.id.textViewHeader)).setTypeface(FontUtils.getDefaultFont(context));
		((TextView) view.findViewById(R.id.textViewLetter)).setTypeface(FontUtils.getDefaultFont(context));
		((TextView) view.findViewById(R.id.textViewHeader)).setText(item.getHeader());
		((TextView) view.findViewById(R.id.textViewLetter)).setText(item.getLetter());
		return view;
	}

	@Override
	public boolean isEnabled(int position) {
		// With rows disabled the list ignores clicks, but the link in urlView still responds
		// through LinkMovementMethod.
		return false;
	}
	private View titleView(View view, ViewGroup parent, AutoDateListItemInterface item) {
		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_itemlist_maildetail_title, parent, false);
		((TextView) view.findViewById(R.id.textViewHeader)).setTypeface(FontUtils.getDefaultBoldFont(context));
		((TextView) view.findViewById(R.id.textViewHeader)).setText(item.getSubject());
		return view;
	}
	private View messageView(View view, ViewGroup parent, AutoDateListItemInterface item) {
		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_itemlist_maildetail_body, parent, false);
		((TextView) view.findViewById(R.id.textViewHeader)).setTypeface(FontUtils.getDefaultFont(context));
		((TextView) view.findViewById(R.id.textViewHeader)).setText(item.getMessage());
		return view;
	}
	private View urlView(View view, ViewGroup parent, AutoDateListItemInterface item) {
		view = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_itemlist_maildetail_url, parent, false);
		TextView textViewUrl=((TextView) view.findViewById(R.id.textViewUrl));
		textViewUrl.setTypeface(FontUtils.getDefaultFont(context));
		// The URL value serves as both href and visible text and is parsed as HTML;
		// setMovementMethod below is what lets the link be tapped.
		textViewUrl.setText(Html.fromHtml("<a href="+item.getUrlValue()+">"+item.getUrlValue()+"</a> "));
		textViewUrl.setMovementMethod(LinkMovementMethod.getInstance());
		return view;
	}
}
