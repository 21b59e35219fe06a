/*
 * Not called at all if the helper was disposed before the result arrived.
 */
package com.galsatix.wear.messenger.billing;

/**
 * Told on the main thread when IabHelper.queryInventoryAsync ends; inv is null on failure.
 */
public interface QueryInventoryFinishedListener {
    void onQueryInventoryFinished(IabResult result, Inventory inv);
}
