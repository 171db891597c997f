package com.belvovex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The product sheet's methods of the stand-in, from data/products.json: the stock level of a product
 * in a country (from the units in stock there), and the addresses of a product's photos, served here.
 */
public final class ProductMethods {

    private ProductMethods() {
    }

    public static void register(StandInServer server) {
        server.register("essencheckstock", request -> stock(server, request));
        server.register("essengetimglist", request -> images(server, request));
    }

    /** "Stock Alto" from 50 units, "Stock Medio" from 10, "Stock Bajo" below, "Sin Stock" with none in the country. */
    private static JSONObject stock(StandInServer server, JSONObject request) throws JSONException {
        JSONObject product = product(server, request.optString("prod_id"));
        if (product == null) {
            return StandInServer.error(-2, "unknown product");
        }
        int units = product.getJSONObject("stock").optInt(StandInServer.country(request.optInt("country_id")));
        String level = units >= 50 ? "Stock Alto" : units >= 10 ? "Stock Medio" : units > 0 ? "Stock Bajo" : "Sin Stock";
        return StandInServer.ok().put("stock", level);
    }

    private static JSONObject images(StandInServer server, JSONObject request) throws JSONException {
        JSONObject product = product(server, request.optString("prod_id"));
        JSONArray found = new JSONArray();
        JSONArray photos = product == null ? new JSONArray() : product.getJSONArray("photos");
        for (int i = 0; i < photos.length(); i++) {
            found.put(new JSONObject().put("url", server.url() + "img/" + photos.getString(i) + ".png"));
        }
        return StandInServer.ok().put("data_list", found);
    }

    private static JSONObject product(StandInServer server, String code) throws JSONException {
        JSONArray products = server.data("products");
        for (int i = 0; i < products.length(); i++) {
            if (products.getJSONObject(i).getString("code").equals(code)) {
                return products.getJSONObject(i);
            }
        }
        return null;
    }
}
