/*
 * Defines the operations a platform SDK adapter must provide, and the static callbacks it uses to
 * report results. Each onSdk* helper forwards to the native SdkProxy.sdkCallBack under a fixed
 * event name: "initDone", "loginDone", "chargeDone", "restart" or "extendFunc". Events that carry
 * no status pass code 0 and an empty message.
 */
package com.ixvitro.sdk;

public abstract class SdkInterface {
    public abstract void sdk_init_function();

    public abstract void sdk_changeAccount_function();

    public abstract void sdk_openLogin_function();

    public abstract void sdk_openCharge_function(String chargeInfo);

    public abstract void sdk_setRoleInfor_function(String roleInfo);

    public abstract void sdk_extendFunc_function(String extInfo);

    public abstract String  sdk_getFlag_function();

    public abstract void sdk_openUcenter_function();


    public static void onSdkInitDone(){
        SdkProxy.sdkCallBack("initDone",0,"");
    }
    public static void onSdkLoginDone(int code,String loginInfo){
       SdkProxy.sdkCallBack("loginDone",code,loginInfo);
    }
    public static void onSdkChargeDone(int code,String chargeInfo){
        SdkProxy.sdkCallBack("chargeDone",code,chargeInfo);
    }
    public static void onSdkRestart(){
        SdkProxy.sdkCallBack("restart",0,"");
    }
    public static void onSdkExtendFunc(String extInfo){
        SdkProxy.sdkCallBack("extendFunc",0,extInfo);
    }
    /**
     * Generic form for events without a dedicated helper; method is passed through unchanged as
     * the event name.
     */
    public static void sdkCallBack(String method,int code,String message){
        SdkProxy.sdkCallBack(method, code, message);
    }

}
