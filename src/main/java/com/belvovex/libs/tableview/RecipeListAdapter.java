/*
 * Shows a list of recipes as a table with one section and a header titled "Recetas", where each
 * row has the recipe name, a network thumbnail and a rating. When selection mode is off, a row
 * click passes the recipe code to the hosting context, which must implement
 * RecipesListFragment.OnRecipeSelectedListener. When it is on, rows show a check mark and a click
 * adds the recipe to, or removes it from, a map keyed by the code as a string. Each row view keeps
 * its recipe as its tag so the click handler can get it back.
 */
package com.belvovex.libs.tableview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvovex.app.entity.Recipe;
import com.belvovex.app.fragment.RecipesListFragment;
import com.belvovex.app.utils.CircularSquareNetworkImageView;
import com.belvovex.app.utils.VolleySingleton;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.ui.TextViewFont;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public class RecipeListAdapter extends SectionAdapter {

	private Context context;
	private ArrayList<Recipe> recipes;
	/**
	 * While true, rows show the check container and clicks toggle selection instead of opening the
	 * recipe.
	 */
	private boolean selectionMode = false;
	// Selected recipes keyed by their code
	private LinkedHashMap<String, Recipe> selected = new LinkedHashMap<String, Recipe>();
	/**
	 * While true, isEnabled reports every position as disabled.
	 */
	private boolean clickDisabled = false;

	public RecipeListAdapter(Context context, ArrayList<Recipe> datasource){
		
		this.context = context;
		this.recipes = datasource;
		
	}
	
	@Override
	public int numberOfSections() {
		return 1;
	}

	@Override
	public int numberOfRows(int section) {
		return recipes.size();
	}

	@Override
	public View getRowView(int section, int row, View convertView, ViewGroup parent) {
		
		// Only one section exists, so the section is ignored and the row indexes the recipe list
		// directly.
		return createThumbnailView(convertView, parent, recipes.get(row));
	}
	
	@Override
	public Object getRowItem(int section, int row) {
		return recipes.get(row);
	}
	
	@Override
	public int getSectionHeaderViewTypeCount() {
		return 1;
	}

	@Override
	public int getSectionHeaderItemViewType(int section) {
		return 0;
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		// A recycled header is returned unchanged; it already holds the same fixed title.
		if(convertView==null){
			return createSectionHeaderView("Recetas", convertView, parent);
		}else{
			return convertView;
		}
	}
	
	@SuppressLint("InflateParams")
	public View createSectionHeaderView(String sectionTitle, View convertView, ViewGroup parent){
		if(convertView==null){
	        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        convertView = inflater.inflate(R.layout.view_list_header, parent, false);
		}
        TextViewFont tv = (TextViewFont)convertView.findViewById(R.id.sectionName);
        if(tv!=null && sectionTitle!=null){
            tv.setText(sectionTitle);
        }
        return convertView;
	}
	
	private View createThumbnailView(View convertView, ViewGroup parent, Recipe recipe){
		
		View row = convertView;
		
		if(convertView == null){
	        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        // The parent is passed with attachToRoot false, so the parent's layout params apply
	        // but the row is not added to it here.
	        row = inflater.inflate(context.getResources().getLayout(R.layout.view_list_recipe), parent, false);
		}
		
        RelativeLayout checkContainer = (RelativeLayout) row.findViewById(R.id.check_container); 
        LinearLayout ratingLayout = (LinearLayout) row.findViewById(R.id.rating_layout);
        ratingLayout.setVisibility(View.VISIBLE);
		LinearLayout container = (LinearLayout) row.findViewById(R.id.list_item_container);
		ImageView check = (ImageView) row.findViewById(R.id.check);
		
		// Both branches set every check and selected state because a recycled row still carries
		// the state of the recipe it last showed.
		if(selectionMode){
			checkContainer.setVisibility(View.VISIBLE);
			// Keys come from String.valueOf on the code, so code 42 becomes "42"; onRowItemClick
			// builds keys the same way, or lookups would miss.
			if(selected!=null && selected.containsKey(String.valueOf(recipe.getCode()))){
				check.setVisibility(View.VISIBLE);
				container.setSelected(true);
			}else{
				check.setVisibility(View.INVISIBLE);
				container.setSelected(false);
			}
		}else{
			container.setSelected(false);
			checkContainer.setVisibility(View.GONE);
			check.setVisibility(View.INVISIBLE);
		}
		
		

        TextViewFont tv = (TextViewFont)row.findViewById(R.id.itemTitle);
        tv.setText(recipe.getName());
        tv.setTextColor(context.getResources().getColor(R.color.OrangeClasica));
        
        CircularSquareNetworkImageView imagePreview = (CircularSquareNetworkImageView) row.findViewById(R.id.imagePreview);
        imagePreview.setImageUrl(recipe.getThumbImgUrl(), VolleySingleton.getInstance(context).getImageLoader());
        imagePreview.setDefaultImageResId(R.drawable.default_image);
        ImageView imageRate = (ImageView) row.findViewById(R.id.cell_rating_icon);
        TextViewFont tvRating = (TextViewFont)row.findViewById(R.id.rating_text);
        // The pattern "0.##" drops needless decimals: a rating of 4.0 shows "4", 4.5 shows "4.5"
        // and 3.456 shows "3.46". A rating of zero or below hides the text and shows the off icon.
        if (recipe.getRating() > 0) {
        	 tvRating.setText(new DecimalFormat("0.##").format(recipe.getRating()));
        	 tvRating.setVisibility(View.VISIBLE);
        	 imageRate.setImageDrawable(context.getResources().getDrawable(R.drawable.rate_on));
        } else {
        	tvRating.setVisibility(View.GONE);
        	imageRate.setImageDrawable(context.getResources().getDrawable(R.drawable.rate_off));
        }

        //Store the recipe in the row as its tag
        row.setTag(recipe);
        
        return row;
	}
	
	@Override
	public void onRowItemClick(AdapterView<?> t, View v, int section, int row, long id) {
		LinearLayout container = (LinearLayout) v.findViewById(R.id.list_item_container);
		// In selection mode only the clicked view is updated in place, with no
		// notifyDataSetChanged, and the recipe comes from the tag set in createThumbnailView.
		if (selectionMode) {
			// The map can be null after setSelectedRecipes(null), so it is rebuilt before use.
			if (selected == null) {
				selected = new LinkedHashMap<String, Recipe>();
			}
			ImageView check = (ImageView) v.findViewById(R.id.check);
			Recipe recipe = (Recipe) v.getTag();
			if (selected.containsKey(String.valueOf(recipe.getCode()))) {
				check.setVisibility(View.INVISIBLE);
				container.setSelected(false);
				selected.remove(String.valueOf(recipe.getCode()));
			} else {
				check.setVisibility(View.VISIBLE);
				container.setSelected(true);
				selected.put(String.valueOf(recipe.getCode()), recipe);
			}
		} else {
			super.onRowItemClick(t, v, section, row, id);
			container.setSelected(false);
			// The recipe is read by row index, and the cast throws ClassCastException if the
			// context does not implement the listener.
			Recipe selectedRecipe = recipes.get(row);
			((RecipesListFragment.OnRecipeSelectedListener) context).onRecipeSelected(
					selectedRecipe.getCode());
		}
	}

	public void toggleSelectionMode()
	{
		selectionMode = !selectionMode;
		// Turning the mode on or off drops any earlier selection, and every row is redrawn so
		// check marks match the new mode.
		selected = new LinkedHashMap<String, Recipe>();
		this.notifyDataSetChanged();
	}

	/**
	 * Returns a new list of codes in the order they were first selected, or an empty list if the
	 * map is null.
	 */
	public ArrayList<String> getSelectedCodes() {
		ArrayList<String> listToReturn = new ArrayList<String>();
		if (selected != null) {
			for (String code : selected.keySet()) {
				listToReturn.add(code);
			}
		}
		return listToReturn;
	}

	/**
	 * The map is stored as given and no redraw happens here.
	 */
	public void setSelectedRecipes(LinkedHashMap<String, Recipe> selected) {
		this.selected = selected;
	}

	public LinkedHashMap<String, Recipe> getSelected() {
		return this.selected;
	}

	/**
	 * Unlike toggleSelectionMode, this keeps the current selection and does not redraw rows.
	 */
	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
	}

	public void setClicksDisabled(boolean disabled) {
		this.clickDisabled = disabled;
	}

	@Override
	public boolean isEnabled(int position) {
		if(clickDisabled)
			return false;
		else
			return super.isEnabled(position);
	}

	public ArrayList<Recipe> getRecipes() {
		return recipes;
	}

	/**
	 * Replaces the backing list without calling notifyDataSetChanged.
	 */
	public void setRecipes(ArrayList<Recipe> recipes) {
		this.recipes = recipes;
	}

	/**
	 * Replaces the first recipe whose code matches and then stops. Nothing changes if no code
	 * matches, and no redraw happens either way.
	 */
	public void updateRecipe(Recipe recipe) {
		for (Recipe r : recipes) {
			if (r.getCode() == recipe.getCode()) {
				int index = recipes.indexOf(r);
				this.recipes.set(index, recipe);
				break;
			}
		}
	}

	@Override
	public boolean hasSectionHeaderView(int section) {
		return true;
	}

}
