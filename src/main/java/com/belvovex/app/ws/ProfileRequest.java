/*
 * Builds the body that saves a user's profile. Fixed profile fields plus one field per location
 * level of the country are nested under "profile_data", with the country code and name at top
 * level.
 */
package com.belvovex.app.ws;

import com.belvovex.app.data.ProfileData;
import com.belvovex.app.entity.Country;
import com.belvovex.libs.webservices.Request;

import org.json.JSONException;
import org.json.JSONObject;

/** The user's profile: who the user is and where (the country's location levels by name, and the city code). */
public class ProfileRequest extends Request {

	// JSON Request
	private final String WS_PROFILE_DATA = "profile_data";
	private final String WS_PROFILE_NAME = "name";
	private final String WS_PROFILE_LASTNAME = "last_name";
	private final String WS_PROFILE_MAIL = "mail";
	private final String WS_PROFILE_PHONE = "phone";
	private final String WS_PROFILE_SEX = "sex";
	private final String WS_PROFILE_SOURCE = "source";
	private final String WS_PROFILE_CITY_CODE = "city_code";
	private final String WS_COUNTRY = "country";
	private final String WS_COUNTRY_NAME = "country_name";

	public ProfileRequest(ProfileData profile, Country country, String countryName) throws JSONException {
		super("YOUR_WEBSERVICE_KEY");
		JSONObject data = new JSONObject();
		data.put(WS_PROFILE_NAME, profile.getName());
		data.put(WS_PROFILE_LASTNAME, profile.getLastName());
		data.put(WS_PROFILE_MAIL, profile.getEmail());
		data.put(WS_PROFILE_PHONE, profile.getPhone());
		data.put(WS_PROFILE_SEX, profile.getSex());
		data.put(WS_PROFILE_SOURCE, profile.getSource());
		// Each level name the country describes becomes a key of its own, so a country with three
		// levels adds three fields; the level set comes from the country, not from the profile.
		for (String level : country.getDescriptions()) {
			data.put(level, profile.getSublocation(level));
		}
		// Put after the levels, so JSONObject.put makes it win should a level share its key.
		data.put(WS_PROFILE_CITY_CODE, profile.getCityCode());
		put(WS_PROFILE_DATA, data);
		put(WS_COUNTRY, country.getCode());
		put(WS_COUNTRY_NAME, countryName);
	}
}
