/*
 * Runs the app under Robolectric and drives it as the engine does, through SdkProxy's static
 * calls. It then checks what came out: calls recorded by the SdkProxy shadow, event lists on the
 * AppsFlyer and Facebook classes, activities started for a result and answered by hand, alarms,
 * notifications and requests caught by a local order server. Before each case, start clears every
 * record, makes purchases unpaid and starts the app again. Cases that use billing call
 * sdk_init_function first.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.googleplay.util.IabHelper;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.ixvitro.sdk.SdkProxy;
import com.sun.net.httpserver.HttpServer;
import com.testin.agent.a.CrashHandler;
import com.torlenor.ssyz.nt.R;

import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import org.cocos2dx.lib.Engine;
import org.cocos2dx.lib.ShadowSdkProxy;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowToast;

/** The app's jobs, driven as the engine drives them: Lua calls through SdkProxy. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /** Requests that the order server (uc-a/uc-b on this machine, port 80) received. */
    private static final List<Uri> ORDERS = new CopyOnWriteArrayList<Uri>();
    /**
     * Static and started only once, since port 80 can be bound only once per process; later cases
     * reuse it and just clear ORDERS.
     */
    private static HttpServer orderServer;

    private ActivityController<AppActivity> app;

    @Before
    public void start() throws Exception {
        if (orderServer == null) {
            orderServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            orderServer.createContext("/", exchange -> {
                ORDERS.add(Uri.parse(exchange.getRequestURI().toString()));
                exchange.sendResponseHeaders(200, 2);
                exchange.getResponseBody().write("ok".getBytes());
                exchange.close();
            });
            orderServer.start();
        }
        ORDERS.clear();
        ShadowSdkProxy.CALLS.clear();
        AppsFlyerLib.EVENTS.clear();
        AppEventsLogger.EVENTS.clear();
        IabHelper.PAID = false;
        // Engine.start returns the controller of an AppActivity that has already been resumed, as
        // lifecycle_forwardsResumePauseAndDestroy checks.
        app = Engine.start();
    }

    /**
     * itemid and payitemid are passed separately so a case can make them differ; order("gem1",
     * "gem1", "o-1") asks for com.torlenor.dmw.nt.gem1 at price 30 in zone 3.
     */
    private static String order(String itemId, String payItemId, String orderId) {
        return "{\"itemid\":\"com.torlenor.dmw.nt." + itemId + "\",\"payitemid\":\"com.torlenor.dmw.nt."
                + payItemId + "\",\"orderid\":\"" + orderId + "\",\"price\":30,\"roleid\":\"r1\","
                + "\"rolelevel\":\"5\",\"zoneid\":\"3\"}";
    }

    /** Answers the screen that the app opened for a result, after checking its action. */
    private void answer(String action, int resultCode, Intent data) {
        // The result given back reaches AppActivity.onActivityResult, which hands billing results
        // to IabHelper and all others to Facebook.
        Intent screen = shadowOf(app.get()).getNextStartedActivityForResult().intent;
        assertEquals(action, screen.getAction());
        shadowOf(app.get()).receiveResult(screen, resultCode, data);
    }

    private Uri tracked(String path, String orderId) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about ten seconds, because the order requests arrive on
        // the server's thread.
        for (int i = 0; i < 1000; i++, Thread.sleep(10)) {
            // ORDERS is a CopyOnWriteArrayList, so this loop is not disturbed by the server thread
            // adding to it.
            for (Uri uri : ORDERS) {
                if (uri.getPath().endsWith(path) && orderId.equals(uri.getQueryParameter("orderId"))) {
                    return uri;
                }
            }
        }
        throw new AssertionError("no " + path);
    }

    /** The MD5 of the request's key-sorted key=value pairs (sig aside) and the salt. */
    private static String sig(Uri uri) throws Exception {
        StringBuilder text = new StringBuilder();
        // TreeSet sorts the names; pairs are joined with no separator and the salt goes last, so
        // a=1 and b=2 hash the text a=1b=2YOUR_SIGN_SALT.
        for (String key : new TreeSet<String>(uri.getQueryParameterNames())) {
            if (!key.equals("sig")) text.append(key).append('=').append(uri.getQueryParameter(key));
        }
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest(text.append("YOUR_SIGN_SALT").toString().getBytes("UTF-8"));
        // %032x over a positive BigInteger keeps leading zeros, giving the same 32 digits as a
        // byte-by-byte hex dump.
        return String.format("%032x", new java.math.BigInteger(1, md5));
    }

    @Test
    public void start_launcherOpensAppActivityWhichRegistersSdk() {
        Context context = RuntimeEnvironment.getApplication();
        // Before any SDK call, the application is already the app's own class and the crash
        // handler is already the default.
        assertTrue(context instanceof GalmeLiaApplication);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertEquals(SplashScreen.class.getName(), context.getPackageManager()
                .getLaunchIntentForPackage(context.getPackageName()).getComponent().getClassName());
        assertEquals(app.get(), AppActivity.context_self);
        assertEquals("google", SdkProxy.sdk_getFlag_function());
    }

    @Test
    public void init_setsUpSdksAndCallsBack() {
        SdkProxy.sdk_init_function();
        // CALLS entries read as name, code and data; init reports initDone with code 0 and empty
        // data.
        assertEquals("[initDone 0 ]", ShadowSdkProxy.CALLS.toString());
        assertNotNull(GooglePlayHelper.getIabHelper());
        assertTrue(AppsFlyerLib.EVENTS.contains("launch com.torlenor.ssyz.nt YOUR_APPSFLYER_DEV_KEY"));
    }

    @Test
    public void login_signedInCancelledOrFailed() {
        SdkProxy.sdk_init_function();
        ShadowSdkProxy.CALLS.clear();
        SdkProxy.sdk_openLogin_function();
        // A successful login carries user_id, which comes back as the uin with a word-character
        // token and auth fb.
        answer("com.facebook.LOGIN", Activity.RESULT_OK, new Intent().putExtra("user_id", "u1"));
        assertEquals(1, ShadowSdkProxy.CALLS.size());
        assertTrue(ShadowSdkProxy.CALLS.get(0).matches(
                "loginDone 0 \\{\"uin\":\"u1\",\"token\":\"\\w+\",\"auth\":\"fb\"\\}"));

        SdkProxy.sdk_openUcenter_function();
        // Opening the user center starts the same Facebook login; cancelling it reports nothing to
        // Lua.
        answer("com.facebook.LOGIN", Activity.RESULT_CANCELED, null);
        SdkProxy.sdk_openLogin_function();
        answer("com.facebook.LOGIN", Activity.RESULT_OK, new Intent());
        assertEquals(1, ShadowSdkProxy.CALLS.size());
        // A result without user_id also reports nothing but shows a toast, so CALLS still holds
        // only the first login.
        assertEquals("Login failed: no user_id", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void changeAccount_restarts() {
        SdkProxy.sdk_changeAccount_function();
        assertEquals("[restart 0 ]", ShadowSdkProxy.CALLS.toString());
    }

    @Test
    public void flag_isGoogleAndNoSdkDoesNothing() {
        assertEquals("google", SdkProxy.sdk_getFlag_function());
        // With no interface registered, the flag falls back to DEFAULT and the other calls do
        // nothing.
        SdkProxy.getInstance().initSdkInterface(null);
        assertEquals("DEFAULT", SdkProxy.sdk_getFlag_function());
        SdkProxy.sdk_init_function();
        SdkProxy.sdk_changeAccount_function();
        assertTrue(ShadowSdkProxy.CALLS.isEmpty());
    }

    /** A paid charge is delivered, logged, and tracked on the order server. */
    @Test
    public void charge_paidIsDeliveredAndTracked() throws Exception {
        SdkProxy.sdk_init_function();
        ShadowSdkProxy.CALLS.clear();
        // Set before the purchase screen answers, because the billing helper reads it when the
        // result arrives.
        IabHelper.PAID = true;
        SdkProxy.sdk_openCharge_function(order("gem1", "gem1", "o-1"));
        answer(IabHelper.ACTION_PURCHASE, Activity.RESULT_OK, null);

        assertEquals(1, ShadowSdkProxy.CALLS.size());
        // The delivered charge comes back as an extendFunc call; after the "extendFunc 0 " prefix,
        // its data is JSON with f set to charge, the order id as cporderid and the purchase as
        // receipt.
        JSONObject charge = new JSONObject(ShadowSdkProxy.CALLS.get(0).substring("extendFunc 0 ".length()));
        assertEquals("charge", charge.getString("f"));
        assertEquals("o-1", charge.getString("cporderid"));
        assertEquals("com.torlenor.dmw.nt.gem1", charge.getJSONObject("receipt").getString("productId"));
        // Both trackers log the order's price 30 as revenue in TWD.
        assertTrue(AppEventsLogger.EVENTS.contains("fb_mobile_purchase {} 30 TWD"));
        assertTrue(AppsFlyerLib.EVENTS.contains(
                "af_purchase {af_content_id=r1, af_currency=TWD, af_level=5, af_revenue=30}"));

        Uri init = tracked("/initOrder", "o-1");
        assertEquals("3", init.getQueryParameter("serverId"));
        // initOrder is sent before any Google order id exists; succOrder then carries that id,
        // with the full receipt as googleParams.
        assertNull(init.getQueryParameter("googleOrderId"));
        assertEquals(sig(init), init.getQueryParameter("sig"));
        Uri succ = tracked("/succOrder", "o-1");
        assertEquals(charge.getJSONObject("receipt").getString("orderId"),
                succ.getQueryParameter("googleOrderId"));
        assertEquals(charge.getJSONObject("receipt").toString(),
                new JSONObject(succ.getQueryParameter("googleParams")).toString());
        assertEquals(sig(succ), succ.getQueryParameter("sig"));

        // consumed: nothing is left to restore
        SdkProxy.sdk_extendFunc_function("{\"f\":\"queryInventory\",\"items\":[\"com.torlenor.dmw.nt.gem1\"]}");
        assertEquals(1, ShadowSdkProxy.CALLS.size());
    }

    /** Restore, with the charges that leave nothing delivered. */
    @Test
    public void restore_deliversPurchaseOfAnotherSku() throws Exception {
        SdkProxy.sdk_init_function();
        ShadowSdkProxy.CALLS.clear();
        // o-2 is answered OK while PAID is still false, so the store reports it unpaid.
        SdkProxy.sdk_openCharge_function(order("gem1", "gem1", "o-2"));
        answer(IabHelper.ACTION_PURCHASE, Activity.RESULT_OK, null);
        IabHelper.PAID = true;
        SdkProxy.sdk_openCharge_function(order("gem1", "gem1", "o-3"));
        // o-3 is cancelled, which counts as unpaid whatever PAID says.
        answer(IabHelper.ACTION_PURCHASE, Activity.RESULT_CANCELED, null);
        SdkProxy.sdk_openCharge_function(order("gem2", "gem9", "o-4"));
        // o-4 is paid, yet nothing is delivered at once: its order names gem9 while its itemid is
        // gem2.
        answer(IabHelper.ACTION_PURCHASE, Activity.RESULT_OK, null);
        assertTrue(ShadowSdkProxy.CALLS.isEmpty());

        // The query delivers the still-owned gem2 purchase under that SKU, with o-4 as cporderid;
        // gem1 has no paid purchase to find.
        SdkProxy.sdk_extendFunc_function("{\"f\":\"queryInventory\",\"items\":[\"com.torlenor.dmw.nt.gem1\",\"com.torlenor.dmw.nt.gem2\"]}");
        assertEquals(1, ShadowSdkProxy.CALLS.size());
        JSONObject charge = new JSONObject(ShadowSdkProxy.CALLS.get(0).substring("extendFunc 0 ".length()));
        assertEquals("com.torlenor.dmw.nt.gem2", charge.getString("payitemid"));
        assertEquals("o-4", charge.getString("cporderid"));
    }

    @Test
    public void role_tracksLoginAndCreateRole() {
        SdkProxy.sdk_setRoleInfor_function("{\"roleid\":\"r1\",\"rolelevel\":5}");
        SdkProxy.sdk_extendFunc_function("{\"f\":\"createRole\",\"roleid\":\"r2\"}");
        assertTrue(AppsFlyerLib.EVENTS.contains("af_login {af_content_id=r1, af_level=5}"));
        assertTrue(AppsFlyerLib.EVENTS.contains("af_complete_registration {af_content_id=r2}"));
        assertTrue(AppEventsLogger.EVENTS.contains("Login {fb_content_id=r1, fb_mobile_level_achieved=5}"));
        assertTrue(AppEventsLogger.EVENTS.contains("fb_mobile_complete_registration {}"));
    }

    @Test
    public void notify_alarmPostsNotificationThatOpensSplash() throws Exception {
        long now = System.currentTimeMillis();
        SdkProxy.sdk_extendFunc_function(
                "{\"f\":\"notify\",\"show\":\"Tick\",\"title\":\"Title\",\"message\":\"Msg\",\"delay\":60}");
        AlarmManager alarms = (AlarmManager) app.get().getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // The alarm should fire 60 s after now; five seconds of slack absorbs the time the call
        // takes.
        assertTrue(Math.abs(alarm.triggerAtTime - now - 60000) < 5000);

        // Allows everything but turns System.exit into a SecurityException carrying the status, so
        // the receiver's exit can be seen without ending the test run.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {}

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            alarm.operation.send(); // the game is running: it goes on
            shadowOf(android.os.Looper.getMainLooper()).idle();
            AppActivity.context_self = null; // the alarm alone started the process
            alarm.operation.send();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Reached only if neither broadcast exited; an AssertionError is not caught below and
            // so fails the case.
            throw new AssertionError("System.exit not called");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
            assertNull(AppActivity.context_self);
        } finally {
            System.setSecurityManager(null);
        }
        NotificationManager nm = (NotificationManager) app.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver posts under id 1, and tapping the notification opens SplashScreen, the
        // launcher, rather than AppActivity.
        Notification notification = shadowOf(nm).getNotification(1);
        assertEquals(R.drawable.icon, notification.icon);
        assertEquals("Tick", notification.tickerText);
        assertEquals("Title", shadowOf(notification).getContentTitle());
        assertEquals("Msg", shadowOf(notification).getContentText());
        assertEquals(SplashScreen.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void lifecycle_forwardsResumePauseAndDestroy() {
        // The resume from Engine.start gives one AppsFlyer resume event and a Facebook activation
        // with the app id.
        assertEquals("[resume]", AppsFlyerLib.EVENTS.toString());
        assertEquals("[fb_mobile_activate_app {} YOUR_FACEBOOK_APP_ID]", AppEventsLogger.EVENTS.toString());
        app.pause();
        assertEquals("[resume, pause]", AppsFlyerLib.EVENTS.toString());
        assertEquals("fb_mobile_deactivate_app {}", AppEventsLogger.EVENTS.get(1));
        SdkProxy.sdk_init_function();
        // Destroy after init disposes the billing helper, after which getIabHelper gives null.
        app.stop().destroy();
        assertNull(GooglePlayHelper.getIabHelper());
    }
}
