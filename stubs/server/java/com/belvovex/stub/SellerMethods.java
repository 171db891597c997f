package com.belvovex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The seller (EIE) methods, from the sellers of data/sellers.json: the sellers of a city (userList), a
 * user's binding to a seller (userBinding) and a user's request to be put in touch with one (userConnect).
 * The requests themselves are what the stand-in records (received).
 */
public final class SellerMethods {

    /** bind_type of a binding by the code the user typed, and by the code of a seller the list offered. */
    private static final int BIND = 1;
    private static final int BIND_EIECODE = 3;

    private final StandInServer server;

    private SellerMethods(StandInServer server) {
        this.server = server;
    }

    static void register(StandInServer server) {
        SellerMethods methods = new SellerMethods(server);
        server.register("userList", methods::list);
        server.register("userBinding", methods::bind);
        server.register("userConnect", methods::connect);
    }

    /** The sellers of the profile's city (code) and country (id): -60 without a city, -4 when it has none. */
    private JSONObject list(JSONObject request) throws JSONException {
        JSONObject profile = request.optJSONObject("profile_data");
        String city = profile == null ? "" : profile.optString("city").trim();
        if (city.isEmpty()) {
            return StandInServer.error(-60, "no city in the profile");
        }
        String country = StandInServer.country(profile.optInt("country"));
        JSONArray found = new JSONArray();
        JSONArray sellers = server.data("sellers");
        for (int i = 0; i < sellers.length(); i++) {
            JSONObject seller = sellers.getJSONObject(i);
            if (seller.optString("city_code").equals(city) && seller.getString("country").equals(country)) {
                found.put(describe(seller).put("ds_code", Long.parseLong(seller.getString("code")))
                        .put("ds_location", seller.getString("city") + " (" + seller.getString("province") + ")")
                        .put("ds_status", seller.getInt("status")));
            }
        }
        return found.length() == 0 ? StandInServer.error(-4, "no sellers in the city") : StandInServer.ok().put("list", found);
    }

    /** Binds the user (profile_data with a mail) to the seller whose code is the bind key; -4 for no such seller. */
    private JSONObject bind(JSONObject request) throws JSONException {
        int type = request.optInt("bind_type");
        if (type != BIND && type != BIND_EIECODE) {
            return StandInServer.error(-2, "unknown bind type");
        }
        if (!hasMail(request)) {
            return StandInServer.error(-2, "mail required");
        }
        JSONObject seller = seller(request.optString("bind_key"));
        return seller == null ? StandInServer.error(-4, "no seller with that code") : StandInServer.ok().put("user", describe(seller));
    }

    /** Takes the user's request (profile_data with a mail) for the seller of eie_code; -4 for no such seller. */
    private JSONObject connect(JSONObject request) throws JSONException {
        if (!hasMail(request)) {
            return StandInServer.error(-2, "mail required");
        }
        JSONObject seller = seller(request.optString("eie_code"));
        return seller == null ? StandInServer.error(-4, "no seller with that code") : StandInServer.ok().put("user", describe(seller));
    }

    private JSONObject seller(String code) throws JSONException {
        JSONArray sellers = server.data("sellers");
        for (int i = 0; i < sellers.length(); i++) {
            if (sellers.getJSONObject(i).getString("code").equalsIgnoreCase(code.trim())) {
                return sellers.getJSONObject(i);
            }
        }
        return null;
    }

    /** The seller as the app reads her: code, name, phone and mail. */
    private static JSONObject describe(JSONObject seller) throws JSONException {
        return new JSONObject().put("ds_code", seller.getString("code")).put("ds_desc", seller.getString("name"))
                .put("ds_phone", seller.getString("phone")).put("ds_mail", seller.getString("email"));
    }

    private static boolean hasMail(JSONObject request) {
        JSONObject profile = request.optJSONObject("profile_data");
        return profile != null && profile.optString("mail").contains("@");
    }
}
