/*
 * Long-running service that owns the phone-side connections. onCreate publishes a weak static
 * self-reference, starts the native layer through StatusHelper.nativeStart, derives
 * StoreHelper.key from the device id, connects a Wearable GoogleApiClient, sets up billing and
 * keyboard statistics, and logs the stored account into an XmppManager. Other components reach it
 * through getInstance, or through getInstanceOrStart, which sends a start intent and then polls.
 * sendToWearable looks up connected nodes asynchronously and hands them to NodeMessageSender.
 * onDestroy clears the reference before tearing down the client, billing and XMPP connection.
 */
package com.galsatix.wear.messenger;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.galsatix.wear.messenger.model.SmsList;
import com.galsatix.wear.messenger.ui.MainActivity;
import com.galsatix.wear.messenger.xmpp.XmppManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Wearable;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

public class MessengerService extends Service implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    /**
     * Read from MainActivity.debug once, when the class initializes.
     */
    static final boolean DEBUG =  MainActivity.debug;
    static final String TAG = MainActivity.TAG + ".SS";

    /**
     * Becomes true only after nativeStart returns; if initJni throws, it stays false.
     */
    public static boolean initialized = false;

    /**
     * Set in onCreate and cleared in onDestroy. Because the reference is weak, it does not keep
     * the service alive.
     */
    private static WeakReference instance = null;
    /**
     * Returns null in two cases: the service was never created or has been destroyed, or the
     * referent has already been collected.
     */
    public static MessengerService getInstance() {
        MessengerService service = null;
        if(instance == null) {
            if(DEBUG) Log.e(TAG, "instance is null");
        } else {
            service = (MessengerService) instance.get();
            if(service == null)
                Log.e(TAG, "activity is null");
        }
        return service;
    }

    /**
     * Only when no reference exists does this send a start intent and poll for up to five seconds.
     * It then returns getInstance(), which may still be null. If a cleared reference remains, no
     * start is attempted. Called on the main thread, the poll cannot see a service started by this
     * call, because Service.onCreate runs on that same thread.
     */
    public static MessengerService getInstanceOrStart(Context context) {
        if(instance == null) {
            Intent intent = new Intent(context, MessengerService.class);
            context.startService(intent);

            waitForInstance();
        }

        return getInstance();
    }

    /**
     * Resolves the APK path through the package manager. A lookup failure becomes a
     * RuntimeException, which also aborts the calling onCreate. The native start receives the APK
     * path, the asset manager, the files directory, the default locale string (for example
     * "en_US") and the Android id.
     */
    public static void initJni(Context context) {
        if(DEBUG) Log.i(TAG, "initJni");

        PackageManager manager = context.getPackageManager();
        ApplicationInfo ai;
        try {
            ai = manager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            throw new RuntimeException("Unable to locate assets, aborting...");
        }

        if(DEBUG) Log.i(TAG, "initJni 3");

        StatusHelper.nativeStart(ai.sourceDir, context.getAssets(), context.getFilesDir().toString(),
                Locale.getDefault().toString(), getAndroidId(context));
        if(DEBUG) Log.i(TAG, "initJni end");

        initialized = true;
    }

    /**
     * Never returns null: a null or empty id becomes "empty", and any exception becomes "android".
     */
    public static String getAndroidId(Context context) {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidId == null || androidId.length() == 0)
                androidId = "empty";
        } catch (Exception ex) {
            if (DEBUG) Log.e(TAG, "Failed get number", ex);
            androidId = "android";
        }
        return androidId;
    }

    /**
     * Always returns exactly 16 characters. A longer id keeps its first 16 characters, a
     * 16-character id is returned as it is, and a shorter one, including the "empty" and "android"
     * fallbacks, is replaced by a fixed 16-character constant.
     */
    public static String getKey16(Context context) {
        String androidId = getAndroidId(context);
        if (androidId.length() != 16) {
            if (androidId.length() > 16) {
                androidId = androidId.substring(0, 16);
            } else {
                androidId = "skdncjsni1-k!2<G";
            }
        }
        return androidId;
    }

    // Polls up to ten times, 500 ms apart, for the service instance to appear.
    private static boolean waitForInstance() {
        boolean ret = false;
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(500);
            } catch (Exception e) {
            }
            if (instance != null) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    public MessengerService() {
        if (DEBUG) Log.i(TAG, "SmsService");
    }

    /**
     * Built in onCreate. sendToWearable and sendNotification dereference it, so they need onCreate
     * to have run first.
     */
    GoogleApiClient apiClient;

    /**
     * Creates a new SendResultCallback on each call.
     */
    static ResultCallback createApiCallbacks() {
        return new SendResultCallback();
    }

    @Override
    public void onConnectionSuspended(int i) {
        if (DEBUG) Log.i(TAG, "onConnectionSuspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        if (DEBUG) Log.i(TAG, "onConnectionFailed");
    }

    /**
     * connect() only starts connecting, so the log right after it shows the state at that moment.
     * The node lookup completes later, and NodeMessageSender receives this service, the message
     * and the data to do the per-node sending.
     */
    public void sendToWearable(String message, byte[] data) {
        if (DEBUG) Log.i(TAG, "sendToWearable, isConnected: " + apiClient.isConnected());

        if (DEBUG) Log.i(TAG, "sendToWearable: " + message);

        if(!apiClient.isConnected()) {
            apiClient.connect();

            if (DEBUG) Log.i(TAG, "sendToWearable, isConnected after connect: " + apiClient.isConnected());
        }

        Wearable.NodeApi.getConnectedNodes(apiClient).setResultCallback(new NodeMessageSender(this, message, data));
    }

    /**
     * Sends only when apiClient.isConnected() is true. Otherwise it logs and returns false, with no
     * connect attempt here, unlike sendToWearable.
     */
    public boolean sendNotification(List messages) {
        boolean ret = false;
        if (apiClient.isConnected()) {
            WearHelper.sendToService(this, "notification_sms", new SmsList(messages));
            ret = true;
        } else {
            if (DEBUG) Log.e(TAG, "No connection to wearable available!");
        }

        return ret;
    }

    @Override
    public void onConnected(Bundle bundle) {
        if (DEBUG) Log.i(TAG, "onConnected");
    }

    /**
     * Null until onCreate assigns it. The receivers and the listener service call getConnector()
     * without a null check.
     */
    private XmppManager connector;

    public XmppManager getConnector() {
        return connector;
    }

    /**
     * Returning null means clients cannot bind; the service is only ever started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (DEBUG) Log.i(TAG, "onBind");

        return null;
    }

    @Override
    public void onCreate() {
        if (DEBUG) Log.i(TAG, "onCreate");

        // Published first so that threads polling in waitForInstance see the instance while the
        // rest of setup runs.
        instance = new WeakReference(this);

        // Must succeed for setup to continue; an exception thrown here stops everything after it.
        initJni(this);

        StoreHelper.key = getKey16(this);

        apiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        if(!apiClient.isConnected()) {
            apiClient.connect();
        }

        // Creates a helper only when none exists, so a re-created service reuses the existing one.
        if(BillingHelper.getInstance() == null) {
            BillingHelper helper = new BillingHelper();
            helper.init(this);
        }

        super.onCreate();

        KeyboardStats.loadStats();

        connector = new XmppManager();
        Account account = StoreHelper.loadInfo(this);
        // Without a stored account the connector stays created but never logs in.
        if (account != null) {
            connector.login(this, account.getLogin(), account.getPassword(), account.getName(), null);
        }
    }

    @Override
    public void onDestroy() {
        if (DEBUG) Log.i(TAG, "onDestroy");

        // Cleared first so getInstance returns null during teardown, and getInstanceOrStart would
        // then start a new service.
        instance = null;
        apiClient.disconnect();

        BillingHelper.dispose();

        connector.disconnect();

        super.onDestroy();
    }

    /**
     * Legacy callback that only logs before delegating.
     */
    public void onStart(Intent intent, int startId) {
        if (DEBUG) Log.i(TAG, "onStart");

        super.onStart(intent, startId);
    }

    /**
     * Returns the base class result, so the restart policy is the default of Service.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (DEBUG) Log.i(TAG, "onStartCommand");

        return super.onStartCommand(intent, flags, startId);
    }
}
