/*
 * Provides two image helpers. One decodes a bitmap from the app's assets and yields null on
 * failure. The other writes a bitmap as a PNG into a public pictures subfolder on a background
 * thread, registers it with the media scanner and shows the result in a Snackbar on the UI thread.
 */
package com.belvovex.app.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

	/**
	 * Subfolder of the public pictures directory where images are written.
	 */
	private static final String PICTURES_FOLDER = "Essen";

	/**
	 * Decodes an image of the assets, or returns null when it is missing.
	 */
	public static Bitmap getBitmapFromAssets(Context context, String path) {
		// Starts as null so the finally block closes the stream only if open succeeded.
		InputStream in = null;
		try {
			in = context.getAssets().open(path);
			// BitmapFactory returns null for data it cannot decode, so callers must handle null on
			// this path too.
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			// A missing or unreadable asset yields null instead of an exception.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Saves a generated image (promotion when isPromo, invitation otherwise) as a PNG in the
	 * pictures folder, adds it to the gallery and tells the user on the given view.
	 */
	public static void imageDownload(final Context context, final Bitmap bitmap, final View view,
			final Activity activity, final boolean isPromo) {
		// The work runs on a new thread to keep file writing off the UI thread. The view and
		// activity are touched again only through runOnUiThread.
		new Thread() {
			@Override
			public void run() {
				File folder = new File(Environment.getExternalStoragePublicDirectory(
						Environment.DIRECTORY_PICTURES), PICTURES_FOLDER);
				// The name is the prefix followed by the current time in milliseconds, so saves
				// usually get distinct names.
				File file = new File(folder, (isPromo ? "promo_" : "invitacion_")
						+ System.currentTimeMillis() + ".png");
				boolean saved = false;
				FileOutputStream out = null;
				try {
					// The result is ignored. If the folder cannot be made, opening the stream
					// throws and saved stays false.
					folder.mkdirs();
					out = new FileOutputStream(file);
					// compress reports false when it fails. An exception also leaves saved false.
					saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (out != null) {
						try {
							out.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				if (saved) {
					// Only a saved file is scanned, so the gallery lists it.
					MediaScannerConnection.scanFile(context.getApplicationContext(),
							new String[] { file.getAbsolutePath() }, new String[] { "image/png" }, null);
				}
				// The success or failure message is chosen before switching threads. The Snackbar
				// must be created on the UI thread.
				final String message = saved ? "La imagen se guardó en la galería"
						: "No se pudo guardar la imagen";
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
					}
				});
			}
		}.start();
	}
}
