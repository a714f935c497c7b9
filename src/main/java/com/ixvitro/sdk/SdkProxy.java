/*
 * Routes SDK requests from the game to one registered SdkInterface through static methods.
 * initSdkInterface stores the adapter in a static field that every call shares, so it must run
 * before requests have any effect. Until then each void request does nothing and
 * sdk_getFlag_function returns "DEFAULT". When logEnable is true, each request first logs its own
 * name under the tag "zzy".
 */
package com.ixvitro.sdk;

import android.util.Log;

public class SdkProxy {
    private static SdkProxy proxy = null;
    private SdkProxy(){}

    /**
     * Static, although it is set through the singleton instance, so it holds the only adapter; a
     * later initSdkInterface call replaces the earlier one.
     */
    private static SdkInterface sdkInterface = null;

    /**
     * Implemented in native code; the onSdk* helpers in SdkInterface call it to hand events to the
     * native side.
     */
    protected static native void sdkCallBack(String method,int code,String message);
    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static SdkProxy getInstance(){
        if (proxy == null){
            proxy = new SdkProxy();
        }
        return  proxy;
    }

    public static boolean logEnable = false;

    public void initSdkInterface(SdkInterface sdk){
        sdkInterface = sdk;
    }

    public static String sdk_getFlag_function(){
        if (logEnable){
            Log.i("zzy","sdk_getFlag_function");
        }
        if (sdkInterface!=null){
            return sdkInterface.sdk_getFlag_function();
        }else {
            return "DEFAULT";
        }
    }
    public static void sdk_openUcenter_function(){
        if (logEnable){
            Log.i("zzy","sdk_openUcenter_function");
        }
        if (sdkInterface!=null){
            sdkInterface.sdk_openUcenter_function();
        }
    }
    public static void sdk_init_function(){
        if (logEnable){
            Log.i("zzy","sdk_init_function");
        }
        if (sdkInterface!=null){
            sdkInterface.sdk_init_function();
        }
    }
    public static void sdk_changeAccount_function(){
        if (logEnable){
            Log.i("zzy","sdk_changeAccount_function");
        }
        if (sdkInterface!=null){
            sdkInterface.sdk_changeAccount_function();
        }
    }
    public static void sdk_openLogin_function(){
        if (logEnable){
            Log.i("zzy","sdk_openLogin_function");
        }
        if (sdkInterface!=null){
            sdkInterface.sdk_openLogin_function();
        }
    }
    public static void sdk_openCharge_function(String chargeInfo){
        if (logEnable){
            Log.i("zzy","sdk_openCharge_function");
        }
        if (sdkInterface!=null){
            sdkInterface.sdk_openCharge_function(chargeInfo);
        }
    }
    public static void sdk_setRoleInfor_function(String roleInfo){
        if (logEnable){
            Log.i("zzy","sdk_setRoleInfor_function");
        }
        if (sdkInterface!=null){
            sdkInterface.sdk_setRoleInfor_function(roleInfo);
        }
    }
    public static void sdk_extendFunc_function(String extInfo){
        if (logEnable){
            Log.i("zzy","sdk_extendFunc_function");
        }
        if (sdkInterface!=null){
            sdkInterface.sdk_extendFunc_function(extInfo);
        }
    }

}
