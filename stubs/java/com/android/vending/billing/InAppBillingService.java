// Stand-in for the store's (Google Play's) in-app billing service. It answers unpaid: billing is
// supported, nothing is owned, no item has a price, and its purchase screen is an intent no store
// answers, so the flow ends cancelled (RESULT_CANCELED). Only a test's own call (addOwned,
// setPrice) gives it an owned item or a price. Not declared in the manifest: a test binds it
// where the store's service would be.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InAppBillingService extends Service {
    final Map<String, String> owned = new HashMap<String, String>();
    final Map<String, String> signatures = new HashMap<String, String>();
    final Map<String, String> details = new HashMap<String, String>();

    /** For a test: the store reports sku as owned, with this signature over its JSON. */
    public void addOwned(String sku, String signature) throws JSONException {
        owned.put(sku, new JSONObject().put("orderId", "test-order").put("productId", sku)
                .put("purchaseToken", "test-token").toString());
        signatures.put(sku, signature);
    }

    /** For a test: the store lists sku with this price. */
    public void setPrice(String sku, String price) throws JSONException {
        details.put(sku, new JSONObject().put("productId", sku).put("price", price).toString());
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {
        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Always 0, whatever the apiVersion or type; the store's service answers 3 for an API
            // version it does not support.
            return 0;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            ArrayList<String> list = new ArrayList<String>();
            for (String sku : skus.getStringArrayList(ITEM_ID_LIST)) {
                if (details.containsKey(sku)) list.add(details.get(sku));
            }
            Bundle answer = new Bundle();
            answer.putInt(RESPONSE_CODE, 0);
            answer.putStringArrayList(DETAILS_LIST, list);
            return answer;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type) {
            Bundle answer = new Bundle();
            if (owned.containsKey(sku)) {
                answer.putInt(RESPONSE_CODE, 7); // item already owned
                return answer;
            }
            Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending");
            answer.putInt(RESPONSE_CODE, 0);
            answer.putParcelable(BUY_INTENT, PendingIntent.getActivity(InAppBillingService.this, 0,
                    screen, PendingIntent.FLAG_IMMUTABLE));
            return answer;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type) {
            // Unlike the store's answer, this one ignores type and carries no
            // INAPP_PURCHASE_ITEM_LIST or INAPP_CONTINUATION_TOKEN.
            Bundle answer = new Bundle();
            answer.putInt(RESPONSE_CODE, 0);
            answer.putStringArrayList(PURCHASE_DATA_LIST, new ArrayList<String>(owned.values()));
            ArrayList<String> sigs = new ArrayList<String>();
            for (String sku : owned.keySet()) sigs.add(signatures.get(sku));
            answer.putStringArrayList(SIGNATURE_LIST, sigs);
            return answer;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            // Always 8, even for the test-token that addOwned gives, so an owned item is never
            // consumed; the store's service answers 0 when it consumes a purchase.
            return 8; // item not owned: nothing was paid for
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
