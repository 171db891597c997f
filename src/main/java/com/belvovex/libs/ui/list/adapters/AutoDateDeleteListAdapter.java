/*
 * Shows message rows as swipe items whose left action reports the removed item through
 * onItemDeleted; header rows still come from AutoDateListAdapter, and the letter text is not
 * uppercased here.
 */
package com.belvovex.libs.ui.list.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvovex.libs.R;
import com.belvovex.libs.ui.list.item.SwipeMenuDeleteItem;
import com.belvovex.libs.ui.list.item.SwipeMenuItem;

import java.util.List;

public class AutoDateDeleteListAdapter extends AutoDateListAdapter {

	public AutoDateDeleteListAdapter(Context context, List<AutoDateListHeaderItemInterface> entities) {
		super(context, entities);
	}
	
	@Override
	protected View messageView(View view, ViewGroup parent, final AutoDateListItemInterface item) {
		// A recycled view is reused only when it is a SwipeMenuItem tagged with this same item,
		// because the anonymous onClickLeft captures item and a view from another row would report
		// the wrong one.
		if(view==null || !(view instanceof SwipeMenuItem) || view.getTag() != item){
			View child = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_itemlist_messageinbox, parent, false);
			view = new SwipeMenuDeleteItem(context, child, parent) {
				@Override
				public void onClickLeft() {
					super.onClickLeft();
					onItemDeleted(item);
				}
			};
			view.setTag(item);
		}
		((TextView)view.findViewById(R.id.textViewHeader)).setText(item.getHeader());
		((TextView)view.findViewById(R.id.textViewMessage)).setText(item.getMessage());
		((TextView)view.findViewById(R.id.textViewLetter)).setText(item.getLetter());
		return view;
	}
	
	/**
	 * Empty hook for subclasses, run after the swipe item's own left action.
	 */
	public void onItemDeleted(AutoDateListItemInterface item){
		
	}

}
