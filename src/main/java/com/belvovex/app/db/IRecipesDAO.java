package com.belvovex.app.db;

public interface IRecipesDAO {
	
	public static final String TABLE_NAME = "recipe";
	public static final String COLUMN_CODE = "code";
	public static final String COLUMN_NAME = "name";
	public static final String COLUMN_TIME = "time";
	public static final String COLUMN_SERVINGS = "servings";
	public static final String COLUMN_ACTIVE = "active";
	
	public static final String TABLE_CATEGORIES = "recipe_categories";
	public static final String TABLE_TAGS = "recipe_tags";
	public static final String TABLE_TAGS_MASTER = "recipe_tags_master";
	public static final String TABLE_INGREDIENTS = "recipe_ingredients";
	public static final String TABLE_PREPARATION = "recipe_preparation";
	public static final String TABLE_PRODUCTS = "recipe_product";
	
	public static final String NO_GROUP = "BLANK";
	public static final String HIGHLIGHTED_TAG_CODE = "-1";
}
