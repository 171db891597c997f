/*
 * Wraps a Product as an item for a scrolling strip, building a view from a layout that shows the
 * product's asset icon and its upper-cased name.
 */
package com.belvovex.app.entitycontainer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belvovex.app.entity.Product;
import com.belvovex.app.utils.ImageUtils;
import com.belvovex.essen.lib.catalogo.R;
import com.belvovex.libs.ui.TextViewFont;
import com.belvovex.libs.ui.stripe.ScrollListItemInterface;
import com.belvovex.libs.utils.FontUtils;

public class CompareProductContainer implements ScrollListItemInterface {

	private Product product;

	public CompareProductContainer(Product product) {
		this.product = product;
	}

	public Product getProduct() {
		return product;
	}

	@SuppressWarnings("deprecation")
	@SuppressLint({ "InflateParams", "DefaultLocale" })
	@Override
	public View getView(Context context) {
		// A new view is inflated without a parent on every call, so nothing is reused between
		// calls.
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		LinearLayout container = (LinearLayout) inflater.inflate(
				R.layout.view_compare_product_container, null);

		String galleryImageName = "icon_@CODE@.png";

		// The placeholder becomes the product code, so code 1234 gives icon_1234.png, read from
		// context/PRODUCTOS/1234/.
		galleryImageName = galleryImageName.replace("@CODE@",
                product.getCode());

		ImageView image = container.findViewById(R.id.compare_product_preview);

		Bitmap bitmap = ImageUtils.getBitmapFromAssets(context, "context/PRODUCTOS/" +
                product.getCode() + "/" + galleryImageName);

		// A missing product icon falls back to the bundled default icon.
		if (bitmap == null)
            bitmap = ImageUtils.getBitmapFromAssets(context, "context/DEFAULT_IMAGES/icon_default.png");
        image.setImageBitmap(bitmap);

		TextViewFont name = container.findViewById(R.id.compare_product_name);
		
		// toUpperCase without a Locale uses the device's default locale, which the DefaultLocale
		// lint suppression acknowledges.
		name.setText(product.getName().toUpperCase());
		name.setTypeface(FontUtils.getDefaultLightFont(context), Typeface.BOLD);

		return container;

	}

}
