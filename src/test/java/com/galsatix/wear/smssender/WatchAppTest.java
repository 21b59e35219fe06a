/*
 * Drives the watch app in Robolectric: AppActivity through an ActivityController, the watch's
 * WearableMessageListenerService through direct onMessageReceived calls carrying compressed JSON,
 * and the watch's outgoing messages read back from the shared MessageApi.sent list. setUp resets
 * the static state the tests rely on, and tearDown stops Tracker and PhoneHost. settle() follows
 * every step that posts work to the main looper, because the asserts read views and preferences
 * only after that work has run. One test pairs the watch with the phone app through PairedLink and
 * a reachable XMPP server.
 */
package com.galsatix.wear.smssender;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galsatix.wear.messenger.PhoneHost;
import com.galsatix.wear.messenger.R;
import com.galsatix.wear.messenger.WearHelper;
import com.galsatix.wear.messenger.model.ResultMessage;
import com.galsatix.wear.messenger.model.SmsInfo;
import com.galsatix.wear.messenger.model.SmsList;
import com.galsatix.wear.smssender.ui.SettingsTypes;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.MessageEvent;

import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class WatchAppTest {
    /**
     * Written with single quotes, which org.json accepts; message() re-serializes it with double
     * quotes. Tests build variants with String.replace, so a replaced fragment such as
     * 'dimmed':false must match this text exactly, or the change silently does not happen.
     */
    static final String SETTINGS = "{'dimmed':false,'keyboardType':'1','highlight':true,'locale':'en','prefStyle':'1','prefLongPressAction':'0','prefRightSwipeAction':'0'}";
    /**
     * Bob has a phones array instead of one phone, so phones() reports his entry as the text
     * [bob@x, bob2@x]; the three items give an adapter count of 3.
     */
    static final String CONTACTS = "{'items':[{'phone':'alice@x','name':'Alice'},{'phones':[{'phone':'bob@x'},{'phone':'bob2@x'}],'name':'Bob'},{'phone':'carol@x','name':'Carol'}]}";

    ActivityController<AppActivity> controller;
    AppActivity activity;
    WearableMessageListenerService service;

    @Before
    public void setUp() {
        // These statics are reset before every test, so one test's node list, sent messages, list
        // mode or screen-off flag cannot reach the next.
        NodeApi.connected.clear();
        NodeApi.connected.add(new Node("phone"));
        MessageApi.sent.clear();
        SettingsApplier.listMode = SettingsConstants.standardList;
        AppActivity.turnOffScreen = false;
        // A watch service with no phone behind it; receive() feeds it directly.
        service = Robolectric.buildService(WearableMessageListenerService.class).create().get();
    }

    @After
    public void tearDown() {
        Tracker.stop();
        PhoneHost.stop();
    }

    AppActivity start(Intent intent) throws Exception {
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // start-up messages are already in MessageApi.sent.
        controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    /**
     * Three rounds of a 40 ms sleep followed by a main-looper idle, about 120 ms in all. The sleep
     * lets background threads post, the idle runs what they posted, and the later rounds catch
     * work posted by that work. Anything posted after the last round does not run.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The payload is the JSON re-serialized and compressed, the same form that sent()
     * decompresses.
     */
    static MessageEvent message(String path, String json) throws Exception {
        return new MessageEvent("watch", path, WearHelper.compress(new JSONObject(json).toString()));
    }

    void receive(String path, String json) throws Exception {
        service.onMessageReceived(message(path, json));
        settle();
    }

    /**
     * Scans the whole list without stopping, so the last message with this path wins. Gives null
     * when none was sent, which the asserts use to show that a message did not go out.
     */
    static JSONObject sent(String path) throws Exception {
        JSONObject found = null;
        for (MessageEvent m : MessageApi.sent)
            if (m.getPath().equals(path)) found = new JSONObject(WearHelper.decompress(m.getData()));
        return found;
    }

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    String screenName() {
        return ((TextView) activity.mainView.findViewById(R.id.contact_name)).getText().toString();
    }

    static List<String> phones(List contacts) {
        List<String> out = new ArrayList<>();
        for (Object item : contacts) out.add(((ContactItem) item).getPhone());
        return out;
    }

    /**
     * java.util.Timer names its thread Timer-<n> by default, so this set shows whether a timer was
     * started.
     */
    static Set<Thread> timerThreads() {
        Set<Thread> out = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().startsWith("Timer-")) out.add(thread);
        return out;
    }

    @Test
    public void startAsksForContactsAndSendsAStoredCrashOnce() throws Exception {
        // With the default handler cleared, the handler read below is the one the first start
        // installs; calling it directly records the crash without throwing in the test thread.
        Thread.setDefaultUncaughtExceptionHandler(null);
        start(null);
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        // Drops the first start's messages, so sent() reads only what the second start sends.
        MessageApi.sent.clear();

        start(null);
        JSONObject ask = sent("get_contacts");
        // Robolectric reports the device model as robolectric; replay is false on a plain start.
        assertEquals("robolectric", ask.getString("model"));
        assertFalse(ask.getBoolean("replay"));
        assertEquals(View.VISIBLE, activity.progressView.getVisibility());
        assertEquals(activity.getString(R.string.LoadingContacts), activity.progressView.getText().toString());
        JSONObject event = sent("cmd_event");
        assertEquals("Crash", event.getString("ev1"));
        assertEquals("java.lang.IllegalStateException", event.getString("ev2"));

        MessageApi.sent.clear();
        start(null);
        // A third start sends no cmd_event, so the stored crash went out only once.
        assertNull(sent("cmd_event"));
    }

    @Test
    public void contactsAndSettingsShowTheTutorialThenTheListAndTheItemToShow() throws Exception {
        start(null);
        // with an item to show the list is filled but not opened, and the item comes as a toast
        receive("contacts_and_settings", "{'settings':" + SETTINGS + ",'contacts':" + CONTACTS + ",'ads':'Try the new keyboard'}");
        assertEquals(SettingsTypes.updated, SettingsApplier.status);
        assertEquals("Try the new keyboard", ShadowToast.getTextOfLatestToast());
        assertEquals(3, activity.contactListView.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.progressView.getVisibility());

        // Without ads the tutorial comes first and hides the list until it is tapped.
        receive("contacts_and_settings", "{'settings':" + SETTINGS + ",'contacts':" + CONTACTS + "}");
        assertEquals(View.VISIBLE, activity.tutorialContainer.getVisibility());
        activity.tutorialContainer.performClick();
        settle();
        assertEquals(View.VISIBLE, activity.contactListView.getVisibility());
        assertEquals(Arrays.asList("alice@x", "[bob@x, bob2@x]", "carol@x"), phones(activity.contacts));
    }

    @Test
    public void settingsApplyListModeKeepScreenOnAndTheThemeAtTheNextStart() throws Exception {
        start(null);
        // Before any settings arrive, the screen is kept on. The settings below turn dimmed on,
        // which clears this flag; set keyboardType 2, which makes listMode 2; and set prefStyle 2,
        // which is kept for later.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        receive("settings", SETTINGS.replace("'dimmed':false", "'dimmed':true").replace("'keyboardType':'1'", "'keyboardType':'2'").replace("'prefStyle':'1'", "'prefStyle':'2'"));
        assertEquals("2", SettingsApplier.listMode);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The style is written during pause and stop and is read back as the int 1 for prefStyle
        // '2'; the sleep gives that write time to land.
        controller.pause().stop();
        Thread.sleep(100);
        assertEquals(1, prefs().getInt("prefStyle", 0));
        // Only a new start applies the stored theme.
        start(null);
        assertEquals(R.style.AppThemeDisableBlack, (int) shadowOf(activity).callGetThemeResId());
    }

    @Test
    public void aTapSelectsAContactThroughItsPhonesHintOnceThenItsScreen() throws Exception {
        start(null);
        receive("contacts_list", CONTACTS);
        // The first tap on Bob, who has two phones, does not open his screen; afterwards the item
        // at position 1 reports bob2@x as its name.
        activity.contactListView.performItemClick(null, 1, 1);
        assertEquals("bob2@x", ((ContactItem) activity.contactListView.getAdapter().getItem(1)).getName());
        // The second tap selects bob2@x and opens Bob's screen with the hint toast.
        activity.contactListView.performItemClick(null, 1, 1);
        settle();
        assertEquals("bob2@x", activity.selectedPhone);
        assertEquals("Write your message to Bob", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.mainView.getVisibility());
        assertEquals("Bob", screenName());

        // Resets the toast record so the count covers only Alice's tap; since the hint was already
        // shown, no toast follows.
        ShadowToast.reset();
        activity.contactListView.performItemClick(null, 0, 0);
        settle();
        assertEquals(0, ShadowToast.shownToastCount());
        assertEquals("Alice", screenName());

        // Removing ShowHint brings the hint back; an item with no name is named by its phone in
        // the toast.
        prefs().edit().remove("ShowHint").commit();
        receive("contacts_list", "{'items':[{'phone':'dan@x'}]}");
        activity.contactListView.performItemClick(null, 0, 0);
        settle();
        assertEquals("Write your message to dan@x", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void askSendSmsSendsTheDraftAndShowsThePhonesAnswer() throws Exception {
        start(null);
        Set<Thread> timers = timerThreads();
        // An empty draft gives the EmptyMessage toast and, as the containsAll check shows, starts
        // no Timer thread that was not there before.
        activity.askSendSms("");
        settle();
        assertEquals(activity.getString(R.string.EmptyMessage), ShadowToast.getTextOfLatestToast());
        assertTrue(timers.containsAll(timerThreads()));

        activity.selectedPhone = "alice@x";
        activity.selectedName = "Alice";
        // The draft is kept under Message plus the phone, and cmd_sms carries the phone, the
        // message and the name.
        activity.askSendSms("Hello");
        settle();
        assertEquals("Hello", prefs().getString("Messagealice@x", ""));
        assertEquals(View.VISIBLE, activity.sendingView.getVisibility());
        JSONObject sms = sent("cmd_sms");
        assertEquals("alice@x", sms.getString("phone"));
        assertEquals("Hello", sms.getString("message"));
        assertEquals("Alice", sms.getString("name"));

        // Each cmd_message result replaces the sending view's status: SmsSent on success, the
        // phone's own text on failure.
        receive("cmd_message", new ResultMessage("", true).toJson().toString());
        assertEquals(activity.getString(R.string.SmsSent), activity.sendingView.getStatus().toString());
        receive("cmd_message", new ResultMessage("Failed to send the message: offline", false).toJson().toString());
        assertEquals("Failed to send the message: offline", activity.sendingView.getStatus().toString());
        assertFalse(prefs().contains("Messagealice@x"));
    }

    @Test
    public void incomingMessagesNotifyWithReplyAndCancelRemovesIt() throws Exception {
        start(null);
        // Two messages from one sender: the title counts 2, and the toast names Alice once and
        // joins the texts with a newline.
        SmsList list = new SmsList(Arrays.asList(new SmsInfo("alice@x", "Alice", "Hi", "12", "0"), new SmsInfo("alice@x", "Alice", "There?", "15", "0")));
        receive("notification_sms", list.toJson().toString());
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(124);
        assertEquals("New message (2)", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Reply", notification.actions[0].title.toString());
        assertEquals("Alice: Hi\nThere?", ShadowToast.getTextOfLatestToast());

        receive("cancel_notification", "{}");
        assertNull(shadowOf(manager).getNotification(124));
    }

    @Test
    public void openedFromReplyMarksReadAndListsTheSenderFirst() throws Exception {
        SmsList list = new SmsList(Arrays.asList(new SmsInfo("carol@x", "Carol", "Hi", "12", "0"), new SmsInfo("carol@x", "Carol", "Hm?", "15", "0")));
        receive("notification_sms", list.toJson().toString());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The activity is started with the intent saved in the Reply action's PendingIntent, as a
        // tap on Reply would start it.
        start(shadowOf(shadowOf(manager).getNotification(124).actions[0].actionIntent).getSavedIntent());
        assertNull(shadowOf(manager).getNotification(124));
        assertEquals(ScreenState.ReplaySms, activity.screenState);
        // The ids are the fourth arguments given to the two SmsInfo objects.
        assertEquals("[\"12\",\"15\"]", sent("set_sms_read").getJSONArray("ids").toString());
        assertTrue(sent("get_contacts").getBoolean("replay"));
        receive("contacts_list", CONTACTS);
        // The sender moves to the front, the others keep their order, and her screen opens at
        // once.
        assertEquals(Arrays.asList("carol@x", "alice@x", "[bob@x, bob2@x]"), phones(activity.contacts));
        assertEquals(View.VISIBLE, activity.mainView.getVisibility());
        assertEquals("Carol", screenName());
    }

    @Test
    public void aRestartWithADraftRestoresTheContactAndDraft() throws Exception {
        prefs().edit().putString("LastPhone", "alice@x").putString("LastName", "Alice").putString("Messagealice@x", "See you").commit();
        start(null);
        receive("contacts_list", CONTACTS);
        assertEquals(View.VISIBLE, activity.mainView.getVisibility());
        // Once the contacts arrive, the stored contact's screen opens with the draft in
        // message_text.
        assertEquals("Alice", screenName());
        assertEquals("See you", ((TextView) activity.mainView.findViewById(R.id.message_text)).getText().toString());
    }

    @Test
    public void peerDisconnectedThenConnectedShowTheTwoToasts() throws Exception {
        start(null);
        service.onPeerDisconnected(new Node("phone"));
        assertEquals(activity.getString(R.string.Disconnected), ShadowToast.getTextOfLatestToast());
        service.onPeerConnected(new Node("phone"));
        assertEquals(activity.getString(R.string.Connected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theListsCentreItemIsHighlighted() throws Exception {
        start(null);
        receive("contacts_and_settings", "{'settings':" + SETTINGS + ",'contacts':" + CONTACTS + "}");
        activity.tutorialContainer.performClick();
        settle();
        ContactListView list = activity.contactListView;
        // At 320 by 168 pixels, child 1 is taken as the centre item: its circle is scaled to 1.6
        // and its name is fully opaque, while the other items keep a scale of 1.0 and a name alpha
        // of 0.4.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(168, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 168);
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            boolean centre = i == 1;
            assertEquals(centre ? 1.6f : 1.0f, item.findViewById(R.id.circle).getScaleX(), 0.001f);
            assertEquals(centre ? 1.0f : 0.4f, item.findViewById(R.id.text_name).getAlpha(), 0.001f);
        }
    }

    @Test
    public void pairedWithThePhoneTheRosterIsListedAndAMessageReachesTheContact() throws Exception {
        // startPhone runs before the watch starts because it clears the sent list that the watch's
        // start fills.
        PairedLink.startPhone();
        PairedLink link = new PairedLink(false);
        start(null);
        link.pass();
        List<String> listed = phones(activity.contacts);
        // The compare does not depend on roster order, which is why it uses sets and, below,
        // indexOf.
        assertEquals(new HashSet<>(Arrays.asList("bob@chat.facebook.com", "carol@chat.facebook.com")), new HashSet<>(listed));
        XMPPConnection bob = PairedLink.connect("bob");
        // The collector is created before sending, so bob's chat packet is kept for nextResult.
        PacketCollector inbox = bob.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        int at = listed.indexOf("bob@chat.facebook.com");
        activity.contactListView.performItemClick(null, at, at);
        activity.askSendSms("Hi Bob");
        settle();
        // This pass carries cmd_sms to the phone, which sends the message over XMPP, and brings
        // the phone's cmd_message result back to the watch.
        link.pass();
        // nextResult waits up to 5000 ms and gives null on timeout, which fails here with a
        // NullPointerException.
        assertEquals("Hi Bob", ((Message) inbox.nextResult(5000)).getBody());
        assertEquals(activity.getString(R.string.SmsSent), activity.sendingView.getStatus().toString());
        bob.disconnect();
    }

    @Test
    public void setPhonesPutsTheIncomingSenderFirstMatchingABracketedPhone() throws Exception {
        start(new Intent().putExtra("IncomeSmsPhone", "555123").putExtra("IncomeSmsName", "Dan"));
        List contacts = new ArrayList(Arrays.asList(new ContactItem("A", "111", 0), new ContactItem("Dan", "[555123]", 0), new ContactItem("B", "[555123]", 0)));
        activity.setPhones(contacts, true);
        // All three items remain: one of the two [555123] entries leads as the bare 555123, then
        // 111, and the other keeps its brackets.
        assertEquals(Arrays.asList("555123", "111", "[555123]"), phones(contacts));
        assertEquals(ContactsState.ContactLoaded, activity.contactsState);
        assertEquals(View.VISIBLE, activity.mainView.getVisibility());
    }

    @Test
    public void theTutorialShowsThreeTimesAtMost() throws Exception {
        start(null);
        // With the count at 2, one more showing is allowed and raises the count to 3; after that,
        // showContacts goes straight to the list and leaves the count at 3.
        prefs().edit().putInt(AppActivity.tutorialCountKey, 2).commit();
        activity.showContacts(false);
        settle();
        assertEquals(View.VISIBLE, activity.tutorialContainer.getVisibility());
        assertEquals(3, prefs().getInt(AppActivity.tutorialCountKey, 0));
        activity.showContacts(false);
        settle();
        assertEquals(View.VISIBLE, activity.contactListView.getVisibility());
        assertEquals(3, prefs().getInt(AppActivity.tutorialCountKey, 0));
    }

    @Test
    public void draftsAreSavedRestoredOnlyWhenNonEmptyAndCleared() throws Exception {
        start(null);
        activity.selectedPhone = null;
        // With no phone selected, saveMessage stores nothing.
        activity.saveMessage();
        assertFalse(prefs().contains("LastPhone"));

        // An empty LastName makes the next start restore selectedPhone as an empty string, not as
        // the stored phone.
        prefs().edit().putString("LastPhone", "alice@x").putString("LastName", "").commit();
        start(null);
        assertEquals("", activity.selectedPhone);

        activity.selectedPhone = "alice@x";
        activity.selectedName = "Alice";
        activity.message = "Draft";
        activity.saveMessage();
        start(null);
        assertEquals("alice@x", activity.selectedPhone);
        assertEquals("Draft", activity.message);
        activity.clearSavedMessage();
        // Gives the removal time before the prefs are read; afterwards no phone is selected and
        // both keys are gone.
        Thread.sleep(50);
        assertNull(activity.selectedPhone);
        assertFalse(prefs().contains("Messagealice@x"));
        assertFalse(prefs().contains("LastPhone"));
    }
}
