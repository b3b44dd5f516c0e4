/*
 * Parses the signed purchase JSON once, in the constructor, and keeps both the raw JSON and the
 * signature exactly as received so they can be verified or passed on later. Order id, sku and
 * token are read from the orderId, productId and purchaseToken fields.
 */
package com.selrilor.slots.island.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as the billing service signed it.
 */
public class Purchase {
    private final String mOrderId;
    private final String mSku;
    private final String mToken;
    private final String mOriginalJson;
    private final String mSignature;

    /**
     * Throws JSONException when the text is not a JSON object, so no Purchase exists for
     * unparseable data.
     */
    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        mSignature = signature;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // optString returns "" for a missing key, so these getters give an empty string rather
        // than null.
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mToken = o.optString("purchaseToken");
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getToken() {
        return mToken;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }

    @Override
    public String toString() {
        return "Purchase:" + mOriginalJson;
    }
}
