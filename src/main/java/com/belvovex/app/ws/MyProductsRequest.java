/*
 * Builds the body that saves a user's products. Name, last name, e-mail and phone are nested under
 * "profile_data", and beside it go the country code, the country name and the products string as
 * given.
 */
package com.belvovex.app.ws;

import com.belvovex.app.data.ProfileData;
import com.belvovex.app.entity.Country;
import com.belvovex.libs.webservices.Request;

import org.json.JSONException;
import org.json.JSONObject;

/** The products a user owns ("Mis Productos"), with who the user is. */
public class MyProductsRequest extends Request {

	// JSON Request
	private final String WS_PROFILE_DATA = "profile_data";
	private final String WS_PROFILE_NAME = "name";
	private final String WS_PROFILE_LASTNAME = "last_name";
	private final String WS_PROFILE_MAIL = "mail";
	private final String WS_PROFILE_PHONE = "phone";
	private final String WS_COUNTRY = "country";
	private final String WS_COUNTRY_NAME = "country_name";
	private final String WS_PRODUCTS = "products";

	/**
	 * profile and country must not be null, since their getters are called; the products string is
	 * sent as is, not parsed or split.
	 */
	public MyProductsRequest(ProfileData profile, String products, Country country, String countryName) throws JSONException {
		super("YOUR_WEBSERVICE_KEY");
		JSONObject data = new JSONObject();
		data.put(WS_PROFILE_NAME, profile.getName());
		data.put(WS_PROFILE_LASTNAME, profile.getLastName());
		data.put(WS_PROFILE_MAIL, profile.getEmail());
		data.put(WS_PROFILE_PHONE, profile.getPhone());
		put(WS_PROFILE_DATA, data);
		put(WS_COUNTRY, country.getCode());
		put(WS_COUNTRY_NAME, countryName);
		put(WS_PRODUCTS, products);
	}
}
