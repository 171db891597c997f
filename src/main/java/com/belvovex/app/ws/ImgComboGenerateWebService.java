package com.belvovex.app.ws;

import androidx.fragment.app.FragmentActivity;

/** The rendered promotion as a Base64 PNG, answered as the invitation image; null when it could not be had. */
public class ImgComboGenerateWebService extends ImgInvitationGenerateWebService {

	public final static String WEBSERVICE_AUTH = "essengeneratecombo";

	public ImgComboGenerateWebService(FragmentActivity activity, DataEntityReadyInterface<String> handler) {
		super(activity, handler);
		// Same request and answer handling as the invitation service; only the endpoint differs:
		// WEBSERVICE_URL followed by essengeneratecombo.
		url = Parameters.WEBSERVICE_URL + WEBSERVICE_AUTH;
	}
}
