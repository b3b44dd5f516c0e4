// Stand-in for the Play Store's in-app billing interface (its AIDL, API 3), with the calls that
// IabHelper makes; the binder is reached in-process through queryLocalInterface.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {
    int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) throws RemoteException;

    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) throws RemoteException;

    int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

    abstract class Stub extends Binder implements IInAppBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IInAppBillingService asInterface(IBinder obj) {
            IInterface local = (obj == null ? null : obj.queryLocalInterface(DESCRIPTOR));
            // A binder from another process gives null here, where the AIDL-generated Stub would
            // wrap it in a proxy.
            return (local instanceof IInAppBillingService ? (IInAppBillingService) local : null);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
