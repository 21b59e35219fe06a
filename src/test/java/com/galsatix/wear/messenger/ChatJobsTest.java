/*
 * Drives MessengerService's chat jobs end to end: watch messages arrive through
 * WearableMessageListenerService.onMessageReceived as compressed JSON, replies are read back from
 * the static MessageApi.sent list, and analytics hits from Tracker.hits. setUp logs in as alice to
 * ensure her roster holds Bob and Carol. It then clears the stored account and the node,
 * sent-message and hit lists, and adds one connected node called watch. Each test calls start with
 * or without a saved account. Work done on other threads is waited for with await, which polls
 * while idling the main looper. tearDown stops the service and disconnects bob.
 */
package com.galsatix.wear.messenger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.galsatix.wear.messenger.ui.SettingsActivity;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.Roster;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The phone's chat jobs against the chat server stand-in (stubs/xmpp/chat-server start): alice's
 * roster holds Bob and Carol; bob plays the other account.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    static final String BOB = "bob@chat.facebook.com";
    final Context ctx = RuntimeEnvironment.getApplication();
    XMPPConnection bob;

    static XMPPConnection connect(String user) throws Exception {
        // Opens a new connection on port 5222 and logs in with password secret and resource test;
        // every account the tests use shares that password.
        XMPPConnection c = new XMPPConnection(new ConnectionConfiguration("chat.facebook.com", 5222));
        c.connect();
        c.login(user, "secret", "test");
        return c;
    }

    @Before
    public void setUp() throws Exception {
        XMPPConnection alice = connect("alice");
        Roster roster = alice.getRoster();
        // Entries are added only when missing, so repeated runs against the same server don't
        // duplicate them.
        if (roster.getEntry(BOB) == null) roster.createEntry(BOB, "Bob", null);
        if (roster.getEntry("carol@chat.facebook.com") == null) roster.createEntry("carol@chat.facebook.com", "Carol", null);
        alice.disconnect();
        // Saving null removes any account an earlier test stored.
        StoreHelper.saveInfo(ctx, null);
        NodeApi.connected.clear();
        // The single connected node uses the same id, watch, that fromWatch gives as the sender.
        NodeApi.connected.add(new Node("watch"));
        MessageApi.sent.clear();
        Tracker.hits.clear();
    }

    @After
    public void tearDown() {
        PhoneHost.stop();
        if (bob != null) bob.disconnect();
    }

    MessengerService start(boolean withAccount) throws InterruptedException {
        // The account is saved before the service starts, so the new service finds it and logs in
        // as it starts, as serviceLogsInWithTheStoredAccount checks.
        if (withAccount) StoreHelper.saveInfo(ctx, new Account("alice", "secret", null));
        return PhoneHost.startService();
    }

    static void fromWatch(String path, String json) throws Exception {
        // A fresh listener service handles each message, and the JSON is compressed with
        // WearHelper the same way the watch's data arrives.
        Robolectric.buildService(WearableMessageListenerService.class).create().get()
                .onMessageReceived(new MessageEvent("watch", path, WearHelper.compress(json)));
    }

    /** The last message sent to the watch under path, or null. */
    static JSONObject toWatch(String path) throws Exception {
        // Keeps the last sent message with the path, so a test sees the newest reply; after two
        // settings changes, for example, it returns the second.
        JSONObject last = null;
        for (MessageEvent m : MessageApi.sent)
            if (m.getPath().equals(path)) last = new JSONObject(WearHelper.decompress(m.getData()));
        return last;
    }

    static boolean hit(String category, String action, String label) {
        // Each hit is a map with category, action and label keys; a hit missing one of them makes
        // this comparison throw NullPointerException.
        for (Map<String, String> h : Tracker.hits)
            if (h.get("category").equals(category) && h.get("action").equals(action) && h.get("label").equals(label)) return true;
        return false;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds of idling the main looper and sleeping 100 ms, about 10 s in all; a
        // final idle follows, then the assert fails the test if the condition never held.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    static Dialog typeLogin(String username, String password) {
        // Takes the newest dialog, which must be the login dialog with the username and password
        // fields, fills both in and clicks its login button.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.txtUsername)).setText(username);
        ((EditText) d.findViewById(R.id.txtPassword)).setText(password);
        d.findViewById(R.id.btnLogin).performClick();
        return d;
    }

    @Test
    public void settingsLoginStoresAndShowsTheAccount() throws Exception {
        MessengerService s = start(false);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Preference pref = activity.findPreference("prefLogin");
        // With no account stored, SettingsActivity opens the login dialog by itself, so no
        // preference click is needed before typing.
        Dialog login = typeLogin("alice", "secret");
        // Clicking login closes the login dialog and opens a wait dialog titled with the
        // authentication state, which closes when login ends.
        Dialog wait = ShadowDialog.getLatestDialog();
        assertNotSame(login, wait);
        assertFalse(login.isShowing());
        assertEquals(ctx.getString(R.string.account_state_authentication), shadowOf(wait).getTitle());
        await(() -> !wait.isShowing());
        assertTrue(s.getConnector().isConnected());
        assertEquals("Status: connected", pref.getTitle().toString());
        assertEquals("Account: alice", pref.getSummary().toString());
        String stored = PreferenceManager.getDefaultSharedPreferences(ctx).getString("login", "");
        // The saved login is encrypted, so the raw preference must not contain the password while
        // its decrypted JSON does.
        assertFalse(stored.contains("secret"));
        assertTrue(StoreHelper.decrypt(stored).contains("\"pwd\":\"secret\""));
    }

    @Test
    public void wrongPasswordShowsTheErrorAndKeepsTheSavedAccount() throws Exception {
        start(true);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Preference pref = activity.findPreference("prefLogin");
        // With an account already saved the dialog doesn't open by itself, so the preference click
        // opens it.
        pref.getOnPreferenceClickListener().onPreferenceClick(pref);
        typeLogin("alice", "wrong");
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Authentication error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("Account: alice", pref.getSummary().toString());
        // A failed login must leave the account saved before it unchanged.
        assertEquals("secret", StoreHelper.loadInfo(ctx).getPassword());
    }

    @Test
    public void emptyUsernameKeepsTheLoginDialog() throws Exception {
        start(false);
        Robolectric.buildActivity(SettingsActivity.class).setup();
        // A username of only spaces counts as empty: an alert shows, the login dialog stays open
        // and nothing is saved.
        Dialog login = typeLogin("  ", "secret");
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(ctx.getString(R.string.LoginIsEmpty), shadowOf(alert).getMessage().toString());
        assertTrue(login.isShowing());
        assertNull(StoreHelper.loadInfo(ctx));
    }

    @Test
    public void serviceLogsInWithTheStoredAccount() throws Exception {
        MessengerService s = start(true);
        assertTrue(s.getConnector().isConnected());
        // After login the stored name becomes the full address with a resource appended after a
        // slash.
        assertTrue(StoreHelper.loadInfo(ctx).getName().startsWith("alice@chat.facebook.com/"));
    }

    @Test
    public void getContactsSendsRosterUseCountsAndSettings() throws Exception {
        start(true);
        // Bob is used once before the request, so the reply gives Bob useCount 1 and Carol 0.
        HistoryStore.incrementHistory(ctx, BOB, "Bob");
        fromWatch("get_contacts", "{length:0,hash:0,replay:false,model:'watch'}");
        JSONObject sync = toWatch("contacts_and_settings");
        JSONArray items = sync.getJSONObject("contacts").getJSONArray("items");
        assertEquals(2, items.length());
        for (int i = 0; i < items.length(); i++) {
            JSONObject c = items.getJSONObject(i);
            boolean isBob = c.getString("phone").equals(BOB);
            assertEquals(isBob ? "Bob" : "Carol", c.getString("name"));
            assertEquals(isBob ? 1 : 0, c.optInt("useCount"));
        }
        // With no keyboard preference set, the settings sent to the watch carry keyboardType "1".
        assertEquals("1", sync.getJSONObject("settings").getString("keyboardType"));
    }

    @Test
    public void getContactsWithoutAccountAsksToAddOne() throws Exception {
        start(false);
        fromWatch("get_contacts", "{length:0,hash:0,replay:true,model:'watch'}");
        // Even with replay true, the only answer is the message asking to add an account on the
        // phone.
        assertEquals(ctx.getString(R.string.NeedAddAccountOnPhone), toWatch("cmd_message").getString("message"));
    }

    @Test
    public void getContactsWithoutNetworkTellsSo() throws Exception {
        // The default network is made inactive before start, so get_contacts answers with the
        // no-internet message even though an account is saved.
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        start(true);
        fromWatch("get_contacts", "{length:0,hash:0,replay:false,model:'watch'}");
        assertEquals(ctx.getString(R.string.NoConnectionToInternet), toWatch("cmd_message").getString("message"));
    }

    @Test
    public void cmdSmsReachesTheContactAndCountsIt() throws Exception {
        start(true);
        bob = connect("bob");
        PacketCollector inbox = bob.createPacketCollector(new MessageTypeFilter(Message.Type.chat));
        fromWatch("cmd_sms", "{phone:'" + BOB + "',message:'Hi Bob',name:'Bob'}");
        // The message must reach bob within 5 s; nextResult returns null on timeout, and getBody
        // on null then throws and fails the test.
        assertEquals("Hi Bob", ((Message) inbox.nextResult(5000)).getBody());
        assertTrue(toWatch("cmd_message").getBoolean("ok"));
        // A sent message counts as one use of the contact in the history.
        assertEquals(1, HistoryStore.readHistory(ctx).get(BOB).getUseCount());
    }

    @Test
    public void cmdSmsWithoutConnectionFails() throws Exception {
        start(false);
        fromWatch("cmd_sms", "{phone:'" + BOB + "',message:'Hi',name:'Bob'}");
        JSONObject result = toWatch("cmd_message");
        assertFalse(result.getBoolean("ok"));
        // Without an account there is no connection, and the job reports failure with this exact
        // text.
        assertEquals("Failed to send the message: not logged in", result.getString("message"));
    }

    @Test
    public void incomingChatGoesToTheWatchUnderTheRosterName() throws Exception {
        start(true);
        bob = connect("bob");
        Message m = new Message("alice@chat.facebook.com", Message.Type.chat);
        m.setBody("Hello Alice");
        bob.sendPacket(m);
        // The incoming message is handled off the main thread, so the test waits until a
        // notification has been sent to the watch.
        await(() -> MessageApi.sent.stream().anyMatch(e -> e.getPath().equals("notification_sms")));
        JSONObject sms = toWatch("notification_sms").getJSONArray("items").getJSONObject(0);
        // The sender is shown under the roster name rather than the bare address.
        assertEquals("Bob", sms.getString("sms_name"));
        assertEquals(BOB, sms.getString("smd_phone"));
        assertEquals("Hello Alice", sms.getString("sms_message"));
    }

    @Test
    public void connectedNetworkReconnectsWithTheStoredAccount() throws Exception {
        MessengerService s = start(false);
        // The account is saved only after start, so only the connectivity broadcast below can
        // cause the login checked here.
        StoreHelper.saveInfo(ctx, new Account("alice", "secret", null));
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The broadcast carries a connected Wi-Fi NetworkInfo; idling the main looper delivers it
        // to the service before the check.
        ctx.sendBroadcast(change);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(s.getConnector().isConnected());
    }

    @Test
    public void changedPreferenceGoesToTheWatch() throws Exception {
        start(false);
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((ListPreference) activity.findPreference("prefKeyboardList")).setValue("2");
        assertEquals("2", toWatch("settings").getString("keyboardType"));
        assertTrue(hit("SettingsChange", "prefKeyboardList", "2"));
        ((ListPreference) activity.findPreference("prefLocaleList")).setValue("de");
        assertEquals("de", toWatch("settings").getString("locale"));
        assertTrue(hit("SettingsChange", "prefLocaleList", "de"));
    }

    @Test
    public void cmdEventLogsItsParameterWhenBothAreGiven() throws Exception {
        start(false);
        fromWatch("cmd_event", "{ev1:'Tap',ev2:'screen',ev3:'list'}");
        // With ev3 missing, the hit's action and label are both "0", not ev2, as the second assert
        // shows.
        fromWatch("cmd_event", "{ev1:'Swipe',ev2:'screen'}");
        assertTrue(hit("Tap", "screen", "list"));
        assertTrue(hit("Swipe", "0", "0"));
    }
}
