package com.belvovex.app.ws;

import com.belvovex.libs.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The photos of a product (their addresses), asked synchronously: callers run it off the main thread.
 */
public class ImgListSyncWebService extends OkHttpWrapper {

	public final static String WEBSERVICE_AUTH = "essengetimglist";
	public final static MediaType JSON = MediaType
			.parse("application/json; charset=utf-8");

	// JSON Request
	private final String WS_PROD_ID = "prod_id";
	// JSON Response
	public static final String WS_RETURNCOD = "return_code";
	public static final String WS_DATA = "data_list";
	public static final String WS_URL = "url";

	private String productCode;

	public ImgListSyncWebService(String productCode) {
		super();
		this.productCode = productCode;
	}

	/**
	 * Fetches the addresses of the product's photos
	 * 
	 * @return the urls found, empty if none or on failure
	 */
	public ArrayList<String> load() {

		ArrayList<String> urls = new ArrayList<String>();

		try {
			JSONObject jsonSend = new JSONObject();
			jsonSend.put(WS_PROD_ID, productCode);

			// run answers null for a non-success status, and that counts as no photos. The call
			// blocks until the server answers.
			Response response = run(JSON, jsonSend.toString(), Parameters.WEBSERVICE_URL + WEBSERVICE_AUTH);

			if (response != null) {
				// string() reads the whole body and closes the response.
				String result = response.body().string();
				if (!StringUtils.isNullOrEmpty(result)) {
					JSONObject jsonReceive = new JSONObject(result);
					// return code 1 means success
					if (jsonReceive.getInt(WS_RETURNCOD) == 1) {
						JSONArray jsonArrImages = jsonReceive.getJSONArray(WS_DATA);
						for (int i = 0; i < jsonArrImages.length(); i++) {
							// Each entry must be an object with a url. Otherwise the JSONException
							// empties the list below.
							urls.add(jsonArrImages.getJSONObject(i).getString(WS_URL));
						}
					}
				}
			}
		} catch (JSONException | IOException e) {
			e.printStackTrace();
			// A partly read list is dropped, so callers get all the urls or none.
			urls.clear();
		}

		return urls;
	}
}
