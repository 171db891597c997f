package com.belvovex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The user methods: sign-up (userSignUp), profile updates (userProfile) and the products a user owns
 * (userProducts). Each request carries profile_data with the user's mail; the stand-in keeps one record
 * per mail (the profile, whether the user signed up, the codes of the products owned) and answers 1, or
 * -2 for a request without a valid mail.
 */
public final class ProfileMethods {

    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();

    private ProfileMethods() {
    }

    static void register(StandInServer server) {
        ProfileMethods methods = new ProfileMethods();
        server.register("userSignUp", request -> methods.record(request, true));
        server.register("userProfile", request -> methods.record(request, false));
        server.register("userProducts", methods::products);
    }

    /** Merges the request's profile into the user's record; a sign-up also marks the user as signed up. */
    private JSONObject record(JSONObject request, boolean signUp) throws JSONException {
        JSONObject user = user(request);
        if (user == null) {
            return StandInServer.error(-2, "mail required");
        }
        JSONObject profile = request.getJSONObject("profile_data");
        for (Iterator<String> keys = profile.keys(); keys.hasNext(); ) {
            String key = keys.next();
            user.getJSONObject("profile").put(key, profile.get(key));
        }
        user.put("country", request.opt("country"));
        if (signUp) {
            user.put("signed_up", true);
        }
        return StandInServer.ok().put("user", user);
    }

    /** Replaces the products the user owns with the request's comma separated codes (none when empty). */
    private JSONObject products(JSONObject request) throws JSONException {
        JSONObject user = user(request);
        if (user == null) {
            return StandInServer.error(-2, "mail required");
        }
        JSONArray owned = new JSONArray();
        for (String code : request.optString("products").split(",")) {
            if (!code.trim().isEmpty()) {
                owned.put(code.trim());
            }
        }
        user.put("products", owned);
        return StandInServer.ok().put("user", user);
    }

    /** The record of the request's mail, made on first use; null when the mail is missing or malformed. */
    private JSONObject user(JSONObject request) throws JSONException {
        JSONObject profile = request.optJSONObject("profile_data");
        String mail = profile == null ? "" : profile.optString("mail").trim().toLowerCase();
        if (!mail.matches("[^@\\s]+@[^@\\s]+\\.[a-z]+")) {
            return null;
        }
        if (!users.containsKey(mail)) {
            users.put(mail, new JSONObject().put("mail", mail).put("profile", new JSONObject())
                    .put("signed_up", false).put("products", new JSONArray()));
        }
        return users.get(mail);
    }
}
