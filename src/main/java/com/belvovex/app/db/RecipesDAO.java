/*
 * Reads recipes, their ingredients, linked products and the tag tables from the local SQLite
 * database, and builds Recipe, Tag, TagCategory and Product objects. Most queries are SQL strings
 * run through rawQuery. Each result cursor is read from the first row to the last and closed
 * before the method returns. Recipe rows go through cursorToEntity, which keeps only name, code,
 * time and servings, so extra columns such as the computed date are fetched but not stored. The
 * fill methods add ingredients to an existing Recipe, and linked products are resolved one by one
 * through a ProductDAO that shares the same database handle.
 */
package com.belvovex.app.db;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvovex.app.entity.Product;
import com.belvovex.app.entity.Recipe;
import com.belvovex.app.entity.Tag;
import com.belvovex.app.entity.TagCategory;
import com.belvovex.libs.storage.SQLTool;

import java.util.ArrayList;
import java.util.List;

public class RecipesDAO extends AbstractDAO implements IRecipesDAO {

	public RecipesDAO(SQLiteDatabase db) {
		super(db);
	}

	@SuppressLint("NewApi")
	@Override
	protected Recipe cursorToEntity(Cursor cursor) {
		// Only these four columns are mapped, so callers that select R.* or a joined row still get
		// just these fields filled.
		Recipe recipe = new Recipe();
		recipe.setName(SQLTool.getString(cursor, "name"));
		recipe.setCode(SQLTool.getLong(cursor, "code"));
		recipe.setTime(SQLTool.getString(cursor, "time"));
		recipe.setServings(SQLTool.getString(cursor, "servings"));
		return recipe;
	}

