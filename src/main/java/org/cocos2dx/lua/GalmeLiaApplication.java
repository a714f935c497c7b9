/*
 * Initializes the SDK layer through SdkImp when the application process starts.
 */
package org.cocos2dx.lua;

import android.app.Application;

public class GalmeLiaApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        SdkImp.sdkInitialize(this);

    }
}
