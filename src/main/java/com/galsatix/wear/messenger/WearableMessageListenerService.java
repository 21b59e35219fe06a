/*
 * Handles messages that the watch sends to the phone, keyed by message path. Each message first
 * makes sure MessengerService is running and checks the trial period. "get_contacts" replies with
 * history contacts plus a settings snapshot; "cmd_sms" sends text through the service's
 * XmppManager and updates history; "cmd_event" forwards analytics; "set_sms_read" is accepted and
 * ignored. The static helpers build Settings2 from the default shared preferences and choose a
 * locale on first use. The connection and data callbacks only log.
 */
package com.galsatix.wear.messenger;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.util.Log;

import com.galsatix.wear.messenger.model.ContactItem;
import com.galsatix.wear.messenger.model.ContactList;
import com.galsatix.wear.messenger.model.EventInfo;
import com.galsatix.wear.messenger.model.ResultMessage;
import com.galsatix.wear.messenger.model.Settings2;
import com.galsatix.wear.messenger.model.SmsSendInfo;
import com.galsatix.wear.messenger.model.SyncData;
import com.galsatix.wear.messenger.model.TransferInfo;
import com.galsatix.wear.messenger.ui.MainActivity;
import com.galsatix.wear.messenger.xmpp.XmppManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.WearableListenerService;

import java.util.Locale;

