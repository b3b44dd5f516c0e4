/*
 * Wraps an in-app billing helper in one shared instance and turns its asynchronous setup,
 * inventory, purchase and consume results into calls on SlotsHelper. Callers set the activity,
 * call initBilling, and once setup is done may query inventory, pay for a sku and later consume
 * it. Activity results must be forwarded through iabHandleActivityResult so the helper sees them.
 * Purchases learned from inventory or from a successful purchase are kept per sku so consume can
 * find them. Each callback hands SlotsHelper the purchase data with the signed JSON
 * Base64-encoded. After disposeBilling, the operations that need the helper log and return until
 * initBilling runs again.
 */
package com.selrilor.slots.island;

import android.app.Activity;
import android.content.Intent;

import com.selrilor.slots.island.billing.Base64;
import com.selrilor.slots.island.billing.IabHelper;
import com.selrilor.slots.island.billing.IabResult;
import com.selrilor.slots.island.billing.Inventory;
import com.selrilor.slots.island.billing.Purchase;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PlayIabDelegate {
    private static final String TAG = "si";

    // This is the public key given by Google.
    private static final String APP_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

    // request code for the purchase flow
    public static final int RC_REQUEST = 100001;
    /**
     * Created lazily on the first getInstance call, and all state below belongs to this one
     * object.
     */
    private static PlayIabDelegate sInstance;
    /**
     * Held weakly so this long-lived singleton does not keep an activity alive; it starts empty,
     * so initBilling and purchaseItem log and return until setActivity is called.
     */
    private WeakReference<Activity> mWeakActivity = new WeakReference<Activity>(null);
    /**
     * Null before initBilling and after disposeBilling; the inventory, purchase and consume
     * callbacks check it and drop a result that arrives while it is null.
     */
    private IabHelper mIabHelper;
    /**
     * Last known purchase per sku, filled by inventory queries and successful purchases and
     * emptied by consume; a second purchase of the same sku replaces the first entry.
     */
    private HashMap<String, Purchase> mSkuPurchase = new HashMap();

    public static PlayIabDelegate getInstance() {
        if (sInstance == null) {
            sInstance = new PlayIabDelegate();
        }
        return sInstance;
    }

    public void setActivity(Activity a) {
        mWeakActivity = new WeakReference<Activity>(a);
    }

    /**
     * Needs setActivity first. Setup finishes asynchronously, so queryInventory, purchaseItem and
     * consumeItem do nothing until the helper reports setup done.
     */
    public void initBilling() {
        Log.d(TAG, "init billing");
        Activity a = mWeakActivity.get();
        if (a == null) {
            Log.w(TAG, "init billing, weak activity is null, skip");
            return;
        }

        mIabHelper = new IabHelper(a, APP_PUBLIC_KEY);

        // enable debug logging (for a production application, you should set this to false).
        mIabHelper.enableDebugLogging(false);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "onIabSetupFinished");
                iabSetupFinished(result);
            }
        });
    }

    private void iabSetupFinished(IabResult result) {
        if (!result.isSuccess()) {
            // Oh noes, there was a problem.
            Log.w(TAG, "Problem setting up in-app billing: " + result);
        } else {
            Log.d(TAG, "iab setup finished.");
        }

        // notified whether setup succeeded or not
        SlotsHelper.onIabSetupFinished();
    }

    /**
     * False both before initBilling and after disposeBilling, since the helper is null then.
     */
    public boolean isIabsSetupDone() {
        return (mIabHelper == null ? false : mIabHelper.isSetupDone());
    }

    /**
     * Call only after setup has finished, for example from the SlotsHelper setup notification;
     * earlier calls are dropped, not queued.
     */
    public void queryInventory() {
        if (mIabHelper == null) {
            Log.w(TAG, "wired, iab helper is null, skip");
            return;
        }

        if (!mIabHelper.isSetupDone()) {
            Log.w(TAG, "iab is NOT setup, skip");
            return;
        }

        // IAB is fully set up. Now, let's get an inventory of stuff we own.
        Log.d(TAG, "Setup successful. Querying inventory.");
        mIabHelper.queryInventoryAsync(new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                queryInventoryFinished(result, inventory);
            }
        });
    }

    /**
     * On failure SlotsHelper gets four nulls. On success it gets four arrays of equal length where
     * index i of each describes the same purchase, so two owned items give arrays of length 2, and
     * owning nothing gives empty arrays rather than nulls.
     */
    private void queryInventoryFinished(IabResult result, Inventory inv) {
        if (mIabHelper == null) {
            Log.w(TAG, "queryInventoryFinished, iab helper is null, skip");
            return;
        }

        if (result.isFailure()) {
            Log.w(TAG, "queryInventoryFinished, result is failure, skip");
            SlotsHelper.onQueryInventoryFinished(null, null, null, null);
            return;
        }

        Log.d(TAG, "queryInventoryFinished, success");
        ArrayList<String> skuItems = new ArrayList<String>();
        ArrayList<String> transactionItems = new ArrayList<String>();
        ArrayList<String> signedDataItems = new ArrayList<String>();
        ArrayList<String> signatureItems = new ArrayList<String>();
        List<Purchase> skuPurchases = inv.getAllPurchases();
        for (Purchase p : skuPurchases) {
            String sku = p.getSku();
            String transactionId = p.getOrderId();
            Log.d(TAG, "appending paid item: sku=" + sku + ", transactionId=" + transactionId);

            String signedData = p.getOriginalJson();
            Log.d(TAG, "appending paid item: signed data=" + signedData);

            // The original JSON is sent as Base64 of its UTF-8 bytes while the signature is passed
            // as returned; UTF-8 is required on every Java platform, so the empty fallback is not
            // expected to be used.
            String signedDataEncoded = "";
            try {
                byte[] b = signedData.getBytes("UTF-8");
                signedDataEncoded = Base64.encode(b);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "appending paid item: encoded signed data=" + signedDataEncoded);

            String signature = p.getSignature();
            Log.d(TAG, "appending paid item: signature=" + signature);

            // backup purchase info
            skuItems.add(sku);
            transactionItems.add(transactionId);
            signedDataItems.add(signedDataEncoded);
            signatureItems.add(signature);
            // Recording the purchase here lets consume work for items bought in an earlier
            // session.
            mSkuPurchase.put(sku, p);
        } // for all purchases

        // Arrays sized exactly to each list let toArray fill them in place, giving the String[]
        // form the callback takes.
        String[] arrSku = new String[skuItems.size()];
        String[] arrTransaction = new String[transactionItems.size()];
        String[] arrSignedData = new String[signedDataItems.size()];
        String[] arrSignature = new String[signatureItems.size()];
        arrSku = skuItems.toArray(arrSku);
        arrTransaction = transactionItems.toArray(arrTransaction);
        arrSignedData = signedDataItems.toArray(arrSignedData);
        arrSignature = signatureItems.toArray(arrSignature);

        SlotsHelper.onQueryInventoryFinished(arrSku, arrTransaction, arrSignedData, arrSignature);
    }


    /**
     * Returns the helper's own answer for this result, or false when billing has not been
     * initialised or has been disposed.
     */
    public boolean iabHandleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean out = false;
        if (mIabHelper == null) {
            Log.d(TAG, "iabHandleActivityResult, iab helpser is null, skip");
        } else {
            out = mIabHelper.handleActivityResult(requestCode, resultCode, data);
        }
        return out;
    }


    ////////////////////////////////////////////////////////////////////////////
    // Billing Add Ons
    public void pay(String sku) {
        Log.d(TAG, "pay, sku=" + sku);
        purchaseItem(sku);
    }

    /**
     * Consumes only purchases recorded in mSkuPurchase; a sku never seen through inventory or a
     * successful purchase is only logged.
     */
    public void consume(String sku) {
        Log.d(TAG, "consume, sku=" + sku);
        if (mSkuPurchase.containsKey(sku)) {
            Purchase p = mSkuPurchase.get(sku);
            consumeItem(p);
            return;
        }

        // wired, here found no purchase info
        Log.w(TAG, "cannot find purchase infor with current sku");
    }

    /**
     * The flow is started with RC_REQUEST, and the matching activity result is what
     * iabHandleActivityResult passes on to the helper.
     */
    public void purchaseItem(String itemName) {
        Log.d(TAG, "purchase consumable items, name=" + itemName);
        Activity a = mWeakActivity.get();
        if (a == null) {
            Log.w(TAG, "purchase consumable item, activity is null, skip");
            return;
        }

        if (mIabHelper == null || !mIabHelper.isSetupDone()) {
            Log.w(TAG, "purchase gas, iab helper is null, or not setup");
            return;
        }

        Log.d(TAG, "start purchase flow");
        mIabHelper.launchPurchaseFlow(a, itemName, RC_REQUEST,
                new IabHelper.OnIabPurchaseFinishedListener() {
                    public void onIabPurchaseFinished(IabResult result, Purchase info) {
                        iabPurchaseFinished(result, info);
                    }
                });
    }

    private void iabPurchaseFinished(IabResult result, Purchase info) {
        Log.d(TAG, "iabPurchaseFinished, result=" + result + ", purchase=" + info);
        if (mIabHelper == null) {
            Log.w(TAG, "iabPurchaseFinished, iab helper is null, skip");
            return;
        }

        // When info is null, sku, order id, JSON and signature all become empty strings, so
        // SlotsHelper still gets exactly one call carrying the response code.
        int resultCode = result.getResponse();
        String transactionId = (info != null ? info.getOrderId() : "");
        String signedData = (info != null ? info.getOriginalJson() : "");
        String signature = (info != null ? info.getSignature() : "");
        String sku = (info != null ? info.getSku() : "");
        if (result.isSuccess()) {
            // successful purchase
            Log.d(TAG, "iabPurchaseFinished, Purchase successful.");
            if (mSkuPurchase.containsKey(sku)) {
                // in normal case, here won't be reached
                Log.w(TAG, "sku purchase map already contain this purchase, wired case.");
            }
            // Stored so that a later consume(sku) can find this purchase.
            mSkuPurchase.put(sku, info);
        } else {
            // handle error
            Log.w(TAG, "iabPurchaseFinished, result is failure");
        }

        // Same encoding as the inventory path, so SlotsHelper receives signed data in one form
        // from both.
        String signedDataEncoded = "";
        try {
            byte[] b = signedData.getBytes("UTF-8");
            signedDataEncoded = Base64.encode(b);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        SlotsHelper.onPayFinished(sku, transactionId, signedDataEncoded, signature, resultCode);
    }


    /**
     * The map entry is removed as soon as the consume request is issued, before its result
     * arrives, so a repeated consume for that sku finds nothing and only logs.
     */
    private void consumeItem(Purchase item) {
        if (item == null) {
            Log.w(TAG, "consume item, purchase is empty, skip");
            return;
        }

        if (mIabHelper == null || !mIabHelper.isSetupDone()) {
            Log.w(TAG, "consume item iab helper is null, or not setup");
            return;
        }

        String sku = item.getSku();
        Log.d(TAG, "consume item, sku=" + sku);
        mIabHelper.consumeAsync(item, new IabHelper.OnConsumeFinishedListener() {
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                iabConsumeFinished(purchase, result);
            }
        });

        if (mSkuPurchase.containsKey(sku)) {
            mSkuPurchase.remove(sku);
        } else {
            // wired, here mustn't enter
            Log.w(TAG, "consume finished, but cannot find sku in sku purchase map");
        }
    }

    /**
     * Reports the sku and order id, both empty when purchase is null, together with the response
     * code, whether or not the consume succeeded.
     */
    private void iabConsumeFinished(Purchase purchase, IabResult result) {
        Log.d(TAG, "iabConsumeFinished, result=" + result + ", purchase=" + purchase);
        if (mIabHelper == null) {
            Log.w(TAG, "iabConsumeFinished, iab helper is null, skip");
            return;
        }

        int resultCode = result.getResponse();
        String transactionId = (purchase != null ? purchase.getOrderId() : "");
        String sku = (purchase != null ? purchase.getSku() : "");
        if (result.isSuccess()) {
            Log.d(TAG, "iabConsumeFinished, result success");
        } else {
            Log.d(TAG, "iabConsumeFinished, result fail");
        }
        SlotsHelper.onConsumeFinished(sku, transactionId, resultCode);
    }

    /**
     * A second call does nothing because the helper is already null; an inventory, purchase or
     * consume callback that still runs afterwards finds null and returns without notifying
     * SlotsHelper.
     */
    public void disposeBilling() {
        Log.d(TAG, "dispose billing");
        if (mIabHelper != null) {
            mIabHelper.dispose();
            mIabHelper = null;
        }
    }
}
