package com.belvovex.app.ws;

import android.content.Context;

import com.belvovex.libs.webservices.Request;

import org.json.JSONException;

/** Asks for the image of an invitation job by the hash ImgHashInvitationServices answered. */
public class ImgInvitationGenerateRequest extends Request {

	private final String WS_HASH = "hash";

	public ImgInvitationGenerateRequest(Context context, String hash) throws JSONException {
		super("YOUR_WEBSERVICE_KEY");
		// The hash names the job that ImgHashInvitationServices started, and nothing else is sent.
		put(WS_HASH, hash);
	}
}
