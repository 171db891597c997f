package com.belvovex.app.ws;

/** Sends a user's message to the linked seller; answers the server's return_code as EssenAppWebService does (-200 unreachable, -201 no answer). */
public class UserContactWebService extends EssenAppWebService {

	public final static String WEBSERVICE_AUTH = "userContact";

	public UserContactWebService(DataEntityReadyInterface<Integer> handler) {
		// Built without a context, so EssenAppWebService gets null for it.
		super(null, handler);
		// Points the call at the userContact method of the shared base url.
		url = Parameters.WEBSERVICE_URL + WEBSERVICE_AUTH;
	}
}
