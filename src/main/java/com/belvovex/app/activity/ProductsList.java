package com.belvovex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import com.belvovex.app.entity.Product;
import com.belvovex.app.fragment.ProductsListFragment;
import com.belvovex.essen.lib.catalogo.R;

/**
 * The products of a type grouped by category, the favourites (product_type LOAD_FAVORITES), or the
 * selection lists of the wizards (invoker); hosts ProductsListFragment.
 */
public class ProductsList extends RestoreStateActivity
        implements ProductsListFragment.OnSearchListener, ProductsListFragment.OnProductSelectedListener {

    public static final Long LOAD_FAVORITES = ProductsListFragment.LOAD_FAVORITES;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment titles the screen with the product type while the layout is inflated
        setScreenTitle(getString(R.string.title_products));
        setContentView(R.layout.activity_products_list);
    }

    /** A search started from the system (singleTop): the list filters by its query. */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ((ProductsListFragment) getSupportFragmentManager().findFragmentById(R.id.listFragment)).handleIntent(intent);
    }

    @Override
    public void onSearchExecuted() {
        // No detail pane is shown beside the list (a product opens in ProductDetail): nothing to reset
    }

    @Override
    public void onProductSelected(Product selectedProduct) {
        Intent detail = new Intent(this, ProductDetail.class);
        detail.putExtra("product", selectedProduct.getCode());
        startActivity(detail);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
