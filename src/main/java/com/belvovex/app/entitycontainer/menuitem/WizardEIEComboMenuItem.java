/*
 * Builds a menu row that checks Wi-Fi on click. Without a Wi-Fi connection it opens
 * WizardConnectionAlert; otherwise it opens ProductsList with invoker WIZARD_EIE_COMBO. In both
 * cases the menu listener is notified afterwards.
 */
package com.belvovex.app.entitycontainer.menuitem;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;

import com.belvovex.app.activity.ProductsList;
import com.belvovex.app.activity.WizardConnectionAlert;

public class WizardEIEComboMenuItem extends MenuItemContainer {
	
	/**
	 * Value passed to ProductsList as the product_type extra.
	 */
	public static final Long LOAD_PRODUCTS = 1L;
	
	public WizardEIEComboMenuItem(String text) {
		super(text);
	}

	@Override
	public View LoadView(final Context context, ViewGroup parent) throws Exception {
		View v = super.LoadView(context, parent);
		
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				ConnectivityManager connManager = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				// Only the Wi-Fi network is checked, so a device that is online over mobile data
				// still gets the connection alert.
				if (!mWifi.isConnected()) {
					Intent i = new Intent(context, WizardConnectionAlert.class);
					context.startActivity(i);
				} else {
					Intent i = new Intent(context, ProductsList.class);
					i.putExtra("invoker", "WIZARD_EIE_COMBO");
					i.putExtra("product_type", LOAD_PRODUCTS);
					context.startActivity(i);
				}
				listener.onMenuItemSelected();
			}
		});
		return v;
	}
	
	

}
