/*
 * Shows a searchable, filterable list of recipes and lets the user pick several of them to open
 * their ingredients. Every reload goes through RecipeManager, which calls back loadRecipes or
 * loadError; loadRecipes reads the reduced recipes that match the current search query from the
 * dynamic database, then narrows them by the tag groups returned from RecipeTagFilter before
 * building a new adapter. A background task asks a web service for the recipe codes linked to each
 * product the user marked as their own, and the first tag group uses those codes. In selection
 * mode, confirming downloads each chosen recipe that is not yet fully stored and counts the
 * callbacks until all have arrived, then opens Ingredients. The database helper and DAO fields are
 * reopened before each use and closed by the method that finishes that use.
 */
package com.belvovex.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.belvovex.app.activity.Ingredients;
import com.belvovex.app.activity.RecipeTagFilter;
import com.belvovex.app.activity.RestoreStateActivity;
import com.belvovex.app.activity.SplashScreen;
import com.belvovex.app.customtitle.TypefaceSpan;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.data.RecipeManager;
import com.belvovex.app.data.StoredProducts;
import com.belvovex.app.db.AbstractDAO;
import com.belvovex.app.db.DynamicDataBaseHelper;
import com.belvovex.app.db.DynamicRecipesDAO;
import com.belvovex.app.db.EssenDataBaseHelper;
import com.belvovex.app.db.IDynamicRecipesDAO;
import com.belvovex.app.db.RecipesDAO;
import com.belvovex.app.entity.Recipe;
import com.belvovex.app.ws.DataEntityReadyInterface;
import com.belvovex.app.ws.recipes.EssenRecipeListRequest;
import com.belvovex.app.ws.recipes.EssenRecipeListWebService;
import com.belvovex.app.ws.recipes.EssenRecipesByProductRequest;
import com.belvovex.app.ws.recipes.EssenRecipesByProductWebService;
import com.belvovex.app.ws.recipes.jsonResponseItem;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.dialog.ImagesLoadingFragment;
import com.belvovex.libs.dialog.TransparentLoadingFragment;
import com.belvovex.libs.tableview.HeaderListView;
import com.belvovex.libs.tableview.RecipeListAdapter;
import com.belvovex.libs.ui.TextViewFont;
import com.belvovex.libs.utils.StringUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import net.i2p.android.ext.floatingactionbutton.FloatingActionButton;
import net.i2p.android.ext.floatingactionbutton.FloatingActionsMenu;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LoadRecipes so that RecipeManager can hand the result of each reload back to this
 * fragment.
 */
public class RecipesListFragment extends Fragment implements LoadRecipes {

	/**
	 * Used as the tag for both the transparent loading dialog and the tutorial dialog.
	 */
	public static final String FRAGMENT_TAG = "loading_recipes";

	/**
	 * Request code for RecipeTagFilter; onActivityResult acts only on this code with RESULT_OK.
	 */
	public static final int FILTER_RESULT = 1;
	/**
	 * EXTRA_SELECTED_CODES carries the tag groups to and from RecipeTagFilter, and also the
	 * selected recipe codes sent to Ingredients.
	 */
	public static final String EXTRA_SELECTED_TAGS = "selected_tags", EXTRA_GROUPED_TAGS = "grouped_tags",
			EXTRA_SHOPLIST = "shoplist", EXTRA_SELECTED_CODES = "selected_codes";
	private HeaderListView list;
	private RecipeListAdapter adapter;
	/**
	 * A nonzero value on a later resume makes onResume reread that one recipe and update it in the
	 * adapter.
	 */
	public long selectedRecipeCode;
	/**
	 * True only after a submitted search, so that losing focus with an empty query reloads the
	 * full list just once.
	 */
	private boolean filteredList;
	private String query;
	private SearchView searchView;
	private MenuItem searchMenuItem;

	/**
	 * Replaced on each open; the method that ends the current use closes it.
	 */
	private DynamicDataBaseHelper dynamicDbHelper;
	private DynamicRecipesDAO dynamicRecipesDAO;

	private OnRecipeSearchListener searchListener;
	/**
	 * Holds four groups by index: 0 non-empty means only recipes linked to my products, 1 holds
	 * "1" for favourites and/or "0" for highlighted, 2 holds ingredient types, 3 holds food types.
	 */
	private ArrayList<ArrayList<String>> selectedTags;
	/**
	 * Mirrors the adapter's selection mode so the menu handlers know which set of items to show.
	 */
	private boolean selectionMode = false;

