/*
 * IabHelper.queryInventory fills both package-visible maps. getAllPurchases returns a new list, so
 * callers can change it without touching the inventory.
 */
package com.galsatix.wear.messenger.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The owned items (only those whose signature verified) and the item details of one inventory
 * query, keyed by sku.
 */
public class Inventory {
    final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        // Null for any sku the query did not return.
        return skuMap.get(sku);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<Purchase>(purchaseMap.values());
    }
}
