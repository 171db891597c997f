package com.belvovex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.belvovex.app.db.EssenDataBaseHelper;
import com.belvovex.app.db.ProductDAO;
import com.belvovex.app.entity.FavoriteItem;
import com.belvovex.app.entity.Product;
import com.belvovex.app.fragment.ProductDetailFragment;
import com.belvovex.app.fragment.RecipesListFragment;
import com.belvovex.essen.lib.catalogo.R;

/**
 * A product's sheet (ProductDetailFragment) on a handheld. Its callers (the catalogue list, the home
 * stripes, a link with pCode) name the product by its code under "product"; the fragment reads the
 * Product itself there, so the code is turned into the Product before the fragment is made.
 */
public class ProductDetail extends RestoreStateActivity
        implements Favoriteable, RecipesListFragment.OnRecipeSelectedListener {

    private Product product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = getIntent().getStringExtra("product");
        // A String under product is a caller's code, and it is replaced in the intent by the
        // Product. If the extra already holds a Product, getStringExtra returns null and no lookup
        // is made.
        if (code != null) {
            getIntent().putExtra("product", new ProductDAO(EssenDataBaseHelper.getInstance(this).getEssenDataBase()).selectByCode(code));
        }
        // The Product is read back as a Parcelable, whichever form the caller used.
        product = getIntent().getParcelableExtra("product");
        setScreenTitle(getString(R.string.title_product_detail));
        setContentView(R.layout.activity_product_detail);
        // detail() is called only after setContentView has created detailFragment.
        detail().updateDetail(product);
    }

    private ProductDetailFragment detail() {
        return (ProductDetailFragment) getSupportFragmentManager().findFragmentById(R.id.detailFragment);
    }

    @Override
    public FavoriteItem getItem() {
        // Favourites act on the product this sheet shows.
        return product;
    }

    @Override
    public void setFavoriteIcon(int id) {
        detail().setFavoritesIcon(id);
    }

    @Override
    public void onRecipeSelected(Long code) {
        // A recipe chosen in the sheet opens in its own detail screen.
        startActivity(new Intent(this, RecipeDetail.class).putExtra("recipe_code", code));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
