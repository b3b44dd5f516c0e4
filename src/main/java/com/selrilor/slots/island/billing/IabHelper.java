/*
 * Setup has to finish before anything else. startSetup binds the service and reports through its
 * listener, and the other calls use mService directly. A purchase is split across two calls:
 * launchPurchaseFlow starts the store's activity, and the activity's onActivityResult must pass
 * the result to handleActivityResult, which matches it through mRequestCode and mPurchaseListener.
 * Inventory queries and consumes each run the blocking remote call on a new thread and post the
 * result to the main looper. mDisposed, once set by dispose, stops a late service connection and
 * any queued result from reaching a listener.
 */
package com.selrilor.slots.island.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;

import com.android.vending.billing.IInAppBillingService;
import com.selrilor.slots.island.Log;

import org.json.JSONException;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * Binds the Google Play billing service (API 3, in-app items) and runs setup, the inventory
 * query, the purchase flow, consume and dispose. Listeners are called on the main thread. Every
 * purchase is verified against the public key given to the constructor; one that does not verify
 * is refused with IABHELPER_VERIFICATION_FAILED.
 */
public class IabHelper {
    private static final String TAG = "iab";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    /**
     * The helper's own failure codes are negative, so they stay apart from the billing service's
     * non-negative response codes and IabResult can carry either kind.
     */
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final int IABHELPER_MISSING_TOKEN = -1007;

    public static final String ITEM_TYPE_INAPP = "inapp";
    private static final int API_VERSION = 3;

    /**
     * Keys the billing service uses in the Bundles and Intent extras it returns.
     */
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    public static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    public static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    /**
     * Present in a getPurchases reply when more pages of owned items remain.
     */
    public static final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Bound to the main looper, so every async result is delivered on the main thread, whichever
     * thread did the work.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    /**
     * Becomes true only when isBillingSupported answered 0, and is reset by dispose.
     */
    private boolean mSetupDone = false;
    /**
     * Never cleared once set. It makes onServiceConnected and the posted async results do nothing.
     */
    private boolean mDisposed = false;
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;

