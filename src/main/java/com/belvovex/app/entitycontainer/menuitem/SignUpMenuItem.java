/*
 * Builds a menu row whose click opens SignUp with invoker MENU, notifies the menu listener, and
 * then reports the view as sumate.
 */
package com.belvovex.app.entitycontainer.menuitem;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.belvovex.app.activity.RestoreStateActivity;
import com.belvovex.app.activity.SignUp;

public class SignUpMenuItem extends MenuItemContainer {

	public SignUpMenuItem(String text) {
		super(text);
	}
	
	@Override
	public View LoadView(final Context context, ViewGroup parent) throws Exception {
		View v = super.LoadView(context, parent);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent i = new Intent(context, SignUp.class);
				i.putExtra("invoker", "MENU");
				context.startActivity(i);
				listener.onMenuItemSelected();
				// The cast needs the context to be a RestoreStateActivity. Otherwise
				// ClassCastException is thrown after SignUp has already been started.
				trackView((RestoreStateActivity) context, "sumate");
			}
		});
		return v;
	}

}
