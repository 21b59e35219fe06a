/*
 * Calls StoreHelper.loadInfo with the settings activity as context and passes the result straight
 * to showAccountInfo, so each run reads storage again instead of reusing an earlier read.
 */
package com.galsatix.wear.messenger.xmpp;

import com.galsatix.wear.messenger.StoreHelper;
import com.galsatix.wear.messenger.ui.SettingsActivity;

/**
 * Only redisplays the account loaded from storage on the settings screen. It opens no connection.
 */
class ShowStoredAccountRunnable implements Runnable {

    final XmppConnectionListener listener;
    final SettingsActivity activity;

    ShowStoredAccountRunnable(XmppConnectionListener connectionListener, SettingsActivity activity) {
        listener = connectionListener;
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showAccountInfo(StoreHelper.loadInfo(activity));
    }

}
