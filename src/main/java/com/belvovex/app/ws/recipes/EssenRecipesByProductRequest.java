/*
 * Builds a request for recipes related to a product, sending the country under "country" and the
 * product code under "prod_id".
 */
package com.belvovex.app.ws.recipes;

import com.belvovex.libs.webservices.Request;

import org.json.JSONException;

public class EssenRecipesByProductRequest extends Request {
	//reqs
	private final String REQ_COUNTRY = "country";
	private final String REQ_PRODUCT_CODE = "prod_id";
	
	public EssenRecipesByProductRequest(String country, String productCode) throws JSONException {
		super("YOUR_WS_AUTH_CODE");
		super.put(REQ_COUNTRY, country);
		super.put(REQ_PRODUCT_CODE, productCode);
	}

}
