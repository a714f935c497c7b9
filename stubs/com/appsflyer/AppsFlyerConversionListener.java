package com.appsflyer;

import java.util.Map;

/** Stand-in for the AppsFlyer SDK's listener of attribution data. */
public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errMessage);

    void onAppOpenAttribution(Map<String, String> conversionData);

    void onAttributionFailure(String errMessage);
}
