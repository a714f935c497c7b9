/*
 * Sends session, login, role creation and purchase events to the AppsFlyer library for
 * AppActivity.context_self, which onCreate dereferences, so it must be set first. onCreate sets
 * the currency and key, sends the tracking call, and registers a conversion listener that only
 * logs what it receives under the tag "MyTest". The lifecycle methods come in pairs: onStart and
 * onResume both report a resume, and onStop and onPause both report a pause.
 */
package org.cocos2dx.lua;

import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.DebugLogQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerHelper {
    public static void onCreate() {
        AppsFlyerLib.setCurrencyCode("TWD");
        AppsFlyerLib.setAppsFlyerKey("YOUR_APPSFLYER_DEV_KEY");
        AppsFlyerLib.sendTracking(AppActivity.context_self.getApplicationContext());
        AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                DebugLogQueue.getInstance().push("\nGot conversion data from server");
                for (String key : conversionData.keySet()) {
                    String value = conversionData.get(key);
                    Log.d("MyTest", "attribute: " + key + " = " + value);
                }
            }

            @Override
            public void onInstallConversionFailure(String errMessage) {
                Log.d("MyTest", "error getting conversion data: " + errMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                printMap(conversionData);
            }

            @Override
            public void onAttributionFailure(String errMessage) {
                Log.d("MyTest", "error onAttributionFailure : " + errMessage);
            }

            private void printMap(Map<String, String> map) {
                for (String key : map.keySet()) {
                    String value = map.get(key);
                    Log.d("MyTest", key + "=" + value);
                }
            }
        };

        AppsFlyerLib.registerConversionListener(AppActivity.context_self, conversionDataListener);
    }

    public static void trackPurchaseEvent() {

    }

    public static void trackAchievedEvent() {

    }

    /**
     * roleInfo must be non-null; its id and level are sent as af_content_id and af_level under the
     * event af_login.
     */
    public static void trackLoginEvent(MyRoleInfo roleInfo) {
        Map<String, Object> eventValue = new HashMap();
        eventValue.put("af_content_id", roleInfo.getRoleId());
        eventValue.put("af_level", roleInfo.getRoleLevel());
        AppsFlyerLib.trackEvent(AppActivity.context_self, "af_login", eventValue);

    }

    /**
     * Only the role id is sent, as af_content_id under the event af_complete_registration.
     */
    public static void trackCreateRoleEvent(String roleId) {
        Map<String, Object> eventValue = new HashMap();
        eventValue.put("af_content_id", roleId);
        AppsFlyerLib.trackEvent(AppActivity.context_self, "af_complete_registration", eventValue);
    }

    /**
     * orderInfo needs an int "price" and the strings "roleid" and "rolelevel". If any is missing,
     * the JSONException is caught before trackEvent runs, so nothing is sent. Example:
     * {"price":150,"roleid":"r1","rolelevel":"12"} sends af_revenue 150 in TWD at level 12.
     */
    public static void trackPurchaseEvent(JSONObject orderInfo) {
        try {
            Map<String, Object> eventValue = new HashMap();
            eventValue.put("af_revenue", orderInfo.getInt("price"));
            eventValue.put("af_content_id", orderInfo.getString("roleid"));
            eventValue.put("af_level", orderInfo.getString("rolelevel"));
            eventValue.put("af_currency", "TWD");
            AppsFlyerLib.trackEvent(AppActivity.context_self, "af_purchase", eventValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes the same call as onResume, so a start followed by a resume reports two resumes.
     */
    public static void onStart() {
        AppsFlyerLib.onActivityResume(AppActivity.context_self);
    }

    public static void onStop() {
        AppsFlyerLib.onActivityPause(AppActivity.context_self);

    }

    public static void onResume() {
        AppsFlyerLib.onActivityResume(AppActivity.context_self);
    }

    public static void onPause() {
        AppsFlyerLib.onActivityPause(AppActivity.context_self);

    }
}
