package com.belvovex.app.ws;

import android.content.Context;

import com.belvovex.app.activity.SplashScreen;
import com.belvovex.app.entity.Advertisement;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unlike the other services here, this one returns its result directly instead of through a
 * handler.
 */
public class AdvertisementWebService extends OkHttpWrapper {

	public final static String WEBSERVICE_AUTH = "essengetcontentdata";
	public final static MediaType JSON = MediaType
			.parse("application/json; charset=utf-8");

	// JSON Request
	private final String WS_COUNTRY_ID = "country_id";
	private final String WS_CONTENT_TYPE = "content_type";
	// JSON Response
	public static final String WS_RETURNCOD = "return_code";
	public static final String WS_DATA = "content_data";

	public AdvertisementWebService() {
		super();
	}

	/**
	 * Fetches the advertisements for the configured country and the current mode
	 * 
	 * @param ctx
	 *            Context used to read the country
	 * @return the advertisements found, empty if none or on failure
	 */
	public ArrayList<Advertisement> getAdvertisement(Context ctx) {

		Advertisement advertisement = null;
		JSONObject jsonReceive = null;
		ArrayList<Advertisement> advertisements = new ArrayList<Advertisement>();

		try {
			int returnCode = -1;
			// Create JSON Object Obtain Advertisement from Country and Type
			JSONObject jsonSend = new JSONObject();
			String COUNTRY = ctx.getResources().getString(R.string.COUNTRY);
			int countryId; // 1: AR, 2: UY, 3: BO, 4: PY, 5: PE
			// Same country mapping as the Request classes; keep them in step, since both send
			// country_id.
			countryId = COUNTRY.equals("UY") ? 2
					: (COUNTRY.equals("BO") ? 3
						: (COUNTRY.equals("PY") ? 4: (COUNTRY.equals("PE") ? 5: 1)));

			jsonSend.put(WS_COUNTRY_ID, countryId);
			// This must match the type stamped on each parsed advertisement below.
			jsonSend.put(WS_CONTENT_TYPE, SplashScreen.mode == SplashScreen.MODE_EIE ? 5 : 3);

			// Get advertisement and return code
			Response response = run(JSON, jsonSend.toString(), Parameters.WEBSERVICE_URL + WEBSERVICE_AUTH);

			// A null response leaves the list empty.
			if (response != null) {
				// OkHttp lets a response body be read only once.
				String result = response.body().string();
				if (!StringUtils.isNullOrEmpty(result)) {
					// convert String to JSON Object
					jsonReceive = new JSONObject(result);
					// return code 1 means success
					returnCode = jsonReceive.getInt(WS_RETURNCOD);
					if (returnCode == 1) {
						// convert String to JSON Array
						JSONArray jsonArrAdvertisement = jsonReceive.getJSONArray(WS_DATA);
						for (int i = 0; i < jsonArrAdvertisement.length(); i++) {
							// Every entry gets the same type as the one requested.
							advertisement = new Advertisement();
							advertisement.setType(SplashScreen.mode == SplashScreen.MODE_EIE ? 5 : 3);
							JSONObject advertisementJson = (JSONObject) jsonArrAdvertisement.get(i);
							// A JSON null becomes a Java null. A missing key throws and ends the
							// loop, but entries already added are still returned.
							advertisement.setUrl(advertisementJson.get("url") == JSONObject.NULL ? null : (String) advertisementJson.get("url"));
							advertisement.setTitle(advertisementJson.get("urlTitulo") == JSONObject.NULL ? null : (String) advertisementJson.get("urlTitulo"));
							advertisement.setDownloadableUrl(advertisementJson.get("urlDescargable") == JSONObject.NULL ? null : (String) advertisementJson.get("urlDescargable"));
							advertisements.add(advertisement);
						}
					}
				}
			}
		} catch (JSONException | IOException e) {
			// Failures are only logged; the caller gets the list built so far, possibly empty.
			e.printStackTrace();
		}

		return advertisements;
	}
}
