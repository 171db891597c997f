/*
 * Reads ingredient lines for a set of recipe codes. ingredientsForRecipes builds one bound
 * placeholder per code and joins recipe_ingredients to recipe on the recipe code. It sorts the
 * rows by ingredient description and maps each one through cursorToEntity into an Ingredient
 * holding name, quantity text and recipe code.
 */
package com.belvovex.app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belvovex.app.entity.Ingredient;
import com.belvovex.libs.storage.SQLTool;

import java.util.ArrayList;

public class IngredientsDAO extends AbstractDAO implements IIngredientDAO {

	public IngredientsDAO(SQLiteDatabase db) {
		super(db);
	}
	
	public ArrayList<Ingredient> ingredientsForRecipes(ArrayList<String> recipeIds){
		
		ArrayList<Ingredient> ingredients = new ArrayList<Ingredient>();
		
		// Example: codes 12, 40, 7 produce the placeholder text "?,?,?" with args in the same
		// order. The comma is left off after the last code so the IN list stays valid.
		String cods = "";
		String[] args = new String[recipeIds.size()];
		for(int i = 0; i < recipeIds.size(); i++){
			cods += "?";
			args[i] = recipeIds.get(i);
			if(i != (recipeIds.size() - 1)){
				cods += ",";
			}
		}
		
        // Joining recipe keeps only lines whose cod_recipe has a matching recipe row. No recipe
        // columns are selected.
        String sql =    "SELECT " + "description_large" + ", " 
                		+ "quantity" + ", " 
						+ "cod_recipe" 
        				+ " FROM " + "recipe_ingredients" + " RI"
					    + ", " + "recipe" + " R"
					    + " WHERE RI." + "cod_recipe" + " IN (" 
					    + cods 
					    + ") AND RI." +"cod_recipe"
                		+ " = R." + "code" 
        				+ " ORDER BY RI."+ "description_large";
             		
        final Cursor cursor = db.rawQuery(sql, args);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
        	ingredients.add((Ingredient) cursorToEntity(cursor));
            cursor.moveToNext();
        }
        cursor.close();
        return ingredients;
	}

	@Override
	protected Object cursorToEntity(Cursor cursor) {
		Ingredient ingredient = new Ingredient();
		ingredient.setName(SQLTool.getString(cursor, "description_large"));
		ingredient.setAmountString(SQLTool.getString(cursor, "quantity"));
		ingredient.setRecipe(SQLTool.getString(cursor, "cod_recipe"));
		return ingredient;
	}

}
