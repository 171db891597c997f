/*
 * Builds a titled, horizontally scrolling row of products for a dynamic list. LoadView inflates
 * the layout, fills a RecyclerView through ProductListAdapter and wires a "show all" text that
 * opens ProductsList. setTag and setComplementFromProduct must be called before LoadView, because
 * their values are read only there. An empty list shows the empty label instead of the gallery and
 * hides the "show all" text.
 */
package com.belvovex.libs.ui.horizontalscroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvovex.app.activity.ProductsList;
import com.belvovex.app.entity.FavoriteItem;
import com.belvovex.app.entity.Product;
import com.belvovex.app.utils.ProductListAdapter;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.ui.TextViewFont;
import com.belvovex.libs.ui.list.dynamic.interfaces.ListDynamicItemInterface;

import java.util.List;

public class HorizontalScroll implements ListDynamicItemInterface {
	private List<FavoriteItem> entities;
	private String title;
	private Product complementFromProduct;
	/**
	 * Put on the inflated view, then read back from it on a "show all" click and sent as the
	 * product_type extra.
	 */
	private Long tag = null;
	private ViewGroup view;
	TextViewFont showAllText;
	public static final String VIEW_ALL = "Ver Todos";

	public HorizontalScroll(List<FavoriteItem> list, String title) {
		entities = list;
		this.title = title;
	}

	@Override
	@SuppressLint( { "DefaultLocale", "ClickableViewAccessibility" })
	public View LoadView(final Context c, ViewGroup p) throws Exception {
		view = (ViewGroup) ((LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.view_horizontalscroll, p, false);
		RecyclerView rv = (RecyclerView) view.findViewById(R.id.gallery);
		if (entities.size() == 0) {
			view.findViewById(R.id.emptyLabel).setVisibility(View.VISIBLE);
			rv.setVisibility(View.GONE);
	    }
		rv.setLayoutManager(new LinearLayoutManager(c, LinearLayoutManager.HORIZONTAL, false));
		rv.setHasFixedSize(true);
		// The adapter is set even when the list is empty and the gallery is hidden.
		rv.setAdapter(new ProductListAdapter(c, entities, complementFromProduct));
		
		view.setTag(tag);
		showAllText = (TextViewFont) view.findViewById(R.id.showAllText);
		if(entities.size() > 0){
			showAllText.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View src) {
					Intent i = new Intent(c, ProductsList.class);
					i.putExtra("product_type", Long.valueOf((Long)view.getTag()));
					c.startActivity(i);
				}
			});
			// ACTION_DOWN turns the text orange, and any later action other than ACTION_MOVE, such
			// as up or cancel, restores gray. Passing the event on to onTouchEvent keeps the click
			// listener firing.
			showAllText.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						((TextView)v).setTextColor(c.getResources().getColor(R.color.OrangeClasica));
					}else if(event.getAction() != MotionEvent.ACTION_MOVE){
						((TextView)v).setTextColor(c.getResources().getColor(R.color.GrayEssenTextColor));
					}
					return v.onTouchEvent(event);
				}
			});
		}else{
			showAllText.setVisibility(View.GONE);
		}
		
		((TextViewFont) view.findViewById(R.id.scrollTitle)).setText(title);
		return view;
	}

	public void setTag(Long tag) {
		this.tag = tag;
	}

	@Override
	public boolean isFocusable() {
		return false;
	}

	public boolean isEmpty() {
		return (entities.size() == 0);
	}

	/**
	 * Only valid after LoadView, since showAllText is assigned there.
	 */
	public void setShowAllButtonVisibility(int value){
		showAllText.setVisibility(value);
	}

	public void setComplementFromProduct(Product complementFromProduct) {
		this.complementFromProduct = complementFromProduct;
	}

}
