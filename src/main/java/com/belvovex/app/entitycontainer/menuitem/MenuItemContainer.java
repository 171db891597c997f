/*
 * Builds a padded, clickable text row for a dynamic list menu. It also sends an analytics event
 * named after a view. Subclasses share the listener field, which is taken from the hosting context
 * when the row view is built.
 */
package com.belvovex.app.entitycontainer.menuitem;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.belvovex.app.activity.RestoreStateActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.belvovex.libs.ui.TextViewFont;
import com.belvovex.libs.ui.list.dynamic.interfaces.ListDynamicItemInterface;

public class MenuItemContainer implements ListDynamicItemInterface {

	private String text;
	protected OnMenuItemSelected listener;

	public MenuItemContainer(String text) {
		this.text = text;
	}

	@Override
	public View LoadView(Context context, ViewGroup parent) throws Exception {
		// The context that builds the view must implement OnMenuItemSelected, or this cast throws
		// ClassCastException. The listener stays null until LoadView has run.
		listener = (OnMenuItemSelected) context;
		// Converts 16 dp to pixels for the current screen, for example 32 px at a density of 2.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
				context.getResources().getDisplayMetrics());
		TextViewFont v = new TextViewFont(context);
		v.setText(text);
		v.setPadding(padding, padding, padding, padding);
		// Only makes the row clickable; no click handler is attached here.
		v.setClickable(true);
		return v;
	}

	@Override
	public boolean isFocusable() {
		return false;
	}

	/**
	 * Sends one event to the app tracker whose category is viewName; no action or label is set.
	 */
	protected void trackView(RestoreStateActivity activity, String viewName) {
		activity.getTracker(RestoreStateActivity.TrackerName.APP_TRACKER)
				.send(new HitBuilders.EventBuilder()
				.setCategory(viewName)
				.build());
	}

	public interface OnMenuItemSelected {
		void onMenuItemSelected();
	}
}
