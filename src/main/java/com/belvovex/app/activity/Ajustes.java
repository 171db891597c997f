/*
 * Sets up the settings screen and styles its title by device type. On handhelds the action bar
 * gets the icon and a custom-font settings title, and the screen locks to portrait. Otherwise a
 * plain title in the orange color is set and the screen locks to landscape.
 */
package com.belvovex.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;

import com.belvovex.app.customtitle.TypefaceSpan;
import com.belvovex.essen.lib.catalogo.R;

public class Ajustes extends RestoreStateActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ajustes);
		
		if(SplashScreen.isHandheld){

			SpannableString s = new SpannableString(getString(R.string.settings));
			s.setSpan(new TypefaceSpan(this, "HelveticaNeueLTStd-Lt.otf"), 0, s.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			getSupportActionBar().setIcon(R.drawable.icon);
			getSupportActionBar().setTitle(s);
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
		else{
			setTitle(getString(R.string.ajustes));
			setTitleColor(getResources().getColor(R.color.OrangeClasica));
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}		
	}
}
