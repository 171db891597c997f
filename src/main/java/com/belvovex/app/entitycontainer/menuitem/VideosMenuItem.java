/*
 * Builds a menu row whose click opens VideoList, notifies the menu listener, and then reports the
 * view under the tag vid.
 */
package com.belvovex.app.entitycontainer.menuitem;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvovex.app.activity.RestoreStateActivity;
import com.belvovex.app.activity.VideoList;

public class VideosMenuItem extends MenuItemContainer {

	public VideosMenuItem(String text) {
		super(text);
	}
	
	@Override
	public View LoadView(final Context context, ViewGroup parent) throws Exception {
		View v = super.LoadView(context, parent);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(context, VideoList.class);
				context.startActivity(i);
				listener.onMenuItemSelected();
				// Runs after startActivity. The cast needs the context to be a
				// RestoreStateActivity, or it throws ClassCastException.
				trackView((RestoreStateActivity) context, "vid");
			}
		});
		return v;
	}

}
