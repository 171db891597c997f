/*
 * Builds the JSON body of an invitation image request. It puts a numeric country id derived from
 * the app's COUNTRY string resource, the template and the meeting fields under fixed keys.
 * countryId is package-visible for reuse within the ws package.
 */
package com.belvovex.app.ws;

import android.content.Context;

import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.webservices.Request;

import org.json.JSONException;

/** An invitation to render: the template ("51".."60") and the meeting's day, time, address and seller. */
public class ImgHashInvitationRequest extends Request {

	/**
	 * JSON key names of the invitation request body.
	 */
	private final String WS_COUNTRY_ID = "country_id";
	private final String WS_TEMPLATE = "template";
	private final String WS_DAY = "day";
	private final String WS_TIME = "time";
	private final String WS_ADDRESS = "address";
	private final String WS_EIE = "eie";

	public ImgHashInvitationRequest(Context context, String templateId, String day, String time, String address,
			String eie) throws JSONException {
		super("YOUR_WEBSERVICE_KEY");
		// The country comes from the app's resources, not from the caller.
		put(WS_COUNTRY_ID, countryId(context));
		put(WS_TEMPLATE, templateId);
		put(WS_DAY, day);
		put(WS_TIME, time);
		put(WS_ADDRESS, address);
		put(WS_EIE, eie);
	}

	/**
	 * Example: "PE" gives 5 and "UY" gives 2. "AR" or any unlisted code falls through to 1.
	 */
	static int countryId(Context context) {
		// A missing COUNTRY resource makes getString throw Resources.NotFoundException.
		String COUNTRY = context.getResources().getString(R.string.COUNTRY);
		// 1: AR, 2: UY, 3: BO, 4: PY, 5: PE
		return COUNTRY.equals("UY") ? 2
				: (COUNTRY.equals("BO") ? 3
						: (COUNTRY.equals("PY") ? 4
								: (COUNTRY.equals("PE") ? 5 : 1)));
	}
}
