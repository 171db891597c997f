/*
 * Builds a stock query body from a product id and a numeric country id, both supplied by the
 * caller.
 */
package com.belvovex.app.ws;

import com.belvovex.libs.webservices.Request;

import org.json.JSONException;

public class CheckStockRequest extends Request {

	// JSON Request
	private final String WS_PROD_ID = "prod_id";
	private final String WS_COUNTRY_ID = "country_id";

	public CheckStockRequest(String prodId, int countryId)
			throws JSONException {
		super("YOUR_WEBSERVICE_KEY");
		put(WS_PROD_ID, prodId);
		put(WS_COUNTRY_ID, countryId);
	}
}
