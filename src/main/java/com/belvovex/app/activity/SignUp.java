/*
 * Shows a sign-up prompt with three choices: No, Not now and Yes. Each button stores its
 * SignOptions value in the shared ProfileData, saves it, sends an analytics event and closes the
 * screen. Yes also opens the next step. It goes to SocialLogging when the profile has no source
 * yet, otherwise to Profile, and passes invoker SIGN_UP. When the screen is launched with invoker
 * MENU, only the Yes button remains, shown as a continue button. Handheld devices lock to portrait
 * and others lock to landscape, following SplashScreen.isHandheld.
 */
package com.belvovex.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.data.SignOptions;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.ui.ButtonFont;
import com.belvovex.libs.utils.StringUtils;

import java.io.IOException;

import org.json.JSONException;

public class SignUp extends RestoreStateActivity {

	/**
	 * Analytics category used for every event this screen sends through trackView.
	 */
	public static final String CATEGORY = "Sumate";
	/**
	 * Prefix of each event action; the buttons append no, despues or si, giving for example
	 * sumate_no.
	 */
	public static final String PREFIX_SIGN = "sumate_";

	private ButtonFont btnNo;

	private ButtonFont btnYes;

	private ButtonFont btnNotNow;

	/**
	 * Loaded once in onCreate and shared by all three click handlers, which each write the user's
	 * choice to it and save it.
	 */
	private ProfileData profile;

	private View blankL, blankR;

	private ViewGroup.LayoutParams params = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_sign_up);
		this.getSupportActionBar().hide();
		if (SplashScreen.isHandheld) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        } else {
        	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
		this.profile = ProfileData.load(this);

		this.btnNo = (ButtonFont) this.findViewById(R.id.no_button);
		this.btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Saving and tracking share one try block: if save throws, the stack trace is
				// printed and the analytics event is skipped, but the screen still closes.
				try {
					profile.setSignInfo(SignOptions.NO.toString());
					profile.save();
					
					//GA
					trackView(CATEGORY, (SignUp.PREFIX_SIGN + "no"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				SignUp.this.finish();
			}
		});
		this.btnNotNow = (ButtonFont) this.findViewById(R.id.not_now_button);
		this.btnNotNow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				try {
					profile.setSignInfo(SignOptions.NOT_NOW.toString());
					profile.save();
					
					//GA
					trackView(CATEGORY, (SignUp.PREFIX_SIGN + "despues"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				SignUp.this.finish();
			}
		});
		this.btnYes = (ButtonFont) this.findViewById(R.id.yes_button);
		this.btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				try {
					profile.setSignInfo(SignOptions.YES.toString());
					profile.save();
					
					//GA
					trackView(CATEGORY, (SignUp.PREFIX_SIGN + "si"));
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				Intent intent;
				// A profile with an empty source goes to SocialLogging, which sets the source to
				// MANUAL, FACEBOOK or GOOGLE before opening Profile; a profile that already has a
				// source opens Profile directly.
				if (StringUtils.isNullOrEmpty(profile.getSource())) {
					
					intent = new Intent(SignUp.this, SocialLogging.class);
				} else {
					
					intent = new Intent(SignUp.this, Profile.class);
				}
				// SocialLogging compares this value with its SIGN_UP constant to choose its title
				// and the extras it forwards to Profile.
				intent.putExtra("invoker", "SIGN_UP");
				SignUp.this.startActivity(intent);
				SignUp.this.finish();
			}
		});
		
		// Only invoker MENU changes the layout; a missing or different invoker keeps all three
		// buttons as defined in the layout file.
		if (SplashScreen.isHandheld) {
			if ((!StringUtils.isNullOrEmpty(this.getIntent().getStringExtra("invoker")))
					&& (this.getIntent().getStringExtra("invoker").equals("MENU"))) {
				
				this.btnNo.setVisibility(View.GONE);
				this.btnNotNow.setVisibility(View.GONE);
				this.btnYes.setText(this.getString(R.string.sign_continue));
				
				ViewGroup.LayoutParams params = this.btnYes.getLayoutParams();
				// On handheld devices the single remaining button spans the full width, with 10
				// pixel margins on the left and right.
				params.width = ViewGroup.LayoutParams.MATCH_PARENT;
				this.btnYes.setLayoutParams(params);
				// The cast assumes the parent layout supplies margin-capable params; the params
				// are set again so the new margins take effect.
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) this.btnYes.getLayoutParams();
				mlp.setMargins(10, 0, 10, 0);
				this.btnYes.setLayoutParams(mlp);
			}
		} else {
			if ((!StringUtils.isNullOrEmpty(this.getIntent().getStringExtra("invoker")))
					&& (this.getIntent().getStringExtra("invoker").equals("MENU"))) {
				
				this.btnNo.setVisibility(View.GONE);
				this.btnNotNow.setVisibility(View.GONE);
				this.btnYes.setText(this.getString(R.string.sign_continue));
				
				ViewGroup.LayoutParams params = this.btnYes.getLayoutParams();
				// On non-handheld devices the button gets a fixed width of 1400 pixels and a 20
				// pixel bottom margin instead of spanning the width.
				params.width = 1400;
				this.btnYes.setLayoutParams(params);
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) this.btnYes.getLayoutParams();
				mlp.setMargins(0, 0, 0, 20);
				this.btnYes.setLayoutParams(mlp);
			}
		}
	}

	//GA
	public void trackView(String screenName, String eventName) {
		// Sends one analytics event through the app tracker, using screenName as the category and
		// eventName as the action.
		Tracker mTracker = getTracker(TrackerName.APP_TRACKER);
		mTracker.send(new HitBuilders.EventBuilder().setCategory(screenName)
				.setAction(eventName).build());
	}
}
