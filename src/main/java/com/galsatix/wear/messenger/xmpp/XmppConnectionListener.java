/*
 * Receives lifecycle events from the XmppManager connection and logs each one when debug is on.
 * Only a close on error does more: if the settings screen instance exists, it posts a
 * ShowStoredAccountRunnable to that screen's UI thread. The reconnect callbacks only log, and
 * doLogin turns automatic reconnection off.
 */
package com.galsatix.wear.messenger.xmpp;

import android.util.Log;

import com.galsatix.wear.messenger.ui.SettingsActivity;

import org.jivesoftware.smack.ConnectionListener;

class XmppConnectionListener implements ConnectionListener {
    final XmppManager owner;

    XmppConnectionListener(XmppManager manager) {
        owner = manager;
    }

    @Override
    public void connectionClosed() {
        if (XmppManager.debug) Log.i(XmppManager.logTag, "Listener connectionClosed");
    }


    @Override
    public void connectionClosedOnError(final Exception ex) {
        if (XmppManager.debug) Log.e(XmppManager.logTag, "Listener connectionClosedOnError", ex);
        // getInstance may return null when the settings screen is not alive, and the event is then
        // only logged.
        SettingsActivity activity = SettingsActivity.getInstance();
        if (activity != null) {
            activity.runOnUiThread(new ShowStoredAccountRunnable(this, activity));
        }
    }

    @Override
    public void reconnectingIn(int seconds) {
        if (XmppManager.debug) Log.i(XmppManager.logTag, "Listener reconnectingIn");
    }

    @Override
    public void reconnectionFailed(Exception ex) {
        if (XmppManager.debug) Log.e(XmppManager.logTag, "Listener reconnectionFailed", ex);
    }

    @Override
    public void reconnectionSuccessful() {
        if (XmppManager.debug) Log.i(XmppManager.logTag, "Listener reconnectionSuccessful");
    }
}
