/*
 * Builds a request body holding the caller's token, country and platform values, each sent as
 * given.
 */
package com.belvovex.app.ws;

import com.belvovex.libs.webservices.Request;

import org.json.JSONException;

public class EssenAppRequest extends  Request {

	// JSON Request
    private final String WS_TOKEN = "token";
    private final String WS_COUNTRY = "country";
    private final String WS_PLATFORM_ID = "platformId";

    /**
     * GCM_ID goes under token and manufacturer under platformId; countryId is taken as a String
     * here.
     */
    public EssenAppRequest(String GCM_ID, String manufacturer, String countryId) throws JSONException {
        super("YOUR_WEBSERVICE_KEY");
        put(WS_PLATFORM_ID, manufacturer);
        put(WS_COUNTRY, countryId);
        put(WS_TOKEN, GCM_ID);
    }
}
