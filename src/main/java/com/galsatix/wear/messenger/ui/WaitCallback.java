/*
 * Notified when the user cancels the wait dialog.
 */
package com.galsatix.wear.messenger.ui;

public interface WaitCallback {
    public void onWaitCancelled();
}
