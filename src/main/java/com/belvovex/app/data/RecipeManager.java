/*
 * Keeps one shared manager that refreshes locally stored recipe data from five web services and
 * then tells waiting LoadRecipes listeners to show what is stored. downloadRecipes queues the
 * listener. When the device is online, no round is running and the stored refresh date says an
 * update is due, it starts five requests. Their callbacks write results through one
 * DynamicRecipesDAO and each report once to downloadTasks. The fifth report ends the round: it
 * clears the busy flag, stores a new refresh date only if no request returned null, and notifies
 * and empties the queue.
 */
package com.belvovex.app.data;

import android.content.Context;
import android.util.Log;

import com.belvovex.app.db.AbstractDAO;
import com.belvovex.app.db.DynamicDataBaseHelper;
import com.belvovex.app.db.DynamicRecipesDAO;
import com.belvovex.app.entity.Recipe;
import com.belvovex.app.fragment.LoadRecipes;
import com.belvovex.app.utils.SharedPreferencesUtils;
import com.belvovex.app.ws.DataEntityReadyInterface;
import com.belvovex.app.ws.recipes.EssenFoodTypeListRequest;
import com.belvovex.app.ws.recipes.EssenFoodTypeListWebService;
import com.belvovex.app.ws.recipes.EssenIngredientListRequest;
import com.belvovex.app.ws.recipes.EssenIngredientListWebService;
import com.belvovex.app.ws.recipes.EssenMeasurementUnitsListRequest;
import com.belvovex.app.ws.recipes.EssenMeasurementUnitsListWebService;
import com.belvovex.app.ws.recipes.EssenRecipeListRequest;
import com.belvovex.app.ws.recipes.EssenRecipeListWebService;
import com.belvovex.app.ws.recipes.EssenShoplistIngredientsRequest;
import com.belvovex.app.ws.recipes.EssenShoplistIngredientsWebService;
import com.belvovex.app.ws.recipes.jsonResponseItem;
import com.belvovex.libs.utils.ConnectionUtils;

import java.util.ArrayList;

public class RecipeManager {
	/**
	 * The single instance handed out by load to every caller.
	 */
	private static RecipeManager recipeManager;

	private Context context;
	/**
	 * True from the start of a round until the fifth callback; while it is set, further
	 * downloadRecipes calls only queue their listener and return.
	 */
	private boolean isDownloanding;
	/**
	 * Listeners waiting for the current or next notification; each is notified once and the list
	 * is then cleared.
	 */
	private ArrayList<LoadRecipes> loadRecipes = new ArrayList<LoadRecipes>();
	/**
	 * Number of callbacks reported in the current round, counting both successes and null results;
	 * reset to 0 when it reaches 5.
	 */
	private int downloadTasks = 0;
	/**
	 * Set when any callback of the round received null; it decides whether the refresh date is
	 * saved and is reset when the round ends.
	 */
	private boolean downloadFailed;
	
