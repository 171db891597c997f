/*
 * Shows whether the stored profile is bound to an EIE. When ProfileData reports a bind, it fills
 * in the EIE name, phone and email, wires the dial, mail and add-contact rows, and offers an
 * unlink button; otherwise a link button opens a dialog offering code search or list search. The
 * bind key from the launching intent is read as a String, or as a long for the EIE-code bind type,
 * and set on the profile. The rest is a profile-editing flow: setCountrySublocation labels the
 * location rows and calls setSublocations, which tags those rows with Sublocation objects that
 * saveProfile reads back once validate passes. saveProfile then sends the profile through
 * sendProfile or logProfile depending on the invoker extra, and their service callbacks post to
 * the UI thread before toasting or finishing.
 */
package com.belvovex.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.belvovex.app.activity.LinkEie;
import com.belvovex.app.activity.LocationsList;
import com.belvovex.app.activity.SignUpExit;
import com.belvovex.app.activity.UnlinkEieConfirmation;
import com.belvovex.app.activity.WizardAvailableEIE;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.db.CountryDAO;
import com.belvovex.app.db.LocationDataBaseHelper;
import com.belvovex.app.db.LocationsDAO;
import com.belvovex.app.entity.Country;
import com.belvovex.app.entity.Sublocation;
import com.belvovex.app.entitycontainer.menuitem.ProfileMenuItem;
import com.belvovex.app.ws.BindEieRequest;
import com.belvovex.app.ws.DataEntityReadyInterface;
import com.belvovex.app.ws.ProfileRequest;
import com.belvovex.app.ws.ProfileWebService;
import com.belvovex.app.ws.SignUpRequest;
import com.belvovex.app.ws.SignUpWebService;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.dialog.CustomDialogs;
import com.belvovex.libs.dialog.TransparentLoadingFragment;
import com.belvovex.libs.ui.TextViewFont;
import com.belvovex.libs.utils.ConnectionUtils;
import com.belvovex.libs.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;

public class TabbedProfileFragment extends Fragment {

