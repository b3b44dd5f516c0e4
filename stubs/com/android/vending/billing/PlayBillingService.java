// Stand-in for the Play Store's billing service, the side that IabHelper binds. It answers unpaid:
// nothing is owned and a buy screen, once shown, ends cancelled. Only a test's own call to
// addOwnedPurchase gives it an owned purchase.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayBillingService extends IInAppBillingService.Stub {
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    public static final String BUY_ACTION = "com.android.vending.billing.PURCHASE";

    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_NOT_OWNED = 8;

    private final Context mContext;
    /** Owned purchases: token to {purchase data, signature}. */
    private final Map<String, String[]> mOwned = new LinkedHashMap<String, String[]>();

    public PlayBillingService(Context context) {
        mContext = context;
    }

    public void addOwnedPurchase(String token, String purchaseData, String signature) {
        mOwned.put(token, new String[] {purchaseData, signature});
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return (apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE);
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // The payload is ignored and ownership is not checked, where the Play Store refuses an
        // owned SKU.
        Intent buy = new Intent(BUY_ACTION).setPackage("com.android.vending").putExtra("sku", sku);
        Bundle out = new Bundle();
        out.putInt("RESPONSE_CODE", RESULT_OK);
        out.putParcelable("BUY_INTENT", PendingIntent.getActivity(mContext, 0, buy, PendingIntent.FLAG_IMMUTABLE));
        return out;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String[] p : mOwned.values()) {
            data.add(p[0]);
            signatures.add(p[1]);
        }
        // Type and continuation token are ignored and no INAPP_PURCHASE_ITEM_LIST is returned,
        // unlike the Play Store, which also lists each purchase's SKU.
        Bundle out = new Bundle();
        out.putInt("RESPONSE_CODE", RESULT_OK);
        out.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        out.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return out;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return (mOwned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED);
    }
}
