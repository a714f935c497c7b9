package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

import java.util.UUID;

/**
 * Stand-in for the Facebook SDK's CallbackManager: it takes the result of the login screen that
 * LoginManager opened and hands it to the registered callback.
 */
public class CallbackManager {
    /** Request code of the login screen. */
    public static final int LOGIN_REQUEST_CODE = 0xFB;

    private FacebookCallback<LoginResult> callback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void setCallback(FacebookCallback<LoginResult> callback) {
        this.callback = callback;
    }

    /**
     * RESULT_OK with a "user_id" extra signs that user in with a newly issued token; RESULT_OK
     * without one is an error and any other result a cancel.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE || callback == null) {
            return false;
        }
        String userId = data == null ? null : data.getStringExtra("user_id");
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
        } else if (userId == null) {
            callback.onError(new FacebookException("Login failed: no user_id"));
        } else {
            // The stub makes the token up; the real SDK reads it from the login's result.
            String token = UUID.randomUUID().toString().replace("-", "");
            callback.onSuccess(new LoginResult(new AccessToken(token, userId)));
        }
        return true;
    }
}
