/*
 * Receives the asynchronous reply of the ingredient list call and turns it into a list for the
 * caller. On a reply with return_code 1 it parses the JSON, maps each element of data_list to a
 * jsonResponseItem holding id and titulo, and passes the list to the handler's dataReady. A
 * missing body, another return_code, a JSONException or a connection error each deliver null to
 * dataReady instead. A connection error also writes 0 under the dynamic_recipes preference.
 */
package com.belvovex.app.ws.recipes;

import android.content.Context;

import com.belvovex.app.utils.SharedPreferencesUtils;
import com.belvovex.app.ws.DataEntityReadyInterface;
import com.belvovex.app.ws.Parameters;
import com.belvovex.libs.connection.ConnectionClient;
import com.belvovex.libs.webservices.AsyncWebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EssenIngredientListWebService extends AsyncWebService {
	public static final String WEBSERVICE_AUTH = "EssenIngredientList";
	// Response params
	private final String WS_RETURNCOD = "return_code";
	private final String WS_DATA_LIST = "data_list";
	private final String WS_RES_ID = "id";
	private final String WS_RES_NAME = "titulo";

	private Context context;
	
	// Handler class
	private DataEntityReadyInterface<ArrayList<jsonResponseItem>> handler = null;
	
	public EssenIngredientListWebService(Context context, DataEntityReadyInterface<ArrayList<jsonResponseItem>> handler) {
		super(Parameters.WEBSERVICE_URL, WEBSERVICE_AUTH);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void finishConnection(ConnectionClient cc) {
		if (cc.responseString() != null) {
			try {
				JSONObject jsonObject = new JSONObject(cc.responseString());
				// parse data
				if (jsonObject.getInt(WS_RETURNCOD) == 1) {
					// With no handler the list is never parsed, because nothing would receive it.
					if (handler != null) {
						// data_list is turned back into text and parsed as an array; a missing key
						// throws JSONException, which the catch below turns into a null result.
						JSONArray jArray = new JSONArray(jsonObject.get(WS_DATA_LIST).toString());
						// parse through all the json items
						ArrayList<jsonResponseItem> itemsList = new ArrayList<jsonResponseItem>();
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jobj = (JSONObject) jArray.get(i);
							// fill in the elements in the current json object that belongs in the entity
							jsonResponseItem item = objectToEntity(jobj);
							// Elements that objectToEntity could not map come back as null and are
							// dropped, so the list may be shorter than data_list or empty.
							if (item != null) {
								// add entity to array
								itemsList.add(item);
							}
						}
						handler.dataReady(itemsList);
					}					
				}// end if status ok
				else if (handler != null) {
					handler.dataReady(null);
				}
			} catch (JSONException e) {
				if (handler != null) {
					handler.dataReady(null);
				}
				e.printStackTrace();
			}
		} else {
			if (handler != null) {
				handler.dataReady(null);
			}
		}
	}

	@Override
	public void errorConnection(ConnectionClient cc) {
		if (handler != null) {
			handler.dataReady(null);
		}
		// Failed connections reset the dynamic_recipes preference to 0; the finishConnection path
		// never touches it.
		SharedPreferencesUtils.setValueForKey("dynamic_recipes", 0L, context);
	}
	
	/**
	 * Convert a jSONObject to an json entity
	 */
	public jsonResponseItem objectToEntity(JSONObject jobj) {
		// A missing id or titulo makes getString throw; the exception is logged and null is
		// returned, which finishConnection skips.
		try {
			jsonResponseItem item = new jsonResponseItem();
			item.setId(jobj.getString(WS_RES_ID));
			item.setName(jobj.getString(WS_RES_NAME));			
			return item;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
