package com.belvovex.app.ws;

/** Whether a seller code may make invitations (0 not valid, 1 or 2 valid); answers the server's return_code as EssenAppWebService does (-200 unreachable, -201 no answer). */
public class VerifyEieCodeForInvitationService extends EssenAppWebService {

	public final static String WEBSERVICE_AUTH = "essenverifyeiecode";

	public VerifyEieCodeForInvitationService(DataEntityReadyInterface<Integer> handler) {
		super(null, handler);
		// Points the call at the essenverifyeiecode method of the shared base url.
		url = Parameters.WEBSERVICE_URL + WEBSERVICE_AUTH;
	}
}
