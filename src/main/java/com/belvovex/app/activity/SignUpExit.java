/*
 * Shows a closing screen, locked to portrait on handheld devices and to landscape otherwise, whose
 * only button finishes the activity.
 */
package com.belvovex.app.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;

import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.ui.ButtonFont;

public class SignUpExit extends RestoreStateActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_sign_up_exit);
		this.getSupportActionBar().hide();
		if (SplashScreen.isHandheld) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
		
		ButtonFont finBtn = (ButtonFont) this.findViewById(R.id.finalize_button);
		finBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing returns the user to the activity underneath; nothing is saved here.
				SignUpExit.this.finish();
			}
		});
	}
}
