package com.galsatix.wear.smssender;

import android.widget.TextView;

import com.galsatix.wear.messenger.PhoneHost;
import com.galsatix.wear.messenger.R;
import com.galsatix.wear.messenger.WearHelper;
import com.galsatix.wear.messenger.model.ContactItem;
import com.galsatix.wear.messenger.model.ContactList;
import com.galsatix.wear.messenger.model.JsonConvertible;
import com.galsatix.wear.messenger.model.ResultMessage;
import com.galsatix.wear.messenger.model.Settings2;
import com.galsatix.wear.messenger.model.SyncData;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.k;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Starts the watch app with Robolectric as its Android host: AppActivity asks the phone for the
 * contacts, the phone's answer comes to the watch's listener service, and the list shows. Prints
 * what the watch sends and shows and saves
 * target/watch-start.png, watch-contacts.png, watch-contact.png and watch-sent.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchStartExample {

    @Test
    public void start() throws Exception {
        NodeApi.connected.add(new Node("phone"));
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        settle();
        printSent();
        System.out.println("Watch screen: " + PhoneHost.texts(activity.getWindow().getDecorView()));
        System.out.println("  saved " + PhoneHost.savePng(activity.getWindow().getDecorView(), "watch-start"));

        WearableMessageListenerService watch = Robolectric.buildService(WearableMessageListenerService.class).create().get();
        SyncData data = new SyncData();
        Settings2 settings = new Settings2();
        settings.setDimmed(false);
        settings.setKeyboardType("1");
        settings.setHighlight(true);
        settings.setLocale("en");
        settings.setPrefStyle("1");
        settings.setPrefLongPressAction("0");
        settings.setPrefRightSwipeAction("0");
        data.setSettings(settings);
        ContactList contacts = new ContactList();
        contacts.setItems(Arrays.asList(new ContactItem("Alice", "alice@chat.facebook.com"), new ContactItem("Bob", "bob@chat.facebook.com")));
        data.setContacts(contacts);
        System.out.println("Phone sends contacts_and_settings: " + data.toJson());
        watch.a(message("contacts_and_settings", data));
        settle();
        // the first start shows the contact tutorial; a tap on it opens the list
        System.out.println("Watch screen: " + PhoneHost.texts(activity.getWindow().getDecorView()));
        activity.tutorialContainer.performClick();
        settle();
        System.out.println("Watch screen: " + PhoneHost.texts(activity.getWindow().getDecorView()));
        System.out.println("  saved " + PhoneHost.savePng(activity.getWindow().getDecorView(), "watch-contacts"));

        // a tap on Alice: the hint, then her screen, where a message is written and sent
        activity.contactListView.performItemClick(null, 0, 0);
        settle();
        System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.message_text)).setText("Hello from the watch");
        System.out.println("Watch screen: " + PhoneHost.texts(activity.getWindow().getDecorView()));
        System.out.println("  saved " + PhoneHost.savePng(activity.getWindow().getDecorView(), "watch-contact"));
        activity.findViewById(R.id.send_button).performClick();
        settle();
        printSent();
        watch.a(message("cmd_message", new ResultMessage("", true)));
        settle();
        System.out.println("Watch screen: " + PhoneHost.texts(activity.getWindow().getDecorView()));
        System.out.println("  saved " + PhoneHost.savePng(activity.getWindow().getDecorView(), "watch-sent"));
        Tracker.stop();
    }

    static k message(String path, JsonConvertible payload) throws Exception {
        return new k("watch", path, WearHelper.compress(payload.toJson().toString()));
    }

    static void printSent() throws Exception {
        for (k sent : MessageApi.sent)
            System.out.println("Watch sent " + sent.a() + ": " + WearHelper.decompress(sent.b()));
        MessageApi.sent.clear();
    }

    static void settle() throws InterruptedException {
        WatchAppTest.settle();
    }
}
