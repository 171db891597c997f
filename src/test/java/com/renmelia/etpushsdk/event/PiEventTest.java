/*
 * Checks the JSON round trip of the tracking events: toJson writes the endpoint name, a UTC ISO
 * timestamp built from epoch milliseconds and the event's fields, and fromJson on a fresh event
 * reads them back into an equal event. It also checks what each event refuses. A blank order
 * number or URL makes the constructor throw IllegalArgumentException. fromJson drops cart items
 * with quantity 0, but it returns null when an item lacks its item field, when shipping is
 * missing, or when a WamaItemEvent has no session_id.
 */
package com.renmelia.etpushsdk.event;

import com.renmelia.etpushsdk.data.PiCart;
import com.renmelia.etpushsdk.data.PiCartItem;
import com.renmelia.etpushsdk.data.PiOrder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class PiEventTest {

    /**
     * Builds a two-item order at time 0, so the timestamp is the epoch; the order number is the
     * only value the tests vary.
     */
    private static PiTrackConversionEvent conversion(String orderNumber) throws Exception {
        PiCart cart = new PiCart(Arrays.asList(new PiCartItem("10120", 2, 15990.5), new PiCartItem("20424", 1, 8990)));
        return new PiTrackConversionEvent(new PiOrder(cart, orderNumber, 500, 1000), 0L);
    }

    @Test
    public void conversionJsonIsReadBack() throws Exception {
        PiTrackConversionEvent event = conversion(" 0001-2345 ");
        JSONObject json = event.toJson();
        assertEquals("track_conversion", json.getString("api_endpoint"));
        assertEquals("1970-01-01T00:00:00.000Z", json.getString("timestamp"));
        // The order number is written with its surrounding spaces trimmed.
        assertEquals("0001-2345", json.getString("order_number"));
        assertEquals(2, json.getJSONArray("cart").getJSONObject(0).getInt("quantity"));
        assertEquals(event, new PiTrackConversionEvent().fromJson(json.toString()));
    }

    @Test
    public void conversionIsRefusedWithoutOrderNumberOrValidItems() throws Exception {
        try {
            conversion(" ");
            fail();
        } catch (IllegalArgumentException expected) {
        }
        JSONObject json = conversion("1").toJson();
        json.getJSONArray("cart").getJSONObject(0).put("quantity", 0);
        assertEquals(1, ((PiTrackConversionEvent) new PiTrackConversionEvent().fromJson(json.toString())).getCart().getCartItems().size());
        json.getJSONArray("cart").getJSONObject(1).remove("item");
        // A missing item field invalidates the whole event, not just that one item.
        assertNull(new PiTrackConversionEvent().fromJson(json.toString()));
        json = conversion("1").toJson();
        json.remove("shipping");
        assertNull(new PiTrackConversionEvent().fromJson(json.toString()));
    }

    @Test
    public void pageViewJsonIsReadBackAndNeedsAUrl() throws Exception {
        PiTrackPageViewEvent event = new PiTrackPageViewEvent("https://essen.com.ar/productos/10120", "Cacerola 24", "10120", null, 0L);
        JSONObject json = event.toJson();
        assertEquals("track_view", json.getString("api_endpoint"));
        // A null search term leaves the key out of the JSON entirely.
        assertFalse(json.has("search"));
        assertEquals(event, new PiTrackPageViewEvent().fromJson(json.toString()));
        try {
            new PiTrackPageViewEvent(" ", "Cacerola 24", null, null, 0L);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void wamaEventReadsItsUserAndSession() {
        WamaItemEvent event = new WamaItemEvent().fromJson("{\"user_id\":\"u-1\",\"session_id\":\"s-9\"}");
        assertEquals("u-1", event.getUserId());
        assertEquals("s-9", event.getSessionId());
        assertNull(new WamaItemEvent().fromJson("{\"user_id\":\"u-1\"}"));
    }
}
