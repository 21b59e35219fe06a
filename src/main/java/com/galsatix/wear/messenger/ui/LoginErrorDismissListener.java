/*
 * OK-button handler for the empty-username alert. It does nothing, so the login dialog underneath
 * stays open for correction.
 */
package com.galsatix.wear.messenger.ui;

import android.content.DialogInterface;

class LoginErrorDismissListener implements DialogInterface.OnClickListener {
    final LoginClickListener owner;

    LoginErrorDismissListener(LoginClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
