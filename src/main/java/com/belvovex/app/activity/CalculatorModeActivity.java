package com.belvovex.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.belvovex.app.fragment.ProductsListFragment;
import com.belvovex.essen.lib.catalogo.R;

/**
 * The start of the instalment calculator (drawer's calculator item, or SplashScreen's calculator_mode): finance
 * products of the catalogue (ProductsList in CALCULATOR_MODE, which passes their price and names on) or an amount
 * of one's own (CalculatorCardSelectionActivity without a price).
 */
public class CalculatorModeActivity extends RestoreStateActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator_mode);
        setScreenTitle(getString(R.string.title_calculator));

        findViewById(R.id.calculator_product).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent products = new Intent(CalculatorModeActivity.this, ProductsList.class);
                // The invoker value CALCULATOR_MODE sets the list to pass the chosen products'
                // price and names on to the calculator instead of opening a product sheet.
                products.putExtra("invoker", ProductsListFragment.CALCULATOR_MODE);
                startActivity(products);
            }
        });
        findViewById(R.id.calculator_amount).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No price extra is sent, so the card selection starts from an amount the user
                // types.
                startActivity(new Intent(CalculatorModeActivity.this, CalculatorCardSelectionActivity.class));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return isUpSelected(item) || super.onOptionsItemSelected(item);
    }
}
