/*
 * Parses the news service answer into ContentItem objects and delivers them to the handler.
 * finishConnection turns each data_list entry into an item through objectToEntity, while
 * errorConnection and every failed path deliver null. A handler therefore tells failure by null
 * and an empty result by an empty list. The context is kept only to build each ContentItem.
 */
package com.belvovex.app.ws;

import android.content.Context;

import com.belvovex.app.entity.ContentItem;
import com.belvovex.libs.connection.ConnectionClient;
import com.belvovex.libs.webservices.AsyncWebService;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The news list (summaries: no image nor body) or one news item in full. The handler gets the
 * items, or null when the service failed or does not know the asked item.
 */
public class NewsListWebService extends AsyncWebService {
	public static final String WEBSERVICE_AUTH = "EssenNewsList";
	// Response params
	private final String WS_RETURNCOD = "return_code";
	private final String WS_DATA_LIST = "data_list";
	private final String RES_ID = "id";
	private final String RES_TITLE = "titulo";
	private final String RES_IMAGE_URL = "imagen";
	private final String RES_DATE = "fecha";
	private final String RES_SHORT_DESC = "descripcion_breve";
	private final String RES_LONG_DESC = "descripcion_amplia";
	private final String RES_SECTION = "seccion";
	private final String RES_HTML = "html";
	private final String RES_CONTEXT_IMAGES = "imagenes";
	private final String RES_IMG_CODE = "code";
	private final String RES_IMG_SRC = "src";

	private Context context;

	// Handler class
	private DataEntityReadyInterface<ArrayList<ContentItem>> handler = null;

	public NewsListWebService(Context context, DataEntityReadyInterface<ArrayList<ContentItem>> handler) {
		super(Parameters.WEBSERVICE_URL, WEBSERVICE_AUTH);
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void finishConnection(ConnectionClient cc) {
		ArrayList<ContentItem> itemsList = null;
		if (cc.responseString() != null) {
			try {
				JSONObject jsonObject = new JSONObject(cc.responseString());
				// Any return_code but 1 leaves the list null; a code of 1 with an empty data_list
				// gives an empty, non-null list.
				if (jsonObject.getInt(WS_RETURNCOD) == 1) {
					JSONArray jArray = jsonObject.getJSONArray(WS_DATA_LIST);
					itemsList = new ArrayList<ContentItem>();
					for (int i = 0; i < jArray.length(); i++) {
						itemsList.add(objectToEntity(jArray.getJSONObject(i)));
					}
				}
			} catch (JSONException e) {
				// Reset so that a list half filled when a later entry fails to parse is never
				// delivered: one bad entry voids the whole answer.
				itemsList = null;
				e.printStackTrace();
			}
		}
		if (handler != null) {
			handler.dataReady(itemsList);
		}
	}

	@Override
	public void errorConnection(ConnectionClient cc) {
		if (handler != null) {
			handler.dataReady(null);
		}
	}

	/**
	 * id and titulo are required, so their absence throws and voids the answer; the other fields
	 * are optional and take their default when absent.
	 */
	private ContentItem objectToEntity(JSONObject jobj) throws JSONException {
		ContentItem item = new ContentItem(context);
		item.setId(jobj.getInt(RES_ID));
		item.setTitulo(jobj.getString(RES_TITLE));
		item.setImagen(jobj.optString(RES_IMAGE_URL, null));
		item.setFecha(jobj.optString(RES_DATE, null));
		item.setDesc_breve(jobj.optString(RES_SHORT_DESC, "null"));
		item.setDesc_amplia(jobj.optString(RES_LONG_DESC, null));
		item.setSeccion(jobj.optString(RES_SECTION, null));
		item.setHtml(jobj.optString(RES_HTML, null));
		JSONArray images = jobj.optJSONArray(RES_CONTEXT_IMAGES);
		// The null check sits in the loop condition, so an item without "imagenes" simply gets no
		// context images.
		for (int i = 0; images != null && i < images.length(); i++) {
			HashMap<String, String> image = new HashMap<String, String>();
			// Each image becomes a map under the fixed keys "code" and "src", added to the item's
			// own list.
			image.put("code", images.getJSONObject(i).getString(RES_IMG_CODE));
			image.put("src", images.getJSONObject(i).getString(RES_IMG_SRC));
			item.getContextImages().add(image);
		}
		return item;
	}
}
