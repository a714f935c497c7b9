/*
 * Forwards each Lua request to the helpers. Init sets up Facebook callbacks, Google Play billing
 * and AppsFlyer, then reports done. Login and the user center both open Facebook login, and a
 * charge starts a Google Play purchase. Role info is logged to AppsFlyer and Facebook, and
 * extended calls query inventory, track role creation or schedule a notification alarm. JSON that
 * fails to parse is only printed.
 */
package org.cocos2dx.lua;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixvitro.sdk.SdkInterface;
import com.testin.agent.a.CrashHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SdkInterface that AppActivity registers: it joins the Lua calls to the Facebook, Google
 * Play and AppsFlyer helpers.
 */
public class SdkImp extends SdkInterface {

    /**
     * Besides starting Facebook, installs the crash handler as the default uncaught-exception
     * handler for every thread.
     */
    public static void sdkInitialize(Application app) {
        FacebookHelper.sdkInitialize(app);
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(app));
    }

    @Override
    public void sdk_init_function() {
        FacebookHelper.registerCallback();
        GooglePlayHelper.startSetup();
        AppsFlyerHelper.onCreate();
        // Signals done as soon as the three setup calls return, without waiting on any callback
        // they start.
        onSdkInitDone();
    }

    @Override
    public void sdk_changeAccount_function() {
        onSdkRestart();
    }

    @Override
    public void sdk_openLogin_function() {
        FacebookHelper.logInWithPublishPermissions();
    }

    @Override
    public void sdk_openCharge_function(String chargeInfo) {
        try {
            // Text that is not JSON starts no purchase and sends nothing back to Lua.
            GooglePlayHelper.launchPurchaseFlow(new JSONObject(chargeInfo));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void sdk_setRoleInfor_function(String roleInfo) {
        MyRoleInfo info = new MyRoleInfo(roleInfo);
        AppsFlyerHelper.trackLoginEvent(info);
        FacebookHelper.logLoginEvent(info);
    }

    /**
     * extInfo is a JSON object whose "f" names the call: "queryInventory", "createRole" or
     * "notify".
     */
    @Override
    public void sdk_extendFunc_function(String extInfo) {
        try {
            JSONObject json = new JSONObject(extInfo);
            String f = json.optString("f");
            if ("queryInventory".equals(f)) {
                GooglePlayHelper.queryInventory(json.optJSONArray("items"));
            } else if ("createRole".equals(f)) {
                AppsFlyerHelper.trackCreateRoleEvent(json.optString("roleid"));
                FacebookHelper.logCreateRoleEvent();
            } else if ("notify".equals(f)) {
                // Needs AppActivity to have been created, since context_self is the only context
                // used here.
                Context context = AppActivity.context_self;
                Intent intent = new Intent(context, AlarmReceiver.class);
                intent.putExtra("show", json.optString("show"));
                intent.putExtra("title", json.optString("title"));
                intent.putExtra("message", json.optString("message"));
                // Request code 0 with FLAG_UPDATE_CURRENT makes every notify share one
                // PendingIntent, so a later call overwrites the extras and replaces the pending
                // alarm.
                PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // delay is in seconds: 60 schedules the alarm a minute from now, and a missing
                // delay reads as 0, which fires at once.
                am.set(AlarmManager.RTC_WAKEUP,
                        System.currentTimeMillis() + json.optLong("delay") * 1000, pi);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String sdk_getFlag_function() {
        return "google";
    }

    @Override
    public void sdk_openUcenter_function() {
        FacebookHelper.logInWithPublishPermissions();
    }
}
