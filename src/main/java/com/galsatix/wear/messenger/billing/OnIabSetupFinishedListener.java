/*
 * Called from startSetup's failure paths or from the service connection callback.
 */
package com.galsatix.wear.messenger.billing;

/**
 * Told once when IabHelper.startSetup has succeeded or failed.
 */
public interface OnIabSetupFinishedListener {
    void onIabSetupFinished(IabResult result);
}
