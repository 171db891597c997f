/*
 * Delivers the list reply to the handler as the whole parsed JSONObject without checking
 * return_code. The receiver must check the code and read the list entries itself, using the public
 * key constants for the fields it needs. Null is delivered when the body is missing, is not valid
 * JSON, or the connection fails.
 */
package com.belvovex.app.ws;

import com.belvovex.libs.connection.ConnectionClient;
import com.belvovex.libs.webservices.AsyncWebService;

import org.json.JSONException;
import org.json.JSONObject;

public class EiesListWebService extends AsyncWebService {

	public final static String WEBSERVICE_AUTH = "userList";

	// JSON Response
	public static final String WS_EIES_LIST = "list";
	public static final String WS_RETURNCOD = "return_code";
	public static final String WS_USER_CODE = "ds_code";
	public static final String WS_USER_DESC = "ds_desc";
	public static final String WS_USER_EMAIL = "ds_mail";
	public static final String WS_USER_LOC = "ds_location";
	public static final String WS_USER_PHONE = "ds_phone";
	public static final String WS_USER_STATUS = "ds_status";

	private DataEntityReadyInterface<JSONObject> handler = null;
	
	public EiesListWebService(DataEntityReadyInterface<JSONObject> handler) {
		super(Parameters.WEBSERVICE_URL, WEBSERVICE_AUTH);

		this.handler = handler;
		
	}
	
	@Override
	public void finishConnection(ConnectionClient client) {
		if (client.responseString() != null) {
			JSONObject jsonObject = null;
			try {
				// Any valid JSON object passes through here, even one that reports a code other
				// than 1.
				jsonObject = new JSONObject(client.responseString());
				if (handler != null)
					handler.dataReady(jsonObject);
			} catch (JSONException e) {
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
