/*
 * Builds a request body carrying only the amount, stored as a double under the amount key.
 */
package com.belvovex.app.ws;

import com.belvovex.libs.webservices.Request;

import org.json.JSONException;

public class EssenCalculatorRequest extends Request {

	// JSON Request
	private final String AMOUNT = "amount";

	public EssenCalculatorRequest(double amount) throws JSONException {
		super("YOUR_WEBSERVICE_KEY");
		put(AMOUNT, amount);
	}
}
