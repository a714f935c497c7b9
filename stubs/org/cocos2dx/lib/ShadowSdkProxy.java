package org.cocos2dx.lib;

import com.ixvitro.sdk.SdkProxy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the cocos2d-x engine's native side of SdkProxy.sdkCallBack (the engine is not
 * rebuilt here): a Robolectric shadow that prints each callback and keeps it in CALLS as
 * "method code message".
 */
@Implements(SdkProxy.class)
public class ShadowSdkProxy {
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    @Implementation
    protected static void sdkCallBack(String method, int code, String message) {
        String call = method + " " + code + " " + message;
        CALLS.add(call);
        System.out.println("callback " + call);
    }
}
