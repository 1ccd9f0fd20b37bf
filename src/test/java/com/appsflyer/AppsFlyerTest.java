package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.cs.bd.buychannel.BuyChannelApi;
import com.cs.bd.buychannel.BuySdkInitParams;
import com.cs.bd.commerce.util.LogUtils;
import com.gg0.companysdk.buysdk.GG0BuySDKManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** AppsFlyer events from GG0BuySDKManager, and a deep-link open through AppsFlyerLib$4. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTest {

    private Application app;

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
        // EVENTS may already hold entries from other tests, so only the entries added here are
        // checked.
        int before = AppsFlyerLib.EVENTS.size();
        GG0BuySDKManager.afStaitistic("level", "3", "af_level");
        // An empty key gives an event with no values.
        GG0BuySDKManager.afStaitistic("", "x", "af_open");
        assertEquals("af_level {level=3}", AppsFlyerLib.EVENTS.get(before));
        assertEquals("af_open {}", AppsFlyerLib.EVENTS.get(before + 1));
    }

    @Test
    public void deepLinkOpenStoresTheAttributionAndReachesTheBuyChannelListener() throws Exception {
        // Turns on LogUtils output, so ShadowLog captures the buychannelsdk messages checked
        // below.
        LogUtils.setShowLog(true);
        BuyChannelApi.init(app, new BuySdkInitParams.Builder("200", 1, "1", () -> { }, false, null, null).build());
        // Opening an activity with a VIEW intent for the link triggers the deep-link attribution.
        Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("gg0://promo?campaign=x"))).setup();
        JSONObject stored = new JSONObject(store().getString("deeplinkAttribution", "{}"));
        assertEquals("x", stored.getString("campaign"));
        assertEquals("gg0://promo?campaign=x", stored.getString("link"));

        // A link without query parameters replaces the stored attribution with just the link.
        Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("gg0://promo"))).setup();
        stored = new JSONObject(store().getString("deeplinkAttribution", "{}"));
        assertEquals(1, stored.length());
        assertEquals("gg0://promo", stored.getString("link"));
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("buychannelsdk")) {
            if (item.msg.contains("attribution")) {
                logs.add(item.msg);
            }
        }
        // There are exactly two attribution logs: a success for the first link and a failure for
        // the second.
        assertEquals(2, logs.size());
        assertTrue(logs.get(0), logs.get(0).startsWith("app open attribution {") && logs.get(0).contains("campaign=x"));
        assertEquals("attribution failure no attribution parameters in gg0://promo", logs.get(1));
    }

    @Test
    public void failureStoresNothingWithoutAListener() {
        AppsFlyerLib$4 callback = new AppsFlyerLib$4(AppsFlyerLib.getInstance(),
                new HashMap<>(Collections.singletonMap("link", "a")), new WeakReference<>(app));
        // With AppsFlyerLib.ˋॱ null, calling ॱ must not write deeplinkAttribution.
        AppsFlyerLib.ˋॱ = null;
        callback.ॱ("timeout");
        assertFalse(store().contains("deeplinkAttribution"));
    }
}