	private TransparentLoadingFragment loading;

	private ImagesLoadingFragment tutorialLoading;

	/**
	 * Lets the first onResume, which follows the load already started in onCreateView, pass
	 * without reloading.
	 */
	private boolean firstTime = true;

	private final int numberOfTasks = 4;
	private int tasksProgress;

	private boolean isDataReady;
	/**
	 * Codes of stored products whose mark equals MY_PRODUCT_MARK, collected in onCreateView.
	 */
	private ArrayList<String> myProducts = new ArrayList<String>();
	/**
	 * Filled by the callbacks of LoadProductsRecipes; codes from different products are appended
	 * without removing duplicates.
	 */
	private ArrayList<String> myRecipesCodes = new ArrayList<String>();
	private boolean isLoadingOnScreen;
	private boolean isTutorialLoadingOnScreen;
	/**
	 * Counts selected recipes that are ready, or is set to -1 once a download returns null;
	 * checkDataReady compares it with dataReadyFinish.
	 */
	private int cantDataReady;
	private int dataReadyFinish;
	/**
	 * Once false, later download callbacks in the same confirm round do nothing.
	 */
	public boolean notServiceError = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu is never called and the search and cart items are
		// never set up.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		RelativeLayout root = (RelativeLayout) inflater.inflate(R.layout.fragment_products_list, container, false);
		list = (HeaderListView) root.findViewById(R.id.list_products);
		 
		TextViewFont emptyTextView = (TextViewFont) root.findViewById(R.id.view);

		emptyTextView.setText(getString(R.string.empty_label_recipe));

		initUI();

		// Built in code and added to the floating actions menu below, instead of being declared in
		// the layout.
		FloatingActionButton filterButton = new FloatingActionButton(getActivity().getBaseContext());
		filterButton.setTitle("Filtro de recetas");
		filterButton.setIcon(R.drawable.ic_filter_list_white);
		filterButton.setColorNormalResId(R.color.DodgerBlue);
		filterButton.setColorPressedResId(R.color.LightSkyBlue);
		filterButton.setSize(FloatingActionButton.SIZE_MINI);
		filterButton.setVisibility(View.VISIBLE);
		
		// Collect the codes of the stored products marked as my products
		try {
			StoredProducts products = new StoredProducts(getActivity());
			// A stored product list that is missing or empty leaves myProducts empty, and the
			// first tag group then removes every recipe.
			if (products.exists() && products.length() > 0) {
				for (int i = 0; i < products.length(); i++) {
					JSONObject product = (JSONObject) products.get(i);
					if (product.getInt("mark") == StoredProducts.MY_PRODUCT_MARK) {


						String code = product.getString("code");

						myProducts.add(code);
					}
				}
			}
		} catch (JSONException | IOException e) {
			// A JSON or IO failure partway through keeps the codes collected before it.
			e.printStackTrace();
		}

		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent selectionIntent = new Intent(getActivity(), RecipeTagFilter.class);
				// Passes the current tag groups only when a filter has already been applied.
				if(selectedTags != null) 
					selectionIntent.putExtra(EXTRA_SELECTED_CODES, selectedTags);
				startActivityForResult(selectionIntent, FILTER_RESULT);

				MenuItemCompat.collapseActionView(searchMenuItem);

