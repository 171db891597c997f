/*
 * An item that makes its own view from a given context.
 */
package com.belvovex.libs.ui.stripe;

import android.content.Context;
import android.view.View;

public interface ScrollListItemInterface {

	View getView(Context context);
}
