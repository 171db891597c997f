/*
 * Shows a bare progress bar in a non-dimmed, transparent dialog. The showing flag makes repeated
 * show and dismiss calls harmless. The threaded show overload can post a timeout runnable on a
 * main-looper Handler to dismiss the dialog, and onDismiss clears both the flag and any pending
 * timeout.
 */
package com.belvovex.libs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * A modal progress indicator on a transparent window. Showing it while it is shown, or
 * dismissing it when it is not, does nothing.
 */
public class TransparentLoadingFragment extends DialogFragment {

	/**
	 * Set before super.show, so a second show before the dialog appears is ignored.
	 */
	private boolean showing = false;
	private Handler handler;
	private final Runnable timeout = new Runnable() {
		@Override
		public void run() {
			dismissAllowingStateLoss();
		}
	};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(new ProgressBar(getActivity()));
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		return dialog;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		if (!showing) {
			showing = true;
			super.show(manager, tag);
		}
	}

	/**
	 * Shows the indicator from any thread; with autoDismiss it goes away by itself after
	 * timeoutSeconds.
	 */
	public void show(Context context, FragmentActivity activity, final FragmentManager manager, final String tag,
			final boolean autoDismiss, final int timeoutSeconds) {
		if (handler == null) {
			// Created once, on the main looper, so the timeout runs on the UI thread.
			handler = new Handler(context.getMainLooper());
		}
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				show(manager, tag);
				// Removing first restarts the countdown: a second call 5 seconds into a 10-second
				// timeout dismisses 10 seconds after that call, not at the original deadline.
				handler.removeCallbacks(timeout);
				if (autoDismiss) {
					handler.postDelayed(timeout, timeoutSeconds * 1000L);
				}
			}
		});
	}

	@Override
	public void dismiss() {
		if (showing) {
			showing = false;
			super.dismiss();
		}
	}

	@Override
	public void dismissAllowingStateLoss() {
		if (showing) {
			showing = false;
			super.dismissAllowingStateLoss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Dismissal not made through dismiss(), such as cancelling with back, still lands here, so
		// the flag is reset here as well.
		showing = false;
		if (handler != null) {
			handler.removeCallbacks(timeout);
		}
		super.onDismiss(dialog);
	}
}
