/*
 * Models a recipe for display and favorites: descriptive fields, preparation steps, ingredient
 * lists and in-memory bitmaps, with identity resting only on the numeric code. addIngredient and
 * addIngredientLarge group ingredients under named headings, building ordered maps of heading to
 * measurement/quantity pairs on first use. getIdentifier gives the favorites key, and equals and
 * hashCode both use only code, so recipes behave consistently as map keys and in sets.
 */
package com.belvovex.app.entity;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Base de una receta, la lista de ingredientes está precodificada
 * en forma de mapa ordenado para agrupar grupos de ingredientes bajo nombres específicos.
 *
 */
public class Recipe implements FavoriteItem{

	public static final String FAVORITE = "Favorito";
	public static final String SUFIX_FAVORITE = "_fav";
	public static final String PREFIX_RECIPE = "rec_";
	public static final String CART = "Carrito";
	public static final String VIEW_RECIPE = "Ver Receta";
	public static final String SHARE = "Compartir";
	public static final String SUFIX_SHARE = "_share";
	private String restTime;
	private ArrayList<String> preparation;
	private String servings;
	private String thumbImgUrl;
	private String fullImgUrl;
	private Bitmap mainImage;
	private Bitmap thumbImage;
	/**
	 * Sole basis of equality, hashing and the favorites identifier.
	 */
	private long code;
	private String name;
	private String time;
	private String descripcion;
	private Calendar date;
	private String dificultad;
	private float rating;
	
	private ArrayList<Ingredient>shoplistIngredients;
	private ArrayList<Ingredient>detailIngredients;
	private ArrayList<String> ingredientTypes;
	private ArrayList<String> foodTypes;
	private ArrayList<String> products;
	/**
	 * The outer LinkedHashMap keeps headings in insertion order; each inner HashMap maps a
	 * measurement to a quantity, with no guaranteed order.
	 */
	private LinkedHashMap<String, HashMap<String, String>> ingredientsList;
	private LinkedHashMap<String, HashMap<String, String>> ingredientsLarge;
	
	/**
	 * Returns null until addIngredientLarge has been called at least once.
	 */
	public LinkedHashMap<String, HashMap<String, String>> getIngredientsLarge() {
		return ingredientsLarge;
	}

	/**
	 * Creates the outer map on first use and a heading's inner map on its first mention, then
	 * stores the pair. Adding ("Masa", "harina", "200") and then ("Masa", "harina", "250") leaves
	 * one heading with a single entry holding "250", because a repeated measurement overwrites the
	 * earlier quantity.
	 */
	public void addIngredient(String ingredientType, String measurement, String quantity){
		if(ingredientsList==null){
			ingredientsList=new LinkedHashMap<String, HashMap<String,String>>();
		}
		HashMap<String, String> map= ingredientsList.get(ingredientType);
		if(map==null){
			map= new HashMap<String, String>();
			ingredientsList.put(ingredientType, map);
		}
		map.put(measurement, quantity);
	}

    /**
     * Same grouping logic as addIngredient, but it fills the separate ingredientsLarge map, so the
     * two maps never share entries.
     */
    public void addIngredientLarge(String ingredientType, String measurement, String quantity){
        if(ingredientsLarge==null){
            ingredientsLarge=new LinkedHashMap<String, HashMap<String,String>>();
        }
        HashMap<String, String> map= ingredientsLarge.get(ingredientType);
        if(map==null){
            map= new HashMap<String, String>();
            ingredientsLarge.put(ingredientType, map);
        }
        map.put(measurement, quantity);
    }

	@Override
	public String getIdentifier(){
		return "R"+String.valueOf(code);
	}
	@Override
	public boolean equals(Object in){
		return in instanceof Recipe && ((Recipe)in).getCode()==this.getCode();
	}
	@Override
	public int hashCode(){
		return (int) (code ^ (code >>> 32));
	}
	
	
	public Bitmap getMainImage() {
		return mainImage;
	}

	public void setMainImage(Bitmap mainImage) {
		this.mainImage = mainImage;
	}

	public Bitmap getThumbImage() {
		return thumbImage;
	}


	public void setThumbImage(Bitmap thumbImage) {
		this.thumbImage = thumbImage;
	}


	public long getCode() {
		return code;
	}
	
	public void setCode(long code) {
		this.code = code;
	}
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getServings() {
		return servings;
	}
	
	public void setServings(String servings) {
		this.servings = servings;
	}
	
	public String getThumbImgUrl() {
		return thumbImgUrl;
	}
	
	public void setThumbImgUrl(String thumbImgUrl) {
		this.thumbImgUrl = thumbImgUrl;
	}
	
	public String getFullImgUrl() {
		return fullImgUrl;
	}
	
	public void setFullImgUrl(String fullImgUrl) {
		this.fullImgUrl = fullImgUrl;
	}

	public String getDescripcion() {
		return descripcion;
	}
	
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}
	
	public Calendar getDate() {
		return date;
	}
	
	public void setDate(Calendar date) {
		this.date = date;
	}
	
	public String getDificultad() {
		return dificultad;
	}
	
	public void setDificultad(String dificultad) {
		this.dificultad = dificultad;
	}

	public float getRating() {
		return rating;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}
	
	public ArrayList<String> getIngredientTypes() {
		return ingredientTypes;
	}


	public void setIngredientTypes(ArrayList<String> ingredientTypes) {
		this.ingredientTypes = ingredientTypes;
	}

	public ArrayList<String> getFoodTypes() {
		return foodTypes;
	}

	public void setFoodTypes(ArrayList<String> foodTypes) {
		this.foodTypes = foodTypes;
	}

	public ArrayList<String> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<String> products) {
		this.products = products;
	}

	/**
	 * Keeps the caller's list itself, so later changes made through that reference show through
	 * the getter.
	 */
	public void setDetailIngredients(ArrayList<Ingredient> ingredientsList){
		detailIngredients=ingredientsList;
	}

	public ArrayList<Ingredient> getDetailIngredients(){
		return detailIngredients;
	}

	public ArrayList<String> getPreparation() {
		return preparation;
	}

	public void setPreparation(ArrayList<String> preparation) {
		this.preparation = preparation;
	}

	public String getRestTime() {
		return restTime;
	}

	public void setRestTime(String restTime) {
		this.restTime = restTime;
	}

	public ArrayList<Ingredient> getShoplistIngredients() {
		return shoplistIngredients;
	}

	public void setShoplistIngredients(ArrayList<Ingredient> shoplistIngredients) {
		this.shoplistIngredients = shoplistIngredients;
	}
}
