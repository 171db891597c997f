/*
 * Builds an amount-calculation request body. It holds the numeric country id from the COUNTRY
 * resource, the amount as a double, and the chosen payment method and issuer ids as strings.
 */
package com.belvovex.app.ws;

import android.content.Context;

import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.webservices.Request;

import org.json.JSONException;

public class CalculatorMPRequest extends Request {

	private final String WS_COUNTRY_ID = "country_id";
	private final String WS_AMOUNT = "amount";
	private final String WS_PAYMENT_METHOD = "payment_method_id";
	private final String WS_ISSUER = "issuer_id";

	public CalculatorMPRequest(Context context, double amount,
			String idPaymentMethod, String idIssuer) throws JSONException {
		super("YOUR_WEBSERVICE_KEY");
		String COUNTRY = context.getResources().getString(R.string.COUNTRY);
		int countryId; // 1: AR, 2: UY, 3: BO, 4: PY, 5: PE
		// For example "BO" yields 3, and any unmatched code, "AR" included, yields 1.
		countryId = COUNTRY.equals("UY") ? 2
				: (COUNTRY.equals("BO") ? 3
						: (COUNTRY.equals("PY") ? 4
								: (COUNTRY.equals("PE") ? 5 : 1)));
		put(WS_COUNTRY_ID, countryId);
		put(WS_AMOUNT, amount);
		put(WS_PAYMENT_METHOD, idPaymentMethod);
		put(WS_ISSUER, idIssuer);
	}
}
