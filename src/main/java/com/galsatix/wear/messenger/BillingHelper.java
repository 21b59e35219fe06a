/*
 * Drives in-app billing through IabHelper for one product list. init registers the object in a
 * static weak reference, fills the static SKU list and starts setup; BillingSetupListener marks
 * setup done, starts an inventory query and wakes any caller waiting on setupLock. buy creates and
 * initializes an instance when none is reachable, waits for that signal, then posts a BuyTask to
 * the UI thread. Purchase and inventory results come back through the listener classes into
 * handlePurchase, which unlocks non-consumable items directly and sends consumable ones to
 * consumeAsync first.
 */
package com.galsatix.wear.messenger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.galsatix.wear.messenger.billing.IabHelper;
import com.galsatix.wear.messenger.billing.OnConsumeFinishedListener;
import com.galsatix.wear.messenger.billing.OnIabPurchaseFinishedListener;
import com.galsatix.wear.messenger.billing.Purchase;
import com.galsatix.wear.messenger.ui.MainActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingHelper {
    public static String lastOrderId = null;
    public static String lastSku = null;
    /**
     * Weak, so the helper can be garbage-collected; getInstance then returns null and buy builds a
     * new one.
     */
    private static WeakReference instance = null;
    static List<Sku> skus = new ArrayList();
    /**
     * SKU id to price string, filled by InventoryListener from the inventory's SKU details.
     */
    static Map<String, String> skuInfos = new HashMap();
    /**
     * Monitor that buy waits on and BillingSetupListener notifies once setup ends, whether it
     * succeeded or not.
     */
    static final Object setupLock = new Object();

    /**
     * Set only by BillingSetupListener after a successful setup; buyInternal refuses to start
     * while it is false.
     */
    boolean setupDone;
    IabHelper helper;
    private Context context;
    int requestCode;
    private String pendingSku;

    OnIabPurchaseFinishedListener purchaseListener = new PurchaseListener(this);
    OnConsumeFinishedListener consumeListener = new ConsumeListener(this);

    /**
     * Linear scan returning the first position whose id equals sku, or -1; handlePurchase and
     * ConsumeListener use it to map a purchase back to the index passed to StatusHelper.
     */
    public static int indexOfSku(String sku) {
        for (int i = 0; i < skus.size(); i++) {
            if (skus.get(i).sku.equals(sku)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null both before any init and after the referenced helper has been collected; each
     * case logs a different error.
     */
    public static BillingHelper getInstance() {
        if (instance == null) {
            Log.e("main_b", "instance is null");
            return null;
        }
        BillingHelper inst = (BillingHelper) instance.get();
        if (inst == null) {
            Log.e("main_b", "activity is null");
        }
        return inst;
    }

    public static Sku getSku(int index) {
        // Out-of-range indices, including -1 from indexOfSku, give null rather than an exception.
        if (index < 0 || index >= skus.size()) return null;
        return skus.get(index);
    }

    public static void buy(int index, int requestCode, Activity activity) {
        if (MainActivity.debug) Log.i("main_b", "GoogleBillingHelper doBuy: " + index);
        StatusHelper.logEvent("doBay");
        if (getInstance() == null) {
            // No live instance: start a fresh setup, then block this thread until setupLock is
            // notified or 10000 ms pass; an interrupt is only logged.
            new BillingHelper().init(activity);
            // wait until the setup listener signals that billing setup has finished
            synchronized (setupLock) {
                try {
                    setupLock.wait(10000L);
                } catch (InterruptedException e) {
                    if (MainActivity.debug) Log.e("main_b", "wait billing setup failed", e);
                }
            }
        }
        // Re-read because setup may have failed or the new instance may already be gone; BuyTask
        // is posted either way and catches its own exceptions.
        BillingHelper helper = getInstance();
        if (helper == null) {
            if (MainActivity.debug) Log.e("main_b", "doBuy failed 2");
        }
        activity.runOnUiThread(new BuyTask(helper, index, requestCode, activity));
    }

    public static void dispose() {
        BillingHelper helper = getInstance();
        if (helper != null) {
            try {
                // Clearing the field makes handleActivityResult report false from then on.
                helper.helper.dispose();
                helper.helper = null;
            } catch (Exception e) {
                if (MainActivity.debug) Log.e("main_b", "failed dispose", e);
            }
        }
    }

    public static void trackEvent(String event) {
    }

    /**
     * Returns false when no helper or IabHelper exists or when delegation throws; otherwise
     * returns what IabHelper decides about the result.
     */
    public static boolean handleActivityResult(int requestCode,
                                               int resultCode, Intent data) {
        BillingHelper helper = getInstance();
        if (helper == null || helper.helper == null) return false;
        try {
            return helper.helper.handleActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            if (MainActivity.debug) Log.e("main_b", "handleActivityResult failed", e);
            return false;
        }
    }

    final void queryInventory() {

        if (MainActivity.debug) Log.i("main_b", "start getInfo()");

        // Only one IabHelper operation runs at a time, so a query during a purchase or another
        // query is dropped, not queued.
        if (helper.isAsyncInProgress()) {
            if (MainActivity.debug) Log.e("main_b", "AsyncInProgress");
            return;
        }
        List<String> skuList = new ArrayList();
        for (Sku sku : skus) {
            skuList.add(sku.sku);
        }
        // true asks for SKU details as well, which InventoryListener reads for prices; owned
        // purchases come back through handlePurchase.
        helper.queryInventoryAsync(true, skuList, new InventoryListener(this));
    }

    public void init(Context activity) {
        if (MainActivity.debug) Log.i("main_b", "GoogleBillingHelper init");
        // Registered before setup starts so BillingSetupListener and buy can reach this object
        // while setup is pending.
        instance = new WeakReference(this);
        context = activity;

        // RSA public key to verify your in-app billing purchasers' signature
        helper = new IabHelper(activity,
                        "BASE64_PUBLIC_KEY_PLACEHOLDER");
        helper.enableDebugLogging(true);

        // Cleared first so repeated init calls do not append duplicate SKUs; list order defines
        // the index used by buy and StatusHelper.
        skus.clear();

        skus.add(new Sku("com.galsatix.wear.messenger.unlock", false));

        if (MainActivity.debug) Log.d("main_b", "Starting setup.");
        helper.startSetup(new BillingSetupListener(this));
    }

    public void buyInternal(final int index, final int requestCode, final Activity activity) {
        if (MainActivity.debug) Log.i("main_b", "GoogleBillingHelper doBuyInternal: " + index);
        this.requestCode = requestCode;

        final Sku sku = getSku(index);
        if (sku == null) {
            if (MainActivity.debug) Log.e("main_b", "failed find sku for index: " + index);
            return;
        }

        // Checks run in order: a known SKU, finished setup, then no pending async operation; any
        // failure just logs and returns without a callback.
        if (!setupDone) {
            if (MainActivity.debug) Log.e("main_b", "!billingSetuped");
            return;
        }
        if (helper.isAsyncInProgress()) {
            if (MainActivity.debug) Log.e("main_b", "AsyncInProgress");
            return;
        }
        // completion is reported to purchaseListener
        pendingSku = sku.sku;
        helper.launchPurchaseFlow(activity, sku.sku, 10001, purchaseListener);
    }

    /**
     * Purchases whose SKU is not in skus are ignored. A non-consumable item is marked in
     * StatusHelper at once; a consumable one is consumed first, and ConsumeListener sets the state
     * only if consumption succeeds.
     */
    void handlePurchase(Purchase purchase) {
        if (MainActivity.debug) Log.d("main_b", "Purchase successful.");
        int index = indexOfSku(purchase.getSku());
        if (index < 0) {
            if (MainActivity.debug) Log.e("main_b", "Unknown sku: " + purchase.getSku());
            return;
        }
        boolean consumable = skus.get(index).consumable;

        if (MainActivity.debug) Log.i("main_b", "index=" + index);
        if (!consumable) {
            StatusHelper.setState(true, indexOfSku(purchase.getSku()));
        } else {
            if (MainActivity.debug) Log.d("main_b", "Purchase is gas. Starting gas consumption.");
            helper.consumeAsync(purchase, consumeListener);
        }
    }


}
