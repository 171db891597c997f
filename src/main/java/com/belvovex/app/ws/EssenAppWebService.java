/*
 * Reports only the numeric return_code of the reply to the handler, whatever its value, so the
 * receiver tells success from a server-side failure. Local failures use their own codes: -201 when
 * the body is missing or is not JSON with an integer return_code, and -200 when the connection
 * fails.
 */
package com.belvovex.app.ws;

import android.content.Context;

import com.belvovex.libs.connection.ConnectionClient;
import com.belvovex.libs.webservices.AsyncWebService;

import org.json.JSONException;
import org.json.JSONObject;

public class EssenAppWebService extends AsyncWebService {

	public final static String WEBSERVICE_AUTH = "essenAppData";

	// JSON Response
	private final String WS_RETURNCOD = "return_code";

	private DataEntityReadyInterface<Integer> handler = null;
	private Context context;

	public EssenAppWebService(Context context,
			DataEntityReadyInterface<Integer> handler) {
		super(Parameters.WEBSERVICE_URL, WEBSERVICE_AUTH);

		this.context = context;
		this.handler = handler;
	}

	@Override
	public void finishConnection(final ConnectionClient client) {
		if (client.responseString() != null) {
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(client.responseString());
				int returnCode = jsonObject.getInt(WS_RETURNCOD);

				if (handler != null)
					handler.dataReady(returnCode);
			} catch (JSONException e) {
				if (handler != null)
					handler.dataReady(-201);
				e.printStackTrace();
			}
		} else
			if (handler != null)
				handler.dataReady(-201);
	}

	@Override
	public void errorConnection(ConnectionClient client) {
		if (handler != null) {
			handler.dataReady(-200);
		}
	}
}
