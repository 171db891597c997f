/*
 * Confirms unlinking. The unlink button blanks the EIE code, name, phone and email in the stored
 * profile, saves it and sets SplashScreen.mode to consumer, then navigates up on handheld devices
 * or otherwise puts LinkEieConfirmationFragment into the linked_fragment container. Cancel
 * finishes the activity.
 */
package com.belvovex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.NavUtils;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belvovex.app.activity.SplashScreen;
import com.belvovex.app.data.ProfileData;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.ui.TextViewFont;

import java.io.IOException;

import org.json.JSONException;

public class UnlinkEieConfirmationFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_unlink_eie, container,
				false);

		final TextViewFont unlinkButton = (TextViewFont) view
				.findViewById(R.id.button_unlink);
		unlinkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
					ProfileData profile = ProfileData.load(getActivity());
					try {
						// The fields are set to empty strings. The mode changes only if save
						// completes without an exception; an error is printed and the navigation
						// below runs either way.
						profile.setEieCode("");
						profile.setEieName("");
						profile.setEiePhone("");
						profile.setEieEmail("");
						profile.save();
						SplashScreen.mode = SplashScreen.MODE_CONSUMER;
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				if (SplashScreen.isHandheld) {
					
						NavUtils.navigateUpFromSameTask(getActivity());
					
				} else {
					FragmentTransaction ft = getFragmentManager()
							.beginTransaction();
					ft.replace(R.id.linked_fragment,
							new LinkEieConfirmationFragment(), "linkEieConf");
					ft.commit();
				}

			}
		});

		TextViewFont cancelButton = (TextViewFont) view
				.findViewById(R.id.button_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		return view;
	}
}
