/*
 * Submits an invitation for rendering and hands the resulting job hash to the handler.
 * finishConnection parses the answer and errorConnection reports a failed call; each calls
 * dataReady at most once, with the hash or with null.
 */
package com.belvovex.app.ws;

import com.belvovex.libs.connection.ConnectionClient;
import com.belvovex.libs.webservices.AsyncWebService;

import org.json.JSONException;
import org.json.JSONObject;

/** Hands an invitation to the web service to render; answers the hash that names the job, or null. */
public class ImgHashInvitationServices extends AsyncWebService {

	public final static String WEBSERVICE_AUTH = "essenhashinvitation";

	private final String WS_RETURNCOD = "return_code";
	private final String WS_HASH = "hash";

	private DataEntityReadyInterface<String> handler = null;

	public ImgHashInvitationServices(DataEntityReadyInterface<String> handler) {
		super(Parameters.WEBSERVICE_URL, WEBSERVICE_AUTH);
		this.handler = handler;
	}

	@Override
	public void finishConnection(ConnectionClient client) {
		String hash = null;
		if (client.responseString() != null) {
			try {
				JSONObject jsonObject = new JSONObject(client.responseString());
				// Only return_code 1 yields a hash, and any other code leaves null. A missing
				// "hash" field makes getString throw, which the catch also turns into null.
				if (jsonObject.getInt(WS_RETURNCOD) == 1)
					hash = jsonObject.getString(WS_HASH);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (handler != null)
			handler.dataReady(hash);
	}

	@Override
	public void errorConnection(ConnectionClient client) {
		if (handler != null)
			handler.dataReady(null);
	}
}
