/*
 * Runs Google Play in-app billing through one shared IabHelper. startSetup must be called first;
 * queryInventory and launchPurchaseFlow do nothing until setup succeeds and sets iab_is_ok.
 * Prefixed purchases found by a query, and new purchases whose SKU matches the order, are
 * consumed. Each successful consume is reported as a "charge" JSON string through
 * SdkInterface.onSdkExtendFunc. dispose clears mHelper, after which pending listeners return
 * without acting.
 */
package org.cocos2dx.lua;

import com.android.googleplay.util.IabHelper;
import com.android.googleplay.util.IabResult;
import com.android.googleplay.util.Inventory;
import com.android.googleplay.util.Purchase;
import com.ixvitro.sdk.SdkInterface;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlayHelper {
    // The helper object
    private static IabHelper mHelper;

    // Whether in-app billing setup succeeded
    private static boolean iab_is_ok = false;
    /**
     * Request code passed to launchPurchaseFlow to tag the purchase activity result.
     */
    private static final int RC_REQUEST = 0xFFFFFF;

    public static void startSetup() {
        String base64EncodedPublicKey = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
        mHelper = new IabHelper(AppActivity.context_self, base64EncodedPublicKey);

        mHelper.enableDebugLogging(true);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                if (result.isSuccess()) {
                    // Set only on success, so after a failed setup the billing calls do nothing.
                    iab_is_ok = true;
                    if (mHelper == null) {
                        return;
                    }
                }
            }
        });
    }

    public static void queryInventory(JSONArray jArray) {
        // A missing or empty array means there are no item IDs to check, so no query is started.
        if (mHelper == null || jArray == null || jArray.length() <= 0 || !iab_is_ok) {
            return;
        }
        mHelper.queryInventoryAsync(new IQueryInventoryFinishedListener(jArray));
    }

    public static void launchPurchaseFlow(JSONObject jsonObj) {
        if (mHelper == null) return;

        try {
            if (!iab_is_ok) return;

            // jsonObj must hold "itemid", the SKU to buy, and "orderid", which is sent as the
            // developer payload and later comes back as cporderid. If either is missing, the
            // exception is caught and nothing is launched or tracked.
            mHelper.launchPurchaseFlow(AppActivity.context_self, jsonObj.getString("itemid"),
                    RC_REQUEST, new IOnIabPurchaseFinishedListener(jsonObj), jsonObj
                            .getString("orderid"));
            WYHelper.trackGoogleInitOrder(jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static IabHelper getIabHelper() {
        return mHelper;
    }

    public static void dispose() {
        // Setting mHelper to null is what makes the pending listeners stop.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    private static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                // receipt is the raw purchase JSON, embedded unquoted as a nested object; SKU x
                // with payload 77 yields ...,"payitemid":"x",...,"cporderid":"77"}.
                String resp = "{\"f\":\"charge\",\"payitemid\":\"" + purchase.getSku() + "\""
                        + ",\"receipt\":" + purchase.getOriginalJson() + ",\"receiptsign\":\""
                        + purchase.getSignature() + "\",\"chargetype\":\"google"
                        + "\",\"cporderid\":\"" + purchase.getDeveloperPayload() + "\"}";
                // Reported with code 0 under the event "extendFunc"; a failed consume sends
                // nothing.
                SdkInterface.onSdkExtendFunc(resp);
            }
        }
    };

    static class IQueryInventoryFinishedListener implements
            IabHelper.QueryInventoryFinishedListener {
        private JSONArray array;

        public IQueryInventoryFinishedListener(JSONArray array) {
            this.array = array;
        }

        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            // dispose may have run while the query was still in flight.
            if (mHelper == null) {
                return;
            }

            if (result.isSuccess()) {
                try {
                    int len = array.length();
                    for (int i = 0; i < len; ++i) {
                        String itemID = array.getString(i);
                        // Only item IDs containing the package prefix "com.torlenor.dmw.nt" are
                        // consumed.
                        if (itemID != null && itemID.contains("com.torlenor.dmw.nt")) {
                            Purchase purchase = inv.getPurchase(itemID);
                            if (purchase != null) {
                                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    static class IOnIabPurchaseFinishedListener implements
            IabHelper.OnIabPurchaseFinishedListener {
        private JSONObject jsonObject;

        public IOnIabPurchaseFinishedListener(JSONObject jsonObject) {
            this.jsonObject = jsonObject;
        }

        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (mHelper == null || result.isFailure()) {
                return;
            }

            try {
                // The order must also carry a "payitemid" equal to the bought SKU. On a mismatch
                // the purchase is not consumed here, and a later queryInventory can still consume
                // it if its ID contains the package prefix.
                if (!purchase.getSku().equals(jsonObject.getString("payitemid"))) {
                    return;
                }
                // Consumes first and then reports the order to the WYHelper, Facebook and
                // AppsFlyer trackers; the charge message itself is sent only once the consume
                // succeeds.
                if (iab_is_ok) {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    WYHelper.trackGoogleSuccOrder(jsonObject, purchase.getOriginalJson());
                    FacebookHelper.logPurchase(jsonObject);
                    AppsFlyerHelper.trackPurchaseEvent(jsonObject);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
