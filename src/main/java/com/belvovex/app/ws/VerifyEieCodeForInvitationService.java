package com.belvovex.app.ws;

import com.belvovex.libs.connection.ConnectionClient;
import com.belvovex.libs.webservices.AsyncWebService;

import org.json.JSONException;
import org.json.JSONObject;

/** Whether a seller code may make invitations: 0 not valid, 1 or 2 valid (-200/-201 when unreachable/unreadable). */
public class VerifyEieCodeForInvitationService extends AsyncWebService {

	public final static String WEBSERVICE_AUTH = "essenverifyeiecode";

	private final String WS_RETURNCOD = "return_code";

	private DataEntityReadyInterface<Integer> handler = null;

	public VerifyEieCodeForInvitationService(DataEntityReadyInterface<Integer> handler) {
		super(Parameters.WEBSERVICE_URL, WEBSERVICE_AUTH);
		this.handler = handler;
	}

	@Override
	public void finishConnection(ConnectionClient client) {
		int returnCode = -201;
		if (client.responseString() != null) {
			try {
				returnCode = new JSONObject(client.responseString()).getInt(WS_RETURNCOD);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (handler != null)
			handler.dataReady(returnCode);
	}

	@Override
	public void errorConnection(ConnectionClient client) {
		if (handler != null)
			handler.dataReady(-200);
	}
}
