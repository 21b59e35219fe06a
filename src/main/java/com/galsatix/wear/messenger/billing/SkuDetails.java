/*
 * Reads productId and price from the store's item JSON. A missing key gives an empty string, and
 * malformed JSON throws JSONException.
 */
package com.galsatix.wear.messenger.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An item's details as the store lists them; the caller only reads the formatted price.
 */
public class SkuDetails {
    final String sku;
    final String price;

    SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        price = o.optString("price");
    }

    public String getPrice() {
        return price;
    }
}
