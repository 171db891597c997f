/*
 * Shows the details of the currently linked contact, loaded from ProfileData, and offers to unlink
 * it. The inflated wizard layout is filled with the contact's name, phone and email.
 * addContactSection then wires three tappable rows: dial the phone, email the address, or add the
 * person to the device contacts. The finish button opens UnlinkEieConfirmation and closes the host
 * activity.
 */
package com.belvovex.app.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belvovex.app.activity.UnlinkEieConfirmation;
import com.belvovex.app.data.ProfileData;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.ui.TextViewFont;

public class UnlinkEieFragment
		extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the view is detached here and the fragment attaches what
		// this method returns.
		View view = inflater.inflate(R.layout.fragment_wizard_send_request, null);

		TextViewFont headerTitle = (TextViewFont) view.findViewById(R.id.step_title);
		headerTitle.setText(R.string.binded_title);
		ProfileData profile = ProfileData.load(getActivity());

		TextViewFont finishMessage = (TextViewFont) view.findViewById(R.id.finish_message);
		// The confirmation string is formatted with the contact's name and phone as its two
		// arguments.
		finishMessage.setText(getString(R.string.link_confirmation_message, profile.getEieName(), profile.getEiePhone()));

		TextViewFont phone = (TextViewFont) view.findViewById(R.id.phone);
		phone.setText(profile.getEiePhone());

		TextViewFont email = (TextViewFont) view.findViewById(R.id.email);
		email.setText(profile.getEieEmail());

		LinearLayout phoneSection = (LinearLayout) view.findViewById(R.id.phone_section);
		LinearLayout emailSection = (LinearLayout) view.findViewById(R.id.email_section);
		LinearLayout contactSection = (LinearLayout) view.findViewById(R.id.contact_section);
		addContactSection(phoneSection, emailSection, contactSection);
		TextViewFont finishButton = (TextViewFont) view.findViewById(R.id.button_finish);
		finishButton.setText(R.string.unlink_button);
		finishButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The host activity is finished right after launching the confirmation screen, so
				// Back from there does not come back to it.
				Intent unlinkIntent = new Intent(getActivity(), UnlinkEieConfirmation.class);
				getActivity().startActivity(unlinkIntent);
				getActivity().finish();
			}
		});
		return view;
	}

	/**
	 * Each of the three rows gets the same pair of listeners. The click listener does the action.
	 * The touch listener highlights the row's icon and text in orange while pressed and restores
	 * the dark gray look on release. Each row is then made visible.
	 */
	public void addContactSection(LinearLayout phoneSection, LinearLayout emailSection,
								  LinearLayout contactSection) {
		phoneSection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The profile is reloaded on each tap rather than captured from onCreateView.
				ProfileData profile = ProfileData.load(getActivity());
				String phone = "tel:" + profile.getEiePhone().trim();
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				Intent callIntent = new Intent(Intent.ACTION_DIAL);
				callIntent.setData(Uri.parse(phone));
				startActivity(callIntent);

			}
		});
		phoneSection.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// DOWN highlights the row. Any other action except MOVE (UP, CANCEL, and so on)
				// restores it, and only UP fires the click. MOVE changes nothing. Every branch
				// returns true and consumes the event, so the click listener runs only through
				// performClick.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v.findViewById(R.id.phone_icon))
							.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_call_orange));
					((TextView) v.findViewById(R.id.phone)).setTextColor(v.getContext().getResources()
							.getColor(R.color.OrangeClasica));
				} else if (event.getAction() != MotionEvent.ACTION_MOVE) {
					((ImageView) v.findViewById(R.id.phone_icon))
							.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_call));
					((TextView) v.findViewById(R.id.phone)).setTextColor(v.getContext().getResources()
							.getColor(R.color.DarkGray));
					if (event.getAction() == MotionEvent.ACTION_UP)
						v.performClick();
				} else {
					return true;
				}
				return true;
			}
		});
		phoneSection.setVisibility(View.VISIBLE);

		emailSection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProfileData profile = ProfileData.load(getActivity());
				// The email becomes the scheme-specific part of a mailto URI, and the chooser lets
				// the user pick which mail app handles it.
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", profile
						.getEieEmail(), null));
				startActivity(Intent.createChooser(intent, getString(R.string.send_email)));

			}
		});

		emailSection.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v.findViewById(R.id.email_icon))
							.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_email_orange));
					((TextView) v.findViewById(R.id.email)).setTextColor(v.getContext().getResources()
							.getColor(R.color.OrangeClasica));
				} else if (event.getAction() != MotionEvent.ACTION_MOVE) {
					((ImageView) v.findViewById(R.id.email_icon))
							.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_email));
					((TextView) v.findViewById(R.id.email)).setTextColor(v.getContext().getResources()
							.getColor(R.color.DarkGray));
					if (event.getAction() == MotionEvent.ACTION_UP)
						v.performClick();
				} else {
					return true;
				}
				return true;
			}
		});
		emailSection.setVisibility(View.VISIBLE);
		contactSection.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ProfileData profile = ProfileData.load(getActivity());
				// ACTION_INSERT on the contacts URI opens a new-contact form, pre-filled with the
				// name, phone and email extras.
				Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);

				intent.putExtra(ContactsContract.Intents.Insert.NAME, profile.getEieName());
				intent.putExtra(ContactsContract.Intents.Insert.PHONE, profile.getEiePhone());
				intent.putExtra(ContactsContract.Intents.Insert.EMAIL, profile.getEieEmail());

				startActivity(intent);

			}
		});

		contactSection.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					((ImageView) v.findViewById(R.id.contact_icon))
							.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_add_person_orange));
					((TextView) v.findViewById(R.id.contact_text)).setTextColor(v.getContext().getResources()
							.getColor(R.color.OrangeClasica));
				} else if (event.getAction() != MotionEvent.ACTION_MOVE) {
					((ImageView) v.findViewById(R.id.contact_icon))
							.setImageDrawable(getResources().getDrawable(R.drawable.ic_action_add_person));
					((TextView) v.findViewById(R.id.contact_text)).setTextColor(v.getContext().getResources()
							.getColor(R.color.DarkGray));
					if (event.getAction() == MotionEvent.ACTION_UP)
						v.performClick();
				} else {
					return true;
				}
				return true;
			}
		});
		contactSection.setVisibility(View.VISIBLE);
	}
}
