/*
 * Builds a web-service request for measurement units, sending only the given country under the key
 * "country" on the base Request.
 */
package com.belvovex.app.ws.recipes;

import com.belvovex.libs.webservices.Request;

import org.json.JSONException;

public class EssenMeasurementUnitsListRequest extends Request {
	//reqs
	private final String REQ_COUNTRY = "country";

	public EssenMeasurementUnitsListRequest(String country) throws JSONException {
		super("YOUR_WS_AUTH_CODE");
		super.put(REQ_COUNTRY, country);
	}

}
