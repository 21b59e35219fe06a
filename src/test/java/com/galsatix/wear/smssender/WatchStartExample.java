/*
 * Runs the paired watch and phone end to end as a printed walk-through with no asserts, so a
 * failed step shows only as an exception or a missing line. The link is pumped by hand with pass()
 * after each step that queues Wearable messages. Bob's side is a separate XMPP connection whose
 * packet collector catches what the watch sends. NATIVE graphics mode lets the screens render real
 * pixels for the saved images.
 */
package com.galsatix.wear.smssender;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galsatix.wear.messenger.MessengerService;
import com.galsatix.wear.messenger.PhoneHost;
import com.galsatix.wear.messenger.R;
import com.google.android.gms.wearable.MessageApi;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the watch app with Robolectric as its Android host, paired with the phone app signed in
 * to the chat server stand-in (stubs/xmpp/chat-server start) as alice: AppActivity asks the phone
 * for the contacts, alice's roster comes to the watch's list, a message written on the watch
 * reaches bob, and bob's answer comes to the watch as a notification. Prints what goes over the
 * link and what the watch shows, and saves target/watch-start.png, watch-contacts.png,
 * watch-contact.png and watch-sent.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchStartExample {

    @Test
    public void start() throws Exception {
        MessengerService phone = PairedLink.startPhone();
        System.out.println("Phone signed in as alice: " + phone.getConnector().isConnected());
        PairedLink link = new PairedLink(true);

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        WatchAppTest.settle();
        View screen = activity.getWindow().getDecorView();
        show(screen, "watch-start");

        // Carries get_contacts to the phone and alice's roster back to the watch.
        link.pass();
        // the first start shows the contact tutorial; a tap on it opens the list
        show(screen, null);
        activity.tutorialContainer.performClick();
        WatchAppTest.settle();
        show(screen, "watch-contacts");

        // a tap on Bob: the hint, then his screen, where a message is written and sent
        int bobAt = 0;
        // Finds Bob by name rather than relying on roster order; if no item is named Bob, the
        // index runs past the adapter's end and throws.
        while (!"Bob".equals(((ContactItem) activity.contactListView.getAdapter().getItem(bobAt)).getName()))
            bobAt++;
        activity.contactListView.performItemClick(null, bobAt, bobAt);
        WatchAppTest.settle();
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.message_text)).setText("Hello from the watch");
        show(screen, "watch-contact");

        // Connected and collecting before the send, so the chat packet is not missed.
        XMPPConnection bob = PairedLink.connect("bob");
        PacketCollector inbox = bob.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        activity.findViewById(R.id.send_button).performClick();
        WatchAppTest.settle();
        link.pass();
        Message received = (Message) inbox.nextResult(5000);
        System.out.println("bob received from " + received.getFrom() + ": " + received.getBody());
        show(screen, "watch-sent");

        Message answer = new Message("alice@chat.facebook.com", Message.Type.chat);
        answer.setBody("Hello watch, Bob here");
        bob.sendPacket(answer);
        // The phone receives bob's answer on its own connection, so this polls up to 50 times at
        // 100 ms, about 5 s, for notification_sms. If none arrives, the loop simply ends and no
        // notification 124 is found below.
        for (int i = 0; i < 50 && MessageApi.sent.stream().noneMatch(m -> m.getPath().equals("notification_sms")); i++)
            Thread.sleep(100);
        link.pass();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(124);
        System.out.println("Watch notification: " + notification.extras.getString(Notification.EXTRA_TITLE) + " | "
                + notification.extras.getString(Notification.EXTRA_TEXT) + " | action " + notification.actions[0].title);

        bob.disconnect();
        Tracker.stop();
        PhoneHost.stop();
    }

    /**
     * Prints the screen's texts; a null png prints without saving.
     */
    static void show(View screen, String png) throws Exception {
        System.out.println("Watch screen: " + PhoneHost.texts(screen));
        if (png != null)
            System.out.println("  saved " + PhoneHost.savePng(screen, png));
    }
}
