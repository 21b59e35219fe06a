/*
 * Cancel-button handler for the wait dialog. It closes the dialog, then notifies the callback if
 * one was given, so with null it only closes.
 */
package com.galsatix.wear.messenger.ui;

import android.app.Dialog;
import android.view.View;

final class WaitCancelListener implements View.OnClickListener {
    final Dialog dialog;
    final WaitCallback listener;

    WaitCancelListener(Dialog dialog, WaitCallback listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (listener != null)
            listener.onWaitCancelled();
    }
}
