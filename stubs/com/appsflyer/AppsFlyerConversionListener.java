// Stand-in for AppsFlyer's com.appsflyer.AppsFlyerConversionListener (the attribution SDK, not
// rebuilt): the callbacks the stand-in AppsFlyerLib and AppsFlyerLib$4 call.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String error);
}