				// Starts fetching the product recipe codes only if none are cached and the user
				// has products, so they can be ready when the filter result comes back.
				if (myRecipesCodes.size() == 0 && myProducts.size() != 0) {
					new LoadProductsRecipes().execute();
				}
			}
		});

		FloatingActionsMenu rightLabels = (FloatingActionsMenu) root.findViewById(R.id.multiple_actions);
		rightLabels.addButton(filterButton);
		
		// The floating filter menu is hidden on devices that SplashScreen does not mark as
		// handheld.
		if(SplashScreen.isHandheld == false)
			rightLabels.setVisibility(View.GONE);

		handleIntent(getActivity().getIntent());
		
        loading = new TransparentLoadingFragment();
        tutorialLoading = new ImagesLoadingFragment();
	
        ArrayList<Drawable> tutorialImages = new ArrayList<Drawable>();
        tutorialImages.add(ContextCompat.getDrawable(getActivity().getApplicationContext(),R.drawable.list_tutorial0));
        tutorialImages.add(ContextCompat.getDrawable(getActivity().getApplicationContext(),R.drawable.list_tutorial1));

        tutorialImages.add(ContextCompat.getDrawable(getActivity().getApplicationContext(),R.drawable.list_tutorial2));

        tutorialImages.add(ContextCompat.getDrawable(getActivity().getApplicationContext(),R.drawable.list_tutorial3));

        tutorialLoading.setImages(tutorialImages);
        
        // The loading dialog is shown here and dismissed by loadRecipes or postDataReady.
        if(loading != null ){
           	loading.show(getContext(), getActivity(), getActivity().getSupportFragmentManager(), FRAGMENT_TAG, true, 15);

			isLoadingOnScreen = true;
        }
        
        // checkFirstRun clears its flag on the first call, so on a first launch this call returns
        // true and a later call in LoadProductsRecipes returns false and shows the loading dialog
        // instead.
        if(checkFirstRun()){
        	tutorialLoading.show(getContext(), getActivity(), getActivity().getSupportFragmentManager(), FRAGMENT_TAG);
			isTutorialLoadingOnScreen = true;
      	}
       	
		
		// For the MY_RECIPES invoker the list is loaded only from postDataReady, which runs once
		// per non-null product response, so with three products the list reloads three times.
		if(getActivity().getIntent().hasExtra("INVOKER")){
			query = null;
			if(getActivity().getIntent().getStringExtra("INVOKER").equals("MY_RECIPES")){
				new LoadProductsRecipes().execute();
			} else {
				loadRecipesList();
			}
		} else {
			loadRecipesList();
		}

		
		
		return root;

	}

	private void initUI() {

		SpannableString s = new SpannableString(getString(R.string.app_recipes));
	    // The span covers the whole title so the custom typeface applies to every character.
	    s.setSpan(new TypefaceSpan(getActivity(),"HelveticaNeueLTStd-Lt.otf"), 0, s.length(),
	            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

	    ((AppCompatActivity)getActivity()).getSupportActionBar().setTitle(s);

	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.recipes_list_menu, menu);

		SearchManager manager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
		searchMenuItem = menu.findItem(R.id.action_search);
		searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

		// Hide and disable the search view's close button
		try {
		    // Reaches the SearchView's private close button by reflection; any exception is
		    // ignored and the button stays as it was.
		    Field searchField = SearchView.class.getDeclaredField("mCloseButton");
		    searchField.setAccessible(true);
		    ImageView closeBtn = (ImageView) searchField.get(searchView);
		    closeBtn.setEnabled(false);

		    closeBtn.setImageDrawable(getResources().getDrawable(R.drawable.transparent_ico)); 
		} catch (Exception e) { }
		
		searchView.setSearchableInfo(manager.getSearchableInfo(getActivity().getComponentName()));
		searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Acts only when focus is lost on an empty query; the full list is reloaded only
				// if a submitted search had filtered it.
				if (!hasFocus) {
					if (StringUtils.isNullOrEmpty(searchView.getQuery().toString())) {
						MenuItemCompat.collapseActionView(searchMenuItem);

						if (filteredList) {
							query = null;
							loadRecipesList();
							filteredList = false;
						}
					}
				}
			}
		});

		
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String newText) {
				// Blank input is ignored, but focus is cleared in either case.
				if (newText.trim().length() > 0) {
					query = newText.trim();
					loadRecipesList();
					filteredList = true;
				}
				searchView.clearFocus();
				return true;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				// Every keystroke reloads the list; here the query keeps its spaces, while a
				// submit trims it, so typing "soup " searches "soup " and submitting it searches
				// "soup".
				if (newText.trim().length() == 0) {
					query = null;
					loadRecipesList();
					filteredList = false;
				} else {
					query = newText;
					loadRecipesList();
				}
				return true;
			}
		});

		MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				// Clearing the text fires onQueryTextChange with empty text, which resets the
				// query and reloads the full list.
				searchView.setQuery("", false);
				return true;
			}

			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				return true;
			}
		});

		menu.findItem(R.id.action_cart).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// The menu is switched using the old value of selectionMode, and only then is the
				// flag flipped, so the two stay in step.
				adapter.toggleSelectionMode();
				if (selectionMode) {
					setSelectionVisibility(menu, false);
				} else {
					setSelectionVisibility(menu, true);
				}

				selectionMode = !selectionMode;
				return true;
			}
		});

		menu.findItem(R.id.action_ok).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// With nothing selected only a warning is shown and the menu stays as it is.
				if (adapter.getSelectedCodes().size() > 0) {
					
					// Opened for writing because missing recipes are saved here; checkDataReady
					// closes it on success.
					dynamicDbHelper = AbstractDAO.openDynamicDB(getActivity());
					dynamicRecipesDAO = new DynamicRecipesDAO(dynamicDbHelper.getWritableDatabase(), getActivity());

					ArrayList<String> selecteds = adapter.getSelectedCodes();
					
					if(loading != null ){
		            	loading.show(getFragmentManager(), FRAGMENT_TAG);

						isLoadingOnScreen = true;
			        }
					
					// The target is the number of selected recipes; with 3 selected, 2 already
					// full and 1 downloaded, the counter goes 1, 2 in the loop and reaches 3 in
					// the callback, which opens Ingredients.
					cantDataReady = 0;
					dataReadyFinish = selecteds.size();
					notServiceError = true;
					// Download every selected recipe that is not fully stored yet
					for (int i = 0; i < selecteds.size(); i++) {
						String code = selecteds.get(i);
						// A recipe that is already fully stored counts at once, so if all are
						// stored the last pass of this loop opens Ingredients.
						if (!dynamicRecipesDAO.isRecipeFull(code)) {
							try {
								
								EssenRecipeListRequest req = new EssenRecipeListRequest("AR", EssenRecipeListRequest.MODE_COMPLETO, code);
								EssenRecipeListWebService serv = new EssenRecipeListWebService(getActivity(), new DataEntityReadyInterface<ArrayList<Recipe>>() {
									@Override
									public void dataReady(ArrayList<Recipe> data) {
										if(data != null && notServiceError == true){
											// Only the first recipe of the response is saved, in
											// full mode.
											Recipe aRecipe = data.get(0);
											dynamicRecipesDAO.saveRecipe(aRecipe, IDynamicRecipesDAO.MODE_COMPLETO);
											
											cantDataReady++;
											checkDataReady();
										}
										else if(notServiceError == true){
											// The first null response marks failure with -1 and
											// blocks later callbacks, so checkDataReady takes its
											// error branch only once.
											cantDataReady = -1;
											notServiceError = false;
											checkDataReady();
										}
									}
								}, EssenRecipeListRequest.MODE_COMPLETO);
								serv.Load(getActivity(), req);
							} catch (Exception e) { 
								e.printStackTrace(); 
							}																
						}  
						else{ 
							cantDataReady++;
							checkDataReady();

						}
					}

					// Hides OK and cancel again and brings back the cart and search items.
					setSelectionVisibility(menu, false);
				} else {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.recipe_warning), Toast.LENGTH_SHORT).show();
				}
				
				return true;
			}
		});

		menu.findItem(R.id.action_cancel).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Leaves selection mode without downloading anything.
				adapter.toggleSelectionMode();
				setSelectionVisibility(menu, false);
				selectionMode = false;
				return true;
			}
		});

	}
	
	public void checkDataReady(){
			// Runs after each counted recipe; only an exact match with the target opens
			// Ingredients.
			if(cantDataReady == dataReadyFinish)
			{
				loading.dismiss();
				
				trackRecipeView("Carrito");
    			
		   		Intent intent = new Intent(getActivity(), Ingredients.class);
				// The selected codes are read into the intent before the adapter's selection mode
				// is toggled.
				intent.putExtra(EXTRA_SELECTED_CODES, adapter.getSelectedCodes());
				intent.putExtra(EXTRA_SHOPLIST, false);
				
				adapter.toggleSelectionMode();
				selectionMode = false;
	
				// Closes the database that the OK handler opened for writing.
				dynamicRecipesDAO.closeDB();
				dynamicDbHelper.close();
	
				getActivity().startActivity(intent);
			}
			else if(cantDataReady < 0){
				// On failure the dialog is closed and selection mode is left, without opening
				// Ingredients.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {

						loading.dismiss();
						adapter.toggleSelectionMode();
						selectionMode = false;

					}
				});
				
				
			}
	}

	@SuppressLint("InflateParams")
	private void setEmptyList() {
		// Hides the list when no recipe is left after filtering.
		list.setVisibility(View.GONE);
		
		dynamicDbHelper.close();
		dynamicRecipesDAO.closeDB();
	}

	/**
	 * Removes from the given list, in place, each recipe that fails any tag group, and returns the
	 * same list; a recipe must pass every non-empty group and match at least one value inside each
	 * group.
	 */
	private ArrayList<Recipe> filterRecipesBySelectedTags(ArrayList<Recipe> recipes) {

		for (int i = 0; i < recipes.size(); i++) {
			Recipe recipe = recipes.get(i);

			boolean matchEssen = true;
			
			// With group 0 set, a recipe passes only if its code is among myRecipesCodes; if
			// either list is empty, every recipe fails.
			if(selectedTags.get(0).size() > 0){
				
				matchEssen = false;
				
				if(myProducts.size() > 0 && myRecipesCodes.size() > 0){
					
					if(myRecipesCodes.contains(String.valueOf(recipe.getCode()))){
						matchEssen = true;
					}
					
				}
				
			}
			
			ArrayList<String> favs = selectedTags.get(1);
			boolean matchFav = true;
			boolean matchHighlighted = true;
			
			if (favs.size() > 0) {
				
				// "1" keeps only recipes whose code is in the profile's favourite list.
				if (favs.contains("1")) {
					
					matchFav = false;
					
					ProfileData profileData = ProfileData.load(getActivity());
					ArrayList<String> favoriteRecipes = profileData.getFavoriteRecipes();
					String recipeCode = String.valueOf(recipe.getCode());
					for (String favCode : favoriteRecipes) {
						if (favCode.equals(recipeCode)) {
							matchFav = true;
							break;
						}
					}
				}

				// "0" keeps only recipes whose code equals that of a highlighted recipe; with both
				// "1" and "0", a recipe must be both.
				if (favs.contains("0")) {
					
					matchHighlighted = false;

					RecipesDAO recipeDao;

					EssenDataBaseHelper dbHelper = EssenDataBaseHelper.getInstance(getContext());

					recipeDao = new RecipesDAO(dbHelper.getEssenDataBase());

					List<Recipe> highlitedRecipes = recipeDao.selectHighlighted();

					String recipeCode = String.valueOf(recipe.getCode());

					for (Recipe hlRecipe : highlitedRecipes) {

						if (hlRecipe.getCode() == recipe.getCode()) {
							matchHighlighted = true;
							break;
						}
					}
				}
			}

			ArrayList<String> foodTypes = selectedTags.get(3);
			boolean matchFoodType = true;
			if (foodTypes.size() > 0) {
				matchFoodType = false;
				for (String recipeFoodType : recipe.getFoodTypes()) {
					for (String foodType : foodTypes) {
						if (recipeFoodType.equals(foodType)) {
							matchFoodType = true;
							break;
						}
					}
				}	
			}

			ArrayList<String> ingredientTypes = selectedTags.get(2);
			boolean matchIngredientTypes = true;
			if (ingredientTypes.size() > 0) {
				matchIngredientTypes = false;
				for (String recipeIngType : recipe.getIngredientTypes()) {
					for (String ingType : ingredientTypes) {
						if (recipeIngType.equals(ingType)) {
							matchIngredientTypes = true;
							break;
						}
					}
				}
			}

			// Stepping i back after a removal makes the loop check the element that moved into
			// that slot; removing index 2 of 5 puts the old index 3 at 2, which is checked next.
			if (!matchFoodType || !matchIngredientTypes || !matchFav || !matchHighlighted || !matchEssen) {
				recipes.remove(i);
				i--;
			}
		}

		return recipes;
	}

	/**
	 * True shows OK and cancel and hides cart and search; false does the reverse.
	 */
	private void setSelectionVisibility(Menu menu, Boolean selectionMode) {
		menu.findItem(R.id.action_ok).setVisible(selectionMode);
		menu.findItem(R.id.action_cancel).setVisible(selectionMode);
		menu.findItem(R.id.action_cart).setVisible(!selectionMode);
		menu.findItem(R.id.action_search).setVisible(!selectionMode);
	}

	public void disableClicks(boolean disabled) {
		// Does nothing until an adapter has been set on the list.
		if (list.getListView().getAdapter() != null) {
			((RecipeListAdapter) list.getListView().getAdapter()).setClicksDisabled(disabled);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == FILTER_RESULT && resultCode == Activity.RESULT_OK) {
			// Replaces any previous tag groups and clears the search query before reloading.
			selectedTags = (ArrayList<ArrayList<String>>) intent.getSerializableExtra(EXTRA_SELECTED_CODES);
			query = null;
			loadRecipesList();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Later resumes refresh the recipe opened last and, while the favourites filter is active,
		// reload so it reflects the current profile data.
		if (!firstTime) {
			if (selectedRecipeCode != 0) {
				dynamicDbHelper = AbstractDAO.openDynamicDB(getActivity());
				dynamicRecipesDAO = new DynamicRecipesDAO(dynamicDbHelper.getDatabase(), getActivity());

				// Reads the reduced record so the adapter entry matches what the list shows.
				Recipe recipe = dynamicRecipesDAO.getRecipeByCode(IDynamicRecipesDAO.MODE_REDUCIDO, String.valueOf(selectedRecipeCode));
				adapter.updateRecipe(recipe);
				adapter.notifyDataSetChanged();

				dynamicRecipesDAO.closeDB();
				dynamicDbHelper.close();
			}
			if (selectedTags != null) {
				ArrayList<String> favs = selectedTags.get(1);
				if (favs.contains("1")) {
					query = null;
					loadRecipesList();
				}
			}
		} else {
			firstTime = false;
		}
	}
	
	private void trackRecipeView(String actionTaken) {
		// Requires the hosting activity to be a RestoreStateActivity; the event carries only a
		// category.
		RestoreStateActivity activity = (RestoreStateActivity) getActivity();
		Tracker t = activity.getTracker(RestoreStateActivity.TrackerName.APP_TRACKER);

		t.send(new HitBuilders.EventBuilder()
				.setCategory(actionTaken)
				.build());
	}

	public static interface OnRecipeSelectedListener {
		public void onRecipeSelected(Long code);
	}

	public static interface OnRecipeSearchListener {
		public void onRecipeSearchExecuted(); 
	}

	/**
	 * Callback from RecipeManager; any exception while reading or showing the recipes finishes the
	 * hosting activity.
	 */
	@Override
	public void loadRecipes() {
		try {
			loading.dismiss();
			dynamicDbHelper = AbstractDAO.openDynamicDB(getActivity());
			dynamicRecipesDAO = new DynamicRecipesDAO(dynamicDbHelper.getDatabase(), getActivity());
			// A null query comes from the resets done by search clearing, filtering and product
			// loading.
			updateListWithRecipes(dynamicRecipesDAO.allRecipes(IDynamicRecipesDAO.MODE_REDUCIDO, query));
			isDataReady = true;
		} catch (Exception e) {
			if (getActivity() != null) {
				getActivity().finish();
			}
			e.printStackTrace();
		}
	}

	@Override
	public void loadError(String error) {
		// Finishes the activity only while the fragment is still attached.
		if (getActivity() != null) {
			getActivity().finish();
		}
	}
	
	private void loadRecipesList() {
		// Results come back through loadRecipes or loadError on this fragment.
		RecipeManager recipeManager = RecipeManager.load(getActivity().getApplicationContext());
		recipeManager.downloadRecipes(this);
			
	}
	
	/**
	 * Expects dynamicDbHelper and dynamicRecipesDAO to be open, and closes both at the end.
	 */
	private void updateListWithRecipes(ArrayList<Recipe> filteredRecipes) {
		if (selectedTags != null) {
			filteredRecipes = filterRecipesBySelectedTags(filteredRecipes);
		}
		if (filteredRecipes.size() == 0) {
			setEmptyList();
		} else {
			// The old adapter's selections are copied into the new one, so a reload while in
			// selection mode keeps the picked recipes.
			LinkedHashMap<String, Recipe> selectedRecipes = null;
			if (adapter != null) {
				selectedRecipes = adapter.getSelected();
			}
			adapter = new RecipeListAdapter(getActivity(), filteredRecipes);
			if (selectedRecipes != null) {
				adapter.setSelectedRecipes(selectedRecipes);
			}

			adapter.setSelectionMode(selectionMode);
			list.setAdapter(adapter);
			list.getAdapter().notifyDataSetChanged();
			// Removes list dividers each time, because a new adapter is set on every reload.
			list.getListView().setDivider(null);
			list.getListView().setDividerHeight(0);
			list.setVisibility(View.VISIBLE);

		}
		dynamicDbHelper.close();
		dynamicRecipesDAO.closeDB();
	}
	
	public boolean checkFirstRun(){
        
        String PREFS_NAME = "PREFERENCE";
        String PREF_VERSION_CODE_KEY = "isFirstRun";
        // Defaults to true when the key has never been written.
        boolean value = getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PREF_VERSION_CODE_KEY, true);
        
        
        if(value){
        	// Writes false at once, so every later call returns false.
        	getActivity().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(PREF_VERSION_CODE_KEY, false).apply();
        }

        return value;

    }
	
	public void handleIntent(Intent intent) {
		
	}
	


	/**
	 * Fetches the recipe codes for each of the user's products and reloads the list as responses
	 * arrive; it returns nothing and has no post-execute step.
	 */
	private class LoadProductsRecipes extends AsyncTask<Void, Void, ArrayList<String>> {



		@Override
		protected ArrayList<String> doInBackground(Void... params) {

			
			
			if(getActivity().getIntent().hasExtra("INVOKER")){
				
				if(getActivity().getIntent().getStringExtra("INVOKER").equals("MY_RECIPES")){
					
					// On the first run the tutorial is shown; otherwise the loading dialog, which
					// postDataReady dismisses.
					if(checkFirstRun()){
						tutorialLoading.show(getFragmentManager(), FRAGMENT_TAG);
	                    isTutorialLoadingOnScreen = true;
	            	}
					else if(loading != null ){
						loading.show(getContext(), getActivity(), getActivity().getSupportFragmentManager(), FRAGMENT_TAG, true, 15);

	                    isLoadingOnScreen = true;
	                }
					
				}
			}
			
			// Request the recipe codes linked to each of the user's products
			for(int i=0;i<myProducts.size();i++){
			
			try {
				EssenRecipesByProductRequest req = new EssenRecipesByProductRequest("AR",myProducts.get(i));
				EssenRecipesByProductWebService serv = new EssenRecipesByProductWebService(getActivity(), new DataEntityReadyInterface<ArrayList<jsonResponseItem>>() {
					@Override
					public void dataReady(ArrayList<jsonResponseItem> data) {
						if(data != null){
								for(int i=0;i<data.size();i++)
								{
									myRecipesCodes.add(data.get(i).getRecipeCode());
								}
								
								postDataReady();
								
						}
						
						
					}
				});
				serv.Load(getActivity(), req);
			} catch (Exception e) { 
				e.printStackTrace();
			 }
						
			}
			
			return null;
		}
		
		public void postDataReady(){
			// Without an INVOKER extra, as after the filter button, the codes are only stored for
			// later filtering and nothing is reloaded.
			if(getActivity().getIntent().hasExtra("INVOKER")){
				if(getActivity().getIntent().getStringExtra("INVOKER").equals("MY_RECIPES")){
					
					// Only group 0 is non-empty, so the list keeps just the recipes linked to the
					// user's products.
					ArrayList<ArrayList<String>> selectedTags = new ArrayList<ArrayList<String>>();
					ArrayList<String> a = new ArrayList<String>();
					a.add("0");																				// ESSEN RECIPE								
					ArrayList<String> b = new ArrayList<String>();								// RECIPES FAV
					ArrayList<String> c = new ArrayList<String>();								// RECIPE INGREDIENTS
					ArrayList<String> d = new ArrayList<String>();								// RECIPES TYPE
					selectedTags.add(a);
					selectedTags.add(b);
					selectedTags.add(c);
					selectedTags.add(d);

					RecipesListFragment.this.selectedTags = selectedTags;
				}
				loading.dismiss();
		   		
				query = null;
				
				loadRecipesList();
			}
			
		}
		
	}



	/**
	 * Opens the tag filter like the floating button does, but without starting the product code
	 * fetch.
	 */
	private class FilterMenuListener implements MenuItem.OnMenuItemClickListener {
		@Override
		public boolean onMenuItemClick(MenuItem item) {
			Intent selectionIntent = new Intent(getActivity(), RecipeTagFilter.class);
			if (selectedTags != null) {
				selectionIntent.putExtra(EXTRA_SELECTED_CODES, selectedTags);

			}
			startActivityForResult(selectionIntent, FILTER_RESULT);

			MenuItemCompat.collapseActionView(searchMenuItem);

			return true;
		}
	}


}
