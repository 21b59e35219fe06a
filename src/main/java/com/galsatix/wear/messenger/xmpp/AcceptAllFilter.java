package com.galsatix.wear.messenger.xmpp;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

/**
 * The AcceptAllFilter class allows all packets that arrive through a connection to be processed.
 */
class AcceptAllFilter implements PacketFilter {
    final XmppManager owner;

    AcceptAllFilter(XmppManager manager) { owner = manager; }

    /**
     * Always true, so the packet listener receives every stanza, including pings and presence, and
     * must do its own filtering.
     */
    @Override
    public boolean accept(Packet packet) {
        return true;
    }
}
