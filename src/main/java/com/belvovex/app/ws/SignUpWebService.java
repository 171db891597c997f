package com.belvovex.app.ws;

import android.content.Context;

/** Registers the user who signs up; answers the return_code as ProfileWebService does. */
public class SignUpWebService extends ProfileWebService {

	public final static String WEBSERVICE_AUTH = "userSignUp";

	public SignUpWebService(Context context, DataEntityReadyInterface<Integer> handler) {
		super(WEBSERVICE_AUTH, handler);
	}
}
