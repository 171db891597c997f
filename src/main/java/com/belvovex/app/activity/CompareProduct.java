/*
 * Builds the comparison screen by looking up each code from the "product_code" extra in the
 * product table and adding one CompareProductContainer view per product to a LinearLayout, in the
 * order of the codes.
 */
package com.belvovex.app.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.belvovex.app.db.EssenDataBaseHelper;
import com.belvovex.app.db.ProductDAO;
import com.belvovex.app.entitycontainer.CompareProductContainer;
import com.belvovex.essen.lib.catalogo.R;

/**
 * The products chosen in ProductsList (product_code: their codes, 2 to 10 of one group) side by side.
 */
public class CompareProduct extends RestoreStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_product);
        setScreenTitle(getString(R.string.app_compare));
        ProductDAO productDAO = new ProductDAO(EssenDataBaseHelper.getInstance(this).getEssenDataBase());
        LinearLayout products = (LinearLayout) findViewById(R.id.compare_products);
        // There is one database lookup and one added view per code, all on the main thread. The
        // extra is read without a null check, so every caller must supply the list.
        for (String code : getIntent().getStringArrayListExtra("product_code")) {
            products.addView(new CompareProductContainer(productDAO.selectByCode(code)).getView(this));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
