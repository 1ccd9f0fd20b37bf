// Stand-in for AppsFlyer's internal com.appsflyer.t (the attribution SDK, not rebuilt): only the
// callback type b that the first commit's AppsFlyerLib$4 implements.
package com.appsflyer;

import java.util.Map;

final class t {

    private t() {
    }

    interface b {
        void ˎ(Map<String, String> storedParams);

        void ॱ(String error);
    }
}
