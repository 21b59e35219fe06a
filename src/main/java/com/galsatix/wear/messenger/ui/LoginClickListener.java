/*
 * Login-button handler for the login dialog. It reads and trims both fields. An empty username
 * gets an error alert and the login dialog stays open. Otherwise the credentials go to the
 * callback and the dialog closes.
 */
package com.galsatix.wear.messenger.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.galsatix.wear.messenger.R;

final class LoginClickListener implements View.OnClickListener {
    final EditText usernameField;
    final EditText passwordField;
    final Activity activity;
    final LoginCallback listener;
    final Dialog dialog;

    LoginClickListener(EditText usernameField, EditText passwordField, Activity activity, LoginCallback listener, Dialog dialog) {
        this.usernameField = usernameField;
        this.passwordField = passwordField;
        this.activity = activity;
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String username = usernameField.getText().toString().trim();
        // The password is trimmed as well, so leading or trailing spaces typed there are dropped
        // before the callback sees it.
        String password = passwordField.getText().toString().trim();
        // Only the username is checked, so an empty password still goes through to the callback.
        if (username.length() == 0) {
            new AlertDialog.Builder(activity)
                    .setTitle(activity.getString(R.string.Error))
                    .setMessage(activity.getString(R.string.LoginIsEmpty))
                    .setPositiveButton(android.R.string.ok, new LoginErrorDismissListener(this))
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();
        } else {
            if (listener != null)
                listener.onLogin(username, password);
            dialog.dismiss();
        }
    }
}
