/*
 * Builds each product card in code as a vertical layout holding an image and a name. The sizes
 * come from SplashScreen. On bind, each item is treated as a Product. Its icon is loaded from
 * assets, with a default icon when it is missing. A tap opens a product screen, and which one
 * depends on whether the device is handheld.
 */
package com.belvovex.app.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belvovex.app.activity.ProductDetail;
import com.belvovex.app.activity.ProductsList;
import com.belvovex.app.activity.SplashScreen;
import com.belvovex.app.entity.FavoriteItem;
import com.belvovex.app.entity.Product;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.ui.TextViewFont;
import com.belvovex.libs.utils.DisplayUtils;

import java.util.List;

/**
 * Product cards (image and name) of a horizontal product stripe; a tap opens the product.
 */
public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {

	private static final String PRODUCT_ICON = "context/PRODUCTOS/@CODE@/icon_@CODE@.png";
	/**
	 * Used when the product's own icon asset cannot be decoded.
	 */
	private static final String DEFAULT_ICON = "context/DEFAULT_IMAGES/icon_default.png";
	/**
	 * Card margin and top padding of the name, in dp, converted to pixels when a card is built.
	 */
	private static final int MARGIN_DP = 5;
	/**
	 * Name text size in dp, converted to pixels before being applied.
	 */
	private static final int TEXT_SIZE_DP = 12;

	private Context context;
	private List<FavoriteItem> items;
	private Product complementFromProduct;

	/**
	 * Keeps the item list by reference, so changes to it show after the adapter is notified.
	 */
	public ProductListAdapter(Context context, List<FavoriteItem> items, Product complementFromProduct) {
		this.context = context;
		this.items = items;
		this.complementFromProduct = complementFromProduct;
	}

	/**
	 * Holds the card's image and name views so binding needs no view lookups.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView image;
		TextViewFont name;

		ViewHolder(LinearLayout card, ImageView image, TextViewFont name) {
			super(card);
			this.image = image;
			this.name = name;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		Context c = parent.getContext();
		int margin = (int) DisplayUtils.getPXfromDPI(c, MARGIN_DP);

		LinearLayout card = new LinearLayout(c);
		card.setOrientation(LinearLayout.VERTICAL);
		// Cards share the image width from SplashScreen, so the name wraps within the image's
		// width.
		RecyclerView.LayoutParams cardParams = new RecyclerView.LayoutParams(
				SplashScreen.image_width, ViewGroup.LayoutParams.WRAP_CONTENT);
		cardParams.setMargins(margin, margin, margin, margin);
		card.setLayoutParams(cardParams);

		ImageView image = new ImageView(c);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setBackgroundColor(Color.WHITE);
		// The image is given a fixed size from SplashScreen. FIT_CENTER on white letterboxes icons
		// of other aspect ratios.
		card.addView(image, new LinearLayout.LayoutParams(SplashScreen.image_width, SplashScreen.image_height));

		TextViewFont name = new TextViewFont(c);
		name.setTextColor(c.getResources().getColor(R.color.OrangeClasica));
		name.setTextSize(DisplayUtils.getPXfromDPI(c, TEXT_SIZE_DP));
		name.setGravity(Gravity.CENTER_HORIZONTAL);
		// Long names stop at two lines and end with an ellipsis.
		name.setMaxLines(2);
		name.setEllipsize(TextUtils.TruncateAt.END);
		name.setPadding(0, margin, 0, 0);
		card.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		return new ViewHolder(card, image, name);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// Every item at this position must be a Product, or the cast throws ClassCastException.
		final Product product = (Product) items.get(position);

		// The icon is decoded from assets on each bind, on the UI thread. If both decodes fail,
		// the image is set to null and shows nothing.
		Bitmap bitmap = ImageUtils.getBitmapFromAssets(context, PRODUCT_ICON.replace("@CODE@", product.getCode()));
		if (bitmap == null) {
			bitmap = ImageUtils.getBitmapFromAssets(context, DEFAULT_ICON);
		}
		holder.image.setImageBitmap(bitmap);
		// The name is shown in upper case in the default locale.
		holder.name.setText(product.getName().toUpperCase());

		// The listener is replaced on each bind, so a recycled card opens its current product.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// Handheld devices open the product detail by code. Others open the product list
				// for the product's type, passed as a Long, with the product code to select.
				if (SplashScreen.isHandheld) {
					intent = new Intent(context, ProductDetail.class);
					intent.putExtra("product", product.getCode());
				} else {
					intent = new Intent(context, ProductsList.class);
					intent.putExtra("product_type", Long.valueOf(product.getType()));
					intent.putExtra("product", product.getCode());
				}
				context.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		// Counts every item, which binding then casts to Product.
		return items.size();
	}
}
