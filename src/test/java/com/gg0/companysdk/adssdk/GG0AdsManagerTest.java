package com.gg0.companysdk.adssdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cs.bd.ad.avoid.frequent.FreqTime;
import com.cs.bd.ad.manager.AdSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** GG0AdsManager.init initialises the ad SDK and starts the server-time update. */
@RunWith(RobolectricTestRunner.class)
public class GG0AdsManagerTest {

    @Test
    public void initSetsCidAndFetchesServerTime() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The stub server may still hold requests from earlier tests, so "before" indexes the
        // first getTime request this init causes.
        int before = StubServer.received("/adv_time/getTime").size();
        // Clear the flag so init runs its full path even if an earlier test already initialised
        // the SDK.
        AdSdkManager.sIsInit = false;

        GG0AdsManager.init(app);

        assertTrue(AdSdkManager.sIsInit);
        assertEquals("", AdSdkManager.getInstance().getCid());
        // The server-time fetch runs in the background, so poll every 50 ms for up to 15 s.
        long end = System.currentTimeMillis() + 15000;
        while (!FreqTime.getFreqBean(app).hasServerTime() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertTrue(FreqTime.getFreqBean(app).hasServerTime());
        String query = StubServer.received("/adv_time/getTime").get(before).query;
        // The cid is empty, so it shows up as "cid=" followed by "&" or at the end of the query.
        assertTrue(query, query.contains("cid=&") || query.endsWith("cid="));
        assertTrue(query, query.contains("pkgname=" + app.getPackageName()));
    }
}
