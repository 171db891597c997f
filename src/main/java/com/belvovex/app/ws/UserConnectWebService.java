package com.belvovex.app.ws;

import android.content.Context;

import com.belvovex.app.data.ProfileData;
import com.belvovex.libs.connection.ConnectionClient;
import com.belvovex.libs.webservices.AsyncWebService;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a user's request to be put in touch with a seller. On success the answer names the seller, whose
 * phone and e-mail are kept in ProfileData for the screen to offer (the seller is not linked by this).
 * Answers the return_code, or -1 when the server could not be reached or gave no answer.
 */
public class UserConnectWebService extends AsyncWebService {

	public final static String WEBSERVICE_AUTH = "userConnect";

	private final String WS_RETURNCOD = "return_code";
	private final String WS_USER = "user";
	private final String WS_USER_PHONE = "ds_phone";
	private final String WS_USER_EMAIL = "ds_mail";

	private Context context;
	private DataEntityReadyInterface<Integer> handler = null;

	public UserConnectWebService(Context context, DataEntityReadyInterface<Integer> handler) {
		super(Parameters.WEBSERVICE_URL, WEBSERVICE_AUTH);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void finishConnection(ConnectionClient client) {
		// -1 stands for no body or an unreadable answer, apart from the server's own codes.
		int returnCode = -1;
		if (client.responseString() != null) {
			try {
				JSONObject jsonObject = new JSONObject(client.responseString());
				returnCode = jsonObject.getInt(WS_RETURNCOD);
				// A success without a user object still answers 1 but stores nothing.
				if (returnCode == 1 && jsonObject.has(WS_USER)) {
					JSONObject user = jsonObject.getJSONObject(WS_USER);
					// The seller's contact is saved before the handler hears of it, so the screen
					// can read it from ProfileData on 1.
					ProfileData data = ProfileData.load(context);
					data.setEiePhone(user.getString(WS_USER_PHONE));
					data.setEieEmail(user.getString(WS_USER_EMAIL));
					data.save();
				}
			} catch (JSONException | IOException e) {
				// A failed parse or save turns even a success into -1.
				returnCode = -1;
				e.printStackTrace();
			}
		}
		// The handler must not be null, because here it is called without a check.
		handler.dataReady(returnCode);
	}

	@Override
	public void errorConnection(ConnectionClient client) {
		handler.dataReady(-1);
	}
}
