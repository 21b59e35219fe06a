/*
 * Runnable posted to the UI thread by BillingHelper.buy that calls buyInternal with the captured
 * arguments and logs, rather than rethrows, any exception it raises.
 */
package com.galsatix.wear.messenger;

import android.app.Activity;
import android.util.Log;

import com.galsatix.wear.messenger.ui.MainActivity;

final class BuyTask implements Runnable {
    final BillingHelper helper;
    final int buyIndex;
    final int requestCode;
    final Activity activity;

    BuyTask(BillingHelper helper, int buyIndex, int requestCode, Activity activity) {
        this.helper = helper;
        this.buyIndex = buyIndex;
        this.requestCode = requestCode;
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            helper.buyInternal(buyIndex, requestCode, activity);
        } catch (Exception e) {
            if (MainActivity.debug) Log.e("main_b", "Failed doBuyInternal", e);
        }
    }
}
