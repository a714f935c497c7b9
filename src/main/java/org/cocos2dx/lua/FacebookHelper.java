/*
 * Wraps the Facebook SDK for login and app event logging. sdkInitialize must run first, and
 * registerCallback must run before logInWithPublishPermissions. Login results arrive through
 * onActivityResult, which does nothing while callbackManager is null. A successful login becomes a
 * JSON string reported with code 0 through SdkImp.onSdkLoginDone.
 */
package org.cocos2dx.lua;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Currency;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookHelper {
    private static final String PERMISSION = "publish_actions";
    private static CallbackManager callbackManager;
    private static final String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    private static FacebookCallback<LoginResult> loginCallback = new FacebookCallback<LoginResult>() {

        @Override
        public void onCancel() {}

        @Override
        public void onError(FacebookException error) {
            Toast.makeText(AppActivity.context_self, error.getMessage(), Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(LoginResult login_result) {
            AccessToken accessToken = login_result.getAccessToken();
            String uin = accessToken.getUserId();
            String token = accessToken.getToken();
            // Values are placed between quotes as they are; user id 42 and token abc give
            // {"uin":"42","token":"abc","auth":"fb"}.
            SdkImp.onSdkLoginDone(0, "{\"uin\":\"" + uin + "\",\"token\":\"" + token
                    + "\",\"auth\":\"fb\"}");
        }
    };

    public static void sdkInitialize(Application app) {
        FacebookSdk.sdkInitialize(app.getApplicationContext());
        // Debug mode and app event logging are turned on for every build, because no flag is
        // checked here.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
    }

    public static void registerCallback() {
        // Creates a new manager on each call, replacing any earlier one that onActivityResult
        // would have used.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager, loginCallback);
    }

    public static void logInWithPublishPermissions() {
        LoginManager manager = LoginManager.getInstance();
        manager.setDefaultAudience(manager.getDefaultAudience());
        manager.setLoginBehavior(manager.getLoginBehavior());
        // Requests only publish_actions; the result comes back through onActivityResult and then
        // loginCallback.
        manager.logInWithPublishPermissions(AppActivity.context_self, Arrays.asList(PERMISSION));
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (callbackManager != null) callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public static void activateApp() {
        AppEventsLogger.activateApp(AppActivity.context_self, FACEBOOK_APP_ID);
    }

    public static void deactivateApp() {
        AppEventsLogger.deactivateApp(AppActivity.context_self);
    }

    /**
     * Reads the same order JSON as the other purchase trackers, an int "price", always logged in
     * TWD. A missing or non-int price is caught and nothing is logged; price 150 logs 150 TWD.
     */
    public static void logPurchase(JSONObject orderInfo) {
        try {
            AppEventsLogger logger = AppEventsLogger.newLogger(AppActivity.context_self);

            logger.logPurchase(BigDecimal.valueOf(orderInfo.getInt("price")), Currency
                    .getInstance("TWD"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the role id and level as fb_content_id and fb_mobile_level_achieved under the event
     * name "Login".
     */
    public static void logLoginEvent(MyRoleInfo roleInfo) {

        Bundle parameters = new Bundle();
        parameters.putString("fb_content_id", roleInfo.getRoleId());
        parameters.putInt("fb_mobile_level_achieved", roleInfo.getRoleLevel());
        AppEventsLogger logger = AppEventsLogger.newLogger(AppActivity.context_self);
        logger.logEvent("Login", parameters);

    }

    public static void logCreateRoleEvent() {
        AppEventsLogger logger = AppEventsLogger.newLogger(AppActivity.context_self);
        logger.logEvent("fb_mobile_complete_registration");

    }

}
