package com.belvovex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A user's message to a seller (userContact): an order (request_type 1) or a question (2) for the seller of
 * eie_code, from data/sellers.json, or for the brand when it names none (a user with no linked seller). Each
 * message is kept in the inbox of the seller it names.
 */
public final class ContactMethods {

    /** The brand's inbox: messages that name no seller. */
    public static final String BRAND = "";

    private static final Map<StandInServer, Map<String, List<JSONObject>>> INBOXES = new WeakHashMap<>();

    private ContactMethods() {
    }

    static void register(final StandInServer server) {
        final Map<String, List<JSONObject>> inboxes = new HashMap<>();
        synchronized (INBOXES) {
            INBOXES.put(server, inboxes);
        }
        server.register("userContact", request -> contact(server, inboxes, request));
    }

    /** The messages (subject, message, request_type, name, mail) the seller of the code got, oldest first. */
    public static List<JSONObject> inbox(StandInServer server, String seller) {
        synchronized (INBOXES) {
            List<JSONObject> inbox = INBOXES.get(server).get(seller);
            return inbox == null ? new ArrayList<JSONObject>() : new ArrayList<>(inbox);
        }
    }

    /** -2 without the sender's mail or with an unknown type, -4 for a code of no seller; else kept for the seller. */
    private static JSONObject contact(StandInServer server, Map<String, List<JSONObject>> inboxes, JSONObject request) throws JSONException {
        int type = request.optInt("request_type");
        if (!request.optString("mail").contains("@") || (type != 1 && type != 2)) {
            return StandInServer.error(-2, "mail and request type 1 or 2 required");
        }
        String seller = request.optString("eie_code").trim();
        if (!seller.equals(BRAND) && !isSeller(server.data("sellers"), seller)) {
            return StandInServer.error(-4, "no seller with that code");
        }
        JSONObject message = new JSONObject().put("subject", request.optString("subject")).put("message", request.optString("message"))
                .put("request_type", type).put("name", request.optString("name")).put("mail", request.optString("mail"));
        synchronized (INBOXES) {
            if (!inboxes.containsKey(seller)) {
                inboxes.put(seller, new ArrayList<JSONObject>());
            }
            inboxes.get(seller).add(message);
        }
        return StandInServer.ok();
    }

    private static boolean isSeller(JSONArray sellers, String code) throws JSONException {
        for (int i = 0; i < sellers.length(); i++) {
            if (sellers.getJSONObject(i).getString("code").equals(code)) {
                return true;
            }
        }
        return false;
    }
}
