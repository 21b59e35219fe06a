/*
 * OK-button handler for the authentication error alert. It does nothing, so clicking only lets the
 * alert close itself.
 */
package com.galsatix.wear.messenger.ui;

import android.content.DialogInterface;

class AuthErrorDismissListener implements DialogInterface.OnClickListener {
    final AuthErrorTask owner;

    AuthErrorDismissListener(AuthErrorTask owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
