/*
 * Bundles a cart, an order number, a shipping cost and a discount exactly as given, with no
 * checks.
 */
package com.renmelia.etpushsdk.data;

/**
 * A completed order: its cart, number, shipping and discount.
 */
public class PiOrder {

    private final PiCart cart;
    private final String orderNumber;
    /**
     * These are boxed, but they are filled from primitive parameters, so the getters never return
     * null.
     */
    private final Double shipping;
    private final Double discount;

    public PiOrder(PiCart cart, String orderNumber, double shipping, double discount) {
        this.cart = cart;
        this.orderNumber = orderNumber;
        this.shipping = shipping;
        this.discount = discount;
    }

    public PiCart getCart() {
        return cart;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public Double getShipping() {
        return shipping;
    }

    public Double getDiscount() {
        return discount;
    }
}
