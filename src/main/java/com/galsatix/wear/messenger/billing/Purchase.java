/*
 * Parses the store's purchase JSON once in the constructor, keeping orderId, productId as sku, and
 * purchaseToken. Missing keys become empty strings through optString, and malformed JSON throws
 * JSONException. The raw JSON is kept for toString, and the signature as given.
 */
package com.galsatix.wear.messenger.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One owned item as the store reports it: its JSON and that JSON's signature.
 */
public class Purchase {
    final String orderId;
    final String sku;
    final String token;
    final String originalJson;
    final String signature;

    Purchase(String json, String signature) throws JSONException {
        JSONObject o = new JSONObject(json);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        token = o.optString("purchaseToken");
        originalJson = json;
        this.signature = signature;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase: " + originalJson;
    }
}
