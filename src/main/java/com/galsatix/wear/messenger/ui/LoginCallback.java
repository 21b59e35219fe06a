/*
 * Receives the login dialog's outcome: either a cancel or the entered credentials.
 */
package com.galsatix.wear.messenger.ui;

public interface LoginCallback {
    public void onLoginCancelled();

    public void onLogin(String username, String password);
}
