package com.belvovex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.belvovex.app.db.EssenDataBaseHelper;
import com.belvovex.app.db.ProductDAO;
import com.belvovex.app.entity.FavoriteItem;
import com.belvovex.app.entity.Product;
import com.belvovex.app.fragment.ProductDetailFragment;
import com.belvovex.app.fragment.ProductsListFragment;
import com.belvovex.app.fragment.RecipesListFragment;
import com.belvovex.essen.lib.catalogo.R;

/**
 * The products of a type grouped by category, the favourites (product_type LOAD_FAVORITES), or the
 * selection lists of the wizards (invoker); hosts ProductsListFragment. On a tablet (layout-large) the
 * chosen product's sheet (ProductDetailFragment) is shown beside the list; a link names the product to
 * show first by its code under "product".
 */
public class ProductsList extends RestoreStateActivity
        implements ProductsListFragment.OnSearchListener, ProductsListFragment.OnProductSelectedListener,
        Favoriteable, RecipesListFragment.OnRecipeSelectedListener {

    /**
     * Same value as the fragment's, for callers that start this screen with product_type.
     */
    public static final Long LOAD_FAVORITES = ProductsListFragment.LOAD_FAVORITES;

    /** The product the tablet's detail pane shows. */
    private Product product;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment titles the screen with the product type while the layout is inflated
        setScreenTitle(getString(R.string.title_products));
        // Only a tablet resolves a linked product here, because a handheld has no detail pane to
        // fill.
        if (!SplashScreen.isHandheld && getIntent().hasExtra("product")) {
            product = new ProductDAO(EssenDataBaseHelper.getInstance(this).getEssenDataBase())
                    .selectByCode(getIntent().getStringExtra("product"));
        }
        setContentView(R.layout.activity_products_list);
        // detail() is only called on a tablet and after inflation, since the sheet beside the list
        // comes with the layout-large layout.
        if (!SplashScreen.isHandheld) {
            if (product != null) {
                onProductSelected(product);
            } else {
                // With no linked product, the pane shows the default image for the caller's
                // invoker, which is null when no invoker came.
                detail().setDefaultImage(getIntent().getStringExtra("invoker"));
            }
        }
    }

    private ProductsListFragment list() {
        return (ProductsListFragment) getSupportFragmentManager().findFragmentById(R.id.listFragment);
    }

    private ProductDetailFragment detail() {
        return (ProductDetailFragment) getSupportFragmentManager().findFragmentById(R.id.detailFragment);
    }

    /** A search started from the system (singleTop): the list filters by its query. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent is not called, so getIntent() keeps the original extras, such as invoker and
        // product, for the rest of the screen.
        list().handleIntent(intent);
    }

    /** A search or a multiple selection starts: the tablet's pane goes back to its default image. */
    @Override
    public void onSearchExecuted() {
        if (!SplashScreen.isHandheld) {
            detail().setDetailVisibility(false);
        }
    }

    /** A handheld opens the product in ProductDetail; a tablet shows it beside the list, which waits for it. */
    @Override
    public void onProductSelected(Product selectedProduct) {
        if (SplashScreen.isHandheld) {
            Intent detail = new Intent(this, ProductDetail.class);
            // Only the code is passed, and ProductDetail turns it back into a Product.
            detail.putExtra("product", selectedProduct.getCode());
            startActivity(detail);
        } else {
            // Kept for getItem, so favourites act on the product in the pane.
            product = selectedProduct;
            list().disableClicks(true);
            detail().updateDetail(selectedProduct);
        }
    }

    @Override
    public FavoriteItem getItem() {
        // Null on a tablet until a product is chosen or linked, and always null on a handheld.
        return product;
    }

    @Override
    public void setFavoriteIcon(int id) {
        detail().setFavoritesIcon(id);
    }

    /** A recipe of the tablet's pane opens in the recipe list, beside it, as the home carousel opens it. */
    @Override
    public void onRecipeSelected(Long code) {
        startActivity(new Intent(this, RecipesList.class).putExtra("recipe_code", code));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
