/*
 * Builds the advertisement request body. It maps the configured COUNTRY string resource to a
 * numeric country id, and it sends content type 5 when SplashScreen.mode is MODE_EIE and 3
 * otherwise.
 */
package com.belvovex.app.ws;

import android.content.Context;

import com.belvovex.app.activity.SplashScreen;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.webservices.Request;

import org.json.JSONException;

public class AdvertisementRequest extends Request {

	private final String WS_COUNTRY_ID = "country_id";
	private final String WS_CONTENT_TYPE = "content_type";

	public AdvertisementRequest(Context context) throws JSONException {
		super("YOUR_WEBSERVICE_KEY");
		String COUNTRY = context.getResources().getString(R.string.COUNTRY);
		int countryId; // 1: AR, 2: UY, 3: BO, 4: PY, 5: PE
		// Example: "PE" gives 5, while "AR" or any code not matched here falls through to 1.
		countryId = COUNTRY.equals("UY") ? 2 : (COUNTRY.equals("BO") ? 3
				: (COUNTRY.equals("PY") ? 4: (COUNTRY.equals("PE") ? 5: 1)));
		put(WS_COUNTRY_ID, countryId);
		put(WS_CONTENT_TYPE, SplashScreen.mode == SplashScreen.MODE_EIE ? 5 : 3);
	}
}
