/*
 * Receives the outcome of a purchase flow started by BillingHelper.buyInternal. A successful
 * purchase records its order id and SKU and goes to handlePurchase. A failure ends IabHelper's
 * async state and, when the item is already owned, re-queries inventory so the owned purchase
 * reaches handlePurchase that way.
 */
package com.galsatix.wear.messenger;

import android.util.Log;

import com.galsatix.wear.messenger.billing.IabResult;
import com.galsatix.wear.messenger.billing.OnIabPurchaseFinishedListener;
import com.galsatix.wear.messenger.billing.Purchase;
import com.galsatix.wear.messenger.ui.MainActivity;

class PurchaseListener implements OnIabPurchaseFinishedListener {
    final BillingHelper helper;

    PurchaseListener(BillingHelper helper) {
        this.helper = helper;
    }


    @Override
    public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
        if (MainActivity.debug) Log.i("main_b", "Purchase finished: " + result + ", purchase: " + purchase);

        if (!result.isFailure()) {
            helper.lastOrderId = purchase.getOrderId();
            helper.lastSku = purchase.getSku();
        }

        if (result.isFailure()) {
            if (MainActivity.debug) Log.e("main_b", "Error purchasing: " + result);
            boolean alreadyOwned = false;
            // Only response 7 sets alreadyOwned; -1005 and every other code just end the flow.
            if (result.getResponse() != -1005) {
                if (result.getResponse() == 7) {
                    alreadyOwned = true;
                }
            }
            // Cleared before queryInventory, which otherwise returns at its async-in-progress
            // check.
            helper.helper.flagEndAsync();
            if (alreadyOwned) {
                // owned items are restored from the verified inventory
                helper.queryInventory();
            }
            return;
        }

        helper.handlePurchase(purchase);
    }
};
