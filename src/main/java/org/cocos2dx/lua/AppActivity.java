package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.android.googleplay.util.IabHelper;
import com.ixvitro.sdk.SdkProxy;

/**
 * The game's activity: the helpers use it as their context, and it forwards its lifecycle and
 * activity results to them.
 */
public class AppActivity extends Activity {
    public static AppActivity context_self;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the SDK interface is registered, since SdkImp's notify call takes
        // context_self as its Context.
        context_self = this;
        SdkProxy.getInstance().initSdkInterface(new SdkImp());
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppsFlyerHelper.onResume();
        FacebookHelper.activateApp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppsFlyerHelper.onPause();
        FacebookHelper.deactivateApp();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The billing helper takes its own purchase results; the rest go to Facebook's login.
        IabHelper helper = GooglePlayHelper.getIabHelper();
        // A null helper sends every result on to Facebook.
        if (helper == null || !helper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
            FacebookHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        // After this, getIabHelper gives null, as the lifecycle test checks.
        GooglePlayHelper.dispose();
        super.onDestroy();
    }
}
