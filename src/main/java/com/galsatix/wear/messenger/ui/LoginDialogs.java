/*
 * Builds the two dialogs of the login flow: a wait dialog with a cancel button, and a credentials
 * dialog wired to LoginClickListener and LoginCancelListener. The credentials dialog is prefilled
 * from two static fields that remember the last account passed in. Reopening it without an account
 * therefore still shows the earlier values for the rest of the process.
 */
package com.galsatix.wear.messenger.ui;

import android.app.Activity;
import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import com.galsatix.wear.messenger.Account;
import com.galsatix.wear.messenger.R;

public class LoginDialogs {
    /**
     * Static, so shared by every dialog and activity in the process; in this code they are set
     * only from an account passed to showLoginDialog.
     */
    public static String lastUsername = null;
    public static String lastPassword = null;

    public static Dialog showWaitDialog(Activity activity, WaitCallback callback) {
        final Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.wait_dialog);
        dialog.setTitle(activity.getString(R.string.account_state_authentication));
        Button buttonCancel = (Button)dialog.findViewById(R.id.btnCancel);
        // The callback may be null; WaitCancelListener then only closes the dialog.
        buttonCancel.setOnClickListener(new WaitCancelListener(dialog, callback));
        dialog.show();
        return dialog;
    }

    public static void showLoginDialog(Activity activity, LoginCallback listener, Account account) {

        final Dialog dialog = new Dialog(activity);

        dialog.setContentView(R.layout.login_dialog);
        dialog.setTitle(activity.getString(R.string.EnterFacebookAccount));

        EditText usernameField = (EditText)dialog.findViewById(R.id.txtUsername);
        EditText passwordField = (EditText)dialog.findViewById(R.id.txtPassword);

        // A given account overwrites the remembered values, even with a null login or password,
        // which then leaves that field untouched.
        if (account != null) {
            lastUsername = account.getLogin();
            lastPassword = account.getPassword();
        }

        if (lastUsername != null)
            usernameField.setText(lastUsername);
        if (lastPassword != null)
            passwordField.setText(lastPassword);
        Button buttonLogin = (Button)dialog.findViewById(R.id.btnLogin);
        Button buttonCancel = (Button)dialog.findViewById(R.id.btnCancel);
        buttonLogin.setOnClickListener(new LoginClickListener(usernameField, passwordField, activity, listener, dialog));
        buttonCancel.setOnClickListener(new LoginCancelListener(dialog, listener));

        dialog.show();
    }
}
