package com.belvovex.app.ws;

import android.content.Context;

import com.belvovex.libs.connection.ConnectionClient;
import com.belvovex.libs.webservices.AsyncWebService;

import org.json.JSONException;
import org.json.JSONObject;

/** Saves the user's profile on the server; answers its return_code (-200 unreachable, -201 no answer). */
public class ProfileWebService extends AsyncWebService {

	public final static String WEBSERVICE_AUTH = "userProfile";

	private final String WS_RETURNCOD = "return_code";

	private DataEntityReadyInterface<Integer> handler = null;

	public ProfileWebService(Context context, DataEntityReadyInterface<Integer> handler) {
		this(WEBSERVICE_AUTH, handler);
	}

	protected ProfileWebService(String method, DataEntityReadyInterface<Integer> handler) {
		super(Parameters.WEBSERVICE_URL, method);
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
