/*
 * Checks the smaller rules the chat jobs depend on, each against real app storage under
 * Robolectric. It covers HistoryStore's use counts kept in the files directory, StoreHelper's
 * encryption of the saved login and XmppUtils.getResource. It also covers the locale first chosen
 * for the watch and when KeyboardStats sends its report. All tests share the default
 * SharedPreferences through prefs; tearDown stops any service a test started.
 */
package com.galsatix.wear.messenger;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galsatix.wear.messenger.model.ContactItem;
import com.galsatix.wear.messenger.xmpp.XmppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the chat jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ChatRulesTest {
    final Context ctx = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

    @After
    public void tearDown() {
        PhoneHost.stop();
    }

    @Test
    public void historyCountsUsesPerAddressAndDropsUnused() throws Exception {
        // Before any history file exists readHistory returns null rather than an empty map.
        assertNull(HistoryStore.readHistory(ctx));
        HistoryStore.incrementHistory(ctx, "bob@host", "Bob");
        HistoryStore.incrementHistory(ctx, "bob@host", "Bob");
        HistoryStore.incrementHistory(ctx, "carol@host", "Carol");
        Map<String, ContactItem> history = HistoryStore.readHistory(ctx);
        assertEquals(2, history.get("bob@host").getUseCount());
        assertEquals(1, history.get("carol@host").getUseCount());
        // The record's toString shows the name as '?' rather than the name passed in, with the
        // address as its only phone.
        assertEquals("ContactItem{name='?', phones=[carol@host], useCount=1}", history.get("carol@host").toString());

        history.get("carol@host").setUseCount(0);
        // Writing back a record whose count is 0 drops it, leaving only bob.
        HistoryStore.writeHistory(ctx, history.values());
        assertEquals(Arrays.asList("bob@host"), Arrays.asList(HistoryStore.readHistory(ctx).keySet().toArray()));
    }

    @Test
    public void historyKeepsTheRecordsBeforeABadCount() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(ctx.getFilesDir(), "config.txt"))) {
            // readHistory stops at the record it can't parse and keeps the ones read before it,
            // here one entry, a, with 3 uses.
            out.write(new byte[] {1, 'a', 1, '3', 1, 'b', 1, 'x'});
        }
        Map<String, ContactItem> history = HistoryStore.readHistory(ctx);
        assertEquals(1, history.size());
        assertEquals(3, history.get("a").getUseCount());
    }

    @Test
    public void storeHelperDecryptsWhatItEncryptsAndRejectsOtherInput() {
        // The key is set directly so the test doesn't depend on MessengerService having set it.
        StoreHelper.key = "0123456789abcdef";
        String encrypted = StoreHelper.encrypt("{\"login\":\"alice\"}");
        assertFalse(encrypted.contains("alice"));
        assertEquals("{\"login\":\"alice\"}", StoreHelper.decrypt(encrypted));
        // Input that encrypt didn't produce decrypts to null, and loadInfo then returns null
        // rather than an account.
        assertNull(StoreHelper.decrypt("not encrypted"));
        StoreHelper.key = "fedcba9876543210";
        // Decrypting with a different key must not yield the original text.
        assertNotEquals("{\"login\":\"alice\"}", StoreHelper.decrypt(encrypted));
        prefs.edit().putString("login", "not encrypted").commit();
        assertNull(StoreHelper.loadInfo(ctx));
    }

    @Test
    public void getResourceCutsAfterTheFirstSlash() {
        assertEquals("android1", XmppUtils.getResource("alice@chat.facebook.com/android1"));
        // Everything after the first slash is the resource, so a/b/c gives b/c; no slash or a
        // trailing slash gives an empty string, and null gives null.
        assertEquals("b/c", XmppUtils.getResource("a/b/c"));
        assertEquals("", XmppUtils.getResource("alice@chat.facebook.com"));
        assertEquals("", XmppUtils.getResource("alice/"));
        assertNull(XmppUtils.getResource(null));
    }

    @Test
    public void initLocaleMapsTheDeviceLocaleOnce() {
        Locale before = Locale.getDefault();
        try {
            // Each pair is a device locale and the expected watch locale: fr_CA gives fr, de_DE
            // gives de, bare sv gives sv, da_DK gives da but bare da gives en, and pt_BR falls
            // back to en.
            String[][] cases = {{"fr_CA", "fr"}, {"de_DE", "de"}, {"sv", "sv"}, {"da_DK", "da"}, {"da", "en"}, {"pt_BR", "en"}};
            for (String[] c : cases) {
                // Clearing prefs makes initLocale choose from the device locale and store it; once
                // prefLocaleList holds a value it is returned unchanged, as the it case after the
                // loop shows.
                prefs.edit().clear().commit();
                String[] parts = c[0].split("_");
                Locale.setDefault(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
                assertEquals(c[0], c[1], WearableMessageListenerService.initLocale(ctx));
                assertEquals(c[1], prefs.getString("prefLocaleList", ""));
            }
            prefs.edit().putString("prefLocaleList", "it").commit();
            assertEquals("it", WearableMessageListenerService.initLocale(ctx));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void keyboardStatsReportOnlyAfterADay() throws Exception {
        PhoneHost.startService();
        com.google.android.gms.analytics.Tracker.hits.clear();
        // Stat times are kept in seconds, not milliseconds.
        long now = System.currentTimeMillis() / 1000;
        // One hour since the last report: updateStatistics only raises the count from 9 to 10 and
        // sends no Total hit.
        prefs.edit().putLong("lastStatTime", now - 3600).putInt("lastStatCount", 9).commit();
        KeyboardStats.loadStats();
        KeyboardStats.updateStatistics(false);
        assertFalse(ChatJobsTest.hit("OpenKeyboard", "Total", "10.0"));
        assertEquals(10, prefs.getInt("lastStatCount", 0));

        // 60 hours since the last report: a report goes out with Total 5.5, KeyboardType1 45 and
        // Replay 9, and the stored count restarts at 0.
        prefs.edit().putLong("lastStatTime", now - 60 * 3600).putInt("lastStatKeyboardType1", 4).putInt("lastStatCountReplay", 0).commit();
        KeyboardStats.loadStats();
        KeyboardStats.updateStatistics(true);
        assertTrue(ChatJobsTest.hit("OpenKeyboard", "Total", "5.5"));
        assertTrue(ChatJobsTest.hit("OpenKeyboard", "KeyboardType1", "45"));
        assertTrue(ChatJobsTest.hit("OpenKeyboard", "Replay", "9"));
        assertEquals(0, prefs.getInt("lastStatCount", -1));
    }
}
