/*
 * Joins the phone-side and watch-side WearableMessageListenerService in one Robolectric process by
 * replaying the shared MessageApi.sent list: pass() walks it from a cursor and hands each message
 * to the side its path names. startPhone() must run before the link is built and before the watch
 * starts, because it clears the sent and connected-node lists, gives alice her roster, saves her
 * account and starts the phone service. Both sides write into the same list, so one pass() carries
 * a whole exchange, replies included.
 */
package com.galsatix.wear.smssender;

import com.galsatix.wear.messenger.Account;
import com.galsatix.wear.messenger.MessengerService;
import com.galsatix.wear.messenger.PhoneHost;
import com.galsatix.wear.messenger.StoreHelper;
import com.galsatix.wear.messenger.WearHelper;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.MessageEvent;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Plays the Wearable link between the phone app and the watch app, both in this one Robolectric
 * process: each message one side sent (MessageApi.sent) goes, by its path, to the other side's
 * listener service. The phone signs in to the chat server stand-in as alice, whose roster holds Bob
 * and Carol.
 */
class PairedLink {
    /**
     * Routing is by path only; a path in neither list is still printed, labelled phone -> watch,
     * but is delivered to no one.
     */
    static final List<String> TO_PHONE = Arrays.asList("get_contacts", "cmd_sms", "cmd_event", "set_sms_read");
    static final List<String> TO_WATCH = Arrays.asList("contacts_and_settings", "settings", "cmd_message",
            "notification_sms", "contacts_list", "cancel_notification");

    final com.galsatix.wear.messenger.WearableMessageListenerService phone =
            Robolectric.buildService(com.galsatix.wear.messenger.WearableMessageListenerService.class).create().get();
    final WearableMessageListenerService watch = Robolectric.buildService(WearableMessageListenerService.class).create().get();
    final boolean print;
    /**
     * Index of the next message in MessageApi.sent to hand on; if that list is cleared after
     * messages were passed, new ones below the old index are skipped.
     */
    int passed;

    PairedLink(boolean print) {
        this.print = print;
    }

    /**
     * Opens a new logged-in connection on every call; the caller disconnects it.
     */
    static XMPPConnection connect(String user) throws Exception {
        XMPPConnection connection = new XMPPConnection(new ConnectionConfiguration("chat.facebook.com", 5222));
        connection.connect();
        connection.login(user, "secret", "test");
        return connection;
    }

    /** Gives alice her roster, stores her account on the phone and starts the phone's service. */
    static MessengerService startPhone() throws Exception {
        XMPPConnection alice = connect("alice");
        Roster roster = alice.getRoster();
        // An entry is created only when it is missing, so a roster that already holds Bob or Carol
        // is left as it is.
        if (roster.getEntry("bob@chat.facebook.com") == null) roster.createEntry("bob@chat.facebook.com", "Bob", null);
        if (roster.getEntry("carol@chat.facebook.com") == null) roster.createEntry("carol@chat.facebook.com", "Carol", null);
        alice.disconnect();
        StoreHelper.saveInfo(RuntimeEnvironment.getApplication(), new Account("alice", "secret", null));
        // Clears the shared lists so nothing from an earlier test is passed on, and exactly one
        // paired node is connected when the phone service starts.
        MessageApi.sent.clear();
        NodeApi.connected.clear();
        NodeApi.connected.add(new Node("paired"));
        return PhoneHost.startService();
    }

    /** Hands on each message not handed on yet, also those sent while handling one. */
    void pass() throws Exception {
        // The size is read again each round, so messages a handler sends are passed in the same
        // call, in send order: get_contacts at index 0 makes the phone send its answer at index 1,
        // which this loop then hands to the watch.
        while (passed < MessageApi.sent.size()) {
            MessageEvent message = MessageApi.sent.get(passed++);
            boolean toPhone = TO_PHONE.contains(message.getPath());
            if (print)
                System.out.println((toPhone ? "watch -> phone " : "phone -> watch ") + message.getPath() + ": " + WearHelper.decompress(message.getData()));
            if (toPhone)
                phone.onMessageReceived(message);
            else if (TO_WATCH.contains(message.getPath()))
                watch.onMessageReceived(message);
            // Runs the main-looper work the handler posted before the next message goes out.
            WatchAppTest.settle();
        }
    }
}
