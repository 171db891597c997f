/*
 * Table and column names for recipes and their ingredient lines. IngredientsDAO implements this
 * interface, but its query writes its own literal table and column names instead of these
 * constants.
 */
package com.belvovex.app.db;

public interface IIngredientDAO {
	public static final String RECIPE_TABLE = "recipe";
	public static final String RECIPE_COLUMN_NAME = "name";
	public static final String RECIPE_INGREDIENTS_TABLE = "recipe_ingredients";
	public static final String RECIPE_INGREDIENTS_RECIPE = "recipe";
	public static final String RECIPE_INGREDIENTS_INGREDIENT = "ingredient";
	public static final String RECIPE_INGREDIENTS_DETAIL = "detail";
	public static final String RECIPE_INGREDIENTS_AMOUNT = "amount";
	public static final String RECIPE_INGREDIENTS_UNIT = "unit";
}
