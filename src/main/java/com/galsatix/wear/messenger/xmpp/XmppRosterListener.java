/*
 * Logs each roster addition, deletion and update, and each presence change, when XmppManager.debug
 * is on; no callback changes state or calls into XmppManager.
 */
package com.galsatix.wear.messenger.xmpp;

import android.util.Log;

import java.util.Collection;

import org.jivesoftware.smack.RosterListener;
import org.jivesoftware.smack.packet.Presence;

class XmppRosterListener implements RosterListener {
    final XmppManager owner;

    XmppRosterListener(XmppManager manager) {
        owner = manager;
    }

    @Override
    public void entriesAdded(Collection collection) {
        if (XmppManager.debug) Log.i(XmppManager.logTag, "rosterListener entriesAdded: " + collection);
    }

    @Override
    public void entriesDeleted(Collection collection) {
        if (XmppManager.debug) Log.i(XmppManager.logTag, "rosterListener entriesDeleted: " + collection);
    }

    @Override
    public void entriesUpdated(Collection collection) {
        if (XmppManager.debug) Log.i(XmppManager.logTag, "rosterListener entriesUpdated: " + collection);
    }

    @Override
    public void presenceChanged(Presence presence) {
        // Presence is logged as its XML, the other events as the collection's toString.
        if (XmppManager.debug) Log.i(XmppManager.logTag, "rosterListener presenceChanged: " + presence.toXML());
    }
}
