/*
 * Holds the user's profile as one JSON object in the store named "profile", kept as a single
 * cached instance that load creates on first use. Most members are getters that read a string key
 * with an empty-string default, and setters that put the string back. Favorite recipes and
 * shopping-list ingredients live as JSON arrays under their own keys; each change reads the whole
 * array, edits a copy in memory and puts a rebuilt array back. The static checks isLogged,
 * isLoggedComplete and isBind decide from these fields whether the profile is filled in or linked.
 */
package com.belvovex.app.data;

import android.content.Context;

import com.belvovex.app.db.CountryDAO;
import com.belvovex.app.db.LocationDataBaseHelper;
import com.belvovex.app.entity.Ingredient;
import com.belvovex.libs.storage.JSONObjectStore;
import com.belvovex.libs.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class ProfileData extends JSONObjectStore{

    /**
     * Keys of the EIE fields; each getter below returns "" when its key is absent.
     */
    private static final String EIE_CODE = "eie_code";
    private static final String EIE_EMAIL = "eie_email";
    private static final String EIE_PHONE = "eie_phone";
    private static final String EIE_NAME = "eie_name";
    private static final String EIE_BIND_KEY = "eie_bind_key";
    private static final String PROFILE_CITY_CODE = "city_code";
    private static final String PROFILE_COUNTRY_CODE = "country_code";
    private static final String STORE_PROFILE = "profile";
    private static final String PROFILE_NAME = "name";
    private static final String PROFILE_LASTNAME = "last_name";
    private static final String PROFILE_SEX = "sex";
    private static final String PROFILE_COUNTRY = "country";
    private static final String PROFILE_ADDRESS = "address";
    private static final String PROFILE_PHONE = "phone";
    private static final String PROFILE_EMAIL = "email";
    private static final String PROFILE_LIST = "base_pricelist";
    private static final String SIGN_UP = "sign_up";
    private static final String SOCIAL_LOG = "social_log";
    private static final String SOURCE = "source";
    /**
     * These keys hold plain strings through their getters and setters; the format of the text
     * inside is left to the callers.
     */
    private static final String MY_PRODUCTS = "my_products";
    private static final String RATE = "rate";
    private static final String MY_RATED_RECIPES = "my_rated_recipes";
    private static final String RECIPES_IN_CART = "recipes_in_cart";
    private static final String SELECTED_IN_CART = "selected_in_cart";
    /**
     * Key of a JSON array of recipe codes as strings.
     */
    private static final String FAVORITERECIPES = "favorite_recipes";
    /**
     * Key of a JSON array of ingredient objects, read with the Ingredient(JSONObject) constructor
     * and written with toJSONObject.
     */
    private static final String SHOPLIST = "shoplist_ingredients";

    /**
     * Returned by getPriceList when no price list is stored; ProductManager passes it on to the
     * price lookups unchanged.
     */
    public static final String PRICE_LIST_NOT_SET = "not_selected";
    /**
     * Cached instance shared by every caller of load; it stays null after a failed construction,
     * so the next load tries again.
     */
    private static ProfileData profile;

    public String getEieCode(){
        return super.optString(EIE_CODE, "");
    }

    public String getEieEmail(){
        return super.optString(EIE_EMAIL, "");
    }

    public String getEiePhone(){
        return super.optString(EIE_PHONE, "");
    }

    public String getCityCode(){
        return super.optString(PROFILE_CITY_CODE, "");
    }

    public String getCountryCode(){
        return super.optString(PROFILE_COUNTRY_CODE, "");
    }

    public String getEieBindKey(){
        return super.optString(EIE_BIND_KEY, "");
    }

    public String getEieName(){
        return super.optString(EIE_NAME, "");
    }



    /**
     * Private, so instances come only from load.
     */
    private ProfileData(Context context) throws JSONException, IOException {
        super(context, STORE_PROFILE);
    }

    /**
     * Returns the cached profile, building it on the first call, so the context of later calls is
     * ignored once an instance exists. When construction throws, the error is printed and null is
     * returned.
     */
    public static ProfileData load(Context context){
        if(profile != null)
            return profile;
        try {
            profile = new ProfileData(context);
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return profile;
    }

    public String getName(){
        return super.optString(PROFILE_NAME, "");
    }


    public void setName(String name) throws JSONException {
        super.put(PROFILE_NAME, name);
    }

    public String getLastName(){
        return super.optString(PROFILE_LASTNAME, "");
    }


    public void setLastName(String lastname) throws JSONException {
        super.put(PROFILE_LASTNAME, lastname);
    }

    public String getSex(){
        return super.optString(PROFILE_SEX, "");
    }


    public void setSex(String sex) throws JSONException {
        super.put(PROFILE_SEX, sex);
    }

    public String getCountry(){
        return super.optString(PROFILE_COUNTRY, "");
    }


    public void setCountry(String country) throws JSONException {
        super.put(PROFILE_COUNTRY, country);
    }

    public String getAddress(){
        return super.optString(PROFILE_ADDRESS, "");
    }


    public void setAddress(String address) throws JSONException {
        super.put(PROFILE_ADDRESS, address);
    }

    public String getPhone(){
        return super.optString(PROFILE_PHONE, "");
    }


    public void setPhone(String phone) throws JSONException {
        super.put(PROFILE_PHONE, phone);
    }

    public String getEmail(){
        return super.optString(PROFILE_EMAIL, "");
    }


    public void setEmail(String email) throws JSONException {
        super.put(PROFILE_EMAIL, email);
    }

    public String getPriceList(){
        return super.optString(PROFILE_LIST, PRICE_LIST_NOT_SET);
    }

    public void setPriceList(String priceList) throws JSONException {
        super.put(PROFILE_LIST, priceList);
    }

    public void setEieBindKey(String eieBindKey) throws JSONException {
        super.put(EIE_BIND_KEY, eieBindKey);
    }

    public void setCityCode(String cityCode) throws JSONException {
        super.put(PROFILE_CITY_CODE, cityCode);
    }

    public void setEieEmail(String eieEmail) throws JSONException {
        super.put(EIE_EMAIL, eieEmail);
    }

    public void setEiePhone(String eiePhone) throws JSONException {
        super.put(EIE_PHONE, eiePhone);
    }

    public void setEieName(String eieName) throws JSONException {
        super.put(EIE_NAME, eieName);
    }

    public void setEieCode(String eieCode) throws JSONException {
        super.put(EIE_CODE, eieCode);
    }

    public void setCountryCode(String countryCode) throws JSONException {
        super.put(PROFILE_COUNTRY_CODE, countryCode);

    }

    /**
     * The key is a location level name chosen by the caller rather than a fixed constant;
     * isLoggedComplete reads values back under the level names listed for the profile's country.
     */
    public void setSublocation(String locationName, String codeLocation) throws JSONException {
        super.put(locationName, codeLocation);
    }

    public String getSublocation(String locationName) {
        return super.optString(locationName, "");
    }

    public String getSignInfo(){
        return super.optString(SIGN_UP, "");
    }

    public void setSignInfo(String signUp) throws JSONException {
        super.put(SIGN_UP, signUp);
    }

    public String getSocialLog(){
        return super.optString(SOCIAL_LOG, "");
    }

    public void setSocialLog(String socialLog) throws JSONException {
        super.put(SOCIAL_LOG, socialLog);
    }

    public String getSource(){
        return super.optString(SOURCE, "");
    }

    public void setSource(String source) throws JSONException {
        super.put(SOURCE, source);
    }

    public String getMyProducts(){
        return super.optString(MY_PRODUCTS, "");
    }

    public void setMyProducts(String myProducts) throws JSONException {
        super.put(MY_PRODUCTS, myProducts);
    }

    public String getRate(){
        return super.optString(RATE, "");
    }

    public void setRate(String rate) throws JSONException {
        super.put(RATE, rate);
    }

    public String getMyRatedRecipes(){
        return super.optString(MY_RATED_RECIPES, "");
    }

    public void setMyRatedRecipes(String myRatedRecipes) throws JSONException {
        super.put(MY_RATED_RECIPES, myRatedRecipes);
    }

    public String getRecipesInCart(){
        return super.optString(RECIPES_IN_CART, "");
    }

    public void setRecipesInCart(String recipesInCart) throws JSONException {
        super.put(RECIPES_IN_CART, recipesInCart);
    }

    public String getSelectedInCart(){
        return super.optString(SELECTED_IN_CART, "");
    }

    public void setSelectedInCart(String recipesInCart) throws JSONException {
        super.put(SELECTED_IN_CART, recipesInCart);
    }

    /**
     * A missing key, or a value that is not a JSON array, gives an empty list, and elements whose
     * read throws JSONException are skipped.
     */
    public ArrayList<String> getFavoriteRecipes(){
        JSONArray favRecipes = super.optJSONArray(FAVORITERECIPES);
        ArrayList<String> favRecipesCodes = new ArrayList<>();
        if(favRecipes != null){
            for (int i = 0; i < favRecipes.length(); i++){
                try {
                    favRecipesCodes.add(favRecipes.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return favRecipesCodes;
    }

    /**
     * Rebuilds the array from the current codes and appends code without checking for it, so
     * saving the same code twice stores it twice; removeFavoriteRecipe then drops every copy.
     */
    public void saveFavoriteRecipe(String code) {
        ArrayList<String> favCodes = getFavoriteRecipes();
        JSONArray favRecipes = new JSONArray();

        for (String fcode:favCodes) {
            favRecipes.put(fcode);
        }
        favRecipes.put(code);
        try {
            super.put(FAVORITERECIPES, favRecipes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Linear scan over the codes, which are read again from the store object on each call.
     */
    public boolean recipeIsFavorite(String code) {
        boolean fav = false;
        ArrayList<String> favCodes = getFavoriteRecipes();
        for (String fcode:favCodes) {
            if(fcode.equals(code)){
                fav = true;
                break;
            }
        }
        return fav;
    }
    /**
     * Keeps every code that differs from the given one, so all copies go; an absent code leaves
     * the contents as they were, though the array is still put back.
     */
    public void removeFavoriteRecipe(String code) {
        ArrayList<String> favCodes = getFavoriteRecipes();
        JSONArray favRecipes = new JSONArray();
        for (String fcode:favCodes) {
            if(!fcode.equals(code)){
                favRecipes.put(fcode);
            }
        }
        try {
            super.put(FAVORITERECIPES, favRecipes);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when any stored ingredient's recipe equals recipeCode; a missing or empty list gives
     * false.
     */
    public boolean isRecipeInShoplist(String recipeCode) {
        boolean recipe = false;
        ArrayList<Ingredient> ingredients = getShoplistIngredients();
        for (Ingredient ingredient : ingredients){
            if (ingredient.recipe.equals(recipeCode)){
                recipe = true;
                break;
            }
        }
        return recipe;
    }

    /**
     * An element that throws JSONException while being read or converted is skipped, and a missing
     * key gives an empty list.
     */
    public ArrayList<Ingredient> getShoplistIngredients(){
        JSONArray shopListJson = super.optJSONArray(SHOPLIST);
        ArrayList<Ingredient> ingredientsShopList = new ArrayList<>();
        if(shopListJson != null){
            for (int i = 0; i < shopListJson.length(); i++){
                try {
                    Ingredient ingredient = new Ingredient(shopListJson.getJSONObject(i));
                    ingredientsShopList.add(ingredient);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return ingredientsShopList;
    }

    /**
     * Each ingredient is saved on its own, so the array is read and rewritten once per ingredient,
     * and later ones are matched against earlier ones from the same call.
     */
    public void saveIngredientsToShoplist(ArrayList<Ingredient> ingredientsList) {
        for (Ingredient ingredient:ingredientsList){
            saveIngredientToShoplist(ingredient);
        }

    }

    /**
     * Replaces the whole array with the given ingredients in their order; an empty list stores an
     * empty array instead of removing the key.
     */
    public void replaceShoplistIngredients(ArrayList<Ingredient> ingredientsList){
        JSONArray shopList = new JSONArray();
        for (Ingredient ingredient:ingredientsList){
            shopList.put(ingredient.toJSONObject());
        }
        try {
            super.put(SHOPLIST, shopList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void removeIngredientsFromShoplist(ArrayList<Ingredient> ingredientsList) {
        for (Ingredient ingredient:ingredientsList){
            removeIngredientFromShoplist(ingredient);
        }
    }

    /**
     * Removes the key itself; getShoplistIngredients then returns an empty list.
     */
    public void clearShopListIngredients(){
        super.remove(SHOPLIST);
    }

    /**
     * Replaces the first stored ingredient with the same name, an equal non-null magnitude and an
     * == amount by the new one, keeping its position, and otherwise appends it. An ingredient with
     * a null magnitude never matches and is always appended.
     */
    private void saveIngredientToShoplist(Ingredient ingredient) {
        boolean exists = false;
        ArrayList<Ingredient> ingredientsList = getShoplistIngredients();
        for(Ingredient iter : ingredientsList){
            if(ingredient.name.equals(iter.name) && ingredient.magnitude != null && ingredient.magnitude.equals(iter.magnitude) && ingredient.amount == iter.amount) {
                // indexOf finds the slot by equals, and the break right after keeps the loop from
                // running on once the list has changed.
                ingredientsList.set(ingredientsList.indexOf(iter), ingredient);
                exists = true;
                break;
            }
        }
        if(!exists){
            ingredientsList.add(ingredient);
        }
        replaceShoplistIngredients(ingredientsList);
    }

    /**
     * Removes only the first stored ingredient that matches name, magnitude (two nulls count as
     * equal), amount by compareTo and recipe, then rewrites the array even when nothing matched.
     */
    private void removeIngredientFromShoplist(Ingredient ingredient) {
        ArrayList<Ingredient> ingredientsList = getShoplistIngredients();
        for(Ingredient iter : ingredientsList){
            if(ingredient.name.equals(iter.name) && Objects.equals(ingredient.magnitude, iter.magnitude) && ingredient.amount.compareTo(iter.amount) == 0 && ingredient.recipe.equals(iter.recipe)){
                // The break stops the for-each before its iterator steps past the changed list.
                ingredientsList.remove(iter);
                break;
            }
        }
        replaceShoplistIngredients(ingredientsList);
    }

    /**
     * True only when name and email are set and every sublocation key listed for the country found
     * by the profile's country name has a value. The level names are checked from the last back to
     * the first, and the first empty one gives false.
     */
    public static boolean isLoggedComplete(Context context){
        ProfileData profile = load(context);
        if(StringUtils.isNullOrEmpty(profile.getName())){
            return false;
        }else if(StringUtils.isNullOrEmpty(profile.getEmail())){
            return false;
        }else{
            CountryDAO countryDAO = new CountryDAO(context, LocationDataBaseHelper.getInstance(context).getLocationDataBase());
            ArrayList<String> sublocations = countryDAO.selectByName(profile.getCountry()).getDescriptions();
            for (int i = sublocations.size() - 1; i >= 0; i--){
                if(StringUtils.isNullOrEmpty(profile.getSublocation(sublocations.get(i))))
                    return false;
            }
        }

        return true;
    }

    /**
     * Lighter check than isLoggedComplete: name and email only, with no database access.
     */
    public static boolean isLogged(Context context){
        ProfileData profile = ProfileData.load(context);
        if(StringUtils.isNullOrEmpty(profile.getName())){
            return false;
        }else if(StringUtils.isNullOrEmpty(profile.getEmail())){
            return false;
        }

        return true;
    }

    /**
     * True when an EIE code is stored; the other EIE fields are not checked.
     */
    public static boolean isBind(Context context){
        ProfileData profile = ProfileData.load(context);
        if(StringUtils.isNullOrEmpty(profile.getEieCode())){
            return false;
        }

        return true;
    }
}
