package com.belvovex.app.ws;

import com.belvovex.libs.webservices.Request;

import org.json.JSONException;

/** A message from a user to the linked seller (EIE): an order (type 1) or a question (type 2). */
public class UserContactRequest extends Request {

	// JSON Request
	private final String WS_EIE_CODE = "eie_code";
	private final String WS_MAIL = "mail";
	private final String WS_NAME = "name";
	private final String WS_SUBJECT = "subject";
	private final String WS_MESSAGE = "message";
	private final String WS_REQUEST_TYPE = "request_type";

	/**
	 * eieCode is a string here, though UserConnectRequest sends a number. requestType is 1 for an
	 * order and 2 for a question.
	 */
	public UserContactRequest(String eieCode, String email, String name, String subject, String message, int requestType) throws JSONException {
		super("YOUR_WEBSERVICE_KEY");
		put(WS_EIE_CODE, eieCode);
		put(WS_MAIL, email);
		put(WS_NAME, name);
		put(WS_SUBJECT, subject);
		put(WS_MESSAGE, message);
		put(WS_REQUEST_TYPE, requestType);
	}
}
