package com.cs.bd.ad.avoid.frequent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.avoid.ref.AvoidDetector;
import com.cs.bd.ad.params.ClientParams;
import com.cs.utils.net.request.THttpRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.TimeZone;

import stubserver.StubServer;

/** FreqTime fetches and stores the server time; FreqBean compares against it. */
@RunWith(RobolectricTestRunner.class)
public class FreqTimeTest {

    private static final long HOUR = 3600 * 1000L;
    private static final TimeZone SHANGHAI = TimeZone.getTimeZone("Asia/Shanghai");

    @Test
    public void updateStoresServerTimeOnceEveryFourHours() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        new FreqTime(app).update();
        // Polls for up to 15 seconds for the asynchronous request to store a server time.
        long end = System.currentTimeMillis() + 15000;
        while (!FreqTime.getFreqBean(app).hasServerTime() && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        FreqBean bean = FreqTime.getFreqBean(app);
        long now = System.currentTimeMillis();
        // The server answers in Shanghai time, so the local clock is shifted by that zone's offset
        // (8 hours) before comparing.
        long shanghaiNow = now + SHANGHAI.getOffset(now);
        assertTrue(Math.abs(bean.getServerTime() - shanghaiNow) < 60000);
        // On the first answer, the first time equals the server time.
        assertEquals(bean.getServerTime(), bean.getFirstTime());
        assertTrue(now - bean.getReqTime() < 60000);

        // Elapsed time is measured in the server's zone and must exceed the duration.
        assertTrue(bean.isOutOf(now - 2 * HOUR, TimeZone.getTimeZone("UTC"), HOUR, false));
        // Two hours is not past three hours. The last argument is only the default used without a
        // server time, so true does not change the result here.
        assertFalse(bean.isOutOf(now - 2 * HOUR, TimeZone.getTimeZone("UTC"), 3 * HOUR, true));
        // A start two hours back in Shanghai local time is past one hour, the same as in the UTC
        // case.
        assertTrue(bean.isOutOf(shanghaiNow - 2 * HOUR, SHANGHAI, HOUR, false));
        // The first time was just now, so one hour has not passed since it.
        assertFalse(bean.isOutOfSinceFirstTime(HOUR, true));

        // Still valid: no second request, so the stored request time stays. (Requests that other
        // tests started may still reach the server; they store into their own application.)
        new FreqTime(app).update();
        // Gives a stray second request time to be stored before the check.
        Thread.sleep(300);
        assertEquals(bean.getReqTime(), FreqTime.getFreqBean(app).getReqTime());

        // A later answer moves the server time, the first time stays.
        new FreqTime(app).onFinish("{\"success\":1,\"currentTime\":" + (bean.getServerTime() + 5 * HOUR) + "}");
        FreqBean later = FreqTime.getFreqBean(app);
        assertEquals(bean.getServerTime() + 5 * HOUR, later.getServerTime());
        assertEquals(bean.getFirstTime(), later.getFirstTime());
        // Five hours since the first time is past four hours.
        assertTrue(later.isOutOfSinceFirstTime(4 * HOUR, false));
    }

    @Test
    public void userFromIsSentOnlyWhenTheClientGaveOne() {
        Application app = RuntimeEnvironment.getApplication();
        // A server time fetched just now: initSDK starts no time request that outlives this test.
        AvoidDetector.saveFreqBean(app, new FreqBean(System.currentTimeMillis(), 1, 1));
        // The "fb" given in ClientParams is what the time request sends as user_from.
        AdSdkApi.initSDK(app, app.getPackageName(), "7", null, "200", new ClientParams("fb"));
        assertEquals("fb", new TimeHttpHandler(app, null).getParams().get("user_from"));
        // With null client params, user_from is left out rather than sent empty.
        AdSdkApi.initSDK(app, app.getPackageName(), "7", null, "200", null);
        assertFalse(new TimeHttpHandler(app, null).getParams().containsKey("user_from"));
    }

    @Test
    public void failureStoresNothing() {
        Application app = RuntimeEnvironment.getApplication();
        FreqTime freqTime = new FreqTime(app);
        // A network failure stores nothing.
        new TimeHttpHandler(app, freqTime).onException(null, THttpRequest.REASON_NETWORK);
        // An answer with success 0 is ignored even though it carries a currentTime.
        freqTime.onFinish("{\"success\":0,\"currentTime\":123}");
        FreqBean bean = FreqTime.getFreqBean(app);
        assertFalse(bean.hasServerTime());
        assertEquals(0, bean.getReqTime());
        // Without a server time the caller's default stands.
        assertTrue(bean.isOutOf(0, null, 0, true));
        // With the default false and no server time, the result is false whatever times are given.
        assertFalse(bean.isOutOf(0, null, 0, false));
    }
}
