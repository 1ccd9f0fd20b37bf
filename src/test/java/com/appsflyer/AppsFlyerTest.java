package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;

import com.gg0.companysdk.buysdk.GG0BuySDKManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** J3: AppsFlyer events from GG0BuySDKManager, and AppsFlyerLib$4's attribution store. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTest {

    private Application app;
    private final List<Object> heard = new ArrayList<>();
    private final AppsFlyerConversionListener listener = new AppsFlyerConversionListener() {
        @Override
        public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
        }

        @Override
        public void onAppOpenAttribution(Map<String, String> attributionData) {
            heard.add(attributionData);
        }

        @Override
        public void onAttributionFailure(String error) {
            heard.add(error);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private SharedPreferences store() {
        return app.getSharedPreferences("appsflyer-data", 0);
    }

    @Test
    public void eventReachesAppsFlyerWithItsValues() {
        GG0BuySDKManager.context = app;
        int before = AppsFlyerLib.EVENTS.size();
        GG0BuySDKManager.afStaitistic("level", "3", "af_level");
        GG0BuySDKManager.afStaitistic("", "x", "af_open");
        assertEquals("af_level {level=3}", AppsFlyerLib.EVENTS.get(before));
        assertEquals("af_open {}", AppsFlyerLib.EVENTS.get(before + 1));
    }

    @Test
    public void successStoresTheMergedMapAndHandsItOn() throws Exception {
        AppsFlyerLib.ˋॱ = listener;
        Map<String, String> map = new HashMap<>();
        map.put("link", "a");
        map.put("k", "old");
        new AppsFlyerLib$4(AppsFlyerLib.getInstance(), map, new WeakReference<>(app))
                .ˎ(Collections.singletonMap("k", "new"));
        JSONObject stored = new JSONObject(store().getString("deeplinkAttribution", "{}"));
        assertEquals("new", stored.getString("k"));
        assertEquals("a", stored.getString("link"));
        assertEquals(Collections.singletonList(map), heard);
    }

    @Test
    public void failureStoresAndReportsOnlyWithAListener() {
        AppsFlyerLib$4 callback = new AppsFlyerLib$4(AppsFlyerLib.getInstance(),
                new HashMap<>(Collections.singletonMap("link", "a")), new WeakReference<>(app));
        AppsFlyerLib.ˋॱ = null;
        callback.ॱ("timeout");
        assertFalse(store().contains("deeplinkAttribution"));
        AppsFlyerLib.ˋॱ = listener;
        callback.ॱ("timeout");
        assertTrue(store().contains("deeplinkAttribution"));
        assertEquals(Collections.singletonList("timeout"), heard);
    }
}
