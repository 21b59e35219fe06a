/*
 * Cancel-button handler for the login dialog. It closes the dialog first, then notifies the
 * callback if one was given, so with a null callback it only dismisses.
 */
package com.galsatix.wear.messenger.ui;

import android.app.Dialog;
import android.view.View;

final class LoginCancelListener implements View.OnClickListener {
    final Dialog dialog;
    final LoginCallback listener;

    LoginCancelListener(Dialog dialog, LoginCallback listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (listener != null)
            listener.onLoginCancelled();
    }
}
