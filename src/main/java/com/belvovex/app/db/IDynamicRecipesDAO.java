/*
 * Names the recipe table and its satellite tables: ingredient detail lines, preparation steps,
 * product links, food types, ingredient types, measurement units and shopping-list ingredients.
 * Declares the operations a recipe store must supply. Two column lists, one of four columns and
 * one of nine, sit beside two mode constants that the list, fetch and save methods take as an int.
 * Lookup tables are filled by save methods that receive a web-service response item, and are read
 * back as tags, display strings or ingredient lists.
 */
package com.belvovex.app.db;

import android.database.Cursor;
import com.belvovex.app.entity.Ingredient;
import com.belvovex.app.entity.Recipe;
import com.belvovex.app.entity.Tag;
import com.belvovex.app.ws.recipes.jsonResponseItem;
import java.util.ArrayList;

public interface IDynamicRecipesDAO {
	public static final String TABLE_NAME = "recipe";
	public static final String COL_ID = "id";
	public static final String COL_NAME = "name";
	public static final String COL_IMG_FULL = "img_full";
	public static final String COL_IMG_THUMB = "img_thumb";
	public static final String COL_DESCRIPCION = "descripcion";
	public static final String COL_PORCIONES = "porciones";
	public static final String COL_COCCION = "tiempo_coccion";
	public static final String COL_REPOSO = "tiempo_reposo";
	public static final String COL_RATING = "rating";
	public static final String COL_DIFICULTAD = "dificultad";
	public static final String COL_INFO_NUTRICIONAL = "info_nutricional";
	public static final String COL_RECOMENDACIONES = "recomendaciones";
	public static final String COL_INGREDIENTES = "ingredientes";
	public static final String COL_PREPARACION = "preparacion";
	public static final String COL_ORIENTACION = "orientacion";
	public static final String COL_TIPO_COMIDA = "tipo_comida";


	/**
	 * The short list carries id, name, thumbnail and rating. The long list adds the full image,
	 * description, portions, cooking and resting times and difficulty. Neither list includes
	 * info_nutricional, recomendaciones, ingredientes, preparacion, orientacion or tipo_comida,
	 * and the long list also omits the thumbnail.
	 */
	public static final String[] listadoReducidoArgs = { COL_ID, COL_NAME, COL_IMG_THUMB, COL_RATING };
	public static final String[] listadoCompletoArgs = { 	COL_ID, COL_NAME, COL_IMG_FULL, 
															COL_DESCRIPCION, COL_PORCIONES, COL_COCCION, 
															COL_RATING, COL_DIFICULTAD, COL_REPOSO };

	// Ingredient table and args
	public static final String TABLE_RECIPE_DETAIL_INGREDIENT = "recipe_detail_ingredient";
	/**
	 * Each detail row points to its recipe and an ingredient, with a detail text, an amount and a
	 * unit. list_index gives the row's position within the recipe.
	 */
	public static final String COL_RI_RECIPE = "recipe";
	public static final String COL_RI_INGREDIENT = "ingredient";
	public static final String COL_RI_DETAIL = "detail";
	public static final String COL_RI_AMOUNT = "amount";
	/**
	 * amount_string is not in ingredientArgs, so queries built from that array do not fetch it.
	 */
	public static final String COL_RI_AMOUNT_STRING = "amount_string";
	public static final String COL_RI_UNIT = "unit";
	public static final String COL_RI_INDEX = "list_index";
	public static final String COL_RI_SEPARATOR = "separator";
	public static final String[] ingredientArgs = { 	COL_RI_RECIPE, COL_RI_INGREDIENT, COL_RI_DETAIL,
			COL_RI_AMOUNT, COL_RI_UNIT, COL_RI_INDEX, COL_RI_SEPARATOR };

	/**
	 * Preparation steps are keyed by recipe_id and positioned by list_index, the same index column
	 * name the ingredient rows use.
	 */
	public static final String TABLE_PREPARATION = "recipe_preparation";
	public static final String COL_PREP_RECIPE = "recipe_id";
	public static final String COL_PREP_DESCRIPCION = "descripcion";
	public static final String COL_PREP_INDEX = "list_index";

