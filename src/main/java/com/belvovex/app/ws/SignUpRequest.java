package com.belvovex.app.ws;

import com.belvovex.app.data.ProfileData;
import com.belvovex.app.entity.Country;

import org.json.JSONException;

/** The profile of a user who signs up: the same data as a profile update. */
public class SignUpRequest extends ProfileRequest {

	/**
	 * Sends exactly what ProfileRequest sends. The service method, not the body, tells a sign-up
	 * apart.
	 */
	public SignUpRequest(ProfileData profile, Country country, String countryName) throws JSONException {
		super(profile, country, countryName);
	}
}
