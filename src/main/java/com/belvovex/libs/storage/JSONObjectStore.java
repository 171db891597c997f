/*
 * Loads a JSONObject from a file in the app's files directory and writes it back on save.
 * readStore and writeStore are shared with JSONArrayStore. Reading returns the given empty text
 * when no file exists, and writing replaces the whole file.
 */
package com.belvovex.libs.storage;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONObject kept in a file of the app's private storage, named after the store.
 */
public class JSONObjectStore extends JSONObject {

	protected Context context;
	private final String storeName;

	public JSONObjectStore(Context context, String storeName) throws JSONException, IOException {
		super(readStore(context, storeName, "{}"));
		this.context = context;
		this.storeName = storeName;
	}

	public void save() throws IOException {
		writeStore(context, storeName, toString());
	}

	static String readStore(Context context, String storeName, String empty) throws IOException {
		File file = new File(context.getFilesDir(), storeName);
		if (!file.exists()) {
			return empty;
		}
		InputStream input = new FileInputStream(file);
		ByteArrayOutputStream contents = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int length;
		// Bytes are collected whole and decoded once as UTF-8, so a multi-byte character split
		// across 1024-byte chunks still decodes right.
		while ((length = input.read(buffer)) > 0) {
			contents.write(buffer, 0, length);
		}
		input.close();
		return contents.toString("UTF-8");
	}

	static void writeStore(Context context, String storeName, String contents) throws IOException {
		OutputStream output = new FileOutputStream(new File(context.getFilesDir(), storeName));
		try {
			output.write(contents.getBytes("UTF-8"));
			output.flush();
		} finally {
			// Closed in finally so the file handle is released even when writing fails.
			output.close();
		}
	}
}
