package com.belvovex.libs.webservices;

import org.json.JSONObject;

/**
 * The JSON body of a call to the brand's web service; the key authorises the caller.
 */
public class Request extends JSONObject {

	private final String key;

	public Request(String key) {
		super();
		// The key is a Java field, not a JSON entry, so toString() leaves it out.
		this.key = key;
	}

	public String getKey() {
		return key;
	}
}
