/*
 * Builds the body asking whether a seller code may make invitations: the country id, derived from
 * the context by ImgHashInvitationRequest.countryId, and the code under "ds_code".
 */
package com.belvovex.app.ws;

import android.content.Context;

import com.belvovex.libs.webservices.Request;

import org.json.JSONException;

public class VerifyEieCodeForInvitationRequest extends Request {

	private final String WS_COUNTRY_ID = "country_id";
	private final String WS_EIE_CODE = "ds_code";

	public VerifyEieCodeForInvitationRequest(Context context, String eieCode) throws JSONException {
		super("YOUR_WEBSERVICE_KEY");
		put(WS_COUNTRY_ID, ImgHashInvitationRequest.countryId(context));
		put(WS_EIE_CODE, eieCode);
	}
}