	public static final String TABLE_PRODUCT = "recipe_product";
	public static final String COL_PROD_RECIPE = "recipe_id";
	public static final String COL_PROD_PRODUCT = "product";

	/**
	 * The food-type, ingredient-type and shopping-list lookup tables share one shape: an id plus a
	 * descripcion text.
	 */
	public static final String TABLE_FOOD_TYPE = "food_type";
	public static final String COL_FT_ID = "id";
	public static final String COL_FT_NAME = "descripcion";

	public static final String TABLE_RECIPE_FOOD_TYPE = "recipe_food_type";
	public static final String COL_RFT_RECIPE = "recipe_id";
	public static final String COL_RFT_FOOD_TYPE = "food_type";

	public static final String TABLE_INGREDIENT_TYPE = "ingredient_type";
	public static final String COL_IT_ID = "id";
	public static final String COL_IT_NAME = "descripcion";

	public static final String TABLE_RECIPE_INGREDIENT_TYPE = "recipe_ingredient_type";
	public static final String COL_RIT_ID = "recipe_id";
	public static final String COL_RIT_INGREDIENT = "ingredient_type";

	/**
	 * The unit table has singular and plural names. getMeasurementUnit receives a float next to
	 * the code, which gives an implementation an amount to choose between them.
	 */
	public static final String TABLE_MEASUREMENT_UNIT = "measurement_unit";
	public static final String COL_MU_ID = "id";
	public static final String COL_MU_NAME = "descripcion";
	public static final String COL_MU_NAME_PLURAL = "descripcion_plural";

	public static final String TABLE_SHOPLIST_INGREDIENT = "shoplist_ingredient";
	public static final String COL_SI_ID = "id";
	public static final String COL_SI_NAME = "descripcion";

	/**
	 * No column constants exist for this link table, so code that uses it must spell its columns
	 * out itself.
	 */
	public static final String TABLE_RECIPE_SHOPLIST_INGREDIENT = "recipe_shoplist_ingredient";
	
	/**
	 * The two mode pairs reuse the same values 0 and 1, and the methods take a plain int. Passing
	 * a constant from the wrong pair is therefore never caught.
	 */
	public static final int MODE_COMPLETO = 0;
	public static final int MODE_REDUCIDO = 1;
	
	public static final int MODE_INGREDIENT_DETAIL = 0;
	public static final int MODE_INGREDIENT_SHOPLIST = 1;

	public ArrayList<Recipe> allRecipes(int mode, String filter);
	public Recipe getRecipeByCode(int mode, String code);
	public boolean isRecipeFull(String code);
	public boolean recipeExists(String code);
	public void saveRecipe(Recipe recipeItem, int mode);
	public void saveRecipeRating(Recipe recipe);
	public void saveIngredient(jsonResponseItem resp);
	public String getIngredient(String code);
	public ArrayList<Tag> getAllIngredientTypesAsTags();
	public void saveShoplistIngredient(jsonResponseItem resp);
	public void saveFoodType(jsonResponseItem resp);
	public ArrayList<Tag> getAllFoodTypesAsTags();
	public void saveMeasurementUnit(jsonResponseItem resp);
	public String getMeasurementUnit(String code, float pluralValue);
	public ArrayList<Ingredient> getIngredientsForRecipe(String recipeCode, int type);
	/**
	 * Exposes the cursor-to-Ingredient mapping as part of the contract, with the same int mode as
	 * getIngredientsForRecipe.
	 */
	public Ingredient cursorToIngredient(Cursor c, int type);
	public ArrayList<String> getRecipeTypeOfFoodTags(long id);
	public ArrayList<String> getRecipeIngredientsTypeTags(long id);
	public ArrayList<String> selectRecipeNamesForCodes(ArrayList<String> pCodes);
	/**
	 * Takes no type argument, unlike DynamicUpdateStatusDAO.shouldUpdate(int).
	 */
	public boolean shouldUpdate();
	public void closeDB();
}