	@Override
	public List<Recipe> selectAllRecipes(ArrayList<String> tags, String nameDescriptionFilter, String order) {
		ArrayList<Recipe> recipes = new ArrayList<Recipe>();
		String query = "";
		if("".length() < 1) {
			// Lists every recipe with active = 1, sorted alphabetically by name.
			query = "SELECT name, time, servings, code, strftime('%d-%m-%Y',create_date, '+2415019 days') as date " +
					"FROM recipe WHERE active = 1 ORDER BY name";
		}
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Recipe recipe = cursorToEntity(cursor);
			recipes.add(recipe);
			cursor.moveToNext();
		}
		cursor.close();
		return recipes;
	}

	@Override
	public void fillTags(Recipe recipe) {
		Cursor cursor = db.rawQuery("SELECT TM.code as tag_code, TM.name as tag, C.name as category FROM recipe_tags " +
						"INNER JOIN recipe_tags_master TM ON cod_tag = TM.code " +
						"INNER JOIN recipe_categories C ON C.code = TM.cod_category WHERE cod_recipe = " + recipe.getCode(), null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			SQLTool.getLong(cursor, "tag_code");
			cursor.moveToNext();
		}
		cursor.close();
	}

	@Override
	public void fillRecipeIngredients(Recipe recipe) {
		// Rows are read in ascending ingredient code order, so addIngredient receives them in that
		// order. Each call passes the group code, short description and quantity.
		Cursor cursor = db.rawQuery("SELECT * FROM recipe_ingredients WHERE cod_recipe = " + 
								recipe.getCode() + " ORDER BY code", null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			recipe.addIngredient(SQLTool.getString(cursor, "cod_group"), 
					SQLTool.getString(cursor, "description"), 
					SQLTool.getString(cursor, "quantity"));
			cursor.moveToNext();
		}
		cursor.close();
	}

	@Override
	public void fillRecipeIngredientsLarge(Recipe recipe) {
		// Same walk as fillRecipeIngredients, but it reads description_large and hands it to
		// addIngredientLarge instead.
		Cursor cursor = db.rawQuery("SELECT * FROM recipe_ingredients WHERE cod_recipe = " + 
				recipe.getCode() + " ORDER BY code", null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			recipe.addIngredientLarge(SQLTool.getString(cursor, "cod_group"), 
					SQLTool.getString(cursor, "description_large"), 
					SQLTool.getString(cursor, "quantity"));
			cursor.moveToNext();
		}
		cursor.close();
	}

	@Override
	public Recipe selectByCode(long recipeCode) {
		// Inactive recipes count as missing: the result is null when no row with this code has
		// active = 1.
		Cursor cursor = db.rawQuery("SELECT * FROM recipe WHERE code = " + recipeCode + " AND active = 1", null);
		cursor.moveToFirst();
		Recipe recipe = null;
		if(!cursor.isAfterLast())
			recipe = cursorToEntity(cursor);
		cursor.close();
		return recipe;
	}

	@Override
	public ArrayList<Product> getRecipeProducts(long code) {
		Cursor cursor = db.rawQuery("SELECT * FROM recipe_product WHERE cod_recipe = " + code, null);
		cursor.moveToFirst();
		// The ProductDAO reuses this DAO's database handle, so each linked product is looked up on
		// the same connection while the cursor is still open.
		ProductDAO productDao = new ProductDAO(db);
		ArrayList<Product> products = new ArrayList<Product>();
		while(!cursor.isAfterLast()){
			Product product = productDao.selectByCode(SQLTool.getString(cursor, "cod_product"));
			// Product codes in recipe_product that selectByCode cannot resolve are skipped, so the
			// list can be shorter than the number of links.
			if(product != null)
				products.add(product);
			cursor.moveToNext();
		}
		cursor.close();
		return products;
	}

	@Override
	public List<Recipe> selectHighlighted() {
		ArrayList<Recipe> recipes = new ArrayList<Recipe>();
		// Highlighted recipes are the active ones linked in recipe_tags to tag code -1.
		Cursor cursor = db.rawQuery("SELECT R.*, strftime('%d-%m-%Y',R.create_date, '+2415019 days') as date " + 
				"FROM recipe R INNER JOIN recipe_tags on code = cod_recipe " + 
				"WHERE cod_tag = -1 AND active = 1", 
				null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Recipe recipe = cursorToEntity(cursor);
			recipes.add(recipe);
			cursor.moveToNext();
		}
		cursor.close();
		return recipes;
	}

	@Override
	public List<Recipe> selectByName(String nameFilter, ArrayList<String> tags, String codesReceitas, String codesIngredientes) {
		ArrayList<Recipe> recipes = new ArrayList<Recipe>();
		String query = "";
		// escape quotes so the search text stays inside the LIKE literal
		nameFilter = String.valueOf(nameFilter).replace("'", "''");
                
		if(tags != null && tags.size() > 0) {
			for(int i = 0; i < tags.size(); i++) {
				String tag = tags.get(i);
			}
		}

		// codesReceitas and codesIngredientes are placed straight after IN, so each must already
		// be a parenthesised list. For example, codesReceitas "(3,7)" with name "bolo" and no
		// ingredient codes gives a plain SELECT on recipe with code IN (3,7) AND name LIKE
		// '%bolo%' AND active = 1.
		if (codesReceitas != null) {
			if(!query.equals(""))
				query += " INTERSECT SELECT R.*, strftime('%d-%m-%Y',R.create_date, '+2415019 days') as date FROM recipe_tags INNER JOIN recipe R ON cod_recipe = R.code " + 
						"WHERE (code IN " + codesReceitas + " OR cod_tag = -1) AND name LIKE '%" + nameFilter + "%' AND R.active = 1";
			else 
				query = " SELECT *, strftime('%d-%m-%Y',create_date, '+2415019 days') as date FROM recipe WHERE code IN " + 
						codesReceitas + " AND name LIKE '%" + nameFilter + "%' AND active = 1";
		}

		// When a recipe-code query already exists, INTERSECT keeps only the recipes that also use
		// one of the given products. Both sides select the recipe columns plus date, so their
		// shapes match. DISTINCT stops a recipe linked to several of the listed products from
		// repeating.
		if (codesIngredientes != null) {
			if(!query.equals(""))
				query += " INTERSECT SELECT DISTINCT R.*, strftime('%d-%m-%Y',create_date, '+2415019 days') as date FROM recipe R, recipe_product RP " + 
						"WHERE R.code = RP.cod_recipe AND (RP.cod_product IN " + codesIngredientes + ") AND R.active = 1 AND R.name LIKE '%" + nameFilter + "%'";
			else 
				query += "SELECT DISTINCT R.*, strftime('%d-%m-%Y',create_date, '+2415019 days') as date " + 
						"FROM recipe R, recipe_product RP " + 
						"WHERE R.code = RP.cod_recipe AND (RP.cod_product IN " + codesIngredientes + ") AND R.active = 1 AND R.name LIKE '%" + nameFilter + "%'";
		}
                
		// With neither code list given, the search matches on the name alone among active recipes.
		if(query.equals(""))
			query = "SELECT *, strftime('%d-%m-%Y',create_date, '+2415019 days') as date FROM recipe " + 
					"WHERE name LIKE '%" + nameFilter + "%' AND active = 1";
                
		Cursor cursor = db.rawQuery(query, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Recipe recipe = cursorToEntity(cursor);
			recipes.add(recipe);
			cursor.moveToNext();
		}
		cursor.close();
		return recipes;
	}

	@Override
	public List<Recipe> selectByProduct(String codigo) {
		ArrayList<Recipe> recipes = new ArrayList<Recipe>();
                
		// The join on recipe_product gives one row per link to this product. codigo is written
		// into the SQL without quotes.
		Cursor cursor = db.rawQuery("SELECT *, strftime('%d-%m-%Y',create_date, '+2415019 days') as date FROM recipe INNER JOIN recipe_product ON code = cod_recipe WHERE cod_product = " + codigo + " AND active = 1",  
				null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Recipe recipe = cursorToEntity(cursor);
			recipes.add(recipe);
			cursor.moveToNext();
		}
		cursor.close();
		return recipes;
	}

	@Override
	public List<TagCategory> selectTagCategories() {
		ArrayList<TagCategory> tags = new ArrayList<TagCategory>();
		// Categories come back sorted by cat_order ascending.
		Cursor cursor = db.rawQuery("SELECT * FROM recipe_categories order by cat_order", null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			TagCategory tag = new TagCategory();
			tag.setName(SQLTool.getString(cursor, "name"));
			tag.setCode(SQLTool.getInt(cursor, "code"));
			tags.add(tag);
			cursor.moveToNext();
		}
		cursor.close();
		return tags;
	}

	@Override
	public List<Tag> selectTagsByCategory(Integer tagCode) {
		ArrayList<Tag> tags = new ArrayList<Tag>();
		// tagCode is compared with cod_category, so this returns every tag of that category rather
		// than a single tag.
		Cursor cursor = db.rawQuery("SELECT * FROM recipe_tags_master WHERE cod_category = " + tagCode, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			Tag tag = new Tag();
			tag.setName(SQLTool.getString(cursor, "name"));
			tag.setCode(SQLTool.getString(cursor, "code"));
			tags.add(tag);
			cursor.moveToNext();
		}
		cursor.close();
		return tags;
	}

	@Override
	public Tag selectTagByCode(Integer code) {
		Tag tag = null;
		// Returns null when no tag has this code. The tag code is read back as a string, while
		// TagCategory codes are read as ints.
		Cursor cursor = db.rawQuery("SELECT * FROM recipe_tags_master WHERE code = " + code, null);
		cursor.moveToFirst();
		if(!cursor.isAfterLast()) {
			tag = new Tag();
			tag.setName(SQLTool.getString(cursor, "name"));
			tag.setCode(SQLTool.getString(cursor, "code"));
		}
		cursor.close();
		return tag;
	}

	@Override
	public ArrayList<String> selectRecipeNamesForCodes(ArrayList<String> codigosReceitas) {
		ArrayList<String> nomes = new ArrayList<String>();
		String codigos = "";
		// Joins the codes with commas, so ["4","9"] becomes "4,9" for IN (4,9). Names come back in
		// database order, not input order, and a repeated code yields its name only once.
		for(int i = 0; i < codigosReceitas.size(); i++) {
			codigos+= codigosReceitas.get(i);
			if(i != codigosReceitas.size() - 1)
				codigos+= ",";
		}
		Cursor cursor = db.rawQuery("SELECT name FROM recipe R WHERE code IN (" + codigos + ")", 
				null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()) {
			nomes.add(SQLTool.getString(cursor, "name"));
			cursor.moveToNext();
		}
		cursor.close();
		return nomes;
	}

}
