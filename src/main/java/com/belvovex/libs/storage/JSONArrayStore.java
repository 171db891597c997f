/*
 * Loads a JSONArray from a private file through JSONObjectStore.readStore, starting as "[]" when
 * the file is absent. save writes the whole array back through writeStore.
 */
package com.belvovex.libs.storage;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A JSONArray kept in a file of the app's private storage, named after the store.
 */
public class JSONArrayStore extends JSONArray {

	private final Context context;
	private final String storeName;

	public JSONArrayStore(Context context, String storeName) throws JSONException, IOException {
		this(context, storeName, JSONObjectStore.readStore(context, storeName, "[]"));
	}

	public JSONArrayStore(Context context, String storeName, String contents) throws JSONException, IOException {
		super(contents);
		this.context = context;
		this.storeName = storeName;
	}

	public boolean exists() {
		// True only once the file is on disk; a store created without one reports false until
		// save.
		return new File(context.getFilesDir(), storeName).exists();
	}

	public void save() throws IOException {
		JSONObjectStore.writeStore(context, storeName, toString());
	}
}
