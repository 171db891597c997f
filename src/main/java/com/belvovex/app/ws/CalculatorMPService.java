/*
 * Passes the calculation reply to the handler as the whole parsed JSONObject when return_code is
 * 1. In every other case the handler gets null: a different code, a missing body, unparsable JSON,
 * a missing return_code or a connection error. The receiver reads the result fields from the
 * object itself.
 */
package com.belvovex.app.ws;

import android.content.Context;

import com.belvovex.libs.connection.ConnectionClient;
import com.belvovex.libs.webservices.AsyncWebService;

import org.json.JSONObject;

public class CalculatorMPService extends AsyncWebService {

	public final static String WEBSERVICE_AUTH = "essenmpamountcalculation";

	// JSON Response
	private final String WS_RETURNCOD = "return_code";
	private final String WS_PAYMENT_METHODS = "payment_methods";
	private final String WS_ENTITIES = "entities";
	private final String WS_NAME = "name";
	private final String WS_ID = "id";
	private final String WS_IMAGE = "thumbnail";

	private Context context;
	private DataEntityReadyInterface<JSONObject> handler = null;

	public CalculatorMPService(Context context,
			DataEntityReadyInterface<JSONObject> handler) {
		super(Parameters.WEBSERVICE_URL, WEBSERVICE_AUTH);
		this.handler = handler;
		this.context = context;
	}

	@Override
	public void finishConnection(final ConnectionClient client) {
		if (client.responseString() != null) {
			JSONObject infoMPObject = null;
			try {
				infoMPObject = new JSONObject(client.responseString());
				int returnCode = infoMPObject.getInt(WS_RETURNCOD);
				// The object handed on still contains return_code alongside the rest of the reply;
				// nothing beyond the code is checked here.
				if (returnCode == 1) {
					if (handler != null)
						handler.dataReady(infoMPObject);
				} else {
					if (handler != null)
						handler.dataReady(null);
				}
			} catch (Exception e) {
				if (handler != null)
					handler.dataReady(null);
				e.printStackTrace();
			}
		} else {
			if (handler != null)
				handler.dataReady(null);
		}

	}

	@Override
	public void errorConnection(ConnectionClient client) {
		if (handler != null)
			handler.dataReady(null);
	}
}
