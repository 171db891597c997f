/*
 * Lets the user fill the stored profile from Facebook, from Google, or mark it as entered
 * manually. Each path loads ProfileData, copies the available fields, sets a source and saves,
 * then calls finishActivity. finishActivity opens Profile with extras chosen from the invoker
 * extra and closes this screen. Facebook and Google both answer through onActivityResult. Every
 * result is handed to callbackManager, which drives the Facebook callback that starts the getInfo
 * graph request. Results with RC_SIGN_IN go to handleSignInResult. The launching intent must carry
 * an invoker extra, because onCreate and finishActivity both call equals on it.
 */
package com.belvovex.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.belvovex.app.customtitle.TypefaceSpan;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.entitycontainer.menuitem.MyProductsMenuItem;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialLogging extends RestoreStateActivity {

	/**
	 * Request code for the Google sign-in intent; onActivityResult matches it to route the result
	 * to handleSignInResult.
	 */
	private static final int RC_SIGN_IN = 0;
	/**
	 * Built by googleApiConnect during onCreate and read when the Google button is clicked.
	 */
	private GoogleSignInClient mGoogleSignInClient;
	/**
	 * Created before the Facebook callback is registered with it; it only fires that callback
	 * because onActivityResult forwards every result to it.
	 */
	private CallbackManager callbackManager;

	/**
	 * Invoker values that finishActivity compares against the invoker extra of the launching
	 * intent.
	 */
	private static final String MENU_ITEM = "MENU_ITEM";
	private static final String SIGN_UP = "SIGN_UP";
	public static final String MENU_PROFILE = "MENU_PROFILE";

	/**
	 * Taken from the launching intent at the end of onCreate and forwarded in the
	 * WIZARD_BUY_SELECT branch of finishActivity; it is null when the extra is absent.
	 */
	private ArrayList<String> selectedCodes;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The SDK is initialised before setContentView, so it is ready when the layout's
		// LoginButton is inflated.
		FacebookSdk.sdkInitialize(this.getApplicationContext());
		this.setContentView(R.layout.activity_social_logging);
		if (SplashScreen.isHandheld) {
			this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			this.getSupportActionBar().setIcon(R.drawable.icon);

			SpannableString s;
			// Invoker SIGN_UP shows the sign_profile title; any other invoker shows the profile
			// title.
			if (this.getIntent().getStringExtra("invoker").equals(SIGN_UP)) {
				
				s = new SpannableString(this.getString(R.string.sign_profile));
			} else {
				
				s = new SpannableString(this.getString(R.string.profile));
			}
			// Both spans cover the whole title, from 0 to its length, making it white in the
			// Helvetica asset font.
			s.setSpan(new ForegroundColorSpan(Color.WHITE), 0, s.length(), SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
	        s.setSpan(new TypefaceSpan(this, "HelveticaNeueLTStd-Lt.otf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	        this.getSupportActionBar().setIcon(R.drawable.icon);
	        this.getSupportActionBar().setTitle(s);
	        
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	    } else {
	    	// Non-handheld devices use the plain activity title tinted with the OrangeClasica
	    	// colour instead of a styled action bar title.
	    	if (this.getIntent().getStringExtra("invoker").equals(SIGN_UP)) {
				
				setTitle(getString(R.string.sign_profile));
			} else {
				
				setTitle(getString(R.string.profile));
			}
			setTitleColor(getResources().getColor(R.color.OrangeClasica));
	    	this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
	    }
		
		
		// Facebook Logging
		final LoginButton loginButton = (LoginButton) this.findViewById(R.id.login_button);
		// The email permission is requested so the email field asked for in getInfo can be
		// returned.
		loginButton.setReadPermissions(Arrays.asList("public_profile", "email"));
		this.callbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(this.callbackManager, new FacebookCallback<LoginResult>() {
			
			@Override
		    public void onSuccess(LoginResult loginResult) {

				getInfo(loginResult.getAccessToken());
		    }

			@Override
			public void onCancel() {
				
				// A cancelled login logs out of the LoginManager and shows a message; the profile
				// is not touched and the screen stays open.
				LoginManager.getInstance().logOut();
				Toast.makeText(SocialLogging.this, "Imposible conectarse con Facebook", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onError(FacebookException exception) {

				// An error only shows the exception text; the user stays here and can try another
				// option.
				Toast.makeText(SocialLogging.this, "El error es: " + exception, Toast.LENGTH_LONG).show();
			}
		});
		
		final Button facebookBtn = (Button) this.findViewById(R.id.facebook_sign_in_button);
		facebookBtn.setText(this.getString(R.string.facebook_sign));
		facebookBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
		        // The styled button forwards its click to the SDK LoginButton, so both start the
		        // same flow and end in the callback registered above.
		        loginButton.performClick();
			}
		});
		
		// Google Logging
		googleApiConnect();

		final Button googleBtn = (Button) this.findViewById(R.id.sign_in_button);
		googleBtn.setText(this.getString(R.string.google_sign));
		googleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Intent signInIntent = mGoogleSignInClient.getSignInIntent();
				// The result comes back to onActivityResult with RC_SIGN_IN.
				startActivityForResult(signInIntent, RC_SIGN_IN);
			}
		});
		
		Button normalBtn = (Button) this.findViewById(R.id.normal_sign_in);
		normalBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The manual path only marks the source as MANUAL; if saving fails it still
				// continues to finishActivity.
				ProfileData profile = ProfileData.load(SocialLogging.this);
				
				try {
					profile.setSource("MANUAL");
					profile.save();
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				finishActivity();
			}
		});
		
		// Button skins by device type
		if (SplashScreen.isHandheld) {
			facebookBtn.setBackgroundResource(R.drawable.btn_fcbk);
			normalBtn.setBackgroundResource(R.drawable.btn_essen);
			googleBtn.setBackgroundResource(R.drawable.btn_google);
		} else {
			facebookBtn.setBackgroundResource(R.drawable.btn_fcbk_large);
			normalBtn.setBackgroundResource(R.drawable.btn_essen_large);
			googleBtn.setBackgroundResource(R.drawable.btn_google_large);
		}
		
		selectedCodes = this.getIntent().getStringArrayListExtra("selected_codes");
	}

	/**
	 * Sends an asynchronous Graph me request for the fields listed below. Its callback copies each
	 * non-empty field into the profile, sets the source to FACEBOOK, saves and calls
	 * finishActivity.
	 */
	private void getInfo(final AccessToken accessToken) {
		
		GraphRequest request = GraphRequest.newMeRequest(
				accessToken,
				new GraphRequest.GraphJSONObjectCallback() {
					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {
						
						ProfileData profile = ProfileData.load(SocialLogging.this);
						
						try {
							
							// getString throws JSONException when a field is absent. That
							// exception is caught below, so the remaining fields, the save and
							// finishActivity are all skipped and the screen stays open.
							if (!StringUtils.isNullOrEmpty(object.getString("first_name"))) {
								profile.setName(object.getString("first_name"));
							}
							if (!StringUtils.isNullOrEmpty(object.getString("last_name"))) {
								profile.setLastName(object.getString("last_name"));
							}
							if (!StringUtils.isNullOrEmpty(object.getString("gender"))) {
								
								// Gender male maps to the male string; any other non-empty value,
								// for example female, maps to the female string.
								if (object.getString("gender").equals("male")) {
									profile.setSex(SocialLogging.this.getString(R.string.male));
								} else {
									profile.setSex(SocialLogging.this.getString(R.string.female));
								}
							}
							if (!StringUtils.isNullOrEmpty(object.getString("email"))) {
								profile.setEmail(object.getString("email"));
							}
							profile.setSource("FACEBOOK");
							profile.save();
							Toast.makeText(SocialLogging.this, "Perfil recuperado exitosamente", Toast.LENGTH_LONG).show();
							finishActivity();
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				});
		Bundle parameters = new Bundle();
		// Lists the fields the callback reads. The id is requested but never copied.
		parameters.putString("fields", "id,first_name,last_name,email,gender");
		request.setParameters(parameters);
		request.executeAsync();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Every result goes to the Facebook callback manager first, whatever its request code, so
		// the Facebook login can complete.
		this.callbackManager.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == RC_SIGN_IN) {
			// Converts the returned intent into a task whose result or ApiException is read in
			// handleSignInResult.
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleSignInResult(task);
		}
	}

	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {

			// Throws ApiException when sign-in failed or was cancelled; that case only logs the
			// status code, leaving the profile unchanged and the screen open.
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);

			ProfileData profile = ProfileData.load(this);
			// The name is the given and family names joined by a space, for example Ana and Ruiz
			// give Ana Ruiz; a null part is appended as the text null.
			profile.setName(account.getGivenName() + " " + account.getFamilyName());
			profile.setEmail(account.getEmail());
			profile.setSource("GOOGLE");
			profile.save();

			Toast.makeText(this, "Perfil recuperado exitosamente", Toast.LENGTH_LONG).show();
			finishActivity();
		} catch (ApiException e) {
			Log.w("Error", "signInResult:failed code=" + e.getStatusCode());
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Chooses the Profile extras from the invoker extra. SIGN_UP and MENU_ITEM are passed through,
	 * MENU_ITEM adding the full-list flag. WIZARD_BUY_SELECT also passes comprarItem true and the
	 * selected codes and names. Any other value becomes MENU_PROFILE. Finishing afterwards removes
	 * this screen, so Back from Profile skips it.
	 */
	private void finishActivity() {
		
		Intent intent = new Intent(this, Profile.class);
		
		if (this.getIntent().getStringExtra("invoker").equals(SIGN_UP)) {
			intent.putExtra("invoker", SIGN_UP);
		} else if (this.getIntent().getStringExtra("invoker").equals("WIZARD_BUY_SELECT")) {
			intent.putExtra("invoker", "WIZARD_BUY_SELECT");
			intent.putExtra("comprarItem", true);
			intent.putStringArrayListExtra("selected_codes", this.getIntent().getStringArrayListExtra("selected_codes"));
			intent.putStringArrayListExtra("selected_names", this.getIntent().getStringArrayListExtra("selected_names"));
			intent.putExtra("selected_codes", selectedCodes);
		} else if (this.getIntent().getStringExtra("invoker").equals(MENU_ITEM)) {
			intent.putExtra("invoker", MENU_ITEM);
			intent.putExtra("listado_completo", MyProductsMenuItem.LISTADO_COMPLETO);
		} else {
			intent.putExtra("invoker", MENU_PROFILE);
		}
		
		this.startActivity(intent);
		this.finish();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar home arrow behaves like the Back key.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void googleApiConnect() {
		// Default sign-in plus the email scope, so account.getEmail in handleSignInResult can
		// return an address.
		GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
				.requestEmail()
				.build();
		mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
	}
}
