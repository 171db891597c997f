/*
 * Holds a non-null list of cart items, compared and hashed by its contents in order.
 */
package com.renmelia.etpushsdk.data;

import com.renmelia.etpushsdk.ETPreconditionException;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of an order.
 */
public class PiCart {

    private final List<PiCartItem> cartItems;

    public PiCart(List<PiCartItem> cartItems) throws ETPreconditionException {
        if (cartItems == null) {
            throw new ETPreconditionException("cartItems cannot be null.");
        }
        // Copies the given list, so later changes to the caller's list do not reach the cart.
        this.cartItems = new ArrayList<>(cartItems);
    }

    public List<PiCartItem> getCartItems() {
        return cartItems;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PiCart && cartItems.equals(((PiCart) o).cartItems);
    }

    @Override
    public int hashCode() {
        return cartItems.hashCode();
    }
}
