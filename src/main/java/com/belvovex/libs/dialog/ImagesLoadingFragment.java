/*
 * Shows a list of drawables full screen in a dialog, one per tap. onCreateDialog starts at the
 * first image and the click listener advances current until the list runs out. show posts the
 * fragment transaction to the UI thread, so it can be called from any thread.
 */
package com.belvovex.libs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * A full-screen tutorial over the screen: shows its images one after the other, a tap moving to
 * the next one, and goes away after the last.
 */
public class ImagesLoadingFragment extends DialogFragment {

	/**
	 * Starts empty rather than null, so showing without setImages gives a blank view that the
	 * first tap closes.
	 */
	private ArrayList<Drawable> images = new ArrayList<Drawable>();
	private int current;

	public void setImages(ArrayList<Drawable> images) {
		this.images = images;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		final ImageView image = new ImageView(getActivity());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		current = 0;
		if (!images.isEmpty()) {
			image.setImageDrawable(images.get(0));
		}
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With three images, taps show indexes 1 and 2, and the third tap makes current 3,
				// which dismisses.
				current++;
				if (current < images.size()) {
					image.setImageDrawable(images.get(current));
				} else {
					// Allows state loss so a tap after the activity saved its state does not
					// throw.
					dismissAllowingStateLoss();
				}
			}
		});
		dialog.setContentView(image);
		Window window = dialog.getWindow();
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return dialog;
	}

	/** Shows the tutorial from any thread. */
	public void show(Context context, FragmentActivity activity, final FragmentManager manager, final String tag) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				show(manager, tag);
			}
		});
	}
}
