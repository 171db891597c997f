/*
 * The view stays hidden until a recipe has been filled in. onCreateView wires the two buttons,
 * reads the recipe code from the intent and, when it is not 0, asks RecipeManager to download
 * recipes with this fragment as callback. loadRecipes then calls showRecipe, which reads the full
 * recipe from the dynamic database or fetches it from the web service, stores it and rereads it.
 * fill writes the texts and rows and then shows the view. The buttons toggle state in ProfileData,
 * save it and repaint their labels from the stored profile.
 */
package com.belvovex.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.data.RecipeManager;
import com.belvovex.app.db.AbstractDAO;
import com.belvovex.app.db.DynamicDataBaseHelper;
import com.belvovex.app.db.DynamicRecipesDAO;
import com.belvovex.app.db.EssenDataBaseHelper;
import com.belvovex.app.db.ProductDAO;
import com.belvovex.app.entity.Ingredient;
import com.belvovex.app.entity.Product;
import com.belvovex.app.entity.Recipe;
import com.belvovex.app.utils.VolleySingleton;
import com.belvovex.app.ws.DataEntityReadyInterface;
import com.belvovex.app.ws.recipes.EssenRecipeListRequest;
import com.belvovex.app.ws.recipes.EssenRecipeListWebService;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.dialog.TransparentLoadingFragment;
import com.belvovex.libs.ui.TextViewFont;
import com.belvovex.libs.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * A recipe (the host's "recipe_code" extra, shown once RecipeManager has brought the catalogue up to
 * date, or the one showRecipe names): image, time, servings, difficulty, description, ingredients,
 * preparation steps and the products it uses; the user marks it favourite and adds its ingredients
 * to the shopping list (both kept in ProfileData). A recipe stored only in the reduced list mode is
 * first downloaded in full.
 */
public class RecipeDetailFragment extends Fragment implements LoadRecipes {

	/**
	 * Tag under which the loading dialog is shown while a full recipe downloads.
	 */
	private static final String FRAGMENT_TAG = "loading_recipe";

