package com.belvovex.app.ws;

import com.belvovex.libs.connection.ConnectionClient;
import com.belvovex.libs.webservices.AsyncWebService;

import org.json.JSONException;
import org.json.JSONObject;

/** Sends a user's message to the linked seller; answers its return_code (-200 unreachable, -201 no answer). */
public class UserContactWebService extends AsyncWebService {

	public final static String WEBSERVICE_AUTH = "userContact";

	private final String WS_RETURNCOD = "return_code";

	private DataEntityReadyInterface<Integer> handler = null;

	public UserContactWebService(DataEntityReadyInterface<Integer> handler) {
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
		handler.dataReady(returnCode);
	}

	@Override
	public void errorConnection(ConnectionClient client) {
		handler.dataReady(-200);
	}
}
