/*
 * Ingredient line of a recipe that converts to and from JSON under the same keys. Static helpers
 * group a list by name and unitId, split it by recipe before that grouping, sort it by name, and
 * format amounts for display. Both grouping helpers keep the order of first appearance and compare
 * fields with null-aware equality, so two null names count as equal.
 */
package com.belvovex.app.entity;

import android.content.Context;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ingredient of a recipe, as listed in its detail or in the shopping list.
 */
public class Ingredient implements Serializable {

	public String ingredientId;
	public Float amount;
	public String amountString;
	public String unitId;
	public String recipe;
	public String detail;
	public String magnitude;
	public String name;
	/**
	 * Selection flag kept as an int; the JSON constructor defaults it to 0.
	 */
	public int isSelected;
	/**
	 * The only private field, reached through isSeparador and setSeparador and carried in JSON
	 * under "separador".
	 */
	private boolean separador;

	public Ingredient() {
	}

	/**
	 * The context is not stored, and magnitude and name stay null until they are set.
	 */
	public Ingredient(String ingredientId, Float amount, String unitId, String recipe, String detail,
			int isSelected, boolean separador, String amountString, Context context) {
		this.ingredientId = ingredientId;
		this.amount = amount;
		this.unitId = unitId;
		this.recipe = recipe;
		this.detail = detail;
		this.isSelected = isSelected;
		this.separador = separador;
		this.amountString = amountString;
	}

	/**
	 * Missing keys leave the strings null, amount 0, isSelected 0 and separador false.
	 */
	public Ingredient(JSONObject json) {
		ingredientId = json.optString("ingredient_id", null);
		// The double is narrowed to float, and a missing amount becomes 0 rather than null.
		amount = (float) json.optDouble("amount", 0);
		amountString = json.optString("amount_string", null);
		unitId = json.optString("unit_id", null);
		recipe = json.optString("recipe", null);
		detail = json.optString("detail", null);
		magnitude = json.optString("magnitude", null);
		name = json.optString("name", null);
		isSelected = json.optInt("is_selected", 0);
		separador = json.optBoolean("separador", false);
	}

	/**
	 * JSONObject.put with a null value removes the key, so null fields are left out and read back
	 * through the constructor's defaults.
	 */
	public JSONObject toJSONObject() {
		JSONObject json = new JSONObject();
		try {
			json.put("ingredient_id", ingredientId);
			json.put("amount", amount);
			json.put("amount_string", amountString);
			json.put("unit_id", unitId);
			json.put("recipe", recipe);
			json.put("detail", detail);
			json.put("magnitude", magnitude);
			json.put("name", name);
			json.put("is_selected", isSelected);
			json.put("separador", separador);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMagnitude(String magnitude) {
		this.magnitude = magnitude;
	}

	public void setRecipe(String recipe) {
		this.recipe = recipe;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	/**
	 * Stores the numeric unit as its decimal string, which is the form the grouping helpers
	 * compare.
	 */
	public void setUnitId(int unitId) {
		this.unitId = String.valueOf(unitId);
	}

	public void setAmountString(String amountString) {
		this.amountString = amountString;
	}

	/**
	 * Unboxes amount, so amount must be non-null; the JSON constructor always sets it.
	 */
	public float getAmount() {
		return amount;
	}

	public void setAmount(float amount) {
		this.amount = amount;
	}

	public boolean isSeparador() {
		return separador;
	}

	public void setSeparador(boolean separador) {
		this.separador = separador;
	}

	/**
	 * Groups the ingredients that share name and unit (whose amounts the lists sum), keeping the
	 * order of first appearance.
	 */
	public static ArrayList<ArrayList<Ingredient>> regroupIngredients(ArrayList<Ingredient> ingredients) {
		ArrayList<ArrayList<Ingredient>> groups = new ArrayList<ArrayList<Ingredient>>();
		// Each ingredient joins the first group whose first member has the same name and unitId,
		// or it starts a new group at the end; for example flour/g, sugar/g, flour/g gives
		// [[flour, flour], [sugar]].
		for (Ingredient ingredient : ingredients) {
			ArrayList<Ingredient> group = null;
			for (ArrayList<Ingredient> g : groups) {
				// The first element stands for its group, because every member matched it on
				// entry.
				Ingredient first = g.get(0);
				if (same(first.name, ingredient.name) && same(first.unitId, ingredient.unitId)) {
					group = g;
					break;
				}
			}
			if (group == null) {
				group = new ArrayList<Ingredient>();
				groups.add(group);
			}
			group.add(ingredient);
		}
		return groups;
	}

	/**
	 * Splits the ingredients by recipe (in order of first appearance), each recipe regrouped by name and magnitude.
	 */
	public static ArrayList<ArrayList<ArrayList<Ingredient>>> sortIngredientsByRecipe(ArrayList<Ingredient> ingredients) {
		// The first pass buckets ingredients by recipe in order of first appearance; the second
		// pass regroups each bucket by name and unitId.
		ArrayList<ArrayList<Ingredient>> byRecipe = new ArrayList<ArrayList<Ingredient>>();
		for (Ingredient ingredient : ingredients) {
			ArrayList<Ingredient> recipeIngredients = null;
			for (ArrayList<Ingredient> r : byRecipe) {
				if (same(r.get(0).recipe, ingredient.recipe)) {
					recipeIngredients = r;
					break;
				}
			}
			if (recipeIngredients == null) {
				recipeIngredients = new ArrayList<Ingredient>();
				byRecipe.add(recipeIngredients);
			}
			recipeIngredients.add(ingredient);
		}
		ArrayList<ArrayList<ArrayList<Ingredient>>> result = new ArrayList<ArrayList<ArrayList<Ingredient>>>();
		for (ArrayList<Ingredient> r : byRecipe) {
			result.add(regroupIngredients(r));
		}
		return result;
	}

	public static ArrayList<Ingredient> sortIngredientsAlphabetically(ArrayList<Ingredient> ingredients) {
		// Sorts the given list in place and returns that same list; String.valueOf turns a null
		// name into "null", so it sorts as that word.
		Collections.sort(ingredients, new Comparator<Ingredient>() {
			@Override
			public int compare(Ingredient lhs, Ingredient rhs) {
				return String.valueOf(lhs.name).compareToIgnoreCase(String.valueOf(rhs.name));
			}
		});
		return ingredients;
	}

	/**
	 * Amount as shown in the lists: no decimals for whole numbers, empty when there is no amount.
	 */
	public static String stringForAmount(Float amount) {
		// Null and 0 both give an empty string; the comparison with 0 unboxes only after the null
		// check has passed.
		if (amount == null || amount == 0) {
			return "";
		}
		// Up to two decimals with no trailing zeros: 2.0 gives "2", 1.5 gives "1.5" and 0.333
		// gives "0.33". The decimal separator follows the default locale.
		return new DecimalFormat("0.##").format(amount);
	}

	private static boolean same(String a, String b) {
		// Null-aware equality shared by both grouping helpers.
		return a == null ? b == null : a.equals(b);
	}
}
