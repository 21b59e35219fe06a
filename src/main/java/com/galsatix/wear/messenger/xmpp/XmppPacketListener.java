/*
 * Handles every packet the connection delivers and turns chat message bodies into notifications.
 * Ping IQs are dropped first, the rest are logged when debug is on, and VCard and Presence packets
 * go no further. A Message with a non-empty body gets a display name from the owner's roster and
 * is passed to MessengerService as a one-item list.
 */
package com.galsatix.wear.messenger.xmpp;

import android.util.Log;

import com.galsatix.wear.messenger.MessengerService;
import com.galsatix.wear.messenger.model.SmsInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.RosterEntry;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

class XmppPacketListener implements PacketListener {
    final XmppManager owner;

    XmppPacketListener(XmppManager manager) {
        owner = manager;
    }

    @Override
    public void processPacket(Packet packet) {
        // Ping IQs are recognised only by the packet ID "ping" and return before the debug log, so
        // they are never logged.
        if ((packet instanceof org.jivesoftware.smack.packet.IQ)) {
            if ("ping".equals(((org.jivesoftware.smack.packet.IQ) packet).getPacketID())) {
                return;
            }
        }
        if (XmppManager.debug)
            Log.i(XmppManager.logTag, "processPacket: " + packet.getClass() + ", " + packet.toXML());

        if (packet instanceof org.jivesoftware.smackx.packet.VCard) {
            if (XmppManager.debug) Log.i(XmppManager.logTag, "------processPacket VCard");
        } else if (packet instanceof org.jivesoftware.smack.packet.Presence) {
            if (XmppManager.debug) Log.i(XmppManager.logTag, "------processPacket Presence");
        } else if (packet instanceof org.jivesoftware.smack.packet.Message) {
            if (XmppManager.debug) Log.i(XmppManager.logTag, "------processPacket Message");
            // With no running service the message is dropped.
            MessengerService messengerService = MessengerService.getInstance();
            if (messengerService != null) {
                Message msg = (Message) packet;
                if (XmppManager.debug) Log.i(XmppManager.logTag, "message.getFrom()=" + msg.getFrom());
                if (XmppManager.debug) Log.i(XmppManager.logTag, "message.getBody()=" + msg.getBody());
                if (XmppManager.debug) Log.i(XmppManager.logTag, "message.getSubject()=" + msg.getSubject());
                // A message whose body is null or empty produces no notification.
                if (msg.getBody() == null || msg.getBody().isEmpty()) return;

                // show the roster name instead of the raw address when the sender is known
                String senderName = msg.getFrom();
                // The sender's bare address, without a trailing "/resource", is matched against
                // the roster address; an unknown sender keeps the raw address as its display name.
                for (RosterEntry entry : owner.connection.getRoster().getEntries()) {
                    if (StringUtils.parseBareAddress(msg.getFrom()).equals(entry.getUser())) {
                        senderName = entry.getName();
                        break;
                    }
                }

                // The receive time is the device's current time in epoch milliseconds, passed as a
                // decimal string.
                Calendar c = Calendar.getInstance();
                long millis = c.getTimeInMillis();

                // The raw sender address goes in as the address, and senderName as the display
                // name.
                SmsInfo smsInfo = new SmsInfo(msg.getFrom(), senderName, msg.getBody(), "1", "" + millis);
                List<SmsInfo> messages = new ArrayList<SmsInfo>();
                messages.add(smsInfo);

                messengerService.sendNotification(messages);
            }
        }
    }
}
