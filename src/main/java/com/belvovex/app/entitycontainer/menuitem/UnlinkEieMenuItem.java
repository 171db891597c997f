/*
 * Builds a menu row whose click starts the UnlinkEie activity with no extras and then notifies the
 * menu listener held by MenuItemContainer.
 */
package com.belvovex.app.entitycontainer.menuitem;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvovex.app.activity.UnlinkEie;

public class UnlinkEieMenuItem extends MenuItemContainer {

	public UnlinkEieMenuItem(String text) {
		super(text);
	}

	@Override
	public View LoadView(final Context context, ViewGroup parent) throws Exception {
		View v = super.LoadView(context, parent);
		// Attached to the view built by the base class, so a tap anywhere on that view opens
		// UnlinkEie.
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(context, UnlinkEie.class);
				context.startActivity(i);
				listener.onMenuItemSelected();
			}
		});
		return v;
	}
	
}
