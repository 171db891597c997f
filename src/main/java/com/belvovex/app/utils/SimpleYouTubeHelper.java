/*
 * Pulls a video id out of a YouTube address, builds its thumbnail address and fetches its title
 * from the oEmbed endpoint. The two quiet methods return null when they fail. The title call does
 * blocking network I/O, so it must not run on the UI thread.
 */
package com.belvovex.app.utils;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SimpleYouTubeHelper {

	// same expression as VideoListFragment
	private static final Pattern ID_PATTERN = Pattern.compile("(?<=watch\\?v=|/videos/|embed\\/)[^#\\&\\?]*");
	// YouTube's thumbnail and oEmbed addresses: settings, so that runs here point them at this machine
	public static String IMAGE_URL = System.getProperty("essen.youtube.image.url", "https://img.youtube.com/vi/%s/0.jpg");
	/**
	 * Read once when the class loads. A system property can replace the address, and the watched
	 * URL is appended after encoding.
	 */
	public static String OEMBED_URL = System.getProperty("essen.youtube.oembed.url", "https://www.youtube.com/oembed?format=json&url=");
	/**
	 * Connect and read timeouts, in milliseconds.
	 */
	private static final int TIMEOUT = 10000;

	public static String getVideoId(String youtubeUrl) {
		Matcher matcher = ID_PATTERN.matcher(youtubeUrl);
		if (!matcher.find()) {
			// A match is required. Without one this throws, and the quiet methods catch that and
			// return null.
			throw new IllegalArgumentException("Not a YouTube video URL: " + youtubeUrl);
		}
		// Returns text after watch?v=, /videos/ or embed/ up to the next #, & or ?, so
		// "watch?v=abc123&t=5" yields "abc123".
		return matcher.group();
	}

	/**
	 * The id fills the %s in IMAGE_URL. Any failure is logged and null is returned.
	 */
	public static String getImageUrlQuietly(String youtubeUrl) {
		try {
			return String.format(IMAGE_URL, getVideoId(youtubeUrl));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getTitleQuietly(String youtubeUrl) {
		HttpURLConnection connection = null;
		try {
			// The watched address is URL-encoded as UTF-8 so its own ? and & stay inside the url
			// parameter.
			URL url = new URL(OEMBED_URL + URLEncoder.encode(youtubeUrl, "UTF-8"));
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
			StringBuilder body = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				body.append(line);
			}
			reader.close();
			// Returns the "title" field of the JSON answer. A missing field throws and ends in
			// null.
			return new JSONObject(body.toString()).getString("title");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The connection is released whether the request succeeded or failed.
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}
}
