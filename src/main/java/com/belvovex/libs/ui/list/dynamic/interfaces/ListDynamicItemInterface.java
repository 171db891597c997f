/*
 * A list item that builds its own view for a parent on demand and says whether it takes focus.
 */
package com.belvovex.libs.ui.list.dynamic.interfaces;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface ListDynamicItemInterface {

	View LoadView(Context context, ViewGroup parent) throws Exception;

	boolean isFocusable();
}
