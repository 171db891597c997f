/*
 * Turns the stock-check reply into a CheckStockEntity for the handler. A return_code of 1 leads to
 * objectToEntity, which reads the stock field. A different code, a missing body, bad JSON or a
 * connection error each deliver null instead.
 */
package com.belvovex.app.ws;

import android.content.Context;

import com.belvovex.app.entity.CheckStockEntity;
import com.belvovex.libs.connection.ConnectionClient;
import com.belvovex.libs.webservices.AsyncWebService;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckStockWebService extends AsyncWebService {

	public final static String WEBSERVICE_AUTH = "essencheckstock";

	// JSON Response
	private final String RETURN_CODE = "return_code";
	private final String ERROR = "error";
	private final String STOCK = "stock";

	private DataEntityReadyInterface<CheckStockEntity> handler = null;
	private Context context;

	public CheckStockWebService(Context context,
			DataEntityReadyInterface<CheckStockEntity> handler) {
		super(Parameters.WEBSERVICE_URL, WEBSERVICE_AUTH);

		this.context = context;
		this.handler = handler;
	}

	@Override
	public void finishConnection(final ConnectionClient client) {
		if (client.responseString() != null) {

			JSONObject entityObject = null;
			try {
				entityObject = new JSONObject(client.responseString());
				int returnCode = entityObject.getInt(RETURN_CODE);

				if (returnCode == 1) {
					// The entity is only built when a handler exists, so otherwise nothing past
					// return_code is read.
					if (handler != null) {						
						CheckStockEntity entity = objectToEntity(entityObject);
						handler.dataReady(entity);
					}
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
		if (handler != null){
			handler.dataReady(null);
		}
	}

	/**
	 * Reads stock with getString; if that fails the exception is logged and null is returned, so a
	 * success code can still reach the handler as null.
	 */
	public CheckStockEntity objectToEntity(JSONObject jsonObject) {
		CheckStockEntity checkStockEntity = new CheckStockEntity();
		try {
			checkStockEntity
					.setStock(jsonObject.getString(STOCK));
			return checkStockEntity;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
