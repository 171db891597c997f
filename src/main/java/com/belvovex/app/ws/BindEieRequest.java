/*
 * Builds JSON request bodies that carry a bind key and a bind type. The one-argument form always
 * sends UNBIND with no profile. The full form sends the caller's bindType plus a nested
 * profile_data object holding name, mail, location and phone.
 */
package com.belvovex.app.ws;

import com.belvovex.libs.webservices.Request;

import org.json.JSONException;
import org.json.JSONObject;

public class BindEieRequest extends Request {
	
	/**
	 * Values for bind_type; this class picks UNBIND itself, and the others arrive through the
	 * bindType argument.
	 */
	public static final int BIND = 1;
	public static final int UNBIND = 2;
	public static final int BIND_EIECODE = 3;

	// JSON Request
    private final String WS_PROFILE_DATA = "profile_data";
    private final String WS_BIND_KEY = "bind_key";
    private final String WS_BIND_TYPE = "bind_type";
    private final String WS_PROFILE_NAME = "name";
    private final String WS_PROFILE_MAIL = "mail";
    private final String WS_PROFILE_LOCATION = "location";
    private final String WS_PROFILE_PHONE = "phone";

    
    public BindEieRequest(String eieCod) throws JSONException {
        super("YOUR_WEBSERVICE_KEY");
        put(WS_BIND_KEY, eieCod);
        put(WS_BIND_TYPE, UNBIND);
    }

    /**
     * loc is stored under the location key and email under mail; the profile object is filled
     * completely before it is attached under profile_data.
     */
    public BindEieRequest(String name, String phone, String loc, String email, String eieCod, Integer bindType) throws JSONException {
        super("YOUR_WEBSERVICE_KEY");
    	JSONObject profile = null;
        put(WS_BIND_KEY, eieCod);
        put(WS_BIND_TYPE, bindType);
        
        profile = new JSONObject();
        profile.put(WS_PROFILE_NAME, name);
        profile.put(WS_PROFILE_MAIL, email);
        profile.put(WS_PROFILE_LOCATION, loc);
        profile.put(WS_PROFILE_PHONE, phone);
        put(WS_PROFILE_DATA, profile);
        
    }
}
