/*
 * Click handler that sends every click, whatever view it comes from, to BillingHelper.buy with the
 * activity given at construction, so each tap makes a separate buy call.
 */
package com.galsatix.wear.messenger.ui;

import android.app.Activity;
import android.view.View;

import com.galsatix.wear.messenger.BillingHelper;

class BuyButtonListener implements View.OnClickListener {
    final MainActivity mainActivity;
    final Activity activity;

    BuyButtonListener(MainActivity mainActivity, Activity activity) {
        this.mainActivity = mainActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Attached to the buy button; starts a purchase through BillingHelper.
        BillingHelper.buy(0, 0, activity);
    }
}
