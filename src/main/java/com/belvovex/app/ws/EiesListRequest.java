/*
 * Builds a request body whose only top-level key is profile_data, a nested object holding the
 * caller's city and country. The country is sent as the given string rather than a numeric id.
 */
package com.belvovex.app.ws;

import com.belvovex.libs.webservices.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class EiesListRequest extends Request {

	// JSON Request
	private final String WS_PROFILE_DATA = "profile_data";
	private final String WS_PROFILE_CITY = "city";
	private final String WS_PROFILE_COUNTRY = "country";

	public EiesListRequest(String city, String country) throws JSONException {
		super("YOUR_WEBSERVICE_KEY");
		JSONObject profile = new JSONObject();
		profile.put(WS_PROFILE_CITY, city);
		profile.put(WS_PROFILE_COUNTRY, country);
		put(WS_PROFILE_DATA, profile);
	}
}
