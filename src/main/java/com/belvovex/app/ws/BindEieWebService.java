/*
 * Handles the binding reply. On success with a user object, it copies that user's code,
 * description, phone and mail into the stored ProfileData and saves it. The handler then receives
 * the raw return code. It gets -201 when the body is absent, is not valid JSON or lacks a required
 * field, and -200 when the connection itself fails.
 */
package com.belvovex.app.ws;

import android.content.Context;

import com.belvovex.app.data.ProfileData;
import com.belvovex.libs.connection.ConnectionClient;
import com.belvovex.libs.webservices.AsyncWebService;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class BindEieWebService extends AsyncWebService {

	public final static String WEBSERVICE_AUTH = "userBinding";

	private final String WS_RETURNCOD = "return_code";
	private final String WS_USER = "user";
	private final String WS_USER_CODE = "ds_code";
	private final String WS_USER_DESC = "ds_desc";
	private final String WS_USER_PHONE = "ds_phone";
	private final String WS_USER_EMAIL = "ds_mail";
	
	private Context context;
	private DataEntityReadyInterface<Integer> handler = null;

	public BindEieWebService(Context context, DataEntityReadyInterface<Integer> handler) {
		super(Parameters.WEBSERVICE_URL, WEBSERVICE_AUTH);

		this.handler = handler;
		this.context = context;
	}

	@Override
	public void finishConnection(ConnectionClient client) {
		if (client.responseString() != null) {
			JSONObject jsonObjectUser = null;
			try {
				JSONObject jsonObject = new JSONObject(client.responseString());
				int returnCode = jsonObject.getInt(WS_RETURNCOD);
				// Both conditions are needed: a code of 1 without a user object still reports 1 to
				// the handler but leaves the stored profile untouched.
				if (returnCode == 1 && jsonObject.has(WS_USER)) {
					jsonObjectUser = (JSONObject) jsonObject.get(WS_USER);
					// Loads the current profile so fields not set here keep their stored values;
					// save() is reached only if all four getString calls succeed.
					ProfileData data = ProfileData.load(context);
					data.setEieCode(jsonObjectUser.getString(WS_USER_CODE));
					data.setEieName(jsonObjectUser.getString(WS_USER_DESC));
					data.setEiePhone(jsonObjectUser.getString(WS_USER_PHONE));
					data.setEieEmail(jsonObjectUser.getString(WS_USER_EMAIL));
					data.save();
				}
				if (handler != null)
					handler.dataReady(returnCode);
			} catch (JSONException e) {
				if (handler != null)
					handler.dataReady(-201);
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			if (handler != null)
				handler.dataReady(-201);
		}
	}

	@Override
	public void errorConnection(ConnectionClient client) {
		if (handler != null)
			handler.dataReady(-200);
	}
}