	private View root;
	/**
	 * 0 means no recipe was asked for through the intent. showRecipe overwrites it with the code
	 * it is given.
	 */
	private long code;
	/**
	 * Set only by fill. The button listeners dereference it, but root stays GONE until fill has
	 * run, so they cannot be tapped earlier.
	 */
	private Recipe recipe;
	private final TransparentLoadingFragment loading = new TransparentLoadingFragment();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		root = inflater.inflate(R.layout.fragment_recipe_detail, container, false);
		// Hidden until fill makes it visible, so no half-filled screen or button is shown.
		root.setVisibility(View.GONE);
		root.findViewById(R.id.recipe_favorite).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reloads the profile on each tap so the toggle works from the stored state. The
				// same code string is then used to add or remove the favourite.
				ProfileData profile = ProfileData.load(getActivity());
				String code = String.valueOf(recipe.getCode());
				if (profile.recipeIsFavorite(code)) {
					profile.removeFavoriteRecipe(code);
				} else {
					profile.saveFavoriteRecipe(code);
				}
				save(profile);
			}
		});
		root.findViewById(R.id.recipe_shoplist).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProfileData profile = ProfileData.load(getActivity());
				// Membership is checked by recipe code, while adding or removing works on the
				// recipe's shopping-list ingredients.
				if (profile.isRecipeInShoplist(String.valueOf(recipe.getCode()))) {
					profile.removeIngredientsFromShoplist(recipe.getShoplistIngredients());
				} else {
					profile.saveIngredientsToShoplist(recipe.getShoplistIngredients());
				}
				save(profile);
			}
		});
		// Falls back to 0 when the extra is missing. Then nothing loads here, and the recipe
		// appears only if a caller invokes showRecipe.
		code = getActivity().getIntent().getLongExtra("recipe_code", 0);
		if (code != 0) {
			// The application context is used for RecipeManager, and this fragment is passed as
			// the LoadRecipes callback.
			RecipeManager.load(getActivity().getApplicationContext()).downloadRecipes(this);
		}
		return root;
	}

	@Override
	public void loadRecipes() {
		// The callback can arrive after the fragment is detached. showRecipe needs the activity
		// for the database and the dialog, so nothing is done then.
		if (getActivity() != null) {
			showRecipe(code);
		}
	}

	@Override
	public void loadError(String error) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), R.string.recipe_not_available, Toast.LENGTH_LONG).show();
		}
	}

	/** Shows the recipe stored in full, or downloads it in full, stores it and shows it. */
	public void showRecipe(final long code) {
		// Remembers the code for loadRecipes. The anonymous callback below uses the final
		// parameter instead.
		this.code = code;
		DynamicDataBaseHelper dbHelper = AbstractDAO.openDynamicDB(getActivity());
		DynamicRecipesDAO recipesDAO = new DynamicRecipesDAO(dbHelper.getDatabase(), getActivity());
		// Only a recipe stored in full mode is read. A missing or reduced-mode recipe leaves
		// stored null and goes on to the download.
		Recipe stored = recipesDAO.isRecipeFull(String.valueOf(code)) ? recipesDAO.getRecipeByCode(EssenRecipeListRequest.MODE_COMPLETO, String.valueOf(code)) : null;
		// The database is closed before any network work begins. The callback opens its own
		// writable connection.
		dbHelper.close();
		if (stored != null) {
			fill(stored);
			return;
		}
		loading.show(getContext(), getActivity(), getActivity().getSupportFragmentManager(), FRAGMENT_TAG, true, 15);
		try {
			new EssenRecipeListWebService(getActivity(), new DataEntityReadyInterface<ArrayList<Recipe>>() {
				@Override
				public void dataReady(ArrayList<Recipe> data) {
					loading.dismiss();
					// An empty answer or a detached fragment ends here. The toast is shown only
					// while an activity exists to show it.
					if (data == null || data.isEmpty() || getActivity() == null) {
						if (getActivity() != null) {
							Toast.makeText(getActivity(), R.string.recipe_not_available, Toast.LENGTH_LONG).show();
						}
						return;
					}
					DynamicDataBaseHelper dbHelper = AbstractDAO.openDynamicDB(getActivity());
					DynamicRecipesDAO recipesDAO = new DynamicRecipesDAO(dbHelper.getWritableDatabase(), getActivity());
					// Only the first returned recipe is saved. It is then read back by code, so
					// the screen shows the stored full-mode form.
					recipesDAO.saveRecipe(data.get(0), EssenRecipeListRequest.MODE_COMPLETO);
					Recipe saved = recipesDAO.getRecipeByCode(EssenRecipeListRequest.MODE_COMPLETO, String.valueOf(code));
					dbHelper.close();
					fill(saved);
				}
			}, EssenRecipeListRequest.MODE_COMPLETO).Load(getActivity(), new EssenRecipeListRequest("AR", EssenRecipeListRequest.MODE_COMPLETO, String.valueOf(code)));
		} catch (JSONException | IOException e) {
			loading.dismiss();
			e.printStackTrace();
			Toast.makeText(getActivity(), R.string.recipe_not_available, Toast.LENGTH_LONG).show();
		}
	}

	private void fill(Recipe recipe) {
		this.recipe = recipe;
		NetworkImageView image = (NetworkImageView) root.findViewById(R.id.recipe_image);
		image.setDefaultImageResId(R.drawable.default_image);
		image.setImageUrl(recipe.getFullImgUrl(), VolleySingleton.getInstance(getActivity()).getImageLoader());
		((TextViewFont) root.findViewById(R.id.recipe_name)).setText(recipe.getName());
		((TextViewFont) root.findViewById(R.id.recipe_time)).setText(getString(R.string.recipe_time, recipe.getTime()));
		((TextViewFont) root.findViewById(R.id.recipe_servings)).setText(getString(R.string.recipe_servings, recipe.getServings()));
		((TextViewFont) root.findViewById(R.id.recipe_difficulty)).setText(getString(R.string.recipe_difficulty, recipe.getDificultad()));
		((TextViewFont) root.findViewById(R.id.recipe_description)).setText(recipe.getDescripcion());

		LinearLayout ingredients = (LinearLayout) root.findViewById(R.id.recipe_ingredients);
		// Clearing first keeps repeated fills from stacking duplicate rows. The same holds for
		// steps and products below.
		ingredients.removeAllViews();
		for (Ingredient ingredient : recipe.getDetailIngredients()) {
			// A separator row shows only its detail text, coloured orange, as a heading.
			if (ingredient.isSeparador()) {
				addRow(ingredients, ingredient.detail).setTextColor(getResources().getColor(R.color.OrangeClasica));
			} else {
				// Example: amountString "200", magnitude "g", name "Harina", detail "tamizada"
				// gives "Harina: 200 g, tamizada". With amountString "" and a null magnitude the
				// trimmed amount is empty, and the row is just "Harina".
				String amount = (ingredient.amountString + " " + (ingredient.magnitude == null ? "" : ingredient.magnitude)).trim();
				addRow(ingredients, ingredient.name + (amount.isEmpty() ? "" : ": " + amount)
						+ (StringUtils.isNullOrEmpty(ingredient.detail) ? "" : ", " + ingredient.detail));
			}
		}
		LinearLayout steps = (LinearLayout) root.findViewById(R.id.recipe_steps);
		steps.removeAllViews();
		// Steps are numbered from 1, for example "1. " before the first entry.
		for (int i = 0; i < recipe.getPreparation().size(); i++) {
			addRow(steps, (i + 1) + ". " + recipe.getPreparation().get(i));
		}
		LinearLayout products = (LinearLayout) root.findViewById(R.id.recipe_products);
		products.removeAllViews();
		// Product codes are resolved against the catalogue database. Codes with no matching
		// product add no row.
		ProductDAO productDAO = new ProductDAO(EssenDataBaseHelper.getInstance(getActivity()).getEssenDataBase());
		for (String code : recipe.getProducts()) {
			Product product = productDAO.selectByCode(code);
			if (product != null) {
				addRow(products, product.getName());
			}
		}
		// Labels are set before the view becomes visible, so the buttons never show stale text.
		paintButtons();
		root.setVisibility(View.VISIBLE);
	}

	private TextView addRow(LinearLayout list, String text) {
		// The layout is inflated with the list as parent, so its layout parameters apply. It is
		// not attached, because addView attaches it next.
		TextViewFont row = (TextViewFont) getLayoutInflater().inflate(R.layout.view_recipe_detail_row, list, false);
		row.setText(text);
		list.addView(row);
		return row;
	}

	/**
	 * A failed save is only logged. The labels are repainted either way.
	 */
	private void save(ProfileData profile) {
		try {
			profile.save();
		} catch (IOException e) {
			e.printStackTrace();
		}
		paintButtons();
	}

	private void paintButtons() {
		// Loads the profile again, so each label shows what the stored profile holds for this
		// recipe code.
		ProfileData profile = ProfileData.load(getActivity());
		String code = String.valueOf(recipe.getCode());
		((TextView) root.findViewById(R.id.recipe_favorite)).setText(profile.recipeIsFavorite(code)
				? R.string.recipe_favorite_remove : R.string.recipe_favorite_add);
		((TextView) root.findViewById(R.id.recipe_shoplist)).setText(profile.isRecipeInShoplist(code)
				? R.string.recipe_shoplist_remove : R.string.recipe_shoplist_add);
	}
}
