/*
 * Shows content items as one list section headed "Novedades", sorted by descending integer order
 * value, for the SectionAdapter base class. Each row is inflated or recycled and filled with
 * title, short description, date and a network image loaded through the shared Volley image
 * loader. A row click does one of two things. In selection mode it toggles the item in an id-keyed
 * selection map. Otherwise it passes the item id to the hosting context, which must implement
 * NewsListFragment.OnNewsSelectedListener. A separate flag disables every row through isEnabled.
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

import com.belvovex.app.entity.ContentItem;
import com.belvovex.app.fragment.NewsListFragment;
import com.belvovex.app.utils.CircularSquareNetworkImageView;
import com.belvovex.app.utils.VolleySingleton;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.ui.TextViewFont;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Set;

public class NewsListAdapter extends SectionAdapter {

	private   Context                           	context;
	private   ArrayList<ContentItem>              	contentItems;
	private   boolean                           	selectionMode	= false;
	private   boolean                           	clickDisabled   = false;
	/**
	 * Keys are the item id as a string, and insertion order is kept, so getSelectedCodes returns
	 * ids in the order they were picked.
	 */
	private   LinkedHashMap<String, ContentItem> 	selected        = new LinkedHashMap<String,ContentItem>();
	
	public NewsListAdapter(Context context, ArrayList<ContentItem> contentItems) {
		this.context 	    = context;
		// Collections.sort works in place, so the caller's list is reordered and then kept by
		// reference.
		this.contentItems	= sortByFechaOrder(contentItems);
	}
	
	
    private ArrayList<ContentItem> sortByFechaOrder(ArrayList<ContentItem> contentItems) {
    	
        if(contentItems.size() > 0) {
            Collections.sort(contentItems, new Comparator<ContentItem>() {
                @Override
                public int compare(ContentItem lNews, ContentItem rNews) {
                    // Larger order values come first: with l at 10 and r at 20 the result is 10,
                    // positive, so l sorts after r.
                    return (rNews.getFechaOrder() - lNews.getFechaOrder());
                }
            });
        }

        return contentItems;
    }
	
	

	@Override
	public int numberOfSections() {
		return 1;
	}

	@Override
	public int numberOfRows(int section) {
		return this.contentItems.size();
	}
	
	@Override
	public Object getRowItem(int section, int row) {
		return this.contentItems.get(row);
	}

	@Override
	public View getRowView(int section, final int row, View convertView, ViewGroup parent) {
		// Only one section exists, so the row index maps straight into contentItems.
		return createThumbnailView(convertView, parent, this.contentItems.get(row));
	}

	@Override
	public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
		// Only a newly created header gets its title set; a recycled header is returned as it is.
		if(convertView == null) {
			convertView = createSectionHeaderView("Novedades", convertView, parent);
		}
			
		return convertView;
	}
	
	@SuppressLint("InflateParams")
	public View createSectionHeaderView(String title, View convertView, ViewGroup parent){
		
		if(convertView == null){
			LayoutInflater inflater  = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView 			 = inflater.inflate(R.layout.view_list_header, parent, false);
		}
		
	    TextViewFont titleTextView   = (TextViewFont) convertView.findViewById(R.id.sectionName);
	    // The title is left unchanged when the layout has no sectionName view or the title is
	    // null.
	    if(titleTextView != null && title != null)
	        titleTextView.setText(title);  
		
	    return convertView;
	}
	
    private View createThumbnailView(View convertView, ViewGroup parent, ContentItem item) {

		if(convertView == null){
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView             =  inflater.inflate(context.getResources().getLayout(R.layout.view_list_news), parent, false);
		}
				
	    TextViewFont titleTextView =  (TextViewFont) convertView.findViewById(R.id.itemTitle);
	                 titleTextView.setText(item.getTitulo());
	 
	    
	    TextViewFont descriptionTextView =  (TextViewFont) convertView.findViewById(R.id.itemDescription);
	                 // The literal text "null" shows as empty, and line breaks and "&nbsp;"
	                 // entities are stripped. For example, "Hoy\r\nen&nbsp;casa" becomes
	                 // "Hoyencasa".
	                 descriptionTextView.setText(item.getDesc_breve().equals("null") ? "" : item.getDesc_breve().replace("\n", "").replace("\r", "").replace("&nbsp;", ""));
	 
	    TextViewFont dateTextView = (TextViewFont) convertView.findViewById(R.id.news_date);
	    dateTextView.setText(item.getFecha());
	    
	    titleTextView.setTextColor(context.getResources().getColor(R.color.OrangeClasica));
	    descriptionTextView.setTextColor(context.getResources().getColor(R.color.GrayEssenTextColor));
	    
	    CircularSquareNetworkImageView imagePreview = (CircularSquareNetworkImageView) convertView.findViewById(R.id.imagePreview);
	                                   imagePreview.setImageUrl(item.getImagen(), VolleySingleton.getInstance(context).getImageLoader()); 
	                                   imagePreview.setDefaultImageResId(R.drawable.default_image);
	 
	    // The tag lets selection-mode clicks read the item from the view instead of the row index.
	    convertView.setTag(item);
	    return convertView;
	}
	
    @Override
    public void onRowItemClick(AdapterView<?> parent, final View view, final int section, final int row, final long id) {

    	LinearLayout containerLinear = (LinearLayout) view.findViewById(R.id.list_item_container);
    	
    	if(selectionMode) {
			// The map can be null after setSelectedRecipes(null), so it is recreated here before
			// use.
			if(selected == null) {
				selected = new LinkedHashMap<String,ContentItem>();
			}
			
			ImageView checkImageView    = (ImageView) view.findViewById(R.id.check);
			ContentItem contentItem     = (ContentItem) view.getTag();
						
			// A second click on a selected item removes it and hides its check mark, so clicks
			// toggle.
			if(selected.containsKey(String.valueOf(contentItem.getId()))) {
				checkImageView.setVisibility(View.INVISIBLE);
				containerLinear.setSelected(false);
				selected.remove(String.valueOf(contentItem.getId()));
			} else {
				checkImageView.setVisibility(View.VISIBLE);
				containerLinear.setSelected(true);
				selected.put(String.valueOf(contentItem.getId()), contentItem);
			}
		} else {
			// The base handler runs first. The context cast then throws ClassCastException if the
			// context does not implement the listener.
			super.onRowItemClick(parent, view, section, row, id);
			containerLinear.setSelected(false);
			
			// Do the normal stuff when a row is clicked
			ContentItem newsItem = this.contentItems.get(row);
			((NewsListFragment.OnNewsSelectedListener)context).onNewsSelected(newsItem.getId());
		}

    }
    
	public void toggleSelectionMode() {
		this.selectionMode = !this.selectionMode;
		// Entering or leaving selection mode always starts with an empty selection, and the
		// refresh redraws every row.
		selected = new LinkedHashMap<String,ContentItem>();
		notifyDataSetChanged();
	}
	
	/**
	 * Returns a new list, so the caller can change it without touching the selection map.
	 */
	public ArrayList<String> getSelectedCodes() {
		ArrayList<String> codes = new ArrayList<String>();
		
		if(selected != null) {
			Set<String> keys = selected.keySet();
			
			for(String key:keys) {
				codes.add(key);
			}
		}
		
		return codes;
	}
	
	public void setSelectedRecipes(LinkedHashMap<String,ContentItem> selected) {
		// The given map itself is stored, not copied, so later changes by the caller show up in
		// the selection.
		this.selected = selected;
	}
	
	public LinkedHashMap<String,ContentItem> getSelected() {
		return selected;
	}
	
	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
	}
	
	/**
	 * Call this method with true when you want to disable the clicks over the items.
	 */
	public void setClicksDisabled(boolean disabled) {
		this.clickDisabled = disabled;
	}
	
	@Override
    public boolean isEnabled(int position) {
		
		// While the flag is set, every position reports disabled, whatever the base class would
		// say.
		if(this.clickDisabled) {
			return false;
		}
		
        return super.isEnabled(position);
    }
	
	public ArrayList<ContentItem> getRecipes() {
		return this.contentItems;
	}
	
	public void setRecipes(ArrayList<ContentItem> contentItems) {
		// Unlike the constructor, this keeps the list in the order given, and no refresh is
		// triggered here.
		this.contentItems = contentItems;
	}
	
	public void updateRecipe(ContentItem contentItem) {
		for(ContentItem _contentItem : this.contentItems) {
			// Only the first item with a matching id is replaced, in the same position. If no id
			// matches, the list is left unchanged.
			if(_contentItem.getId() == contentItem.getId()) {
				int index = this.contentItems.indexOf(_contentItem);
				this.contentItems.set(index, contentItem);
				break;
			}
		}
	}


	@Override
	public int getSectionHeaderItemViewType(int section) {
		// The header has a single view type, so it is always 0 and the count below is 1.
		return 0;
	}


	@Override
	public int getSectionHeaderViewTypeCount() {
		return 1;
	}
	
	/**
	 * Sorts by dateTime ascending, earliest first. A null dateTime on the receiver throws
	 * NullPointerException.
	 */
	public static class OrderByDate implements Comparable<OrderByDate>{
	    
		private Date dateTime;

	    public Date getDateTime() {
	        return dateTime;
	    }
	    
	    public void setDateTime(Date dateTime) {
	        this.dateTime = dateTime;
	    }

	    @Override
	    public int compareTo(OrderByDate arg) {
	        return getDateTime().compareTo(arg.getDateTime());
	    } 
	}
}