	private static final Long LOAD_PRODUCTS = 1L;
	/**
	 * Location level captions taken from the country, one or two entries: index 0 names the first
	 * level and index 1, when present, the second. Filled by setCountrySublocation and read by
	 * setSublocations, saveProfile and validate, so it must be set before those run.
	 */
	private ArrayList<String> levels;
	private LocationDataBaseHelper locationDataBaseHelper;
	private ProfileData profile;
	private Country countryObject;
	private DialogFragment loading;
	/**
	 * Set true by the logProfile callback only when the service reports status 1.
	 */
	private boolean successProfile;
	private String mode;
	/**
	 * Set true only when the sign-up service returns status 1; finalizeDualActivity checks it to
	 * decide whether to confirm and open the exit screen.
	 */
	private boolean successSignUp;
	/**
	 * Static, so every instance of this fragment shares it and it holds whichever view was
	 * inflated last.
	 */
	private static LinearLayout profileDetails;
	private static LinearLayout eieDetails;
	private boolean isButtonFlag = true;
	/**
	 * Root of the inflated layout; the helper methods find their widgets through it, so they only
	 * work after onCreateView has run.
	 */
	private View view;
	EditText nameField;
	EditText phoneField;
	EditText emailField;
	TextViewFont button_continue;
	LinearLayout layout_2;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_wizard_send_request,
				container, false);
		
		eieDetails = (LinearLayout) view.findViewById(R.id.eie_details) ;
		
		TextViewFont button = (TextViewFont) view.findViewById(R.id.button_finish);

		// Shown here and dismissed near the end of this method, so it only covers the synchronous
		// setup in between.
		loading = new TransparentLoadingFragment();
		loading.show(getActivity().getSupportFragmentManager(), "loading");
		
		// The stored profile is read into a local variable used for the rest of this method.
		ProfileData profile = ProfileData.load(getActivity());

		// Defaults to BIND and becomes BIND_EIECODE only in the branch below.
		Integer bindType = BindEieRequest.BIND;

		String bindKey;

		// Needs the launching intent to carry extras. The bind_type extra tells how bind_key was
		// stored: as a long for BIND_EIECODE, as a String otherwise; a missing bind_type reads as
		// 0 from getInt.
		if (getActivity().getIntent().getExtras().getInt("bind_type") != BindEieRequest.BIND_EIECODE ) {
			 bindKey = getActivity().getIntent().getExtras().getString(
					"bind_key");
		} else {
			 // Turns the long key into its decimal text, e.g. 1234L gives "1234", so both branches
			 // yield a String; a missing long reads as 0 and gives "0".
			 bindKey = String.valueOf(getActivity().getIntent().getExtras().getLong(
					"bind_key"));
			 bindType = BindEieRequest.BIND_EIECODE;
			 getActivity().setTitle(R.string.find_eie);
		}

		String userName = profile.getName() + " " + profile.getLastName();

		TextViewFont stepTitle = (TextViewFont) view
				.findViewById(R.id.step_title);
		TextViewFont finishMessage = (TextViewFont) view
				.findViewById(R.id.finish_message);
		TextViewFont phone = (TextViewFont) view.findViewById(R.id.phone);
		TextViewFont email = (TextViewFont) view.findViewById(R.id.email);
		
		
		// The stored bind state picks the layout: contact details plus an unlink button, or a
		// not-linked message plus a link button.
		if (ProfileData.isBind(getContext())) {
			
			stepTitle.setText(getString(R.string.link_details));
			
			finishMessage.setText(getString(R.string.link_confirmation_message,
					profile.getEieName()));
			
			
			phone.setText(profile.getEiePhone());

			email.setText(profile.getEieEmail());

			addContactSection(
					(LinearLayout) view.findViewById(R.id.phone_section),
					(LinearLayout) view.findViewById(R.id.email_section),
					(LinearLayout) view.findViewById(R.id.contact_section));
			button.setText("DESVINCULAR");
			button.setOnClickListener(new View.OnClickListener() {
			
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							UnlinkEieConfirmation.class);
					// The confirmation screen is started and this activity finished, so going back
					// from it does not return here.
					getActivity().startActivity(intent);
					getActivity().finish();
				}
			});

		} else {
			stepTitle.setText(getString(R.string.not_linked));
			finishMessage.setText(getString(R.string.not_linked_essen));
			button.setText("VINCULAR");
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showDialog(
							getActivity(), "Vincular",
						getString(R.string.link_how));
				}
			});

		}

		// The key is only set on this local profile object and nothing here saves it; any
		// exception is printed and setup continues.
		try {
			profile.setEieBindKey(bindKey);
		} catch (Exception e) {
			e.printStackTrace();
		}

		loading.dismiss();
		
	
		// Null when the launching intent has no invoker extra.
		mode = getActivity().getIntent().getStringExtra("invoker");
		locationDataBaseHelper = LocationDataBaseHelper
				.getInstance(getContext());


		return view;
	}

	/**
	 * Two-choice dialog: the positive button opens LinkEie for a code search, the negative one
	 * opens WizardAvailableEIE for a list search. A null title leaves the dialog untitled, and
	 * neither choice finishes the current activity.
	 */
	public void showDialog(final Activity activity, String title, CharSequence message) {

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		if (title != null) builder.setTitle(title);

		builder.setMessage(message);


		builder.setPositiveButton(getString(R.string.code_search), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getActivity(), LinkEie.class);
				getActivity().startActivity(intent);
			}
		});

		builder.setNegativeButton(getString(R.string.eie_search), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getActivity(), WizardAvailableEIE.class);
				startActivity(intent);
			}
		});


		builder.show();

	}

	/**
	 * Labels the location rows from the country's level descriptions and wires each row to open
	 * LocationsList for its level, using request code 1 for the first level and 2 for the second.
	 * With one level the second row is hidden; it is wired only when there are exactly two. Ends
	 * by restoring the saved choices through setSublocations.
	 */
	private void setCountrySublocation(Country country) {
		levels = country.getDescriptions();
		((TextViewFont) view.findViewById(R.id.firstLevelLabel)).setText(levels
				.get(0));
		// First-level places are listed under the country itself, so the country code is passed as
		// the upper level code.
		view.findViewById(R.id.sublocationsFirstLevel).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								LocationsList.class);
						intent.putExtra("title", levels.get(0));
						intent.putExtra("level", 1);
						intent.putExtra("upper_level_code",
								countryObject.getCode());
						// Starts the picker, then drops focus from the three text fields and hides
						// the keyboard.
						startActivityForResult(intent, 1);
						clearFocus();
					}
				});
		RelativeLayout secondLevelLayout = (RelativeLayout) view
				.findViewById(R.id.sublocationsSecondLevel);
		if (levels.size() == 1) {
			secondLevelLayout.setVisibility(View.GONE);
		} else if (levels.size() == 2) {
			((TextViewFont) view.findViewById(R.id.secondLevelLabel))
					.setText(levels.get(1));
			secondLevelLayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					// v is the second-level row, whose tag setSublocations sets to a Sublocation
					// whose upper level code is the chosen first-level code, so the list opens
					// filtered by it. With no tag, as when no first-level name is stored, a toast
					// names the first level to complete.
					Sublocation sublocation = (Sublocation) v.getTag();
					if (sublocation != null) {
						Intent intent = new Intent(getActivity(),
								LocationsList.class);
						intent.putExtra("title", levels.get(1));
						intent.putExtra("level", 2);
						intent.putExtra("upper_level_code",
								sublocation.getUpperLevelCode());
						startActivityForResult(intent, 2);
						nameField.clearFocus();
						phoneField.clearFocus();
						emailField.clearFocus();
					} else {
						Toast.makeText(
								getActivity(),
								getString(R.string.incomplete_location,
										levels.get(0)), Toast.LENGTH_SHORT)
								.show();
					}
				}
			});
		}

		setSublocations();
	}
	
	/**
	 * Makes the three rows act as buttons: phone opens the dialer, email opens a chooser for a
	 * mailto intent, and contact opens the insert-contact screen prefilled with the EIE data. Each
	 * handler reloads ProfileData when tapped, so it uses the values stored at that moment, not
	 * those shown when the view was built.
	 */
	public void addContactSection(LinearLayout phoneSection,
			LinearLayout emailSection, LinearLayout contactSection) {
		phoneSection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the ends are trimmed, e.g. " 12345 " gives "tel:12345"; ACTION_DIAL fills
				// in the dialer without placing the call.
				String uriString = "tel:"
						+ ProfileData
								.load(getActivity()).getEiePhone().trim();
				Intent intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(uriString));
				startActivity(intent);
			}
		});

		phoneSection.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN tints icon and text orange; MOVE keeps the current look; any other action,
				// such as UP or CANCEL, restores the gray look, and only UP goes on to click, so a
				// cancelled touch does nothing.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v.findViewById(R.id.phone_icon))
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ic_action_call_orange));
					((TextView) v.findViewById(R.id.phone))
							.setTextColor(v.getContext().getResources()
									.getColor(R.color.OrangeClasica));
				} else if (event.getAction() != MotionEvent.ACTION_MOVE) {
					((ImageView) v.findViewById(R.id.phone_icon))
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ic_action_call));
					((TextView) v.findViewById(R.id.phone))
							.setTextColor(v.getContext().getResources()
									.getColor(R.color.DarkGray));
					if (event.getAction() == MotionEvent.ACTION_UP)
						v.performClick();
				}

				// Returning true consumes every event, so the click listener runs only through the
				// performClick call above.
				return true;
			}
		});
		phoneSection.setVisibility(View.VISIBLE);

		emailSection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileData profile = ProfileData.load(getActivity());

				// fromParts builds a mailto URI with the stored address as recipient, and the
				// chooser lets the user pick a mail app.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri
						.fromParts("mailto", profile.getEieEmail(), null));

				startActivity(Intent.createChooser(intent,
						getString(R.string.send_email)));

			}
		});

		emailSection.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v.findViewById(R.id.email_icon))
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ic_action_email_orange));
					((TextView) v.findViewById(R.id.email))
							.setTextColor(v.getContext().getResources()
									.getColor(R.color.OrangeClasica));
				} else if (event.getAction() != MotionEvent.ACTION_MOVE) {
					((ImageView) v.findViewById(R.id.email_icon))
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ic_action_email));
					((TextView) v.findViewById(R.id.email))
							.setTextColor(v.getContext().getResources()
									.getColor(R.color.DarkGray));
					if (event.getAction() == MotionEvent.ACTION_UP)
						v.performClick();
				}

				return true;
			}
		});
		emailSection.setVisibility(View.VISIBLE);

		contactSection.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileData profile = ProfileData.load(getActivity());

				// ACTION_INSERT on the contacts URI opens the system's new-contact screen; the
				// extras prefill name, phone and email.
				Intent intent = new Intent(Intent.ACTION_INSERT,
						ContactsContract.Contacts.CONTENT_URI);

				intent.putExtra(ContactsContract.Intents.Insert.NAME,
						profile.getEieName());
				intent.putExtra(ContactsContract.Intents.Insert.PHONE,
						profile.getEiePhone());
				intent.putExtra(ContactsContract.Intents.Insert.EMAIL,
						profile.getEieEmail());

				startActivity(intent);

			}
		});

		contactSection.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v.findViewById(R.id.contact_icon))
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ic_action_add_person_orange));
					((TextView) v.findViewById(R.id.contact_text))
							.setTextColor(v.getContext().getResources()
									.getColor(R.color.OrangeClasica));
				} else if (event.getAction() != MotionEvent.ACTION_MOVE) {
					((ImageView) v.findViewById(R.id.contact_icon))
							.setImageDrawable(getResources().getDrawable(
									R.drawable.ic_action_add_person));
					((TextView) v.findViewById(R.id.contact_text))
							.setTextColor(v.getContext().getResources()
									.getColor(R.color.DarkGray));
					if (event.getAction() == MotionEvent.ACTION_UP)
						v.performClick();
				}

				return true;
			}
		});
		contactSection.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds the saved location choice from the profile and stores it as tags on the location
	 * rows, where saveProfile and the second-level click handler read it back. Needs levels,
	 * profile and view to be set.
	 */
	private void setSublocations() {
		Sublocation sublocation = new Sublocation();
		sublocation.setLevel(1);
		// The country code is both the parent code and the country code at level 1, because
		// first-level places sit directly under the country.
		Long countryCode = Long.valueOf(profile.getCountryCode());
		sublocation.setUpperLevelCode(countryCode);
		sublocation.setCountryCode(countryCode);
		String sublocationName = profile.getSublocation(levels.get(0));

		if (!StringUtils.isNullOrEmpty(sublocationName)) {
			LocationsDAO locationsDAO = new LocationsDAO(
					locationDataBaseHelper.getLocationDataBase());
			// The database match replaces the starting object, and its description is shown only
			// when non-null.
			sublocation = locationsDAO.selectByCountryAndLevelAndName(
					sublocation.getCountryCode(), sublocation.getLevel(),
					sublocation.getUpperLevelCode(), sublocationName);

			if (sublocation.getDescription() != null) {
				((TextViewFont) view.findViewById(R.id.firstLevelField))
						.setText(sublocation.getDescription());
			}
		}
		// Tagged even when no name is stored; saveProfile copies a tag into the profile only when
		// its code is non-null.
		view.findViewById(R.id.sublocationsFirstLevel).setTag(sublocation);

		// The second level is rebuilt only with two levels and a stored first-level name, using
		// the first-level match's code as its parent.
		if (levels.size() == 2 && !StringUtils.isNullOrEmpty(sublocationName)) {
			Sublocation secondSublocation = new Sublocation();
			secondSublocation.setLevel(2);
			secondSublocation.setUpperLevelCode(sublocation.getCode());
			secondSublocation.setCountryCode(countryCode);

			sublocationName = profile.getSublocation(levels.get(1));

			if (!StringUtils.isNullOrEmpty(sublocationName)) {
				LocationsDAO locationsDAO = new LocationsDAO(
						locationDataBaseHelper.getLocationDataBase());
				secondSublocation = locationsDAO.selectByCountryAndLevelAndName(
						secondSublocation.getCountryCode(),
						secondSublocation.getLevel(),
						secondSublocation.getUpperLevelCode(), sublocationName);

				if (secondSublocation.getDescription() != null) {
					((TextViewFont) view.findViewById(R.id.secondLevelField))
							.setText(secondSublocation.getDescription());
				}
			}
			view.findViewById(R.id.sublocationsSecondLevel).setTag(
					secondSublocation);
		}
	}

	/**
	 * Drops focus from the three input fields and hides the soft keyboard from each field's
	 * window; the fields must be set beforehand.
	 */
	private void clearFocus() {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		nameField.clearFocus();
		imm.hideSoftInputFromWindow(nameField.getWindowToken(), 0);
		phoneField.clearFocus();
		imm.hideSoftInputFromWindow(phoneField.getWindowToken(), 0);
		emailField.clearFocus();
		imm.hideSoftInputFromWindow(emailField.getWindowToken(), 0);
	}

	/**
	 * A null from validate means the input passed: the fields are copied into the profile, the
	 * tagged locations are stored as names plus a city code, source defaults to MANUAL, and the
	 * profile is saved and sent. A non-null result is shown in an alert. A JSON or IO error is
	 * printed and skips the steps after it.
	 */
	private void saveProfile() {
		String validationResult = validate();
		if (validationResult == null) {
			try {
				profile.setName(((EditText) view.findViewById(R.id.nameField))
						.getText().toString());
				profile.setEmail(((EditText) view.findViewById(R.id.emailField))
						.getText().toString());
				profile.setPhone(((EditText) view
						.findViewById(R.id.phoneField)).getText().toString());

				Sublocation sublocation = (Sublocation) ((RelativeLayout) view
						.findViewById(R.id.sublocationsFirstLevel)).getTag();
				if (sublocation.getCode() != null) {
					profile.setSublocation(levels.get(0),
							sublocation.getDescription());

					// With one level the first-level code is the city code.
					if (levels.size() == 1) {
						profile.setCityCode(String.valueOf(sublocation.getCode()));
					} else if (levels.size() == 2) {
						// With two levels this reads the second row's tag, which setSublocations
						// sets only when a first-level name was stored.
						Sublocation secondLevelSublocation = (Sublocation) ((RelativeLayout) view
								.findViewById(R.id.sublocationsSecondLevel))
								.getTag();
						profile.setSublocation(levels.get(1),
								secondLevelSublocation.getDescription());
						// The city code comes from the second level, except when the COUNTRY
						// resource is "PY", where the first-level code is used.
						if (getActivity().getResources().getString(R.string.COUNTRY).equals("PY")){
							profile.setCityCode(String.valueOf(sublocation
									.getCode()));
						}else {
							profile.setCityCode(String.valueOf(secondLevelSublocation
									.getCode()));
						}
					}
				}

				if (StringUtils.isNullOrEmpty(profile.getSource())) {
					profile.setSource("MANUAL");
				}

				profile.save();

				// The PRODUCTS_LIST invoker goes through sendProfile, which also logs the profile;
				// any other invoker only logs it.
				if (getActivity().getIntent().hasExtra("invoker")
						&& getActivity().getIntent().getStringExtra("invoker")
								.equals("PRODUCTS_LIST")) {
					sendProfile();
				} else {
					logProfile();
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			DialogFragment errorDialog = CustomDialogs.getAlert(validationResult);
			errorDialog.show(getFragmentManager(), "error");
		}
	}

	/**
	 * With no connection it only shows a toast. Otherwise it finds the Country by the profile's
	 * country name, logs the profile, then posts the sign-up. The callback posts to the UI thread,
	 * where status 1 sets successSignUp and any other status shows the connectivity toast;
	 * finalizeDualActivity runs in both cases but acts only on success.
	 */
	private void sendProfile() {
		if (!ConnectionUtils.isConnected(getActivity())) {
			Toast.makeText(getActivity(),
					getString(R.string.wizard_connectivity_error),
					Toast.LENGTH_LONG).show();
		} else {
			try {

				CountryDAO countryDAO = new CountryDAO(getActivity(),
						LocationDataBaseHelper
								.getInstance(getContext())
								.getLocationDataBase());
				Country country = countryDAO
						.selectByName(profile.getCountry());

				// Called before the sign-up request, so both the profile log and the sign-up are
				// sent.
				logProfile();

				SignUpRequest request = new SignUpRequest(profile, country,
						country.getName());

				SignUpWebService loginWebService = new SignUpWebService(
						getActivity(),
						new DataEntityReadyInterface<Integer>() {
							@Override
							public void dataReady(final Integer status) {
								Runnable UIUpdate = new Runnable() {
									@Override
									public void run() {
										if (status != 1) {
											Toast.makeText(
													getActivity(),
													getString(R.string.wizard_connectivity_error),
													Toast.LENGTH_LONG).show();
										} else {
											successSignUp = true;
										}
										finalizeDualActivity();
									}
								};
								getActivity().runOnUiThread(UIUpdate);
							}
						});
				loginWebService.Load(getActivity(), request);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends the profile together with the Country matched by name. The callback moves to the UI
	 * thread, where status 1 sets successProfile. When the screen was opened from the profile
	 * menu, it also toasts, finishes the activity and restarts it with the same intent, whatever
	 * the status.
	 */
	private void logProfile() {
		CountryDAO countryDAO = new CountryDAO(getActivity(),
				locationDataBaseHelper.getLocationDataBase());
		Country country = countryDAO.selectByName(profile.getCountry());
		try {
			ProfileRequest request = new ProfileRequest(profile, country,
					country.getName());
			ProfileWebService logProfileService = new ProfileWebService(
					getActivity(), new DataEntityReadyInterface<Integer>() {
						@Override
						public void dataReady(final Integer status) {
							Runnable UIUpdate = new Runnable() {
								@Override
								public void run() {
									if (status == 1) {
										successProfile = true;
									}
									// The default passed to getBooleanExtra only matters when the
									// extra is absent, and hasExtra has already excluded that
									// case.
									if (getActivity().getIntent().hasExtra(
											"profileMenu")
											&& getActivity()
													.getIntent()
													.getBooleanExtra(
															"profileMenu",
															ProfileMenuItem.PROFILE_MENU)) {
										Toast.makeText(
												getActivity(),
												getString(R.string.profile_updated),
												Toast.LENGTH_SHORT).show();

										// The intent is taken before finishing so that the restart
										// reuses the same extras.
										Intent intent = getActivity().getIntent();
										finalizeActivity();
										startActivity(intent);
									}
								}
							};
							getActivity().runOnUiThread(UIUpdate);
						}
					});
			logProfileService.Load(getActivity(), request);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void finalizeActivity() {
		clearFocus();
		getActivity().finish();
	}

	/**
	 * Acts only after a successful sign-up: confirms with a toast, opens SignUpExit and hides the
	 * keyboard.
	 */
	private void finalizeDualActivity() {
		if (successSignUp) {
			Toast.makeText(getActivity(),
					getString(R.string.sign_confirmation),
					Toast.LENGTH_LONG).show();
			startActivity(new Intent(getActivity(),
					SignUpExit.class));
			clearFocus();
		}
	}

	/**
	 * Returns the first error message, or null when the input passes. The checks run only when the
	 * profileMenu extra is present and true; in every other case the result is null.
	 */
	private String validate() {
		if (getActivity().getIntent().hasExtra("profileMenu")
				&& getActivity().getIntent().getBooleanExtra("profileMenu",
						ProfileMenuItem.PROFILE_MENU)) {
			EditText nameField = (EditText) view.findViewById(R.id.nameField);
			String name = nameField.getText().toString();

			// The field receives the cleaned text, but the emptiness check below uses the text
			// read before cleaning.
			nameField.setText(StringUtils.removeInvalidCharacters(name));
			if (StringUtils.isNullOrEmpty(name)) {
				return getString(R.string.mandatory_field,
						getString(R.string.name));
			}

			String email = ((EditText) view.findViewById(R.id.emailField))
					.getText().toString();
			if (StringUtils.isNullOrEmpty(email)) {
				return getString(R.string.mandatory_field,
						getString(R.string.email));
			} else {
				Matcher m = Pattern
						.compile(
								"^([a-zA-Z0-9_.-])+@([a-zA-Z0-9_.-])+\\.([a-zA-Z])+([a-zA-Z])+")
						.matcher(email);
				if (!m.matches()) {
					return getString(R.string.invalid_mail_error);
				}
			}

			TextViewFont firstLevelLabel = (TextViewFont) view
					.findViewById(R.id.firstLevelLabel);
			String firstLevelValue = ((TextViewFont) view
					.findViewById(R.id.firstLevelField)).getText().toString();

			// The error message uses the row's label text as the field name.
			if (StringUtils.isNullOrEmpty(firstLevelValue)) {
				return getString(R.string.mandatory_field, firstLevelLabel
						.getText().toString());
			}

			if (levels.size() == 2) {
				TextViewFont secondLevelLabel = (TextViewFont) view
						.findViewById(R.id.secondLevelLabel);
				String secondLevelValue = ((TextViewFont) view
						.findViewById(R.id.secondLevelField)).getText()
						.toString();
				if (StringUtils.isNullOrEmpty(secondLevelValue)) {
					return getString(R.string.mandatory_field, secondLevelLabel
							.getText().toString());
				}
			}
		}

		return null;
	}
}
