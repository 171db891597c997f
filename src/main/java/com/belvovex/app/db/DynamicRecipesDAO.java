/*
 * Persists recipes and their related lists in SQLite and rebuilds Recipe objects from them in two
 * modes: a reduced mode covering name, thumbnail and tag lists, and a complete mode that adds
 * description, timings, products, preparation steps and two ingredient lists. Child tables are
 * rewritten by deleting a recipe's rows and inserting the new ones, all inside the transaction
 * opened by saveRecipe. Reading one recipe fans out into a query per child table, and each
 * ingredient row then looks up its name and unit text in lookup tables filled by the save methods
 * taking a jsonResponseItem. shouldUpdate reads a stored timestamp from shared preferences.
 */
package com.belvovex.app.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.belvovex.app.entity.Ingredient;
import com.belvovex.app.entity.Recipe;
import com.belvovex.app.entity.Tag;
import com.belvovex.app.ws.recipes.jsonResponseItem;
import com.belvovex.libs.storage.SQLTool;

import java.util.ArrayList;
import java.util.Date;

public class DynamicRecipesDAO extends AbstractDAO implements IDynamicRecipesDAO{

	/**
	 * Used here only to open the shared preferences read by shouldUpdate.
	 */
	private Context context;

	public DynamicRecipesDAO(SQLiteDatabase db, Context context) {
		super(db);
		this.context = context;
	}

	/*Recipe getters*/
	@Override
	public ArrayList<Recipe> allRecipes(int mode, String filter) {
		Cursor c = null;
		ArrayList<Recipe> recipeStore = new ArrayList<Recipe>();
		String[] cols = getColumnsByListadoMode(mode);
		String where = null;
		String[] whereArgs = null;
		// A null filter returns every row; otherwise the name is matched as a substring, e.g.
		// "pie" becomes "%pie%".
		if (filter != null) {
			where = "name LIKE ?";
			whereArgs = new String[] { "%" + filter + "%" };
		}

		c = db.query("recipe", cols, where, whereArgs, null, null, "name ASC");
		if (null != c) {
			c.moveToFirst();
			while (!c.isAfterLast()) {
				// Each row runs further queries in cursorToEntity for its tags and, in complete
				// mode, its products, steps and ingredients.
				recipeStore.add((Recipe) cursorToEntity(c, mode));
				c.moveToNext();
			}
			c.close();
		}
		return recipeStore;
	}
	
	@Override
	public Recipe getRecipeByCode(int mode, String code) {
		Recipe mRecipeItem = null;
		String[] cols = getColumnsByListadoMode(mode);
		String where = "id = ?";
		Cursor c;
		c = db.query("recipe", cols, where, new String[]{code}, null, null, 
				null);
		if (null != c) {
			c.moveToFirst();
			// With several matching rows the last one wins; with none the result stays null.
			while (!c.isAfterLast()) {
				mRecipeItem = (Recipe) cursorToEntity(c, mode);
				c.moveToNext();
			}
			c.close();
		}
		return mRecipeItem;
	}
	
	@Override
	public boolean isRecipeFull(String code) {
		String sql = "SELECT img_full FROM recipe WHERE id = ? AND img_full IS NOT NULL";
		Cursor c = db.rawQuery(sql, new String[]{code});
		c.moveToFirst();
		
		// True only when the recipe exists and has a non-null img_full.
		return c.getCount()>0;
	}

