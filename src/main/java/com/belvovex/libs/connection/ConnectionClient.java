package com.belvovex.libs.connection;

/**
 * What a call to the web service brought back: the body of a successful answer, or none.
 */
public class ConnectionClient {

	private final String response;

	public ConnectionClient(String response) {
		this.response = response;
	}

	/**
	 * Null when the call failed or brought back no body.
	 */
	public String responseString() {
		return response;
	}
}
