/*
 * Supplies the submenu on a detail screen that marks the shown item as a favorite, backed by the
 * StoredProducts list of code/mark entries. Each time the submenu opens, onPrepareSubMenu reloads
 * that list, splits the current item's entry from the others and decodes its mark into the
 * favorite and owned flags. A click then moves mark to a new state and may update the host's icon.
 * saveProduct then writes the list back with the current item's new entry. The host context must
 * implement Favoriteable, which supplies the item and receives icon changes.
 */
package com.belvovex.app.entitycontainer;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.core.view.ActionProvider;

import com.belvovex.app.activity.Favoriteable;
import com.belvovex.app.data.StoredProducts;
import com.belvovex.app.entity.FavoriteItem;
import com.belvovex.app.entity.Recipe;
import com.belvovex.essen.lib.catalogo.R;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailActionProvider extends ActionProvider implements android.view.MenuItem.OnMenuItemClickListener{
	Context mContext;
	private static final int FAVORITE_TOGGLE=100001;
	private static final int MY_PRODUCTS_TOGGLE=100002;
	private FavoriteItem item;
	private  StoredProducts stored;
	/**
	 * Stored entries for every other item; saveProduct adds the current item's entry to it, or
	 * leaves the item out, before writing.
	 */
	private  ArrayList<JSONObject> array;
	/**
	 * Combined state of the current item: 0 for none, or FAVORITE_MARK, OWNED_MARK or BOTH_MARK.
	 */
	private int mark = 0;
	private JSONObject storedProduct=null;
	private boolean owned;
	private boolean favorite;
	
	
		
	public DetailActionProvider(Context context) {
		super(context);
		mContext = context;
		// The cast throws ClassCastException unless the context implements Favoriteable.
		item=((Favoriteable) this.mContext).getItem();
	}
	
	public void setStoredProductsData(){
		
		array=new ArrayList<JSONObject>();
		 
		   try {
			stored=new StoredProducts(mContext);
	
			
			for (int i = 0; i < stored.length(); i++) {
				
				String code=((JSONObject)stored.get(i)).getString("code");
				// Entries under other codes go into array, and the entry whose code equals the
				// item's identifier (for example "R42") supplies mark.
				if(!item.getIdentifier().equals(code))
		    	   {
		            	array.add((JSONObject)stored.get(i));
		    	   }
		    	   else
		    	   {
		    		   storedProduct=(JSONObject) stored.get(i);
		    		   mark=storedProduct.getInt("mark");
		    	   }
		       }
		} catch (JSONException | IOException e) {
			e.printStackTrace();
		}

		
		   
		   // A mark of 0, or any value other than the three constants, clears both flags.
		   switch(mark)
		   {
		   	default:
		   	{
		   		favorite=false;
		   		owned=false;
		   		break;
		   	}
		   	case StoredProducts.FAVORITE_MARK:
		   	{
		   		favorite=true;
		   		owned=false;
		   		break;
		   	}
		   	case StoredProducts.OWNED_MARK:
		   	{
		   		owned=true;
		   		favorite=false;
		   		break;
		   	}
		   	case StoredProducts.BOTH_MARK:
		   	{
		   		favorite=true;
		   		owned=true;
		   		break;
		   	}
		   	
		   }
		   
		   
	}
	
	@Override
	public View onCreateActionView() {
		return null;
	}

	@Override
	public boolean onPerformDefaultAction() {
		return super.onPerformDefaultAction();
	}

	@Override
	public boolean hasSubMenu() {
		return true;
	}

	@Override
	public void onPrepareSubMenu(SubMenu subMenu) {
		String favoriteTitle=(item instanceof Recipe)?mContext.getString(R.string.favorite_recipe):mContext.getString(R.string.favorites_add);
		// Resetting mark first stops a value from an earlier opening from surviving when the item
		// has no stored entry or loading fails.
		mark = 0;
		setStoredProductsData();
		subMenu.clear();
		// Only the favorite entry is added, and its checked state mirrors the flag just loaded.
		subMenu.add(Menu.NONE,FAVORITE_TOGGLE,Menu.NONE,favoriteTitle).setOnMenuItemClickListener(this).setCheckable(true).setChecked(favorite);
		
	}

	/**
	 * Applies mark transitions like the favorite menu click, but without icon updates; it saves at
	 * once and returns the flag.
	 */
	public boolean toggleFavorite(){
		
		if(!favorite){
			switch(mark){
			case StoredProducts.FAVORITE_MARK:
				mark=0;
				break;
			
			case StoredProducts.BOTH_MARK:
				mark=StoredProducts.OWNED_MARK;
				break;
			}
			
			}else{
				
				switch(mark){
				default:
					mark=StoredProducts.FAVORITE_MARK;
					break;
				
				case StoredProducts.OWNED_MARK:
					mark=StoredProducts.BOTH_MARK;
					break;
				}
				favorite=true;
			}saveProduct();
		
		return favorite;
	}
	
	
	@Override
	public boolean onMenuItemClick(MenuItem item) {
		
		// For the favorite entry, a set flag turns FAVORITE_MARK into 0 and BOTH_MARK into
		// OWNED_MARK. Otherwise OWNED_MARK becomes BOTH_MARK and any other mark becomes
		// FAVORITE_MARK. The icon changes only on moves between 0 and a single mark.
		switch(item.getItemId()){
		
			case FAVORITE_TOGGLE:			
			{
				if(favorite)
				{
					
					switch(mark){
					
					case StoredProducts.FAVORITE_MARK:
						mark=0;
						((Favoriteable)mContext).setFavoriteIcon(R.drawable.ic_favorite_border);

						break;
					case StoredProducts.BOTH_MARK:
						mark=StoredProducts.OWNED_MARK;
						break;
					}
					
					
				}
				else
				{
					
					switch(mark){
					
					default:
						mark=StoredProducts.FAVORITE_MARK;
						((Favoriteable)mContext).setFavoriteIcon(R.drawable.ic_favorite_white);
						break;
					case StoredProducts.OWNED_MARK:
						mark=StoredProducts.BOTH_MARK;
						break;
					}
					
					favorite=true;
				}
				
				break;
			}
			
			case MY_PRODUCTS_TOGGLE:
			{
				
       			
				if(owned){
					
					switch(mark){
					
					case StoredProducts.OWNED_MARK:
						mark=0;
						((Favoriteable)mContext).setFavoriteIcon(R.drawable.ic_favorite_border);
						break;
					case StoredProducts.BOTH_MARK:
						mark=StoredProducts.FAVORITE_MARK;
						break;
					
					}
					
					
					
					owned=false;
				
				}else
				{
					
					
					switch(mark){
					
					default:
						mark=StoredProducts.OWNED_MARK;
						((Favoriteable)mContext).setFavoriteIcon(R.drawable.ic_favorite_white);
						break;
					case StoredProducts.FAVORITE_MARK:
						mark=StoredProducts.BOTH_MARK;
						break;
					}
					
					owned=true;
				}
				
	       		break;
			}
		}
		// Runs after either toggle, so every click stores the new mark.
		saveProduct();
		
		return true;
	}

	
	/**
	 * Needs array from setStoredProductsData. A nonzero mark appends a fresh entry such as
	 * {"code":"R42","mark":BOTH_MARK}, while 0 drops matching entries. The result is built into a
	 * new StoredProducts and saved.
	 */
	public void saveProduct(){
		

		try {
			if(mark!=0)
			{
				JSONObject json=new JSONObject();
				json.put("code", item.getIdentifier());
				json.put("mark", mark);
				
				array.add(json);
			}
			else
			{
				for(int i=0; i<array.size(); i++)
				{
					if(array.get(i).getString("code").equals(item.getIdentifier()))
					{
						array.remove(i);
					}
				}
			}
			stored=StoredProducts.create(mContext, array);
			stored.save();
			
		} catch (JSONException | IOException e) {
			e.printStackTrace();
		}
		
	}
	
	
	
	public boolean isFavorite() {
		return favorite;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}


}
