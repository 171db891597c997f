/*
 * Names the recipe table, keyed by code, and its categories, tags, tag master, ingredients,
 * preparation and product tables. Declares recipe reads by tags and text filter, highlight, name,
 * code and product, as well as tag-category and tag lookups. It also declares methods that load
 * tags or ingredients into a given Recipe.
 */
package com.belvovex.app.db;

import com.belvovex.app.entity.Product;
import com.belvovex.app.entity.Recipe;
import com.belvovex.app.entity.Tag;
import com.belvovex.app.entity.TagCategory;
import java.util.ArrayList;
import java.util.List;

public interface IRecipesDAO {
	
	/**
	 * The table name recipe is also used by IDynamicRecipesDAO, but that interface keys rows by id
	 * while this one uses code. recipe_preparation and recipe_product appear in both interfaces as
	 * well.
	 */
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

	public List<Recipe> selectAllRecipes(ArrayList<String> tags, String nameDescriptionFilter, String order);
	/**
	 * These methods return nothing, so the passed Recipe is the only place their results can go.
	 */
	public void fillTags(Recipe recipe);
	public void fillRecipeIngredients(Recipe recipe);
	public void fillRecipeIngredientsLarge(Recipe recipe);
	public Recipe selectByCode(long recipeCode);
	public ArrayList<Product> getRecipeProducts(long code);
	public List<Recipe> selectHighlighted();
	public List<Recipe> selectByName(String nameFilter, ArrayList<String> tags, String codesReceitas, String codesIngredientes);
	public List<Recipe> selectByProduct(String codigo);
	public List<TagCategory> selectTagCategories();
	public List<Tag> selectTagsByCategory(Integer tagCode);
	public Tag selectTagByCode(Integer code);
	public ArrayList<String> selectRecipeNamesForCodes(ArrayList<String> codigosReceitas);
}
