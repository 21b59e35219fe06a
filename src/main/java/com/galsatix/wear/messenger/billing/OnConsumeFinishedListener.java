/*
 * Gets the purchase that was passed to consumeAsync, together with its result.
 */
package com.galsatix.wear.messenger.billing;

/**
 * Told on the main thread when IabHelper.consumeAsync ends.
 */
public interface OnConsumeFinishedListener {
    void onConsumeFinished(Purchase purchase, IabResult result);
}
