// Stand-in for the store's (Google Play's) in-app billing service interface: only the calls
// IabHelper makes and the bundle keys it reads. Written from IabHelper's needs; an in-process
// binder only (asInterface hands back the local object), which is how a test binds the stand-in.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
    String RESPONSE_CODE = "RESPONSE_CODE";
    String ITEM_ID_LIST = "ITEM_ID_LIST";
    String DETAILS_LIST = "DETAILS_LIST";
    String BUY_INTENT = "BUY_INTENT";
    String PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    String SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    String PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    String SIGNATURE = "INAPP_DATA_SIGNATURE";

    /** 0 when items of this type can be bought. */
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    /** RESPONSE_CODE and DETAILS_LIST (one JSON per known item) for the ITEM_ID_LIST asked. */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) throws RemoteException;

    /** RESPONSE_CODE and, on 0, BUY_INTENT: the PendingIntent of the store's purchase screen. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type) throws RemoteException;

    /** RESPONSE_CODE, PURCHASE_DATA_LIST and SIGNATURE_LIST of the owned items. */
    Bundle getPurchases(int apiVersion, String packageName, String type) throws RemoteException;

    /** 0 when the purchase with this token was consumed. */
    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one has no onTransact and no Proxy, so asInterface gives
     * null for a binder from another process.
     */
    abstract class Stub extends Binder implements IInAppBillingService {
        static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IInAppBillingService ? (IInAppBillingService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