public class WearableMessageListenerService extends WearableListenerService
        implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        DataApi.DataListener, MessageApi.MessageListener  {
    private static final boolean DEBUG =  MainActivity.debug;
    private static final String TAG = MainActivity.TAG + ".W";

    /**
     * Reads the default shared preferences. An empty locale is filled by initLocale, which also
     * stores it. The preference defaults apply when keys are missing, for example keyboard and
     * style "1", and long-press and right-swipe actions "0". Each call also logs the keyboard type
     * as an analytics event.
     */
    private static Settings2 buildSettings(Context context, boolean sendKeyboardType) {
        SharedPreferences ps = PreferenceManager.getDefaultSharedPreferences(context);

        String locale = ps.getString("prefLocaleList", "");
        if(DEBUG) Log.i(TAG, "locale1=" + locale);

        if(locale.isEmpty()) {
            locale = initLocale(context);
        }

        Settings2 settings = new Settings2();
        settings.setLocale(locale);
        // Inverted: a stored prefDimmed of true, which is also the default, gives
        // setDimmed(false).
        settings.setDimmed(!ps.getBoolean("prefDimmed", true));
        settings.setKeyboardType(ps.getString("prefKeyboardList", "1"));
        settings.setHighlight(ps.getBoolean("prefHighlight", true));
        settings.setPrefStyle(ps.getString("prefStyle", "1"));
        settings.setPrefLongPressAction(ps.getString("prefLongPressAction", "0"));
        settings.setPrefRightSwipeAction(ps.getString("prefRightSwipeAction", "0"));

        String formFactor = ps.getString("prefFormFactor", "");
        // An empty form factor leaves whatever value Settings2 starts with.
        if(formFactor != null && !formFactor.isEmpty()) {
            settings.setFormFactor(formFactor);
        }

        StatusHelper.logEventParam("Settings", "keyboardType", settings.getKeyboardType());

        return settings;
    }

    /**
     * Does nothing beyond reading when prefLocaleList already has a value. Otherwise it fills the
     * missing preferences from the settings XML, then maps the default locale by prefix. For
     * example, "fr_CA" becomes "fr", "da_DK" becomes "da", and "pt_BR" or a bare "da" becomes
     * "en". The result is stored and returned.
     */
    public static String initLocale(Context context) {
        SharedPreferences ps = PreferenceManager.getDefaultSharedPreferences(context);
        String locale = ps.getString("prefLocaleList", "");

        if(DEBUG) Log.i(TAG, "initSettings, locale=" + locale);
        if(locale.isEmpty()) {
            if(DEBUG) Log.i(TAG, "initDefaultSetting 1");
            PreferenceManager.setDefaultValues(context, R.xml.settings, true);

            // Lowercased so that "da_DK" matches the "da_dk" prefix check.
            locale = Locale.getDefault().toString().toLowerCase();
            if(DEBUG) Log.i(TAG, "initSettings, cur="+locale);

            if(locale.startsWith("fr")) locale = "fr";
            else if(locale.startsWith("it")) locale = "it";
            else if(locale.startsWith("es")) locale = "es";
            else if(locale.startsWith("de")) locale = "de";
            else if(locale.startsWith("ru")) locale = "ru";
            else if(locale.startsWith("sv")) locale = "sv";
            else if(locale.startsWith("da_dk")) locale = "da";
            else locale = "en";

            if(DEBUG) Log.i(TAG, "initSettings, locale="+locale);
            SharedPreferences.Editor editor = ps.edit();
            editor.putString("prefLocaleList", locale);
            // commit() writes synchronously, so a read that follows sees the stored locale.
            editor.commit();

            // When called from the settings screen, it also updates the visible list preference so
            // that the UI shows the chosen locale.
            if(context instanceof PreferenceActivity) {
                if(DEBUG) Log.i(TAG, "initDefaultSetting 2");
                PreferenceActivity activity = (PreferenceActivity) context;
                ListPreference localePref = (ListPreference) activity.findPreference("prefLocaleList");
                if(localePref != null)
                    localePref.setValue(locale);
            }
        }

        return locale;
    }

    /**
     * A null history means there is nothing to sync, and the watch gets an error message instead.
     * The no-internet text is chosen only when an account is stored and the network is down; in
     * every other case the watch is told to add an account on the phone. With history present,
     * settings and contacts travel together under "contacts_and_settings".
     */
    private void sendContacts(Context context, int lastDays, boolean lite) {
        ContactList contacts = HistoryLoader.loadHistory(context);
        if(contacts == null) {
            Account account = StoreHelper.loadInfo(context);
            if(account != null && !XmppManager.isNetworkAvailable(context)) {
                WearHelper.sendToWearable("cmd_message", new ResultMessage(context.getString(R.string.NoConnectionToInternet), true));
            } else {
                WearHelper.sendToWearable("cmd_message", new ResultMessage(context.getResources().getString(R.string.NeedAddAccountOnPhone), true));
            }
        } else {
            SyncData syncData = new SyncData();
            syncData.setSettings(buildSettings(context, false));

            if (DEBUG) {
                Log.i(TAG, "------ send contacts -------------");
                // Debug-only listing that shows only contacts with a use count above zero.
                for (ContactItem contact : contacts.getItems()) {
                    if (contact.getUseCount() > 0) {
                        Log.i(TAG, "Item: " + contact.toString());
                    }
                }
            }

            syncData.setContacts(contacts);

            WearHelper.sendToWearable("contacts_and_settings", syncData);
        }
    }

    /**
     * Sends the settings by themselves under "settings", without contacts.
     */
    public static void pushSettings(Context context){
        WearHelper.sendToWearable("settings", buildSettings(context, true));
    }

    @Override
    public void onConnectionSuspended(int i) {
        if (DEBUG) Log.i(TAG, "onConnectionSuspended: " + i);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (DEBUG) Log.i(TAG, "onConnectionFailed: " + connectionResult);
    }

    @Override
    public void onDataChanged(DataEventBuffer dataEvents) {
        if (DEBUG) Log.i(TAG, "onDataChanged: " + dataEvents);
    }

    /**
     * WearableListenerService delivers this on a background thread, so the up-to-five-second wait
     * in getInstanceOrStart does not block the main thread. Messages are dropped when the service
     * cannot be obtained. A parseRequest failure in any branch ignores the message without notice.
     */
    @Override
    public void onMessageReceived(final MessageEvent messageEvent) {
        String event = messageEvent.getPath();
        if (DEBUG) Log.i(TAG, "onMessageReceived: " + event);

        MessengerService service = MessengerService.getInstanceOrStart(this);
        if(service == null) {
            if (DEBUG) Log.i(TAG, "onMessageReceived, service=null");
            return;
        }

        final int days = StatusHelper.getLastDays();
        // Only values below -1 stop processing. For example, -1 passes, while -2 sends the
        // trial-end message and ends the handling.
        if(days < -1) {
            WearHelper.sendToWearable("cmd_message", new ResultMessage(getString(R.string.WatchTrialVersionEnd), true));
            return;
        }

        if("get_contacts".equals(event)) {
            TransferInfo request = new TransferInfo();

            if(WearHelper.parseRequest(messageEvent, request)) {
                // A request with replay true gives lite false, is logged as "OpenWatchReplay" and
                // updates statistics with true. A request without replay gives lite true and is
                // logged as "OpenWatch".
                boolean lite = !request.getReplay();

                WearableMessageListenerService.this.sendContacts(getApplicationContext(),
                        days, lite);

                StatusHelper.logEventParam(request.getReplay()?"OpenWatchReplay":"OpenWatch", "Model", request.getModel());

                KeyboardStats.updateStatistics(!lite);
            }
        } else if("cmd_sms".equals(event)) {
            SmsSendInfo smsModel = new SmsSendInfo();
            if(WearHelper.parseRequest(messageEvent, smsModel)) {
                service.getConnector().sendMessage(this, smsModel.getPhone(), smsModel.getMessage());
                // Uses the service as the context and records the phone and name after the send
                // call returns.
                HistoryStore.incrementHistory(service, smsModel.getPhone(), smsModel.getName());
            }
        } else if("cmd_event".equals(event)) {
            EventInfo info = new EventInfo();
            if(WearHelper.parseRequest(messageEvent, info)) {
                // A parameterized event needs both the parameter and the value to be non-null;
                // otherwise only the event name is logged.
                if(info.getEventParam() != null && info.getEventValue() != null) {
                    if (DEBUG) Log.e(TAG, "logEventParam: " + info.getEventName() + ", " + info.getEventParam());
                    StatusHelper.logEventParam(info.getEventName(), info.getEventParam(), info.getEventValue());
                } else {
                    if (DEBUG) Log.e(TAG, "logEvent: " + info.getEventName());
                    StatusHelper.logEvent(info.getEventName());
                }
            }
        } else if("set_sms_read".equals(event)) {
            // known command, nothing to do
        } else {
            if (DEBUG) Log.e(TAG, "Unknown cmd: " + event);
        }
    }

    @Override
    public void onConnected(Bundle bundle){
        if (DEBUG) Log.i(TAG, "onConnected: " + bundle);
    }

    @Override public void onCreate() {
        if (DEBUG) Log.i(TAG, "WearableMessageListenerService.onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (DEBUG) Log.i(TAG, "WearableMessageListenerService.onDestroy");
        super.onDestroy();
    }
}