	/**
	 * Creates the instance on the first call and overwrites its context on every call, so later
	 * work uses the context of the most recent caller.
	 */
	public static RecipeManager load(Context context){

		try {
			if(recipeManager == null) recipeManager = new RecipeManager();	
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		recipeManager.context = context;
		return recipeManager;
	}
	
	//WEB SERVICES
	public void downloadRecipes(LoadRecipes loadRecipes){
		// A null listener is allowed: a download may still start, but nobody is queued to hear
		// about it.
		if(loadRecipes != null){
			this.loadRecipes.add(loadRecipes);
		}

		try {
			if(!isDownloanding && ConnectionUtils.isConnected(this.context)){

				// When no update is due, the stored data is treated as current and listeners are
				// notified at once in the else branch.
				if(SharedPreferencesUtils.shouldUpdateDynamicRecipes(context) ){
					isDownloanding = true;

					DynamicDataBaseHelper dataBaseHelper = AbstractDAO.openDynamicDB(context);
					// All five callbacks share this DAO and its writable database.
					final DynamicRecipesDAO dynamicRecipesDAO =  new DynamicRecipesDAO(dataBaseHelper.getWritableDatabase(), context);

					// The same mode constant is passed to the request, the web service and
					// saveRecipe, so stored rows match what was asked for.
					EssenRecipeListRequest request = new EssenRecipeListRequest("AR", EssenRecipeListRequest.MODE_REDUCIDO, null);
					new EssenRecipeListWebService(context, new DataEntityReadyInterface<ArrayList<Recipe>>(){

						@Override
						public void dataReady(ArrayList<Recipe> recipes) {
							if(recipes != null){
								for (Recipe recipe : recipes) {
									if(recipe.getName() == null || recipe.getName().isEmpty()){
										// Recipes without a name are logged by code but still
										// saved.
										Log.d("NULL", recipe.getCode() + "");
									}
									dynamicRecipesDAO.saveRecipe(recipe, EssenRecipeListRequest.MODE_REDUCIDO);	
								}
								// Each callback reports exactly once, either here or through
								// downloadFailed, which is what lets the count reach 5.
								downloadTasks();
							} else downloadFailed();
						}
					}, EssenRecipeListRequest.MODE_REDUCIDO).Load(context, request);

					EssenShoplistIngredientsRequest request1 = new EssenShoplistIngredientsRequest("AR");
					new EssenShoplistIngredientsWebService(context, new DataEntityReadyInterface<ArrayList<jsonResponseItem>>() {

						@Override
						public void dataReady(ArrayList<jsonResponseItem> ingredientShopListItems) {
							if(ingredientShopListItems != null){
								for (jsonResponseItem ingredientShopListItem : ingredientShopListItems) {
									dynamicRecipesDAO.saveShoplistIngredient(ingredientShopListItem);
								}
								downloadTasks();
							} else downloadFailed();
						}
					}).Load(context, request1);

					EssenIngredientListRequest request2 = new EssenIngredientListRequest("AR");
					new EssenIngredientListWebService(context, new DataEntityReadyInterface<ArrayList<jsonResponseItem>>() {

						@Override
						public void dataReady(ArrayList<jsonResponseItem> ingredientListItems) {
							if(ingredientListItems != null){
								for (jsonResponseItem ingredientListItem : ingredientListItems) {
									dynamicRecipesDAO.saveIngredient(ingredientListItem);
								}
								downloadTasks();
							} else downloadFailed();
						}
					}).Load(context, request2);

					EssenFoodTypeListRequest request3  = new EssenFoodTypeListRequest("AR");
					new EssenFoodTypeListWebService(context, new DataEntityReadyInterface<ArrayList<jsonResponseItem>>() {

						@Override
						public void dataReady(ArrayList<jsonResponseItem> jsonResponseItems) {
							if(jsonResponseItems != null){
								for (jsonResponseItem jsonResponseItem : jsonResponseItems) {
									dynamicRecipesDAO.saveFoodType(jsonResponseItem);
								}
								downloadTasks();
							} else downloadFailed();
						}
					}).Load(context, request3);

					EssenMeasurementUnitsListRequest request4 = new EssenMeasurementUnitsListRequest("AR");
					new EssenMeasurementUnitsListWebService(context, new DataEntityReadyInterface<ArrayList<jsonResponseItem>>() {

						@Override
						public void dataReady(ArrayList<jsonResponseItem> jsonResponseItems) {
							if(jsonResponseItems != null){
								for (jsonResponseItem jsonResponseItem : jsonResponseItems) {
									dynamicRecipesDAO.saveMeasurementUnit(jsonResponseItem);
								}
								downloadTasks();
							} else downloadFailed();
						}
					}).Load(context, request4);
				}else{
					// No update is due, so the stored recipes are already what listeners should
					// load.
					for (LoadRecipes loadrecipes : this.loadRecipes) loadrecipes.loadRecipes();
					this.loadRecipes.clear();
				}
			}else if(!isDownloanding){
				// offline: the listeners show the stored recipes
				for (LoadRecipes loadrecipes : this.loadRecipes) loadrecipes.loadRecipes();
				this.loadRecipes.clear();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	// a failed download counts as finished, so the listeners get the stored recipes; the date stays, so the next visit retries
	private void downloadFailed(){
		downloadFailed = true;
		downloadTasks();
	}

	/**
	 * Example trace: callbacks arrive as success, success, null, success, success. The count goes
	 * 1 through 5, downloadFailed is true at 5, so the date is not saved. The flag and count
	 * reset, and every queued listener gets loadRecipes.
	 */
	private void downloadTasks(){

		if(this.downloadTasks != -1){
			this.downloadTasks++;
			// 5 equals the number of requests started in downloadRecipes; adding or removing a
			// request means changing this number too.
			if(downloadTasks == 5){
				isDownloanding = false;
				downloadTasks = 0;
				if(!downloadFailed) SharedPreferencesUtils.setNewDynamicRecipesDate(context);
				downloadFailed = false;
				for (LoadRecipes loadrecipes : loadRecipes) loadrecipes.loadRecipes();
				loadRecipes.clear();
			}
		}else{
			for (LoadRecipes loadrecipes : loadRecipes) loadrecipes.loadError("Error");
			loadRecipes.clear();
		}
	}
}