	@Override
	public boolean recipeExists(String code) {
		try {
			String QUERY =
					"SELECT COUNT( name) " +
						"FROM recipe " +
						"WHERE id = ?";
			// COUNT(name) ignores rows with a null name, so such a recipe reports as absent.
			Cursor c = db.rawQuery(QUERY, new String[] { code });
			c.moveToFirst();
			int recipeCount = c.getInt(0);
			return (recipeCount > 0);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * In reduced mode only id, name and img_thumb are written, so updating an existing row that
	 * way leaves its detail columns and rating as they were; any other mode writes img_full and
	 * the detail columns but no thumbnail.
	 */
	private ContentValues generateContentValues(Recipe recipeItem, int mode){
		ContentValues args = new ContentValues();
		args.put("id", String.valueOf(recipeItem.getCode()));
		args.put("name", recipeItem.getName());
		if( mode == MODE_REDUCIDO )
			args.put("img_thumb", recipeItem.getThumbImgUrl());
		else{
			args.put("img_full", recipeItem.getFullImgUrl());
			args.put("descripcion", recipeItem.getDescripcion());
			args.put("porciones", recipeItem.getServings());
			args.put("tiempo_coccion", recipeItem.getTime());
			args.put("dificultad", recipeItem.getDificultad());
			args.put("tiempo_reposo", recipeItem.getRestTime());
		}
		return args;
	}

	private String[] getColumnsByListadoMode(int mode) {
		String[] cols;
		
		// Any other mode yields null, which SQLiteDatabase.query treats as selecting every column.
		switch (mode) {
		case MODE_COMPLETO:
			cols = listadoCompletoArgs;
			break;
		case MODE_REDUCIDO:
			cols = listadoReducidoArgs;
			break;
		default:
			cols = null;
		}
		
		return cols;
	}

	@Override
	public void saveRecipe(Recipe recipeItem, int mode) {
		String recipeCode = String.valueOf(recipeItem.getCode());

		try {
			db.beginTransaction();
			// If any step below throws, setTransactionSuccessful is skipped and endTransaction
			// rolls back the whole save.
			if (!recipeExists(recipeCode)) {
				db.insert("recipe", null, generateContentValues(recipeItem, mode));
			} else {
				db.update("recipe", generateContentValues(recipeItem, mode), "id = " + recipeCode, null);
			}

			// Tag lists are rewritten in both modes; a null list leaves the stored rows untouched.
			replaceWithNewRecipeValues("recipe_ingredient_type", "recipe_id", String.valueOf(recipeItem.getCode()), "ingredient_type", recipeItem.getIngredientTypes());
			replaceWithNewRecipeValues("recipe_food_type", "recipe_id", String.valueOf(recipeItem.getCode()), "food_type", recipeItem.getFoodTypes());

			// Products, steps and both ingredient lists change only in complete mode, so a reduced
			// save keeps the complete data stored earlier.
			if( mode == MODE_COMPLETO ){
				replaceWithNewRecipeValues("recipe_product", "recipe_id", String.valueOf(recipeItem.getCode()), "product", recipeItem.getProducts());
				savePreparationSteps(recipeCode, recipeItem.getPreparation());
				saveIngredients(recipeCode, recipeItem.getShoplistIngredients(),MODE_INGREDIENT_SHOPLIST);
				saveIngredients(recipeCode, recipeItem.getDetailIngredients(),MODE_INGREDIENT_DETAIL);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
		    db.endTransaction();
		}
	}

	@Override
	public void saveRecipeRating(Recipe recipe) {
		try {
			db.beginTransaction();
			ContentValues args = new ContentValues();
			// Only the rating column changes; an id with no row updates nothing.
			args.put("rating", Float.valueOf(recipe.getRating()));
			db.update("recipe", args, "id = " + String.valueOf(recipe.getCode()), null);
		}catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.setTransactionSuccessful();
		    db.endTransaction();
		}
	}

	@Override
	public void saveIngredient(jsonResponseItem resp) {
		ContentValues args;
		try {
			// Deleting by id before inserting makes a repeated save of the same id replace the row
			// instead of adding a second one; the other lookup-table savers below work the same
			// way.
			db.delete("ingredient_type", "id = ?", new String[]{resp.getId()});
			args = new ContentValues();
			args.put("id", resp.getId());
			args.put("descripcion", resp.getName());
			db.insert("ingredient_type", null, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getIngredient(String code) {
		try {
			// Ingredient names are looked up in shoplist_ingredient; returns null when no row
			// matches or the query fails.
			Cursor c = db.rawQuery("SELECT descripcion FROM shoplist_ingredient WHERE id = ?", new String[]{code});
			c.moveToFirst();
			if( !c.isAfterLast() ){
				return c.getString(c.getColumnIndex("descripcion"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	public ArrayList<Tag> getAllIngredientTypesAsTags() {
		try {
			// An empty table gives an empty list; a failure gives null.
			Cursor c = db.rawQuery("SELECT id,descripcion FROM ingredient_type", null);
			c.moveToFirst();
			ArrayList<Tag> tags = new ArrayList<Tag>();
			while (!c.isAfterLast()) {
				Tag tag = new Tag();
				tag.setCode(c.getString(c.getColumnIndex("id")));
				tag.setName(c.getString(c.getColumnIndex("descripcion")));
				tags.add(tag);
				c.moveToNext();
			}
			c.close();
			return tags;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void saveShoplistIngredient(jsonResponseItem resp) {
		ContentValues args;
		try {
			db.delete("shoplist_ingredient", "id = ?", new String[]{resp.getId()});
			args = new ContentValues();
			args.put("id", resp.getId());
			args.put("descripcion", resp.getName());
			db.insert("shoplist_ingredient", null, args);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void saveFoodType(jsonResponseItem resp) {
		ContentValues args;
		// No try block here, so a database error reaches the caller.
		db.delete("food_type", "id = ?", new String[]{resp.getId()});
		args = new ContentValues();
		args.put("id", resp.getId());
		args.put("descripcion", resp.getName());
		db.insert("food_type", null, args);
	}
	
	@Override
	public ArrayList<Tag> getAllFoodTypesAsTags() {
		try {
			Cursor c = db.rawQuery("SELECT id,descripcion FROM food_type", null);
			c.moveToFirst();
			ArrayList<Tag> tags = new ArrayList<Tag>();
			while (!c.isAfterLast()) {
				Tag tag = new Tag();
				tag.setCode(c.getString(c.getColumnIndex("id")));
				tag.setName(c.getString(c.getColumnIndex("descripcion")));
				tags.add(tag);
				c.moveToNext();
			}
			c.close();
			return tags;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void saveMeasurementUnit(jsonResponseItem resp) {
		ContentValues args;
		db.delete("measurement_unit", "id = ?", new String[]{resp.getId()});
		args = new ContentValues();
		args.put("id", resp.getId());
		args.put("descripcion", resp.getName());
		args.put("descripcion_plural", resp.getPluralName());
		db.insert("measurement_unit", null, args);
	}

	@Override
	public String getMeasurementUnit(String code, float pluralValue) {
		try {
			// Only an amount of exactly 1 picks the singular text; any other value, e.g. 2, 0 or
			// 1.5, reads descripcion_plural.
			String ds = (pluralValue==1) ? "descripcion" : "descripcion_plural";
			String sql = "SELECT "+ds+" FROM measurement_unit WHERE id = ?";
			Cursor c = db.rawQuery(sql, new String[]{code});
			c.moveToFirst();
			if( !c.isAfterLast() ){
				return c.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/* Utilities */
	private void savePreparationSteps(String recipeCode, ArrayList<String> stepsList) {
		// Old steps are deleted even when stepsList is null, which leaves the recipe with no
		// steps.
		db.delete("recipe_preparation", "recipe_id = ?", new String[]{recipeCode});

		// One ContentValues is reused: recipe_id stays set while list_index and descripcion are
		// overwritten each pass, so step x is stored with list_index x.
		ContentValues args = new ContentValues();
		args.put("recipe_id", recipeCode);

		int x;
		for (x = 0; stepsList != null && x < stepsList.size(); x++) {
			args.put("list_index", x);
			args.put("descripcion", stepsList.get(x));
			db.insert("recipe_preparation", null, args);
		}
	}

	private void replaceWithNewRecipeValues(String table, String keyColumn, String key, String valueColumn, ArrayList<String> values) {
		ContentValues args;
			// A null list skips the delete too, so existing rows survive.
			if( values != null ){
				db.delete(table, keyColumn+" = ?", new String[]{key});
				for( String value: values ){
					args = new ContentValues();
					args.put(keyColumn, key);
					args.put(valueColumn, value);
					db.insert(table, null, args);
				}
			}
	}

	private void saveIngredients(String recipeCode, ArrayList <Ingredient> ingredients, int type){
		// The delete runs even for a null list, clearing that ingredient table for the recipe.
		db.delete(tableForIngredientMode(type), "recipe = ?", new String[]{recipeCode});
		
		Ingredient ing;
		for (int x=0; ingredients != null && x<ingredients.size(); x++ ){
			ing = ingredients.get(x);
			ContentValues args = new ContentValues();
			args.put("recipe", recipeCode);
			args.put("ingredient", ing.ingredientId);
			args.put("amount", ing.amount);
			// Only detail rows get amount_string, list_index and separator; separator is written
			// only for separator entries.
			if( type == MODE_INGREDIENT_DETAIL ){
				args.put("amount_string", ing.amountString);
			}
			args.put("unit", ing.unitId);
			args.put("detail", ing.detail);
			if( type==MODE_INGREDIENT_DETAIL ){
				args.put("list_index", x);
				if (ing.isSeparador()){
					args.put("separator", 1);
				}
			}
			
			// Shoplist rows go to recipe_shoplist_ingredient and all other types to
			// recipe_detail_ingredient.
			if (type==MODE_INGREDIENT_SHOPLIST){
				db.insert("recipe_shoplist_ingredient", null, args);
			}else{
				db.insert("recipe_detail_ingredient", null, args);
			}
		}
	}
	
	public ArrayList<Ingredient> getIngredientsForRecipes( ArrayList<String> recipesCodes, int type) {
		ArrayList<Ingredient> ingredients = new ArrayList<Ingredient>();
		String codePlaceholders = placeholders(recipesCodes.size());
		// amount_string is selected only in detail mode, matching what cursorToIngredient reads;
		// rows of all given recipes are merged into one list ordered by list_index.
		Cursor c = db.rawQuery("SELECT recipe,detail,amount"
				+",ingredient,unit,separator"+(type==MODE_INGREDIENT_DETAIL?",amount_string":"")
				+" FROM "+tableForIngredientMode(type)+" WHERE recipe " +
				"IN ("+codePlaceholders+") ORDER BY list_index ASC" , recipesCodes.toArray(new String[recipesCodes.size()]));
		if( null!= c){
			c.moveToFirst();
			while (!c.isAfterLast()) {
				ingredients.add(cursorToIngredient(c, type));
				c.moveToNext();
			}
			c.close();
		}
		return ingredients;
	}

	@Override
	public ArrayList<Ingredient> getIngredientsForRecipe(String recipeCode, int type) {
		ArrayList<String> recipeCodes = new ArrayList<String>();
		recipeCodes.add(recipeCode);
		return getIngredientsForRecipes(recipeCodes, type);
	}

	protected Object cursorToEntity(Cursor cursor, int mode) {
		Recipe recipeItem;

		recipeItem = new Recipe();
		long recipe_id = cursor.getLong(cursor.getColumnIndex("id"));
		recipeItem.setCode(recipe_id);
		recipeItem.setName(cursor.getString(cursor.getColumnIndex("name")));
		// Rating and both tag lists are loaded in every mode.
		recipeItem.setRating(cursor.getFloat(cursor.getColumnIndex("rating")));
		recipeItem.setIngredientTypes(arrayListFromCursor("recipe_ingredient_type", "ingredient_type", "recipe_id", recipe_id, null));
		recipeItem.setFoodTypes(arrayListFromCursor("recipe_food_type", "food_type", "recipe_id", recipe_id, null));

		// A mode other than these two sets neither image URL.
		if (mode == MODE_REDUCIDO)
			recipeItem.setThumbImgUrl(cursor.getString(cursor.getColumnIndex("img_thumb")));

		if(mode == MODE_COMPLETO){
			recipeItem.setFullImgUrl(cursor.getString(cursor.getColumnIndex("img_full")));
			recipeItem.setDescripcion(cursor.getString(cursor.getColumnIndex("descripcion")));
			recipeItem.setServings(cursor.getString(cursor.getColumnIndex("porciones")));
			recipeItem.setTime(cursor.getString(cursor.getColumnIndex("tiempo_coccion")));
			recipeItem.setDificultad(cursor.getString(cursor.getColumnIndex("dificultad")));
			recipeItem.setRestTime(cursor.getString(cursor.getColumnIndex("tiempo_reposo")));
			recipeItem.setProducts(arrayListFromCursor("recipe_product", "product", "recipe_id", recipe_id, null));
			// Steps are ordered by list_index so they return in the order they were saved.
			recipeItem.setPreparation(arrayListFromCursor("recipe_preparation", "descripcion", "recipe_id", recipe_id, "list_index"));
			recipeItem.setShoplistIngredients(getIngredientsForRecipe(String.valueOf(recipe_id), MODE_INGREDIENT_SHOPLIST));
			recipeItem.setDetailIngredients(getIngredientsForRecipe(String.valueOf(recipe_id), MODE_INGREDIENT_DETAIL));
		}
		
		return recipeItem;
	}
	
	@Override
	public Ingredient cursorToIngredient(Cursor c, int type) {
		Ingredient ing = new Ingredient();
		// The unit is read as text for the description lookup and as an int for unitId.
		String unit = c.getString(c.getColumnIndex("unit"));
		ing.setName( getIngredient(c.getString(c.getColumnIndex("ingredient")))) ;
		ing.setAmount( c.getFloat(c.getColumnIndex("amount")) );
		// The amount must already be set here, because it picks singular or plural unit text.
		ing.setMagnitude( getMeasurementUnit(unit, ing.getAmount() ) );
		ing.setRecipe(c.getString(c.getColumnIndex("recipe")));
		ing.setDetail(c.getString(c.getColumnIndex("detail")));
		ing.setUnitId(c.getInt(c.getColumnIndex("unit")));
		
		if( type==MODE_INGREDIENT_DETAIL ){
			ing.setSeparador(c.getInt(c.getColumnIndex("separator"))>0);
			try {
				ing.setAmountString(c.getString(c.getColumnIndex("amount_string")));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ing;
	}
	
	protected ArrayList<String> arrayListFromCursor( String table, String dataColumn, String filterColumn, long filterId, String orderBy ) {
		ArrayList<String> list = new ArrayList<String>();
		// filterId is inlined as a number; with orderBy the rows are sorted ascending by it,
		// otherwise their order is unspecified.
		Cursor cursor = db.query(table, new String[]{ dataColumn }, filterColumn + " = " + String.valueOf( filterId ), null, null, null, (orderBy != null) ? orderBy + " ASC" : null );
		String value;
		cursor.moveToFirst();
		while( !cursor.isAfterLast() ){
			value = cursor.getString(0);
			list.add( value );
			cursor.moveToNext();
		}
		cursor.close();
		return list;
	}

	@Override
	public ArrayList<String> getRecipeTypeOfFoodTags(long id) {
		ArrayList<String> list = new ArrayList<String>();
		// The join returns the food type descriptions linked to the recipe; a link whose food type
		// row is missing yields nothing.
		String sql = "select food_type.descripcion from recipe_food_type join food_type on food_type.id = recipe_food_type.food_type where recipe_food_type.recipe_id in ("+String.valueOf(id)+")";
		Cursor c = db.rawQuery( sql, null);
		String value;
		c.moveToFirst();
		while( !c.isAfterLast() ){
			value = c.getString(0);
			list.add( value );
			c.moveToNext();
		}
		c.close();
		return list;
	}
	
	@Override
	public ArrayList<String> getRecipeIngredientsTypeTags(long id) {
		ArrayList<String> list = new ArrayList<String>();
		String sql = "select ingredient_type.descripcion from recipe_ingredient_type join ingredient_type on ingredient_type.id = recipe_ingredient_type.ingredient_type where recipe_ingredient_type.recipe_id in ("+String.valueOf(id)+")";
		Cursor c = db.rawQuery( sql, null);
		String value;
		c.moveToFirst();
		while( !c.isAfterLast() ){
			value = c.getString(0);
			list.add(value);
			c.moveToNext();
		}
		c.close();
		return list;
	}

	@Override
	public ArrayList<String> selectRecipeNamesForCodes( ArrayList<String> pCodes ) {
		ArrayList<String> names = new ArrayList<String>();
		
		String codes = placeholders( pCodes.size() );
		
		String query = 
				"SELECT name " +
				"FROM recipe R " + 
				"WHERE id IN (" + codes +  ")" +
				"ORDER BY id ASC";
		// Names are ordered by id, not by pCodes, and unknown codes are simply absent.
		Cursor cursor = this.db.rawQuery( query, pCodes.toArray( new String[pCodes.size()] ));
		cursor.moveToFirst();

		String name;
		while (!cursor.isAfterLast()) {
			name = SQLTool.getString( cursor, "name" );
			names.add( name );
			cursor.moveToNext();
		}
		
		cursor.close();
		return names;
	}

	@Override
	protected Object cursorToEntity(Cursor c) {
		return null;
	}

	@Override
	public boolean shouldUpdate() {
		// Reads the "dynamic_recipes" timestamp from the private "network_updates" preferences.
		SharedPreferences sp = context.getSharedPreferences("network_updates", Context.MODE_PRIVATE);
		sp.edit();
		
		long storedDate, systemDate;
		
		storedDate = sp.getLong("dynamic_recipes", 0L);
		// A timestamp never stored reads as 0, which always asks for an update.
		if( storedDate==0L )
			return true;
		
		systemDate = new Date().getTime();
		// True once more than 10080000 milliseconds have passed, e.g. stored time T gives true
		// from T + 10080001 onward.
		return storedDate + 10080000L < systemDate;
	}
	
	@Override
	public void closeDB() {
		if(  null != db ){
			this.db.close();
		}
	}
	
	/**
	 * Every mode except detail, including shoplist, maps to the shoplist table.
	 */
	private String tableForIngredientMode(int mode){
		return (mode==MODE_INGREDIENT_DETAIL)?"recipe_detail_ingredient":"recipe_shoplist_ingredient";
	}

	/**
	 * Returns count question marks joined by commas, e.g. 3 gives "?,?,?" and 0 gives an empty
	 * string.
	 */
	private static String placeholders(int count){
		ArrayList<String> marks = new ArrayList<String>();
		for (int x = 0; x < count; x++) {
			marks.add("?");
		}
		return TextUtils.join(",", marks);
	}
}
