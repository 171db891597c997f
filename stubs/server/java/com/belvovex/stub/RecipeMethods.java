package com.belvovex.stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The recipe methods of the stand-in: the recipes of a country (data/recipes.json) in the reduced
 * list mode (1) or in full (0), all or one by id (an error for an unknown id) or by ingredient/food type; the recipes that use a
 * product; and a country's food types, ingredient types, measurement units and shop-list
 * ingredients (data/recipe_lists.json).
 */
final class RecipeMethods {

    private RecipeMethods() {
    }

    static void register(final StandInServer server) {
        server.register("EssenRecipeList", request -> recipeList(server, request));
        server.register("essenrelatedrecipes", request -> relatedRecipes(server, request));
        for (final String method : new String[] {"EssenRecipeTypeList", "EssenIngredientList", "EssenMeasurementUnits", "EssenShoplistIngredients"}) {
            server.register(method, request -> list(server, method, request.optString("country")));
        }
    }

    private static JSONObject recipeList(StandInServer server, JSONObject request) throws JSONException {
        boolean full = request.optInt("list_mode", 1) == 0;
        JSONArray found = new JSONArray();
        JSONArray recipes = server.data("recipes");
        for (int i = 0; i < recipes.length(); i++) {
            JSONObject recipe = recipes.getJSONObject(i);
            if (!recipe.getString("country").equals(request.optString("country"))
                    || request.has("recipe_id") && !request.getString("recipe_id").equals(String.valueOf(recipe.getLong("id")))
                    || request.has("part_id") && !contains(recipe.getJSONArray("id_ingrediente"), request.getString("part_id"))
                    || request.has("type_id") && !contains(recipe.getJSONArray("id_tipo_comida"), request.getString("type_id"))) {
                continue;
            }
            JSONObject answer = new JSONObject().put("id", recipe.getLong("id")).put("titulo", recipe.getString("titulo"))
                    .put("id_ingrediente", recipe.get("id_ingrediente")).put("id_tipo_comida", recipe.get("id_tipo_comida"))
                    .put("imagen", server.url() + "img/" + recipe.getString("imagen")
                            + (full ? "-" + request.optInt("img_width") + "x" + request.optInt("img_height") : "-thumb") + ".png");
            if (full) {
                for (String key : new String[] {"porciones", "dificultad", "descripcion", "tiempo_coccion", "preparacion"}) {
                    answer.put(key, recipe.get(key));
                }
                JSONArray products = new JSONArray();
                for (int p = 0; p < recipe.getJSONArray("piezas").length(); p++) {
                    products.put(new JSONObject().put("codigo", recipe.getJSONArray("piezas").getString(p)));
                }
                // the detail lists every ingredient with its separators; the shop list, the ingredients alone
                JSONArray detail = new JSONArray();
                JSONArray shoplist = new JSONArray();
                JSONArray ingredients = recipe.getJSONArray("ingredientes");
                for (int n = 0; n < ingredients.length(); n++) {
                    JSONObject in = ingredients.getJSONObject(n);
                    JSONObject out = new JSONObject().put("ingredientes_disponibles", in.optString("id"))
                            .put("cantidad", in.optString("cantidad")).put("unidades_de_medida_disponibles", in.optString("unidad"));
                    if (in.has("separador")) {
                        detail.put(out.put("detalle", in.getString("separador")).put("separador", "1"));
                    } else {
                        shoplist.put(new JSONObject(out.toString()));
                        detail.put(out.put("detalle", in.optString("detalle")).put("separador", "0"));
                    }
                }
                answer.put("piezas_a_utilizar", products).put("ingredientes", detail).put("ingredientes_necesarios", shoplist);
            }
            found.put(answer);
        }
        return request.has("recipe_id") && found.length() == 0 ? StandInServer.error(-2, "no recipe " + request.getString("recipe_id"))
                : StandInServer.ok().put("data_list", found);
    }

    private static JSONObject relatedRecipes(StandInServer server, JSONObject request) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray recipes = server.data("recipes");
        for (int i = 0; i < recipes.length(); i++) {
            JSONObject recipe = recipes.getJSONObject(i);
            if (recipe.getString("country").equals(request.optString("country"))
                    && contains(recipe.getJSONArray("piezas"), request.optString("prod_id"))) {
                found.put(new JSONObject().put("id", String.valueOf(recipe.getLong("id"))).put("titulo", recipe.getString("titulo"))
                        .put("imagen", server.url() + "img/" + recipe.getString("imagen") + "-thumb.png"));
            }
        }
        return StandInServer.ok().put("data_list", new JSONArray().put(new JSONObject().put("recetas", found)));
    }

    private static JSONObject list(StandInServer server, String method, String country) throws JSONException {
        JSONArray lists = server.data("recipe_lists");
        for (int i = 0; i < lists.length(); i++) {
            JSONObject list = lists.getJSONObject(i);
            if (list.getString("method").equals(method) && list.getString("country").equals(country)) {
                return StandInServer.ok().put("data_list", list.getJSONArray("items"));
            }
        }
        return StandInServer.ok().put("data_list", new JSONArray());
    }

    private static boolean contains(JSONArray values, String value) throws JSONException {
        for (int i = 0; i < values.length(); i++) {
            if (values.getString(i).equals(value)) {
                return true;
            }
        }
        return false;
    }
}
