package com.belvovex.app.ws;

import android.content.Context;

import com.belvovex.libs.connection.ConnectionClient;
import com.belvovex.libs.webservices.AsyncWebService;

import org.json.JSONException;
import org.json.JSONObject;

/** The rendered promotion as a Base64 PNG; null when it could not be had. */
public class ImgComboGenerateWebService extends AsyncWebService {

	public final static String WEBSERVICE_AUTH = "essengeneratecombo";

	private final String WS_RETURNCOD = "return_code";
	private final String WS_IMAGE = "image";

	private DataEntityReadyInterface<String> handler = null;

	public ImgComboGenerateWebService(Context context, DataEntityReadyInterface<String> handler) {
		super(Parameters.WEBSERVICE_URL, WEBSERVICE_AUTH);
		this.handler = handler;
	}

	@Override
	public void finishConnection(ConnectionClient client) {
		String image = null;
		if (client.responseString() != null) {
			try {
				JSONObject jsonObject = new JSONObject(client.responseString());
				if (jsonObject.getInt(WS_RETURNCOD) == 1)
					image = jsonObject.optString(WS_IMAGE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (handler != null)
			handler.dataReady(image);
	}

	@Override
	public void errorConnection(ConnectionClient client) {
		if (handler != null)
			handler.dataReady(null);
	}
}
