/*
 * Shows the about screen. It locks the orientation to portrait on handhelds and to landscape
 * otherwise, and puts a custom-font title in the action bar. It then fills the version text view
 * with the about_version prefix followed by the installed package's versionName. The action bar
 * home item simply goes back.
 */
package com.belvovex.app.activity;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.MenuItem;

import com.belvovex.app.customtitle.TypefaceSpan;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.ui.TextViewFont;

public class About extends RestoreStateActivity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		getSupportActionBar().setIcon(R.drawable.icon);
		
		if(SplashScreen.isHandheld)
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		else
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		
		setContentView(R.layout.activity_about);

		SpannableString s = new SpannableString(getString(R.string.info));
		// The span runs from 0 to the string's length, so the whole title is drawn in the bundled
		// font.
		s.setSpan(new TypefaceSpan(this, "HelveticaNeueLTStd-Lt.otf"), 0, s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		
		getSupportActionBar().setTitle(s);
		
		String version_string = getResources().getString(R.string.about_version);
		try {
			// If the package lookup fails, the stack trace is printed and the view shows only the
			// about_version prefix, with no version after it.
			version_string += getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		((TextViewFont)findViewById(R.id.about_version)).setText(version_string);
		
	}
	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
            	onBackPressed();
                return true;
            		
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
