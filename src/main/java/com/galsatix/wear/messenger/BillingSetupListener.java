/*
 * Receives the end of IabHelper setup for one BillingHelper: on success it marks setup done and
 * starts the inventory query, and in every case it wakes one thread waiting on
 * BillingHelper.setupLock so buy stops blocking.
 */
package com.galsatix.wear.messenger;

import android.util.Log;

import com.galsatix.wear.messenger.billing.IabResult;
import com.galsatix.wear.messenger.billing.OnIabSetupFinishedListener;
import com.galsatix.wear.messenger.ui.MainActivity;

class BillingSetupListener implements OnIabSetupFinishedListener {
    final BillingHelper helper;

    BillingSetupListener(BillingHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onIabSetupFinished(IabResult result) {
        if (MainActivity.debug) Log.d("main_b", "Setup finished: " + result);
        if (!result.isSuccess()) {
            if (MainActivity.debug) Log.e("main_b", "Problem setting up in-app billing: " + result);
        } else {
            helper.setupDone = true;
            helper.queryInventory();
        }

        // Reached after the failure branch too, so a waiting buy resumes and finds setupDone still
        // false.
        synchronized (BillingHelper.setupLock){
            BillingHelper.setupLock.notify();
        }
    }
}
