/*
 * Feeds a sectioned product list to SectionAdapter: each ProductCategory becomes one section whose
 * header shows the category name, and each of its products becomes one row. Products of type -1
 * get the plain no-thumbnail layout. Every other product gets a layout with an asset icon drawn
 * over white, flag icons, an optional price and a mode-dependent message. Every row view carries
 * its Product as its tag, which the click handler reads back. A selection mode shows check marks
 * and keeps chosen products in an insertion-ordered map keyed by product code; row building, click
 * handling and the getters all share that map. Outside selection mode a click hands the product to
 * the hosting Context, which must implement ProductsListFragment.OnProductSelectedListener.
 */
package com.belvovex.libs.tableview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvovex.app.activity.SplashScreen;
import com.belvovex.app.data.ProfileData;
import com.belvovex.app.db.EssenDataBaseHelper;
import com.belvovex.app.db.ProductValuesDAO;
import com.belvovex.app.entity.Product;
import com.belvovex.app.entity.ProductCategory;
import com.belvovex.app.entity.ProductValue;
import com.belvovex.app.fragment.ProductsListFragment;
import com.belvovex.app.utils.ImageUtils;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.ui.TextViewFont;
import com.belvovex.libs.utils.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TableSectionAdapter extends SectionAdapter {
	private Context context;
	private List<ProductCategory> categories;

	/**
	 * Both constants hold -1, so every type test against SERVICIOS or REPUESTOS in this class
	 * matches the single type value -1.
	 */
	private final static long SERVICIOS = -1;
	private final static long REPUESTOS = -1;
	/**
	 * Read each time a row is bound or clicked; toggleSelectionMode also clears the selection and
	 * redraws, while setSelectionMode only sets the flag.
	 */
	private boolean selectionMode = false;
	/**
	 * Null until the first selection click or a setSelectedCodes call. Keys are product codes, and
	 * LinkedHashMap keeps click order for the getters below.
	 */
	private LinkedHashMap<String, Product> selected;
	/**
	 * Consulted only by isEnabled; setting it does not redraw the list by itself.
	 */
	private boolean clickDisabled = false;

	public TableSectionAdapter(Context context,	List<ProductCategory> categories) {
		super();
		this.context = context;
		this.categories = categories;
	}

	@Override
	public int numberOfSections() {
		return categories.size();
	}

	@Override
	public int numberOfRows(int section) {
		// The product list may be null; counting zero rows keeps getRowItem and getRowView, which
		// dereference the list without checks, from being asked for that section.
		return categories.get(section).getProductList() != null ? categories
				.get(section).getProductList().size() : 0; // If the products are null, we don't add the section to the table
	}

	@Override
	public Object getRowItem(int section, int row) {
		return categories.get(section).getProductList().get(row);
	}

	@Override
	public View getRowView(int section, int row, View convertView, ViewGroup parent) {
		// The product is picked first, then the layout. A recycled view is reused only when it
		// contains the title ID of the matching layout (no_thumb_itemTitle for type -1, itemTitle
		// otherwise). Otherwise null is passed on, so a fresh layout is inflated instead of
		// binding into the wrong one.
		Product currentProduct = null;
		
		// If the section's first product is null, the row is read from the next section's list at
		// the same index. For example, section 2 with a null head shows categories[3] row 0 for
		// row 0.
		if (categories.get(section).getProductList().get(0) != null)
			currentProduct = categories.get(section).getProductList().get(row);
		else
			currentProduct = categories.get(section+1).getProductList().get(row);

		// for special products just return a view without thumbnail
		if (currentProduct.getType() == SERVICIOS || currentProduct.getType() == REPUESTOS)
			return createSimpleView(convertView != null && convertView.findViewById(R.id.no_thumb_itemTitle) == null ? null : convertView, parent, currentProduct);
		else 
			return createThumbnailView(convertView != null && convertView.findViewById(R.id.itemTitle) == null ? null : convertView, parent, currentProduct);
	}

	/**
	 * Binds one product into view_list_item. It inflates when convertView is null and rebinds the
	 * recycled view otherwise. Both branches set every element explicitly, so a recycled row keeps
	 * no icons, check or message from the product it showed before; a change to one branch needs
	 * the same change in the other.
	 */
	@SuppressLint("DefaultLocale")
	private View createThumbnailView(View convertView, ViewGroup parent,
			Product product) {

		RelativeLayout checkContainer;
		ImageView check;
		LinearLayout listItemContainer;

		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = vi
					.inflate(R.layout.view_list_item, parent, false);

			checkContainer = (RelativeLayout) layout.findViewById(R.id.check_container);
			check = (ImageView) layout.findViewById(R.id.check);
			listItemContainer = (LinearLayout) layout.findViewById(R.id.list_item_container);
			
			// Check state comes from the selected map by product code. Outside selection mode the
			// whole check column is GONE and the row is never marked selected.
			if (selectionMode) {
				checkContainer.setVisibility(View.VISIBLE);
				
				if (selected != null && selected.containsKey(product.getCode())) {
					check.setVisibility(View.VISIBLE);
					listItemContainer.setSelected(true);
				} else {
					check.setVisibility(View.INVISIBLE);
					listItemContainer.setSelected(false);
				}
				
			} else {
				checkContainer.setVisibility(View.GONE);
				check.setVisibility(View.INVISIBLE);
				listItemContainer.setSelected(false);
			}

			// Load the item in the cell.
			TextViewFont itemTitle = (TextViewFont) layout
					.findViewById(R.id.itemTitle);
			// toUpperCase without a Locale uses the device default locale, which is what the
			// DefaultLocale lint suppression on this method covers.
			itemTitle.setText(product.getName().toUpperCase());
			itemTitle.setTextColor(context.getResources().getColor(R.color.OrangeClasica));

			// The subtitle is the code alone, or "code - description" when a description exists,
			// e.g. code 1234 with description Pot gives "1234 - Pot".
			String longDescription = product.getCode();
			
			if (!StringUtils.isNullOrEmpty(product.getDescription()))
				longDescription += " - " + product.getDescription();
			
			TextViewFont itemDescription = (TextViewFont) layout
					.findViewById(R.id.itemDescription);
			itemDescription.setText(longDescription);

			ImageView imagePreview = (ImageView) layout
					.findViewById(R.id.imagePreview);
			
			// The code appears twice in the asset path, e.g. code 1234 gives
			// "context/PRODUCTOS/1234/icon_1234.png".
			String imageURI = "context/PRODUCTOS/"+product.getCode() +"/"+ "icon_@CODE@.png";
			imageURI = imageURI.replace("@CODE@", product.getCode());
			
			Bitmap bitmapImage = ImageUtils.getBitmapFromAssets(context, imageURI);
			
			if (bitmapImage == null)
				bitmapImage = ImageUtils.getBitmapFromAssets(context, "context/DEFAULT_IMAGES/icon_default.png"); // we replace with the generic image for the app
			
			// The icon is copied onto a white bitmap of the same size and config, so transparent
			// pixels show white instead of the row background.
			Bitmap newImage = Bitmap.createBitmap(bitmapImage.getWidth(), bitmapImage.getHeight(), bitmapImage.getConfig());
			Canvas canvas = new Canvas(newImage);
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(bitmapImage, 0, 0, null);
			
			imagePreview.setImageBitmap(newImage);
			
			imagePreview.setVisibility(View.VISIBLE);
			
			if (product.getLimitedFlag()) {
				layout.findViewById(R.id.icon_limited).setVisibility(View.VISIBLE);
			} else {
				layout.findViewById(R.id.icon_limited).setVisibility(View.GONE);
			}
			
			if (product.getNewFlag()) {
				layout.findViewById(R.id.icon_new).setVisibility(View.VISIBLE);
			} else {
				layout.findViewById(R.id.icon_new).setVisibility(View.GONE);
			}
			
			if (product.getPromoFlag()) {
				layout.findViewById(R.id.icon_promo).setVisibility(View.VISIBLE);
			} else {
				layout.findViewById(R.id.icon_promo).setVisibility(View.GONE);
			}
			
			// Price is shown only in MODE_EIE and only when the product already holds a
			// ProductValue; in other modes the price view is left as the layout defines it. When
			// COUNTRY is PY the cash price is rounded to a whole number with comma grouping, e.g.
			// 125000.0 gives "125,000". Otherwise "#.##" keeps up to two decimals with no
			// grouping, e.g. 125000.5 gives "125000.5".
			if (SplashScreen.mode == SplashScreen.MODE_EIE) {
				TextViewFont priceView = (TextViewFont) layout.findViewById(R.id.itemPrice);

				if (product.getProductValue() != null) {

					DecimalFormat df= new DecimalFormat("#.##");		
					priceView.setVisibility(View.VISIBLE);
					
					if(context.getResources().getString(R.string.COUNTRY).equals("PY"))
						priceView.setText(context.getString(R.string.money_symbol) + " " + String.format(Locale.US, "%,.0f", product.getProductValue().getCashPrice()));
					else
						priceView.setText(context.getString(R.string.money_symbol) + " " + df.format(product.getProductValue().getCashPrice()));
				} else
					priceView.setVisibility(View.GONE);
			}

			// MODE_EIE shows the salesforce message and any other mode shows the consumer message;
			// a null or empty message hides the view.
			if (SplashScreen.mode == SplashScreen.MODE_EIE) {
				if (!StringUtils.isNullOrEmpty(product.getSalesforceMessage())) {
					layout.findViewById(R.id.itemMessage).setVisibility(View.VISIBLE);
					((TextViewFont) layout.findViewById(R.id.itemMessage))
							.setText(product.getSalesforceMessage());
				} else 
					layout.findViewById(R.id.itemMessage).setVisibility(View.GONE);
			} else {
				if (!StringUtils.isNullOrEmpty(product.getConsumerMessage())) {
					layout.findViewById(R.id.itemMessage).setVisibility(View.VISIBLE);
					((TextViewFont) layout.findViewById(R.id.itemMessage))
							.setText(product.getConsumerMessage());
				} else
					layout.findViewById(R.id.itemMessage).setVisibility(View.GONE);
			}
			
			
			// We save the product variable 
			layout.setTag(product);

			// onRowItemClick reads the product back from this view's tag, so the tag must be set
			// before the view is returned.
			return layout;
		} else {
			// Recycled path: the same bindings as the inflated branch, applied to convertView,
			// which getRowView only passes when it contains itemTitle.
			checkContainer = (RelativeLayout) convertView.findViewById(R.id.check_container);
			check = (ImageView) convertView.findViewById(R.id.check);
			listItemContainer = (LinearLayout) convertView.findViewById(R.id.list_item_container);
			
			if (selectionMode) {
				checkContainer.setVisibility(View.VISIBLE);
				
				if (selected != null && selected.containsKey(product.getCode())) {
					check.setVisibility(View.VISIBLE);
					listItemContainer.setSelected(true);
				} else {
					check.setVisibility(View.INVISIBLE);
					listItemContainer.setSelected(false);
				}
				
			} else {
				checkContainer.setVisibility(View.GONE);
				check.setVisibility(View.INVISIBLE);
				listItemContainer.setSelected(false);
			}
			
			// Show the array item in the view cell.
			TextViewFont itemTitle = (TextViewFont) convertView
					.findViewById(R.id.itemTitle);
			itemTitle.setText(product.getName().toUpperCase());
			itemTitle.setTextColor(context.getResources().getColor(R.color.OrangeClasica));
			
			String longDescription = product.getCode();
			if (!StringUtils.isNullOrEmpty(product.getDescription()))
				longDescription += " - " + product.getDescription();

			TextViewFont itemDescription = (TextViewFont) convertView
					.findViewById(R.id.itemDescription);

			itemDescription.setText(longDescription);

			ImageView imagePreview = (ImageView) convertView
					.findViewById(R.id.imagePreview);
			
			String imageURI = "context/PRODUCTOS/"+product.getCode() +"/"+ "icon_@CODE@.png";
			imageURI = imageURI.replace("@CODE@", product.getCode());
			
			Bitmap bitmapImage = ImageUtils.getBitmapFromAssets(context, imageURI);
			
			if (bitmapImage == null)
				bitmapImage = ImageUtils.getBitmapFromAssets(context, "context/DEFAULT_IMAGES/icon_default.png"); // we replace with the generic image for the app

			Bitmap newImage = Bitmap.createBitmap(bitmapImage.getWidth(), bitmapImage.getHeight(), bitmapImage.getConfig());
			Canvas canvas = new Canvas(newImage);
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(bitmapImage, 0, 0, null);
			
			imagePreview.setImageBitmap(newImage);
			
			imagePreview.setVisibility(View.VISIBLE);
			
			if (product.getLimitedFlag()) {
				convertView.findViewById(R.id.icon_limited).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.icon_limited).setVisibility(View.GONE);
			}
			
			if (product.getNewFlag()) {
				convertView.findViewById(R.id.icon_new).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.icon_new).setVisibility(View.GONE);
			}
			
			if (product.getPromoFlag()) {
				convertView.findViewById(R.id.icon_promo).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.icon_promo).setVisibility(View.GONE);
			}

			if (SplashScreen.mode == SplashScreen.MODE_EIE) {
				TextViewFont priceView = (TextViewFont) convertView.findViewById(R.id.itemPrice);

				if (product.getProductValue() != null) {

					DecimalFormat df= new DecimalFormat("#.##");		
					priceView.setVisibility(View.VISIBLE);
					if(context.getResources().getString(R.string.COUNTRY).equals("PY"))
						priceView.setText(context.getString(R.string.money_symbol) + " " + String.format(Locale.US, "%,.0f", product.getProductValue().getCashPrice()));
					else
						priceView.setText(context.getString(R.string.money_symbol) + " " + df.format(product.getProductValue().getCashPrice()));
				} else
					priceView.setVisibility(View.GONE);
			}

			if (SplashScreen.mode == SplashScreen.MODE_EIE) {
				if (!StringUtils.isNullOrEmpty(product.getSalesforceMessage())) {
					convertView.findViewById(R.id.itemMessage).setVisibility(View.VISIBLE);
					((TextViewFont) convertView.findViewById(R.id.itemMessage))
							.setText(product.getSalesforceMessage());
				} else
					convertView.findViewById(R.id.itemMessage).setVisibility(View.GONE);
			} else {
				if (!StringUtils.isNullOrEmpty(product.getConsumerMessage())) {
					convertView.findViewById(R.id.itemMessage).setVisibility(View.VISIBLE);
					((TextViewFont) convertView.findViewById(R.id.itemMessage))
							.setText(product.getConsumerMessage());
				} else
					convertView.findViewById(R.id.itemMessage).setVisibility(View.GONE);
			}
			
			// We add the product to the tag
			convertView.setTag(product);
			
			return convertView;
		}
	}

	/**
	 * Binds a type -1 product into view_list_item_no_thumbnail: the description is the title in
	 * dark gray and the code sits in its own field, with no image and no check column. As with
	 * thumbnails, the inflated and recycled branches set every element.
	 */
	private View createSimpleView(View convertView, ViewGroup parent,
			Product product) {
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = vi.inflate(R.layout.view_list_item_no_thumbnail, parent, false);

			TextViewFont itemTitle = (TextViewFont) layout
					.findViewById(R.id.no_thumb_itemTitle);
			itemTitle.setText(product.getDescription());
			itemTitle.setTextColor(context.getResources().getColor(R.color.DarkenGray));
			
			TextViewFont itemCode = (TextViewFont) layout
					.findViewById(R.id.no_thumb_itemCode);
			itemCode.setText(product.getCode());
			
			if (product.getLimitedFlag()) {
				layout.findViewById(R.id.no_thumb_icon_limited).setVisibility(View.VISIBLE);
			} else {
				layout.findViewById(R.id.no_thumb_icon_limited).setVisibility(View.GONE);
			}
			
			if (product.getNewFlag()) {
				layout.findViewById(R.id.no_thumb_icon_new).setVisibility(View.VISIBLE);
			} else {
				layout.findViewById(R.id.no_thumb_icon_new).setVisibility(View.GONE);
			}
			
			if (product.getPromoFlag()) {
				layout.findViewById(R.id.no_thumb_icon_promo).setVisibility(View.VISIBLE);
			} else {
				layout.findViewById(R.id.no_thumb_icon_promo).setVisibility(View.GONE);
			}
			
			if (SplashScreen.mode == SplashScreen.MODE_EIE) {
				// A DAO and the stored profile are created on every bind, so each visible simple
				// row in MODE_EIE queries the database.
				ProductValuesDAO pvDAO = new ProductValuesDAO(EssenDataBaseHelper.getInstance(context).getEssenDataBase());
				ProfileData profileData = ProfileData.load(context);
						
				ProductValue value = pvDAO.selectListValue(product.getCode(), profileData.getPriceList(), true);
				
				// A list value whose cash price is exactly 0.0 triggers a lookup of the base value
				// for the same price list. The null check below covers that base lookup returning
				// nothing.
				if (value.getCashPrice() == 0.0) {
					value = pvDAO.selectBaseValue(product.getCode(), profileData.getPriceList());
				}
				
				TextViewFont priceView = (TextViewFont) layout.findViewById(R.id.no_thumb_itemPrice);

				if(value != null) {
					DecimalFormat df= new DecimalFormat("#.##");		
					priceView.setVisibility(View.VISIBLE);
					// The figure shown is the first installment amount, not the cash price,
					// formatted "#.##", e.g. 49.999 gives "50".
					priceView.setText(context.getString(R.string.money_symbol) + " " + df.format(value.getInstallments1()));
				} else
					priceView.setVisibility(View.GONE);
			}
			
			// Same message rule as thumbnail rows, applied to the no_thumb_ views.
			if (SplashScreen.mode == SplashScreen.MODE_EIE) {
				if (!StringUtils.isNullOrEmpty(product.getSalesforceMessage())) {
					layout.findViewById(R.id.no_thumb_itemMessage).setVisibility(View.VISIBLE);
					((TextViewFont) layout.findViewById(R.id.no_thumb_itemMessage))
							.setText(product.getSalesforceMessage());
				} else
					layout.findViewById(R.id.no_thumb_itemMessage).setVisibility(View.GONE);
			} else {
				if (!StringUtils.isNullOrEmpty(product.getConsumerMessage())) {
					layout.findViewById(R.id.no_thumb_itemMessage).setVisibility(View.VISIBLE);
					((TextViewFont) layout.findViewById(R.id.no_thumb_itemMessage))
							.setText(product.getConsumerMessage());
				} else
					layout.findViewById(R.id.no_thumb_itemMessage).setVisibility(View.GONE);
			}
			
			// We add the product to the tag
			layout.setTag(product);

			return layout;
		} else {
			// Show the array item in the view cell.
			TextViewFont itemTitle = (TextViewFont) convertView
					.findViewById(R.id.no_thumb_itemTitle);
			// Recycled path, reached only when convertView contains no_thumb_itemTitle; it repeats
			// every binding above, including the per-bind database lookup.
			itemTitle.setText(product.getDescription());
			itemTitle.setTextColor(context.getResources().getColor(R.color.DarkenGray));

			TextViewFont itemCode = (TextViewFont) convertView
					.findViewById(R.id.no_thumb_itemCode);
			itemCode.setText(product.getCode());

			if (product.getLimitedFlag()) {
				convertView.findViewById(R.id.no_thumb_icon_limited).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.no_thumb_icon_limited).setVisibility(View.GONE);
			}
			
			if (product.getNewFlag()) {
				convertView.findViewById(R.id.no_thumb_icon_new).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.no_thumb_icon_new).setVisibility(View.GONE);
			}
			
			if (product.getPromoFlag()) {
				convertView.findViewById(R.id.no_thumb_icon_promo).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.no_thumb_icon_promo).setVisibility(View.GONE);
			}
			
			if (SplashScreen.mode == SplashScreen.MODE_EIE) {
				ProductValuesDAO pvDAO = new ProductValuesDAO(EssenDataBaseHelper.getInstance(context).getEssenDataBase());
				ProfileData profileData = ProfileData.load(context);

				ProductValue value = pvDAO.selectListValue(product.getCode(), profileData.getPriceList(), true);

				if (value.getCashPrice() == 0.0) {
					value = pvDAO.selectBaseValue(product.getCode(), profileData.getPriceList());
				}

				TextViewFont priceView = (TextViewFont) convertView.findViewById(R.id.no_thumb_itemPrice);
				
				if (value != null) {
					
					DecimalFormat df= new DecimalFormat("#.##");		
					priceView.setVisibility(View.VISIBLE);
					priceView.setText(context.getString(R.string.money_symbol) + " " + df.format(value.getInstallments1()));
				} else 
					priceView.setVisibility(View.GONE);
			}

			if (SplashScreen.mode == SplashScreen.MODE_EIE) {
				if (!StringUtils.isNullOrEmpty(product.getSalesforceMessage())) {
					convertView.findViewById(R.id.no_thumb_itemMessage).setVisibility(View.VISIBLE);
					((TextViewFont) convertView.findViewById(R.id.no_thumb_itemMessage))
							.setText(product.getSalesforceMessage());
				} else
					convertView.findViewById(R.id.no_thumb_itemMessage).setVisibility(View.GONE);
			} else {
				if (!StringUtils.isNullOrEmpty(product.getConsumerMessage())) {
					convertView.findViewById(R.id.no_thumb_itemMessage).setVisibility(View.VISIBLE);
					((TextViewFont) convertView.findViewById(R.id.no_thumb_itemMessage))
							.setText(product.getConsumerMessage());
				} else 
					convertView.findViewById(R.id.no_thumb_itemMessage).setVisibility(View.GONE);
			}
			
			// We add the product to the tag
			convertView.setTag(product);

			return convertView;
		}
	}

	/**
	 * Inflating with a null parent is what the InflateParams suppression covers. A recycled header
	 * is reused as is and only its title text changes.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getSectionHeaderView(int section, View convertView,	ViewGroup parent) {
		
		ProductCategory category = categories.get(section);

		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.view_list_header, null);
		}

		TextViewFont tvSectionTitle = (TextViewFont) convertView.findViewById(R.id.sectionName);
		tvSectionTitle.setText(category.getName());
		
		return convertView;
	}

	/**
	 * In selection mode a click toggles the product's code in the map and updates the check and
	 * selected state directly on the clicked view, without notifyDataSetChanged. The map is
	 * created on the first such click. Outside selection mode the base handler runs first; then
	 * any product whose type is not -1 goes to the Context, whose cast fails with
	 * ClassCastException if it does not implement the listener.
	 */
	@Override
	public void onRowItemClick (AdapterView<?> parent, View view, int section, int row, long id) {
		
		if (selectionMode) {
			
			if (selected == null)
				selected = new LinkedHashMap<String, Product>();
			
			ImageView check = (ImageView) view.findViewById(R.id.check);
			LinearLayout listItemContainer = (LinearLayout) view.findViewById(R.id.list_item_container);
			Product product = (Product) view.getTag();
			
			if (selected.containsKey(product.getCode())) {
				check.setVisibility(View.INVISIBLE);
				listItemContainer.setSelected(false);
				selected.remove(product.getCode());
			} else {
				check.setVisibility(View.VISIBLE);
				listItemContainer.setSelected(true);
				selected.put(product.getCode(), product);
			}
			
		} else {
			super.onRowItemClick(parent, view, section, row, id);
			
			Product product = (Product) view.getTag();
			
			// special products are not opened
			if (product.getType() != SERVICIOS && product.getType() != REPUESTOS)
				((ProductsListFragment.OnProductSelectedListener) context).onProductSelected(product);
		}

	};
	
	/**
	 * Takes effect the next time the list queries isEnabled; no redraw is triggered here.
	 */
	public void setClicksDisabled(boolean disable) {
		clickDisabled = disable;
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

	@Override
	public boolean isEnabled(int position) {
		// The disabled flag overrides the base class, so every position reports disabled while it
		// is set.
		return !clickDisabled && super.isEnabled(position);
	}
	
	/**
	 * Flips the mode and drops the current selection; notifyDataSetChanged makes every row rebind,
	 * so check columns appear or vanish.
	 */
	public void toggleSelectionMode() {
		selectionMode = !selectionMode;
		selected = null;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Like the no-argument toggle but sets the given mode; the selection is cleared even when the
	 * mode does not change.
	 */
	public void toggleSelectionMode(boolean newMode) {
		selectionMode = newMode;
		selected = null;
		this.notifyDataSetChanged();
	}
	
	/**
	 * Returns the live map itself, or null when nothing has been selected since the last mode
	 * change.
	 */
	public LinkedHashMap<String, Product> getSelected() {
		return selected;
	}
	
	/**
	 * Codes come out in the order they were selected; an empty list is returned when there is no
	 * selection.
	 */
	public ArrayList<String> getSelectedCodes() {
		
		ArrayList<String> codesList = new ArrayList<String>();
		
		if (selected != null) {
			for (String k : selected.keySet()) 
				codesList.add(k);
		}
		
		return codesList;
	}
	
	public ArrayList<Product> getSelectedProducts() {
		
		ArrayList<Product> productsList = new ArrayList<Product>();
		
		if (selected != null) {
			for (Product p : selected.values()) 
				productsList.add(p);
		}
		
		return productsList;
	}
	
	
	/**
	 * Copies the entries into a new LinkedHashMap, so the order follows the HashMap's iteration
	 * order. The list is not redrawn.
	 */
	public void setSelectedCodes(HashMap<String, Product> codes) {
		
		this.selected = new LinkedHashMap<String, Product>();
		
		for (Map.Entry<String, Product> e : codes.entrySet())
			this.selected.put(e.getKey(), e.getValue());
		
	}
	
	/**
	 * Stores the caller's map itself, so later changes by either side affect both.
	 */
	public void setSelectedCodes(LinkedHashMap<String, Product> codes) {
		this.selected = codes;
	}
	
	public ArrayList<String> getSelectedNames() {
		ArrayList<String> productNames = new ArrayList<String>();
		
		if (selected != null) {
			for (Product p : selected.values())
				productNames.add(p.getName());
		}
		
		return productNames;
	}
	
	/**
	 * Products already holding a ProductValue add its cash price; the others add the cash price of
	 * a list-value lookup for the profile's price list. For example, 10.0 stored plus 5.5 looked
	 * up gives 15.5, and no selection gives 0.0.
	 */
	public double getSelectedPrice() {
		double totalPrice = 0.0;
		
		ProductValuesDAO pvDAO = new ProductValuesDAO(EssenDataBaseHelper.getInstance(context).getEssenDataBase());
		ProfileData profileData = ProfileData.load(context);
		
		if (selected != null) {
			for (Product p : selected.values()) {
				if (p.getProductValue() != null)
					totalPrice += p.getProductValue().getCashPrice();
				else {
					ProductValue pv = pvDAO.selectListValue(p.getCode(), profileData.getPriceList(), true);
					totalPrice += pv.getCashPrice();
				}
			}
		}
		
		return totalPrice;
	}
	
	/**
	 * Unlike toggleSelectionMode, this neither clears the selection nor redraws the rows.
	 */
	public void setSelectionMode(boolean selectionMode) {
		this.selectionMode = selectionMode;
	}
}
