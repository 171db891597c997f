/*
 * Creates alert dialogs as fragments. getAlert stores the message in the fragment's arguments and
 * AlertFragment reads it back when building the dialog, so the message survives the fragment being
 * recreated.
 */
package com.belvovex.libs.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/** Ready-made dialogs. */
public final class CustomDialogs {

	private static final String MESSAGE = "message";

	private CustomDialogs() {
	}

	/** An alert showing the message, closed by its one button. */
	public static DialogFragment getAlert(String message) {
		AlertFragment alert = new AlertFragment();
		Bundle arguments = new Bundle();
		arguments.putString(MESSAGE, message);
		alert.setArguments(arguments);
		return alert;
	}

	public static class AlertFragment extends DialogFragment {

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			// A null listener on the OK button still closes the dialog.
			return new AlertDialog.Builder(getActivity())
					.setMessage(getArguments().getString(MESSAGE))
					.setPositiveButton(android.R.string.ok, null)
					.create();
		}
	}
}
