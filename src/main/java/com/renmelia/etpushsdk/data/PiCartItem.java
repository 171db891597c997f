/*
 * An immutable cart line whose constructor rejects a null or empty item and a quantity below one.
 * Equality and hash use the item, the quantity and the price.
 */
package com.renmelia.etpushsdk.data;

import android.text.TextUtils;

import com.renmelia.etpushsdk.ETPreconditionException;

/**
 * A line of a cart: an item, how many and its unit price.
 */
public class PiCartItem {

    private final String item;
    private final int quantity;
    private final double price;

    public PiCartItem(String item, int quantity, double price) throws ETPreconditionException {
        if (TextUtils.isEmpty(item)) {
            throw new ETPreconditionException("item cannot be empty.");
        }
        if (quantity < 1) {
            throw new ETPreconditionException("quantity must be greater than zero.");
        }
        this.item = item;
        this.quantity = quantity;
        this.price = price;
    }

    public String getItem() {
        return item;
    }

    public int getQuantity() {
        return quantity;
    }

    public double getPrice() {
        return price;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PiCartItem)) {
            return false;
        }
        PiCartItem that = (PiCartItem) o;
        // Double.compare makes NaN prices equal and makes 0.0 differ from -0.0, which matches the
        // Double hash used below.
        return item.equals(that.item) && quantity == that.quantity && Double.compare(price, that.price) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * item.hashCode() + quantity) + Double.valueOf(price).hashCode();
    }
}
