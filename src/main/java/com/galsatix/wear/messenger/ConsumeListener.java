/*
 * Handles the end of consuming a purchase started by BillingHelper.handlePurchase. On success the
 * item's SKU index is marked in StatusHelper; on failure it is only logged. The order id and SKU
 * are then recorded in BillingHelper's static fields whenever a purchase object is given, and the
 * outcome is passed to trackEvent.
 */
package com.galsatix.wear.messenger;

import android.util.Log;

import com.galsatix.wear.messenger.billing.IabResult;
import com.galsatix.wear.messenger.billing.OnConsumeFinishedListener;
import com.galsatix.wear.messenger.billing.Purchase;
import com.galsatix.wear.messenger.ui.MainActivity;

class ConsumeListener implements OnConsumeFinishedListener {
    final BillingHelper helper;

    ConsumeListener(BillingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onConsumeFinished(Purchase purchase, IabResult result) {
        if (MainActivity.debug) Log.i("main_b", "Consumption finished. Purchase: " + purchase + ", result: " + result);

        if (result.isSuccess()) {
            StatusHelper.setState(true, BillingHelper.indexOfSku(purchase.getSku()));
        }
        else {
            if (MainActivity.debug) Log.e("main_b", "Error while consuming: " + result);
        }
        if (MainActivity.debug) Log.d("main_b", "End consumption flow.");
        if (purchase != null) {
            helper.lastOrderId = purchase.getOrderId();
            helper.lastSku = purchase.getSku();
        }
        BillingHelper.trackEvent(result.isSuccess() ? "PurchaseConsumeFinish" : "PurchaseConsumeError");
    }
}
