package com.belvovex.app.ws;

import com.belvovex.libs.webservices.Request;

import org.json.JSONException;
import org.json.JSONObject;

/** A user's request to be put in touch with a seller (EIE): the seller's code and the user's details. */
public class UserConnectRequest extends Request {

	// JSON Request
	private final String WS_EIE_CODE = "eie_code";
	private final String WS_PROFILE_DATA = "profile_data";
	private final String WS_PROFILE_NAME = "name";
	private final String WS_PROFILE_MAIL = "mail";
	private final String WS_PROFILE_PHONE = "phone";
	private final String WS_PROFILE_LOCATION = "location";

	/**
	 * sublocation travels as one location field, not per level as in ProfileRequest.
	 */
	public UserConnectRequest(long eieCode, String name, String email, String phone, String sublocation) throws JSONException {
		super("YOUR_WEBSERVICE_KEY");
		JSONObject profile = new JSONObject();
		profile.put(WS_PROFILE_NAME, name);
		profile.put(WS_PROFILE_MAIL, email);
		profile.put(WS_PROFILE_PHONE, phone);
		profile.put(WS_PROFILE_LOCATION, sublocation);
		// The seller code goes as a number here, while UserContactRequest sends it as a string.
		put(WS_EIE_CODE, eieCode);
		put(WS_PROFILE_DATA, profile);
	}
}
