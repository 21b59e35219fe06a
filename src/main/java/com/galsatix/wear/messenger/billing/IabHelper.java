/*
 * Wraps the store's in-app billing service for one app context. startSetup must end in success
 * before anything else, since queryInventoryAsync, launchPurchaseFlow and consumeAsync each first
 * check setupDone and then claim the single async slot through flagStartAsync. Worker-thread
 * results come back through handler on the main thread, where flagEndAsync frees the slot just
 * before the listener runs. A purchase instead keeps the slot until handleActivityResult takes the
 * store screen's result. dispose drops the binding and stops query and consume results from
 * reaching their listeners.
 */
package com.galsatix.wear.messenger.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service: setup, owned items and prices, the purchase flow
 * and consumption. One async operation runs at a time; an async one ends on the main thread just
 * before its result is delivered there. Every purchase the store reports must verify
 * (SHA1withRSA) against the base64 X.509 public key given; one that does not is dropped.
 */
public class IabHelper {
    static final String TAG = "IabHelper";
    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";

    // the store's response codes
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    // the helper's own codes
    static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;
    static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

    final Context context;
    final String publicKey;
    /**
     * Bound to the main looper, so every posted result and its flagEndAsync run on the main
     * thread, whichever thread posted them.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    boolean debugLog;
    boolean setupDone;
    boolean disposed;
    IInAppBillingService service;
    ServiceConnection connection;
    /**
     * Volatile so that isAsyncInProgress sees the latest value even when read from a thread other
     * than the one that set it.
     */
    volatile boolean asyncInProgress;
    /**
     * Names the running operation for the log and for the exception in flagStartAsync; it is empty
     * when nothing runs.
     */
    String asyncOperation = "";
    /**
     * Remembered by launchPurchaseFlow so handleActivityResult can pick out the result of its own
     * purchase screen.
     */
    int requestCode;
    /**
     * Set only from a started purchase screen until its result is handled or dispose runs;
     * handleActivityResult ignores results while it is null.
     */
    OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Binds to the store's billing service and asks whether in-app items are supported. Without
     * a service to bind, the listener hears at once that billing is unavailable.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Limits the bind to the store's own package, so only its service can answer.
        intent.setPackage("com.android.vending");
        // Looking for a matching service first means a device without the store gets an
        // unavailable result at once.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        if (services == null || services.isEmpty()) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
            return;
        }
        connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                // A connection that arrives after dispose is ignored, and no setup result is
                // delivered.
                if (disposed) return;
                logDebug("Billing service connected.");
                service = IInAppBillingService.Stub.asInterface(binder);
                // Stays unavailable when asInterface gives null, so setupDone remains false.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (service != null) {
                        response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    }
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Only code 0 marks setup done. Any other code, including -1001 from a remote
                // failure, makes every later operation throw in checkSetupDone.
                setupDone = response == BILLING_RESPONSE_RESULT_OK;
                listener.onIabSetupFinished(new IabResult(response,
                        setupDone ? "Setup successful." : "In-app billing not available."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                logDebug("Billing service disconnected.");
                service = null;
            }
        };
        // When bindService refuses, connection is cleared so that dispose does not unbind a
        // service that was never bound.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            connection = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    /**
     * Unbinds from the service; no result is delivered after this.
     */
    public void dispose() {
        setupDone = false;
        // The posted query and consume runnables check this flag to skip their listener. They
        // still call flagEndAsync, so the slot is freed even after dispose.
        disposed = true;
        if (connection != null) context.unbindService(connection);
        connection = null;
        service = null;
        // With no purchase listener, a later handleActivityResult returns false instead of
        // reporting.
        purchaseListener = null;
    }

    public boolean isAsyncInProgress() {
        return asyncInProgress;
    }

    public void flagEndAsync() {
        logDebug("Ending async operation: " + asyncOperation);
        // Called on the main thread by each posted result, by handleActivityResult and by a failed
        // launchPurchaseFlow. It always runs before their listener, so the listener may start the
        // next operation.
        asyncOperation = "";
        asyncInProgress = false;
    }

    void flagStartAsync(String operation) {
        // Starting a second operation while one runs throws, for example calling consumeAsync
        // before queryInventoryAsync's listener has been told.
        if (asyncInProgress) {
            throw new IllegalStateException("Can't start async operation (" + operation
                    + ") because another async operation (" + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
        logDebug("Starting async operation: " + operation);
    }

    void checkSetupDone(String operation) {
        // Throws instead of reporting through a listener, because setup must have succeeded before
        // any operation.
        if (!setupDone) throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
    }

    /**
     * Asks the service for the owned items and, if querySkuDetails, the details of skus, on a
     * worker thread; the listener gets them on the main thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> skus,
                                    final QueryInventoryFinishedListener listener) {
        // Checked before flagStartAsync, so a refusal leaves the async slot free.
        checkSetupDone("queryInventory");
        flagStartAsync("refresh inventory");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Filled on the worker thread and read by the listener only after the post hands
                // it to the main thread.
                Inventory inv = new Inventory();
                IabResult result;
                try {
                    result = queryInventory(inv, querySkuDetails, skus);
                } catch (RemoteException | JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error refreshing inventory: " + e);
                }
                final IabResult r = result;
                // On failure the listener gets null, even when owned items were added before a
                // later step failed.
                final Inventory i = result.isSuccess() ? inv : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        flagEndAsync();
                        // flagEndAsync runs even after dispose; only the listener is skipped.
                        if (!disposed) listener.onQueryInventoryFinished(r, i);
                    }
                });
            }
        }, "IabHelper.queryInventory").start();
    }

    IabResult queryInventory(Inventory inv, boolean querySkuDetails, List<String> skus)
            throws RemoteException, JSONException {
        String packageName = context.getPackageName();
        Bundle owned = service.getPurchases(API_VERSION, packageName, ITEM_TYPE_INAPP);
        // A bundle without a response code counts as success.
        int response = owned.getInt(IInAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return new IabResult(response, "Error refreshing inventory (querying owned items).");
        }
        ArrayList<String> data = owned.getStringArrayList(IInAppBillingService.PURCHASE_DATA_LIST);
        ArrayList<String> signatures = owned.getStringArrayList(IInAppBillingService.SIGNATURE_LIST);
        for (int i = 0; data != null && i < data.size(); i++) {
            // Signatures pair with purchases by index. A purchase with no signature at its index
            // gets null, fails verification and is dropped.
            String signature = signatures != null && i < signatures.size() ? signatures.get(i) : null;
            if (verifyPurchase(data.get(i), signature)) {
                Purchase purchase = new Purchase(data.get(i), signature);
                // Keyed by sku, so when two purchases share a sku only the later one is kept.
                inv.purchaseMap.put(purchase.getSku(), purchase);
            } else {
                Log.w(TAG, "Purchase signature verification FAILED, dropped: " + data.get(i));
            }
        }
        // Details are requested only when asked for and when there is at least one sku; otherwise
        // skuMap stays empty.
        if (querySkuDetails && skus != null && !skus.isEmpty()) {
            Bundle query = new Bundle();
            // Copied because the bundle takes an ArrayList, while skus may be any List.
            query.putStringArrayList(IInAppBillingService.ITEM_ID_LIST, new ArrayList<String>(skus));
            Bundle details = service.getSkuDetails(API_VERSION, packageName, ITEM_TYPE_INAPP, query);
            response = details.getInt(IInAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory (querying prices of items).");
            }
            ArrayList<String> list = details.getStringArrayList(IInAppBillingService.DETAILS_LIST);
            for (int i = 0; list != null && i < list.size(); i++) {
                SkuDetails sku = new SkuDetails(list.get(i));
                inv.skuMap.put(sku.sku, sku);
            }
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /**
     * Starts the store's purchase screen for sku; its result must be passed to
     * handleActivityResult, which tells the listener. A failure before the screen starts ends
     * the async operation and tells the listener at once.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener) {
        checkSetupDone("launchPurchaseFlow");
        // Claimed here and released either by handleActivityResult, or below on any failure before
        // the screen starts.
        flagStartAsync("launchPurchaseFlow");
        IabResult failure;
        try {
            Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP);
            int response = buy.getInt(IInAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buy.getParcelable(IInAppBillingService.BUY_INTENT);
                // Both are saved before the screen starts, so that its result can be matched.
                this.requestCode = requestCode;
                purchaseListener = listener;
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode,
                        new Intent(), 0, 0, 0);
                // Returns with the async slot still held; the purchase ends in
                // handleActivityResult.
                return;
            }
            failure = new IabResult(response, "Unable to buy item.");
        } catch (IntentSender.SendIntentException e) {
            failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
        } catch (RemoteException e) {
            failure = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow.");
        }
        // Every failure path reaches this point. The listener is cleared and the slot freed before
        // the listener hears the failure, so it can retry at once.
        purchaseListener = null;
        flagEndAsync();
        listener.onIabPurchaseFinished(failure, null);
    }

    /**
     * Takes the result of the purchase screen started with requestCode; returns false for any
     * other result. A purchase whose signature does not verify is reported as a failure.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with another request code, or with no purchase pending, are left to the caller,
        // which learns this from the false return.
        if (requestCode != this.requestCode || purchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        // The listener is taken and the slot freed before any branch, so each outcome below is
        // reported exactly once.
        flagEndAsync();
        // Checks run in this order: cancel gives -1005; any other non-OK result code or missing
        // data gives -1006; a non-zero store code is passed through; a bad signature gives -1003;
        // unparseable JSON gives -1002. For example, RESULT_OK with response 0 and a signature
        // that verifies yields success with a Purchase built from the JSON.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE,
                    "Unknown purchase response."), null);
            return true;
        }
        // A missing response extra counts as success.
        int response = data.getIntExtra(IInAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
            return true;
        }
        String json = data.getStringExtra(IInAppBillingService.PURCHASE_DATA);
        String signature = data.getStringExtra(IInAppBillingService.SIGNATURE);
        // The JSON is verified exactly as received and before parsing, so a Purchase is only ever
        // built from data that verified.
        if (json == null || !verifyPurchase(json, signature)) {
            Log.w(TAG, "Purchase signature verification FAILED, dropped: " + json);
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                    "Signature verification failed."), null);
            return true;
        }
        try {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"),
                    new Purchase(json, signature));
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
        }
        return true;
    }

    /**
     * Consumes purchase on a worker thread; the listener gets the result on the main thread.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        // As with the query, setup is checked before the slot is claimed.
        checkSetupDone("consume");
        flagStartAsync("consume");
        new Thread(new Runnable() {
            @Override
            public void run() {
                IabResult result;
                try {
                    // Consumes by the purchase's token. The store's response code is passed on
                    // unchanged, whether it is success or failure.
                    int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.token);
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Successful consume of sku " + purchase.getSku()
                            : "Error consuming sku " + purchase.getSku());
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming.");
                }
                final IabResult r = result;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        flagEndAsync();
                        // The listener gets back the same Purchase it passed in, together with the
                        // result.
                        if (!disposed) listener.onConsumeFinished(purchase, r);
                    }
                });
            }
        }, "IabHelper.consume").start();
    }

    /**
     * True only when signature is a valid SHA1withRSA signature of json under the public key.
     * A key or signature that can't be decoded verifies nothing.
     */
    boolean verifyPurchase(String json, String signature) {
        // A null or empty signature fails at once, without touching the key.
        if (TextUtils.isEmpty(signature)) return false;
        try {
            // The key is decoded on every call, so a malformed base64 key makes every verification
            // return false.
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
                    new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            // The UTF-8 bytes of the JSON must equal the bytes the store signed, so the string has
            // to arrive unaltered.
            verifier.update(json.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (IllegalArgumentException | GeneralSecurityException e) {
            logDebug("Signature can't be checked: " + e);
            return false;
        }
    }

    void logDebug(String msg) {
        if (debugLog) Log.d(TAG, msg);
    }
}
