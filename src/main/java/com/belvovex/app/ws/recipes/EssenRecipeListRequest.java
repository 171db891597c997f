/*
 * Builds the recipe list request: country, list mode, recipe, ingredient and type ids, plus a
 * fixed image size of 800 by 800. A shorter constructor asks for recipes by id alone.
 */
package com.belvovex.app.ws.recipes;

import com.belvovex.libs.webservices.Request;

import org.json.JSONException;

public class EssenRecipeListRequest extends Request {
	//mods
	public static final int MODE_COMPLETO = 0;
	public static final int MODE_REDUCIDO = 1;
	//reqs
	private final String REQ_COUNTRY = "country";
	private final String REQ_LIST_MODE = "list_mode";
	private final String REQ_INGREDIENT_ID = "part_id";
	private final String REQ_TYPE_ID = "type_id";
	private final String REQ_RECIPE_ID = "recipe_id";
	private final String REQ_IMAGE_HEIGHT = "img_height";
	private final String REQ_IMAGE_WIDTH = "img_width";
	
	public EssenRecipeListRequest(String country, int listMode, String recipeId, String ingredientId, String typeId) throws JSONException {
		super("YOUR_WS_AUTH_CODE");
		super.put(REQ_COUNTRY, country);
		super.put(REQ_LIST_MODE, listMode);
		super.put(REQ_INGREDIENT_ID, ingredientId);
		super.put(REQ_TYPE_ID, typeId);
		super.put(REQ_RECIPE_ID, recipeId);
		// Image height and width are always requested as 800, whatever the caller passes.
		super.put(REQ_IMAGE_HEIGHT, 800);
		super.put(REQ_IMAGE_WIDTH, 800);
	}

	/**
	 * Construct a request for getting a recipe by it's code/id
	 */
	public EssenRecipeListRequest(String country, int listMode, String recipeId) throws JSONException {
		// Delegates with null ingredient and type ids, so only country, mode and recipe id are
		// filled in.
		this(country, listMode, recipeId, null, null);
	}
}
