package com.belvovex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The news methods of the stand-in, from data/news.json: a country's news in summary (no image nor
 * body), or one news item in full by its id, its images served by the stand-in.
 */
public final class NewsMethods {

    private NewsMethods() {
    }

    public static void register(StandInServer server) {
        server.register("EssenNewsList", request -> news(server, request));
    }

    private static JSONObject news(StandInServer server, JSONObject request) throws JSONException {
        String id = request.optString("news_id", null);
        JSONArray found = new JSONArray();
        JSONArray news = server.data("news");
        for (int i = 0; i < news.length(); i++) {
            JSONObject item = news.getJSONObject(i);
            if (!item.getString("country").equals(request.optString("country"))) {
                continue;
            }
            JSONObject summary = new JSONObject().put("id", item.getInt("id")).put("titulo", item.getString("titulo"))
                    .put("fecha", item.getString("fecha")).put("seccion", item.getString("seccion"))
                    .put("descripcion_breve", item.getString("descripcion_breve"));
            if (id == null) {
                found.put(summary);
            } else if (id.equals(String.valueOf(item.getInt("id")))) {
                JSONArray images = new JSONArray();
                for (int j = 0; j < item.getJSONArray("images").length(); j++) {
                    JSONObject image = item.getJSONArray("images").getJSONObject(j);
                    images.put(new JSONObject().put("code", image.getString("code"))
                            .put("src", server.url() + "img/" + image.getString("image") + ".png"));
                }
                found.put(summary.put("imagen", server.url() + "img/" + item.getString("image") + ".png")
                        .put("descripcion_amplia", item.getString("descripcion_amplia"))
                        .put("html", item.getString("html")).put("imagenes", images));
            }
        }
        return id != null && found.length() == 0 ? StandInServer.error(-2, "no news " + id) : StandInServer.ok().put("data_list", found);
    }
}
