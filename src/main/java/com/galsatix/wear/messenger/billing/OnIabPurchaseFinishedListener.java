/*
 * Called by launchPurchaseFlow on an early failure, and otherwise by handleActivityResult.
 */
package com.galsatix.wear.messenger.billing;

/**
 * Told when a purchase flow ends; purchase is null unless the result is a success.
 */
public interface OnIabPurchaseFinishedListener {
    void onIabPurchaseFinished(IabResult result, Purchase purchase);
}
