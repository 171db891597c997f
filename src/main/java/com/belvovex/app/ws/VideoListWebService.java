/*
 * Fetches the video urls synchronously and returns the urls of a successful answer. getUrls posts
 * the country as JSON through OkHttpWrapper.run, which blocks, so it must run off Android's main
 * thread.
 */
package com.belvovex.app.ws;

import com.belvovex.libs.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoListWebService extends OkHttpWrapper {

	public final static String WEBSERVICE_AUTH = "essengetvideolist";
	public final static MediaType JSON = MediaType
			.parse("application/json; charset=utf-8");

	// JSON Request
	private final String WS_COUNTRY = "country";
	// JSON Response
	public static final String WS_RETURNCOD = "return_code";
	public static final String WS_DATA = "data_list";
	public static final String WS_URL = "url";

	public VideoListWebService() {
		super();
	}

	/**
	 * Fetches the YouTube urls of the brand's videos
	 * 
	 * @return the urls found, empty if none or on failure
	 */
	public ArrayList<String> getUrls() {

		// Created first so every path returns a list, never null; failures show up as an empty
		// one.
		ArrayList<String> urls = new ArrayList<String>();

		try {
			JSONObject jsonSend = new JSONObject();
			jsonSend.put(WS_COUNTRY, "AR");

			// run returns null for a non-success HTTP status, which falls through to the empty
			// list.
			Response response = run(JSON, jsonSend.toString(), Parameters.WEBSERVICE_URL + WEBSERVICE_AUTH);

			if (response != null) {
				String result = response.body().string();
				if (!StringUtils.isNullOrEmpty(result)) {
					JSONObject jsonReceive = new JSONObject(result);
					// return code 1 means success
					if (jsonReceive.getInt(WS_RETURNCOD) == 1) {
						JSONArray jsonArrVideos = jsonReceive.getJSONArray(WS_DATA);
						for (int i = 0; i < jsonArrVideos.length(); i++) {
							JSONObject videoJson = jsonArrVideos.getJSONObject(i);
							urls.add(videoJson.getString(WS_URL));
						}
					}
				}
			}
		} catch (JSONException | IOException e) {
			e.printStackTrace();
			// Cleared so entries read before a failing one are not returned: if the third entry
			// lacks "url", the first two are dropped too.
			urls.clear();
		}

		return urls;
	}
}
