/*
 * Keeps the JSON and signature and parses only productId and developerPayload, unlike the billing
 * sample's Purchase, which also reads the order id, time, state and token.
 */
package com.android.googleplay.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the billing helper's purchase: the purchase JSON and its signature. */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String developerPayload;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        this.sku = o.optString("productId");
        this.developerPayload = o.optString("developerPayload");
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
