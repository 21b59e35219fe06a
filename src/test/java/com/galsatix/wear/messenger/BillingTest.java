/*
 * Exercises BillingHelper's in-app purchase flow under Robolectric against an InAppBillingService
 * built in setUp and bound where the store's billing service would be. setUp clears
 * BillingHelper's static singleton, prices and last order id, so each test begins from the state a
 * new process has; tearDown stops the service PhoneHost created. Each test optionally calls
 * bindStore, then start, which runs MessengerService and waits out the async setup and inventory
 * query. It then drives buy and checks log lines, the helper's async flag and the activity's
 * IntentSender requests.
 */
package com.galsatix.wear.messenger;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.android.vending.billing.InAppBillingService;
import com.galsatix.wear.messenger.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    static final String SKU = "com.galsatix.wear.messenger.unlock";
    static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
    InAppBillingService store;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The singleton is a private static field, so reflection is the only way to clear it;
        // without this, getInstance would return a helper from an earlier test that has already
        // set up or failed.
        Field instance = BillingHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // each test starts as a fresh process would
        BillingHelper.skuInfos.clear();
        BillingHelper.lastOrderId = null;
        // debug is static and outlives the test, so tearDown sets it back to false.
        MainActivity.debug = true;
        store = Robolectric.buildService(InAppBillingService.class).create().get();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        MainActivity.debug = false;
        PhoneHost.stop();
    }

    /** Binds the stand-in where the store's billing service would be. */
    void bindStore() {
        // Registers the service component and a BIND intent filter with the package manager, then
        // makes the shadow application hand back store's binder for this exact intent, so a bind
        // with this action and package reaches store; a test that skips this call gets a failed
        // setup.
        Intent intent = new Intent(BIND).setPackage("com.android.vending");
        ComponentName name = new ComponentName("com.android.vending", InAppBillingService.class.getName());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(name);
        shadowOf(app.getPackageManager()).addIntentFilterForService(name, new IntentFilter(BIND));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, name, store.onBind(intent));
    }

    /** Starts MessengerService and lets setup and the inventory query it starts finish. */
    BillingHelper start() throws InterruptedException {
        PhoneHost.startService();
        BillingHelper billing = BillingHelper.getInstance();
        settle(billing);
        return billing;
    }

    static void settle(BillingHelper billing) throws InterruptedException {
        // Runs the main looper once, then keeps idling while the helper reports async work,
        // sleeping 5 ms between rounds, for at most 400 rounds (about 2 s); it returns quietly if
        // the work never ends, so callers must assert the outcome themselves.
        shadowOf(getMainLooper()).idle();
        for (int i = 0; i < 400 && billing.helper.isAsyncInProgress(); i++) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
    }

    static boolean logged(String text) {
        // Matches a substring against every log line captured so far, so a hit may come from any
        // earlier step of the test.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    @Test
    public void startQueriesInventoryAndKeepsPrice() throws Exception {
        bindStore();
        store.setPrice(SKU, "$1.99");
        BillingHelper billing = start();
        assertTrue(billing.setupDone);
        assertTrue(logged("end getInfo()"));
        assertEquals("$1.99", BillingHelper.skuInfos.get(SKU));
    }

    @Test
    public void cancelledPurchaseEndsAndBuyCanStartAgain() throws Exception {
        bindStore();
        BillingHelper billing = start();
        ShadowActivity shadow = shadowOf(activity);
        BillingHelper.buy(0, 0, activity);
        ShadowActivity.IntentSenderRequest first = shadow.getLastIntentSenderRequest();
        // 10001 is the request code buy starts the purchase intent with; the cancel below must use
        // the same code to reach the helper.
        assertEquals(10001, first.requestCode);
        assertTrue(billing.helper.isAsyncInProgress());

        // A cancel with no data must end the async operation and record no order; otherwise the
        // second buy would be refused while the first still counts as in progress.
        shadow.callOnActivityResult(10001, Activity.RESULT_CANCELED, null);
        assertTrue(logged("Error purchasing"));
        assertFalse(billing.helper.isAsyncInProgress());
        assertNull(BillingHelper.lastOrderId);
        BillingHelper.buy(0, 0, activity);
        // A new IntentSender request shows the second buy really went out.
        assertNotSame(first, shadow.getLastIntentSenderRequest());
    }

    @Test
    public void ownedItemWithoutValidSignatureUnlocksNothing() throws Exception {
        bindStore();
        // The owned purchase carries a signature that doesn't verify, so the inventory query logs
        // the failure and never reaches the purchase-success path.
        store.addOwned(SKU, "c2lnbmF0dXJl");
        start();
        assertTrue(logged("end getInfo()"));
        assertTrue(logged("verification FAILED"));
        assertFalse(logged("Purchase successful."));
    }

    @Test
    public void withoutBillingServiceBuyEndsWithoutPurchase() throws Exception {
        // No bindStore here, so billing setup fails and logs the problem.
        start();
        assertTrue(logged("Problem setting up in-app billing"));
        BillingHelper.buy(0, 0, activity);
        // buy checks that setup succeeded and logs instead of starting a purchase intent.
        assertTrue(logged("!billingSetuped"));
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
    }

    @Test
    public void alreadyOwnedQueriesInventoryAgain() throws Exception {
        bindStore();
        store.addOwned(SKU, "c2lnbmF0dXJl");
        BillingHelper billing = start();
        // With the SKU already owned, buy starts no purchase intent; the purchase listener starts
        // another inventory query instead, and settle lets it finish before tearDown.
        BillingHelper.buy(0, 0, activity);
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertTrue(billing.helper.isAsyncInProgress()); // the query PurchaseListener starts
        settle(billing);
    }

    @Test
    public void badIndexBuysNothing() throws Exception {
        bindStore();
        BillingHelper billing = start();
        // Only one SKU is known, so index 1 finds none; buy logs it and leaves no async operation
        // open.
        BillingHelper.buy(1, 0, activity);
        assertTrue(logged("failed find sku for index: 1"));
        assertNull(shadowOf(activity).getLastIntentSenderRequest());
        assertFalse(billing.helper.isAsyncInProgress());
    }
}
