/*
 * Feeds recipes to SectionAdapter grouped by category name: the categories list fixes section
 * order and each name keys its recipe list in the map. Every row uses a single recipe layout with
 * an asset image, and each row view carries its Recipe as tag. Headers show the category name. In
 * selection mode clicks toggle check marks and an insertion-ordered map keyed by the recipe code
 * as a string. Otherwise a click passes the recipe code to the Context, which must implement
 * RecipesListFragment.OnRecipeSelectedListener.
 */
package com.belvovex.libs.tableview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.belvovex.app.entity.Recipe;
import com.belvovex.app.fragment.RecipesListFragment;
import com.belvovex.app.utils.ImageUtils;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.ui.TextViewFont;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class TableSectionRecipeAdapter extends SectionAdapter {
	private Context context;
	private ArrayList<String> categories;
	/**
	 * Every name in categories needs an entry here; numberOfRows, getRowView and getRowItem use
	 * the map result without a null check.
	 */
	private HashMap<String,List<Recipe>> recipes;	
	
	private boolean selectionMode = false;
	/**
	 * Keys are String.valueOf(recipe code), the same form used by the row binding and the click
	 * toggle.
	 */
	private LinkedHashMap<String, Recipe> selected;
	private boolean clickDisabled = false;
	
	public TableSectionRecipeAdapter(Context context, ArrayList<String> categories,
									 HashMap<String,List<Recipe>> recipes) {
		super();
		this.context = context;
		this.categories = categories;
		this.recipes = recipes;
	}

	@Override
	public int numberOfSections() {
		return categories.size();
	}

	@Override
	public int numberOfRows(int section) {
		return recipes.get(categories.get(section)).size();
	}

	@Override
	public View getRowView(int section, int row, View convertView, ViewGroup parent) {
		return createThumbnailView(convertView, parent, recipes.get(categories.get(section)).get(row));
	}

	@Override
	public Object getRowItem(int section, int row) {
		return recipes.get(categories.get(section)).get(row);
	}
	
	@Override
	public View getSectionHeaderView(int section, View convertView, 
								  ViewGroup parent) {

		View view;
		String category = categories.get(section);
		if (convertView == null){
			view = createSectionHeaderView(category, null, parent);
		}else{
			view = createSectionHeaderView(category, convertView, parent);
		}
		return view;
	}

	/**
	 * When the layout has no sectionName view or the text is null, the title is left untouched, so
	 * a recycled header keeps its previous text.
	 */
	@SuppressLint("InflateParams")
	public View createSectionHeaderView (String cellText, View convertView, ViewGroup parent){
		View layout = null;
		
		if (convertView == null){
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			layout = vi.inflate(R.layout.view_list_header, parent, false);
		}else{
			layout = convertView;
		}

		TextViewFont tvSectionTitle= (TextViewFont) layout.findViewById(R.id.sectionName);
		if(tvSectionTitle != null && cellText != null){
			tvSectionTitle.setText(cellText);
		}
		
		return layout;
	}
	
	@SuppressLint("InflateParams")
	private View createThumbnailView(View convertView, ViewGroup parent, Recipe recipe){

		View layout;
		
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			Resources resources = context.getResources();
			layout = vi.inflate(resources.getLayout(R.layout.view_list_recipe), parent, false);
		} else {
			layout = convertView;
		}
		
		RelativeLayout checkContainer = (RelativeLayout) layout.findViewById(R.id.check_container);
		ImageView check = (ImageView) layout.findViewById(R.id.check);

		// A recycled row gets its check state reset from the map on every bind, and the column is
		// GONE outside selection mode.
		if (selectionMode) {
			checkContainer.setVisibility(View.VISIBLE);
			
			if (selected != null && selected.containsKey(String.valueOf(recipe.getCode()))) {
				check.setVisibility(View.VISIBLE);
			} else {
				check.setVisibility(View.INVISIBLE);
			}
			
		} else {
			checkContainer.setVisibility(View.GONE);
			check.setVisibility(View.INVISIBLE);
		}
		
		TextViewFont textView = (TextViewFont) layout.findViewById(R.id.itemTitle);
		textView.setText(recipe.getName());
		textView.setTextColor(context.getResources().getColor(R.color.OrangeClasica));

		ImageView imagePreview = (ImageView) layout.findViewById(R.id.imagePreview);
		

		String imageURI = "context/RECETAS/"+ "icon_@CODE@.jpg";
		imageURI = imageURI.replace("@CODE@", String.valueOf(recipe.getCode()));

		Bitmap bitmapImage = ImageUtils.getBitmapFromAssets(context, imageURI);
		
		if (bitmapImage == null)
			bitmapImage = ImageUtils.getBitmapFromAssets(context, "context/DEFAULT_IMAGES/icon_default.png"); // we replace with the generic image for the app

		imagePreview.setImageBitmap(bitmapImage);

		imagePreview.setVisibility(View.VISIBLE);

		layout.setTag(recipe);
		
		return layout;
	}
	
	/**
	 * Selection clicks only toggle the check and the map entry on the clicked view; no selected
	 * state is set on the row. Outside selection mode the base handler runs, then only the
	 * recipe's code reaches the listener.
	 */
	@Override
	public void onRowItemClick (AdapterView<?> parent, View view, int section, int row, long id) {
		
		if (selectionMode) {
			
			if (selected == null)
				selected = new LinkedHashMap<String, Recipe>();
			
			ImageView check = (ImageView) view.findViewById(R.id.check);
			Recipe recipe = (Recipe) view.getTag();
			
			if (selected.containsKey(String.valueOf(recipe.getCode()))) {
				check.setVisibility(View.INVISIBLE);
				selected.remove(String.valueOf(recipe.getCode()));
			} else {
				check.setVisibility(View.VISIBLE);
				selected.put(String.valueOf(recipe.getCode()), recipe);
			}
			
		} else {
			super.onRowItemClick(parent, view, section, row, id);
			
			Recipe recipe = (Recipe) view.getTag();
			
			((RecipesListFragment.OnRecipeSelectedListener) context).onRecipeSelected(recipe.getCode());
		}

	};
	
	/**
	 * Drops the selection and redraws so every row rebinds its check column.
	 */
	public void toggleSelectionMode() {
		selectionMode = !selectionMode;
		selected = null;
		this.notifyDataSetChanged();
	}
	
	public ArrayList<String> getSelectedCodes() {
		
		ArrayList<String> codesList = new ArrayList<String>();
		
		if (selected != null) {
			for (String k : selected.keySet()) 
				codesList.add(k);
		}
		
		return codesList;
	}
	
	/**
	 * Sets the flag only; the selection and the rows stay as they are until the next rebind.
	 */
	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
	}
	
	public void setClicksDisabled(boolean disable) {
		clickDisabled = disable;
	}
	
	@Override
	public boolean isEnabled(int position) {
		if (clickDisabled) return false;
		
		return super.isEnabled(position);
	}
	
	@Override
	public boolean hasSectionHeaderView(int section) {
		return true;
	}
	
	@Override
	public int getSectionHeaderViewTypeCount() {
		return 1;
	}
	
	@Override
	public int getSectionHeaderItemViewType(int section) {
		return 0;
	}
}
