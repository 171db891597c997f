/*
 * Receives the asynchronous reply of the recipe list call and converts it into Recipe objects for
 * the caller. When return_code is 1, each element of data_list goes through objectToEntity with
 * the mode given at construction, and the resulting list goes to the handler's dataReady; failures
 * report null instead. objectToEntity always reads name, id, ingredient types and food types. In
 * reduced mode it adds only a thumbnail URL; in complete mode it adds the full image, text fields,
 * product codes, preparation steps and two ingredient lists. The private helpers turn JSON arrays
 * into string lists, product codes and Ingredient objects, skipping elements that fail to parse.
 */
package com.belvovex.app.ws.recipes;

import android.content.Context;

import com.belvovex.app.entity.Ingredient;
import com.belvovex.app.entity.Recipe;
import com.belvovex.app.ws.DataEntityReadyInterface;
import com.belvovex.app.ws.Parameters;
import com.belvovex.libs.connection.ConnectionClient;
import com.belvovex.libs.webservices.AsyncWebService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EssenRecipeListWebService extends AsyncWebService {
	public static final String WEBSERVICE_AUTH = "EssenRecipeList";
	// Response params
	private final String WS_RETURNCOD = "return_code";
	private final String WS_DATA_LIST = "data_list";
	private final String RES_NAME = "titulo";
	private final String RES_ID = "id";
	private final String RES_IMAGE_URL = "imagen";
	private final String RES_SERVINGS = "porciones";
	private final String RES_DIFFICULTY = "dificultad";
	private final String RES_DESCRIPTION = "descripcion";
	private final String RES_NUTRITIONAL_INFO = "info_nutricional";
	private final String RES_ORIENTATION = "orientacion";
	private final String RES_COOK_TIME = "tiempo_coccion";
	private final String RES_REST_TIME = "tiempo_reposo";
	private final String RES_RECOMMENDATIONS = "recomendaciones";
	private final String RES_INGREDIENT_TYPES = "id_ingrediente";
	private final String RES_FOOD_TYPES = "id_tipo_comida";
	private final String RES_PRODUCTS = "piezas_a_utilizar";
	private final String RES_DETAIL_INGREDIENTS = "ingredientes";
	private final String RES_SHOPLIST_INGREDIENTS = "ingredientes_necesarios";
	private final String RES_PREPARATION = "preparacion";
	
	private final String RES_ING_DETALLE = "detalle";
	private final String RES_ING_AMOUNT = "cantidad";
	private final String RES_ING_UNIT_ID = "unidades_de_medida_disponibles";
	private final String RES_ING_ID = "ingredientes_disponibles";
	private final String RES_ING_SEPARADOR = "separador";
	
	private final String RES_PROD_CODE = "codigo";

	private Context context;
	/**
	 * List mode fixed at construction; it must match the list_mode sent in the request, because it
	 * decides which fields objectToEntity reads.
	 */
	private int mode;
	
	// Handler class
	private DataEntityReadyInterface<ArrayList<Recipe>> handler = null;
	
	public EssenRecipeListWebService(Context context, DataEntityReadyInterface<ArrayList<Recipe>> handler, int mode) {
		super(Parameters.WEBSERVICE_URL, WEBSERVICE_AUTH);
		this.context = context;
		this.handler = handler;
		this.mode = mode;
	}

	@Override
	public void finishConnection(ConnectionClient cc) {
		if (cc.responseString() != null) {
			try {
				JSONObject jsonObject = new JSONObject(cc.responseString());
				// parse data
				if (jsonObject.getInt(WS_RETURNCOD) == 1) {
					if (handler != null) {
						// A missing data_list key throws JSONException and ends up as a null
						// result for the handler.
						JSONArray jArray = new JSONArray(jsonObject.get(WS_DATA_LIST).toString());
						// parse through all the json items
						ArrayList<Recipe> itemsList = new ArrayList<Recipe>();
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject jobj = (JSONObject) jArray.get(i);
							// fill in the elements in the current json object that belongs in the entity
							Recipe item = objectToEntity(jobj, mode);
							if (item != null) {
								// add entity to array
								itemsList.add(item);
							}
						}
						handler.dataReady(itemsList);
					}					
				}// end if status ok
				else if (handler != null) {
					handler.dataReady(null);
				}
			} catch (JSONException e) {
				if (handler != null) {
					handler.dataReady(null);
				}
				e.printStackTrace();
			}
		} else {
			if (handler != null) {
				handler.dataReady(null);
			}
		}
	}

	@Override
	public void errorConnection(ConnectionClient cc) {
		// Unlike the ingredient and unit services, a connection error here touches no preferences.
		if (handler != null) {
			handler.dataReady(null);
		}
	}
	
	/**
	 * Convert a jSONObject to an json entity
	 */
	public Recipe objectToEntity(JSONObject jobj, int mode) {
		//si da errores de parseo... que no continue con el parsing
		try {
			Recipe item = new Recipe();
			item.setName(jobj.getString(RES_NAME));
			// id is read as a long, so a non-numeric id throws and the whole recipe is dropped.
			item.setCode(jobj.getLong(RES_ID));

			// get throws if the key is absent, so id_ingrediente and id_tipo_comida must be
			// present (possibly JSON null) or the recipe is discarded.
			if (jobj.get(RES_INGREDIENT_TYPES) != JSONObject.NULL) {
				item.setIngredientTypes(stringArrayListFromJSONArray(jobj.getJSONArray(RES_INGREDIENT_TYPES)));
			}
			if (jobj.get(RES_FOOD_TYPES) != JSONObject.NULL) {
				item.setFoodTypes(stringArrayListFromJSONArray(jobj.getJSONArray(RES_FOOD_TYPES)));
			}
			// Any mode other than the two constants only fills name, code and type lists.
			switch (mode) {
				// The same imagen field is stored as a thumbnail here and as the full image in
				// complete mode.
				case EssenRecipeListRequest.MODE_REDUCIDO:
					item.setThumbImgUrl(jobj.optString(RES_IMAGE_URL));
					break;
				case EssenRecipeListRequest.MODE_COMPLETO:
					item.setFullImgUrl(jobj.optString(RES_IMAGE_URL));
					// optString returns an empty string for missing keys, so these text fields
					// never fail the recipe.
					item.setServings(jobj.optString(RES_SERVINGS));
					item.setDificultad(jobj.optString(RES_DIFFICULTY));
					item.setDescripcion(jobj.optString(RES_DESCRIPTION));
					item.setTime(jobj.optString(RES_COOK_TIME));
						
					//products/piezas
					if (jobj.has(RES_PRODUCTS) && jobj.get(RES_PRODUCTS) != JSONObject.NULL) {
						item.setProducts(productCodesFromJSONArray(jobj.getJSONArray(RES_PRODUCTS)));
					}
					
					//preparation
					if (jobj.has(RES_PREPARATION) && jobj.get(RES_PREPARATION) != JSONObject.NULL) {
						item.setPreparation(stringArrayListFromJSONArray(jobj.getJSONArray(RES_PREPARATION)));
					}
					
					//ingredients/buylist
					if (jobj.has(RES_SHOPLIST_INGREDIENTS) && jobj.get(RES_SHOPLIST_INGREDIENTS) != JSONObject.NULL) {
						// item.getCode() is already set above, so every ingredient is tagged with
						// this recipe's id.
						item.setShoplistIngredients(ingredientsListFromJSONArray(jobj.getJSONArray(RES_SHOPLIST_INGREDIENTS), item.getCode(), context));
					}					
					//ingredients detalle
					if (jobj.has(RES_DETAIL_INGREDIENTS) && jobj.get(RES_DETAIL_INGREDIENTS) != JSONObject.NULL) {
						// Detail ingredients are built from the ingredientes array with the same
						// helper as the shopping-list ingredients.
						item.setDetailIngredients(ingredientsListFromJSONArray(jobj.getJSONArray(RES_DETAIL_INGREDIENTS), item.getCode(), context));
					}
					break;
				default:
					break;
			}
			return item;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * retorna lista de codigos de producto que se utilizan en la receta 
	 */
	private ArrayList<String> productCodesFromJSONArray(JSONArray jArray)
	{
		ArrayList<String> parEntities = new ArrayList<String>();
		for (int i = 0; i < jArray.length(); i ++) {
			try {
				// Entries without a codigo key give null and are skipped; an element that is not
				// an object throws, is logged and skipped.
				String productCode = jArray.getJSONObject(i).optString(RES_PROD_CODE, null);
				if (productCode != null) {
					parEntities.add(productCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return parEntities;
	}
	
	/**
	 * Convierte cada elemento del array en su representacion String
	 */
	private ArrayList<String> stringArrayListFromJSONArray(JSONArray jArray) {
		ArrayList<String> parEntities = new ArrayList<String>();
		for (int i = 0; i < jArray.length(); i ++) {
			try {
				// Every element is stored as its text form, so numeric ids such as 7 become "7".
				String category = jArray.get(i).toString();
				parEntities.add(category);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return parEntities;
	}
	
	/**
	 * Arma la lista de ingredientes de la receta a partir del array
	 */
	private ArrayList<Ingredient> ingredientsListFromJSONArray(JSONArray jArray, long recipeCode, Context context) {
		ArrayList<Ingredient> parEntities = new ArrayList<Ingredient>();
		// Converted once to text because every Ingredient built in the loop receives the recipe
		// code as a string.
		String recipeCodeString = String.valueOf(recipeCode);
		for (int i = 0; i < jArray.length(); i ++) {
			try {
				JSONObject jobj = jArray.getJSONObject(i);
				
				//rescata la cantidad como float, si no viene nada, queda en 0
				Float amount = 0.0f;
				try {
					// Parsing failures leave the amount at 0; for example "1/2" throws
					// NumberFormatException, so amount stays 0 while strAmount below keeps "1/2".
					amount = Float.parseFloat(jobj.getString(RES_ING_AMOUNT));
				} catch (Exception e) {}
				String unitId = jobj.optString(RES_ING_UNIT_ID);
				String ingredientId = jobj.optString(RES_ING_ID);
				// A missing key yields null and the text "null" also counts as absent; both become
				// an empty string, otherwise the detail text is kept.
				String detail = (jobj.optString(RES_ING_DETALLE, null) == null || jobj.optString(RES_ING_DETALLE, null).equalsIgnoreCase("null")) ? "" : jobj.optString(RES_ING_DETALLE, null);
				// Keeps the amount exactly as sent, so callers can show text that did not parse as
				// a float.
				String strAmount = (jobj.optString(RES_ING_AMOUNT, null) == null || jobj.optString(RES_ING_AMOUNT, null).equalsIgnoreCase("null")) ? "" : jobj.optString(RES_ING_AMOUNT, null);
				// True only when the value reads as "1", for example the number 1 or the string
				// "1"; missing or any other value gives false.
				boolean separator = ("1".equals(jobj.optString(RES_ING_SEPARADOR, null))) ? true : false;
				parEntities.add(new Ingredient(ingredientId, amount, unitId, recipeCodeString, detail, 0, separator, strAmount, context));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return parEntities;
	}
	
}
