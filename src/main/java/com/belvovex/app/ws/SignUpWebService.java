package com.belvovex.app.ws;

import android.content.Context;

/** Registers the user who signs up; answers the server's return_code as EssenAppWebService does (-200 unreachable, -201 no answer). */
public class SignUpWebService extends EssenAppWebService {

	public final static String WEBSERVICE_AUTH = "userSignUp";

	public SignUpWebService(Context context, DataEntityReadyInterface<Integer> handler) {
		super(context, handler);
		// Points the call at the userSignUp method of the shared base url.
		url = Parameters.WEBSERVICE_URL + WEBSERVICE_AUTH;
	}
}
