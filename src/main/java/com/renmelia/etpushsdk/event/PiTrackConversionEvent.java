/*
 * Holds one order's conversion data (cart, order number, shipping, discount) plus a timestamp, and
 * converts it to and from JSON for the "track_conversion" endpoint. The order constructor fills
 * the fields from a PiOrder. The no-argument constructor leaves them unset so fromJson can fill
 * that same instance and return it. toJson and fromJson use the same key names. equals and
 * hashCode look at the four order fields and ignore the timestamp.
 */
package com.renmelia.etpushsdk.event;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renmelia.etpushsdk.ETPreconditionException;
import com.renmelia.etpushsdk.data.PiCart;
import com.renmelia.etpushsdk.data.PiCartItem;
import com.renmelia.etpushsdk.data.PiOrder;
import com.renmelia.etpushsdk.util.DateUtil;
import com.renmelia.etpushsdk.util.Logger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The event for track conversion data
 */
public class PiTrackConversionEvent extends PiEvent {

    //******************************************************

    private static final String TAG = "~!PiTrackConversionEvent";
    /**
     * toJson needs a cart whose item list is not empty. fromJson only builds a cart once at least
     * one item parsed.
     */
    private PiCart cart;
    private String orderNumber;
    /**
     * Boxed Doubles. fromJson stores NaN for a missing or null number and then rejects the whole
     * event.
     */
    private Double shipping;
    private Double discount;

    //******************************************************

    public PiTrackConversionEvent(PiOrder order, long createdAt) throws IllegalArgumentException {

        this.cart = order.getCart();
        // Only the order number goes through validateInput. The cart, shipping and discount are
        // stored as the order returns them.
        this.orderNumber = validateInput("order_number", order.getOrderNumber(), true); // required
        this.shipping = order.getShipping(); // no scrubbing required
        this.discount = order.getDiscount(); // no scrubbing required

        // set the timestamp
        this.timestamp = DateUtil.TIMESTAMP_FORMAT.format(new Date(createdAt));
    }

    /**
     * Used as an empty target for fromJson, which assigns every field itself.
     */
    public PiTrackConversionEvent() {

    }

    //******************************************************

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

    //******************************************************

    @Override
    public boolean equals(Object o) {

        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        // Two events for the same order built at different times compare equal, because the
        // timestamp is not part of this comparison.
        PiTrackConversionEvent that = (PiTrackConversionEvent) o;

        if (!cart.equals(that.cart)) {
            return false;
        } else if (!orderNumber.equals(that.orderNumber)) {
            return false;
        } else if (!shipping.equals(that.shipping)) {
            return false;
        }

        return discount.equals(that.discount);
    }

    @Override
    public int hashCode() {

        // Combines the same four fields in the same order as equals, with the usual multiplier of
        // 31, so equal events hash alike.
        int hash = cart.hashCode();
        hash = 31 * hash + orderNumber.hashCode();
        hash = 31 * hash + shipping.hashCode();
        hash = 31 * hash + discount.hashCode();

        return hash;
    }

    //******************************************************

    @Nullable
    @Override
    public JSONObject toJson() {

        // if cart is empty, don't create the json
        if (cart.getCartItems().isEmpty()) {
            // An event with an empty cart produces no JSON at all, not an object with an empty
            // "cart" array.
            return null;
        }

        JSONObject json = new JSONObject();

        try {

            json.put("api_endpoint", getApiEndpoint());

            // The timestamp is left out when it was never set, for example on an instance made
            // with the no-argument constructor.
            if (this.timestamp != null) {
                json.put("timestamp", timestamp);
            }

            json.put("order_number", orderNumber);
            json.put("shipping", shipping);
            json.put("discount", discount);

            JSONArray cartArray = new JSONArray();

            for (PiCartItem cartItem : cart.getCartItems()) {

                JSONObject itemJson = new JSONObject();

                // Each item has its own try block, so a bad item is logged and dropped while the
                // rest are still written. The array can end up shorter than the cart.
                try {

                    itemJson.put("item", cartItem.getItem());
                    itemJson.put("quantity", cartItem.getQuantity());
                    itemJson.put("price", cartItem.getPrice());
                } catch (JSONException e) {
                    Logger.d(TAG, e.getMessage());
                    continue; // just skip this one
                }

                cartArray.put(itemJson);
            }

            json.put("cart", cartArray);
        } catch (JSONException e) {
            Logger.e(TAG, e.getMessage(), e);
            // A failure outside the item loop discards the whole object instead of returning it
            // half built.
            return null;
        }

        return json;
    }

    @Nullable
    @SuppressWarnings("ConstantConditions")
    @Override
    public PiEvent fromJson(@NonNull String jsonString) {

        // A null or empty string gives null before any parsing.
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        try {

            JSONObject json = new JSONObject(jsonString);

            // make sure needed values exist
            if (!json.has("timestamp") || !json.has("order_number")
                    || !json.has("shipping") || !json.has("discount")
                    || !json.has("cart")) {
                // All five keys must be present, even when their value is JSON null. A missing
                // "discount" alone makes the result null.
                return null;
            }

            // read values, treating JSON nulls as missing
            timestamp = json.isNull("timestamp") ? null : json.optString("timestamp", null);
            // These fields of this instance are assigned before the checks below, so a null return
            // can still leave them changed. For example, "shipping": null becomes NaN, fails the
            // check and returns null.
            orderNumber = json.isNull("order_number") ? null : json.optString("order_number", null);
            shipping = json.isNull("shipping") ? Double.NaN : json.optDouble("shipping", Double.NaN);
            discount = json.isNull("discount") ? Double.NaN : json.optDouble("discount", Double.NaN);

            // timestamp and orderNumber cannot be blank and shipping and discount must be numbers
            if (TextUtils.isEmpty(timestamp) || TextUtils.isEmpty(orderNumber)
                    || shipping.isNaN() || discount.isNaN()) {
                return null;
            }

            // A "cart" value that is null or not an array gives no items, and so the method
            // returns null further down.
            JSONArray cartArray = json.isNull("cart") ? null : json.optJSONArray("cart");

            List<PiCartItem> items = new ArrayList<>();

            if (cartArray != null) {

                for (int i = 0; i < cartArray.length(); i++) {

                    // An entry missing "item", "quantity" or "price", or one rejected by
                    // PiCartItem, is logged and skipped. For example,
                    // [{"item":"a","quantity":2,"price":1.5},{"item":"b"}] keeps one item.
                    try {

                        JSONObject itemJson = cartArray.getJSONObject(i);

                        PiCartItem item = new PiCartItem(itemJson.getString("item"),
                                itemJson.getInt("quantity"),
                                itemJson.getDouble("price"));

                        items.add(item);

                    } catch (JSONException | ETPreconditionException e) {
                        Logger.w(TAG, String.format(Locale.ENGLISH, "Item was invalid.  Reason: %s", e.getMessage()));
                    }
                }
            }

            // if items was empty, don't even create a cart
            if (items.isEmpty()) {
                return null;
            }

            // Any ETPreconditionException from PiCart falls to the outer catch and gives null.
            cart = new PiCart(items);

        } catch (JSONException | ETPreconditionException e) {
            Logger.e(TAG, e.getMessage(), e);
            return null;
        }

        // Returns this receiver, now filled, rather than a new event.
        return this;
    }

    @Override
    public int getAnalyticType() {
        return 88888;
    }

    @Override
    public String getApiEndpoint() {
        // This value is also written under "api_endpoint" by toJson.
        return "track_conversion";
    }

    //******************************************************
}