    /**
     * Holds one pending purchase at a time. A second launchPurchaseFlow before the first finishes
     * replaces this listener and request code.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context, not the caller's, so the service binding is not tied to
        // one activity.
        mContext = ctx.getApplicationContext();
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        logDebug("Starting in-app billing setup.");
        // Created before binding and stored, so dispose can unbind the same connection object.
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Only mService is cleared here; mSetupDone keeps its value.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // A connection that arrives after dispose is ignored, and the setup listener is
                // never called.
                if (mDisposed) {
                    return;
                }
                mService = IInAppBillingService.Stub.asInterface(service);
                // Defaults to 3, so a null binder reports billing unavailable without a remote
                // call.
                int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
                try {
                    if (mService != null) {
                        response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                    }
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // Only 0 counts as success. For example, 3 or -1001 leaves mSetupDone false and
                // sends "Billing v3 is not supported." with that code.
                mSetupDone = (response == BILLING_RESPONSE_RESULT_OK);
                listener.onIabSetupFinished(new IabResult(response,
                        mSetupDone ? "Setup successful." : "Billing v3 is not supported."));
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // Setup fails at once in two cases: no service answers the intent, in which case
        // bindService is not even tried because of the short-circuit, or bindService returns
        // false. The listener is then called synchronously on the caller's thread.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
                || !mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
            // Dropped so a later dispose does not unbind a connection that was never bound.
            mServiceConn = null;
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."));
        }
    }

    public void dispose() {
        logDebug("Disposing.");
        // The unbind happens while the connection is still held. mDisposed is set before the
        // references are cleared.
        mSetupDone = false;
        if (mServiceConn != null) {
            mContext.unbindService(mServiceConn);
        }
        mDisposed = true;
        mServiceConn = null;
        mService = null;
        // With no pending listener, a purchase result arriving after dispose makes
        // handleActivityResult return false.
        mPurchaseListener = null;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        logDebug("Constructing buy intent for " + sku);
        try {
            // The last argument is an empty developer payload.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, "");
            // A Bundle without RESPONSE_CODE reads as 0, so it is treated as OK here.
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(RESPONSE_BUY_INTENT);
            // Stored only once the buy intent is OK, just before the flow starts. An earlier
            // failure therefore leaves any previous pending purchase untouched.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The outcome comes back through the activity's onActivityResult with this request
            // code. The three zeros are the flags mask, flag values and extra flags.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // Cleared so a later activity result with the same code is not taken as this failed
            // flow's answer.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while starting purchase flow"), null);
        }
    }

    /**
     * Ends the purchase flow that launchPurchaseFlow started. Returns false for any other request.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the code and a pending listener must match. The listener is taken and cleared
        // before any outcome is reported, so each flow is finished exactly once.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;

        // Cancellation is checked before data, because a cancelled result may carry no Intent at
        // all.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        int response = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
        String dataSignature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
        // Checks run in this order: an activity result other than OK gives -1006, then a non-zero
        // service code is passed on as is, then missing data or signature gives -1002. Only then
        // is the purchase parsed and verified.
        if (resultCode != Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response."), null);
        } else if (response != BILLING_RESPONSE_RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Problem purchasing item."), null);
        } else if (purchaseData == null || dataSignature == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "IAB returned null purchaseData or dataSignature"), null);
        } else {
            try {
                // Parsed before verifying, so a failed signature still reports the sku and hands
                // the parsed Purchase to the listener. Unparseable JSON gives -1002 with a null
                // purchase.
                Purchase purchase = new Purchase(purchaseData, dataSignature);
                if (!verifyPurchase(purchaseData, dataSignature)) {
                    listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED,
                            "Signature verification failed for sku " + purchase.getSku()), purchase);
                } else {
                    listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
                }
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        }
        return true;
    }

    /**
     * Runs on a new thread because getPurchases is a blocking remote call. The Inventory is filled
     * there and read on the main thread after the post.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inv = new Inventory();
                final IabResult result = queryPurchases(inv);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A result that finishes after dispose is dropped, and the listener is
                        // never called.
                        if (!mDisposed) {
                            listener.onQueryInventoryFinished(result, inv);
                        }
                    }
                });
            }
        }, "iab-query").start();
    }

    /**
     * Pages through owned items. The first call passes a null token, and each later call passes
     * the token from the previous reply until it is null or empty. Any failing page returns its
     * error at once, with inv still holding the earlier pages' purchases.
     */
    private IabResult queryPurchases(Inventory inv) {
        String continueToken = null;
        try {
            do {
                Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
                int response = getResponseCode(owned);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    return new IabResult(response, "Error refreshing inventory (querying owned items).");
                }
                ArrayList<String> purchaseDataList = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                ArrayList<String> signatureList = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
                if (purchaseDataList == null || signatureList == null) {
                    return new IabResult(IABHELPER_BAD_RESPONSE, "Bundle returned from getPurchases() doesn't contain required fields.");
                }
                // The signature list is read in step with the data list by index. One purchase
                // that fails verification fails the whole query.
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    String signature = signatureList.get(i);
                    if (!verifyPurchase(purchaseData, signature)) {
                        return new IabResult(IABHELPER_VERIFICATION_FAILED, "Error refreshing inventory (purchase signature verification failed).");
                    }
                    // Inventory keys by sku, so a later purchase of the same sku replaces the
                    // earlier one.
                    inv.addPurchase(new Purchase(purchaseData, signature));
                }
                continueToken = owned.getString(INAPP_CONTINUATION_TOKEN);
            } while (!TextUtils.isEmpty(continueToken));
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
        } catch (JSONException e) {
            return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final IabResult result = consume(purchase);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mDisposed) {
                            listener.onConsumeFinished(purchase, result);
                        }
                    }
                });
            }
        }, "iab-consume").start();
    }

    /**
     * A missing purchaseToken reaches here as an empty string from Purchase's optString, and it is
     * refused with -1007 without calling the service.
     */
    private IabResult consume(Purchase purchase) {
        String token = purchase.getToken();
        if (TextUtils.isEmpty(token)) {
            return new IabResult(IABHELPER_MISSING_TOKEN, "PurchaseInfo is missing token for sku: " + purchase.getSku());
        }
        try {
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
            // The service's code is passed through unchanged, so any non-zero value makes the
            // result a failure.
            return new IabResult(response, (response == BILLING_RESPONSE_RESULT_OK ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
        } catch (RemoteException e) {
            return new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
        }
    }

    /**
     * True only when the signature is a valid SHA1withRSA signature of the data under the given
     * public key; a key or signature that can't be read verifies nothing.
     */
    private boolean verifyPurchase(String signedData, String signature) {
        // The key is decoded from Base64 and parsed as an X.509 encoded RSA key on every call. The
        // data is hashed as UTF-8 bytes. Any exception, such as bad Base64, a null argument or a
        // bad key, is caught and logged, and the method returns false.
        try {
            byte[] keyBytes = android.util.Base64.decode(mSignatureBase64, android.util.Base64.DEFAULT);
            PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(signedData.getBytes("UTF-8"));
            return sig.verify(android.util.Base64.decode(signature, android.util.Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "Purchase signature verification failed: " + e);
            return false;
        }
    }

    /**
     * A null Bundle, a missing code or a value that is not a Number all read as 0 (OK). A Number,
     * for example an Integer or a Long, is narrowed to int.
     */
    private static int getResponseCode(Bundle b) {
        Object o = (b == null ? null : b.get(RESPONSE_CODE));
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        return BILLING_RESPONSE_RESULT_OK;
    }

    /**
     * Writes only after enableDebugLogging(true).
     */
    private void logDebug(String msg) {
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
