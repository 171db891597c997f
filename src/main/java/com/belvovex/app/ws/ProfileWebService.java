package com.belvovex.app.ws;

import android.content.Context;

/** Saves the user's profile on the server; answers the server's return_code as EssenAppWebService does (-200 unreachable, -201 no answer). */
public class ProfileWebService extends EssenAppWebService {

	public final static String WEBSERVICE_AUTH = "userProfile";

	public ProfileWebService(Context context, DataEntityReadyInterface<Integer> handler) {
		super(context, handler);
		// Points the call at the userProfile method of the shared base url.
		url = Parameters.WEBSERVICE_URL + WEBSERVICE_AUTH;
	}
}
