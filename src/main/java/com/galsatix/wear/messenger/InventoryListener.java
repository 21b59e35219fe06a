/*
 * Handles the inventory query started by BillingHelper.queryInventory. Each owned purchase is
 * passed to handlePurchase, which restores unlocked state, and the price of every listed SKU that
 * has details is cached in BillingHelper.skuInfos. A null inventory is only logged; the result
 * status is not checked otherwise.
 */
package com.galsatix.wear.messenger;

import android.util.Log;

import com.galsatix.wear.messenger.billing.IabResult;
import com.galsatix.wear.messenger.billing.Inventory;
import com.galsatix.wear.messenger.billing.Purchase;
import com.galsatix.wear.messenger.billing.QueryInventoryFinishedListener;
import com.galsatix.wear.messenger.billing.SkuDetails;
import com.galsatix.wear.messenger.ui.MainActivity;

import java.util.List;

class InventoryListener implements QueryInventoryFinishedListener {
    final BillingHelper helper;

    InventoryListener(BillingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onQueryInventoryFinished(IabResult result,
                         Inventory inv) {

        if (MainActivity.debug) Log.i("main_b", "end getInfo()");

        if (inv == null) {
            if (MainActivity.debug) Log.e("TAG", "inv == null");
        }
        else {
            List<Purchase> purchases = inv.getAllPurchases();
            // Runs for every owned purchase, so a consumable still held is consumed again through
            // handlePurchase.
            for (Purchase purchase : purchases) {
                if (MainActivity.debug) Log.i("main_b", "Purchase: " + purchase);
                helper.handlePurchase(purchase);
            }

            for (Sku sku : BillingHelper.skus) {
                SkuDetails info = inv.getSkuDetails(sku.sku);
                if (info != null) {
                    if (MainActivity.debug) Log.i("main_b", "Info: " + sku.sku + " = " + info.getPrice());
                    // Overwrites any earlier price, so the map holds the latest query's values.
                    BillingHelper.skuInfos.put(sku.sku, info.getPrice());
                }
            }
        }
    }
}
