/*
 * Setup, inventory queries and consumes call back at once on the caller's thread, where the real
 * helper binds the billing service and works in the background. The public key is ignored, so no
 * purchase signature is checked. A purchase opens a plain activity for a result rather than the
 * store's buy intent.
 */
package com.android.googleplay.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.util.Log;

import java.security.MessageDigest;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in for the Google Play in-app billing helper (a billing service, not rebuilt here). A
 * purchase opens a purchase screen for a result; it is paid only while PAID is set, which no one
 * but a test's own call does, so the store answers unpaid.
 */
public class IabHelper {
    public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";
    public static boolean PAID = false;

    private final Context context;
    private final Inventory owned = new Inventory();
    private boolean debugLog;
    private int requestCode = -1;
    private String sku;
    private String payload;
    private OnIabPurchaseFinishedListener purchaseListener;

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

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(true, "Setup successful."));
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), owned);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
            OnIabPurchaseFinishedListener listener, String extraData) {
        this.sku = sku;
        this.requestCode = requestCode;
        this.purchaseListener = listener;
        this.payload = extraData;
        act.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", sku), requestCode);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        purchaseListener = null;
        if (resultCode != Activity.RESULT_OK || !PAID) {
            listener.onIabPurchaseFinished(new IabResult(false, "Purchase not paid."), null);
            return true;
        }
        try {
            String json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName()).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("developerPayload", payload)
                    .put("purchaseToken", UUID.randomUUID().toString()).toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes("UTF-8"));
            Purchase purchase = new Purchase(json, Base64.encodeToString(digest, Base64.NO_WRAP));
            owned.add(purchase);
            listener.onIabPurchaseFinished(new IabResult(true, "Success"), purchase);
        } catch (Exception e) {
            listener.onIabPurchaseFinished(new IabResult(false, e.toString()), null);
        }
        return true;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        boolean owns = owned.remove(purchase.getSku());
        listener.onConsumeFinished(purchase, new IabResult(owns, owns ? "Successful consume"
                : "Item not owned"));
    }

    public void dispose() {
        purchaseListener = null;
        if (debugLog) {
            Log.d("IabHelper", "Disposed.");
        }
    }
}
