/*
 * Extracts the amount_data array from the calculation reply and hands it to the handler when
 * return_code is 1. Null is delivered for any other code, a missing body, JSON that fails to parse
 * or lacks either key, and connection errors. The receiver therefore sees either the array or
 * null.
 */
package com.belvovex.app.ws;

import android.content.Context;

import com.belvovex.libs.connection.ConnectionClient;
import com.belvovex.libs.webservices.AsyncWebService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EssenCalculatorWebService extends AsyncWebService {

	public final static String WEBSERVICE_AUTH = "essenamountcalculation";

	// JSON Response
	private final String WS_RETURNCOD = "return_code";
	private final String AMOUNT_DATA = "amount_data";

	private DataEntityReadyInterface<JSONArray> handler = null;
	private Context context;

	public EssenCalculatorWebService(Context context,
			DataEntityReadyInterface<JSONArray> handler) {
		super(Parameters.WEBSERVICE_URL, WEBSERVICE_AUTH);

		this.handler = handler;
		this.context = context;
	}

	@Override
	public void finishConnection(final ConnectionClient client) {
		if (client.responseString() != null) {

			JSONObject jsonObject = null;
			JSONArray jsonArray = null;
			try {
				jsonObject = new JSONObject(client.responseString());
				int returnCode = jsonObject.getInt(WS_RETURNCOD);

				if (returnCode == 1) {
					// getJSONArray throws JSONException if amount_data is absent or not an array,
					// and the catch turns that into a null delivery.
					jsonArray = jsonObject.getJSONArray(AMOUNT_DATA);
					if (handler != null)
						handler.dataReady(jsonArray);
				} else if (handler != null)
					handler.dataReady(null);

			} catch (JSONException e) {
				if (handler != null)
					handler.dataReady(null);
				e.printStackTrace();
			}
		} else
			if (handler != null)
				handler.dataReady(null);
	}

	@Override
	public void errorConnection(ConnectionClient client) {
		if (handler != null) {
			handler.dataReady(null);
		}
	}
}
