package com.gg0.companysdk.abtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

/** GG0ABTestManager.init/fectch/getters/enableLog against the AB-test centre stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GG0ABTestManagerTest {

    private static final String PATH = "/abtestcenter/cfg";
    /**
     * One day in milliseconds.
     */
    private static final long DAY = 24 * 3600 * 1000L;

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        StubServer.start();
        // MESSAGES is filled from SDK threads, so it is always accessed under its own lock.
        synchronized (UnityPlayer.MESSAGES) {
            UnityPlayer.MESSAGES.clear();
        }
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        // Up to 15 s. The answer arrives off the main thread, so no looper idling is needed.
        for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(50)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    private static void awaitMessage(String message) throws Exception {
        await(() -> {
            synchronized (UnityPlayer.MESSAGES) {
                return UnityPlayer.MESSAGES.contains(message);
            }
        });
    }

    private static String lastQuery() {
        List<StubServer.Received> received = StubServer.received(PATH);
        StubServer.Received last = received.get(received.size() - 1);
        assertEquals("abtest.adhost.example", last.host);
        // Padding with "&" lets contains("&k=v&") match whole parameters only, so "sid=1001" would
        // not match "sid=10011".
        return "&" + last.query + "&";
    }

    @Test
    public void fectchServesTheConfigOfAKnownSid() throws Exception {
        GG0ABTestManager.init(context, 5, 6);
        GG0ABTestManager.fectch("AbObj", "OnAb", new int[] {1001}, 3, "fb");
        // The result reaches Unity as "object.method(arg)". 1 means the config was served.
        awaitMessage("AbObj.OnAb(1)");

        assertTrue(GG0ABTestManager.canReadCfgValue());
        assertEquals("on", GG0ABTestManager.getStringCfgValue("ad_switch"));
        assertEquals(3, GG0ABTestManager.getIntCfgValue("max_times"));
        // cfg_id goes to the stored id set, cfg_tb_id nowhere
        assertFalse(GG0ABTestManager.containsKey("cfg_id"));
        assertFalse(GG0ABTestManager.containsKey("cfg_tb_id"));
        SharedPreferences sp = context.getSharedPreferences("GG0ABTestManager", Context.MODE_PRIVATE);
        assertEquals(Collections.singleton("101"), sp.getStringSet("AllABTestCfgId", null));

        // first init: a new user on day 1; user type and channel are sent when given
        String query = lastQuery();
        // cid and cid2 come from init. cdays=1 and isupgrade=2 mark a new user on the first day.
        // user_from and utm_source come from fectch's extra arguments.
        for (String param : new String[] {"sid=1001", "cid=5", "cid2=6", "entrance=1", "cdays=1",
                "isupgrade=2", "user_from=3", "utm_source=fb"}) {
            assertTrue(query, query.contains("&" + param + "&"));
        }
    }

    @Test
    public void aSidWithoutConfigLeavesTheConfigAndSendsZero() throws Exception {
        // installed three days and some hours ago: a returning user on day 3
        context.getSharedPreferences("GG0ABTestManager", Context.MODE_PRIVATE).edit()
                .putLong("InstallTime", System.currentTimeMillis() - 3 * DAY - 3600 * 1000L).commit();
        // Three days and one hour after install gives cdays=3 and isupgrade=1.
        GG0ABTestManager.init(context, 5, 6);
        GG0ABTestManager.fectch("AbObj", "OnAb", new int[] {1001});
        awaitMessage("AbObj.OnAb(1)");
        String query = lastQuery();
        assertTrue(query, query.contains("&cdays=3&") && query.contains("&isupgrade=1&"));
        // Without the extra arguments, user_from and utm_source are not sent.
        assertFalse(query, query.contains("user_from") || query.contains("utm_source"));

        GG0ABTestManager.enableLog(true);
        // The unknown sid 999 gets a 400, which is logged only because logging is on.
        GG0ABTestManager.fectch("AbObj", "OnAbMissing", new int[] {999});
        awaitMessage("AbObj.OnAbMissing(0)");
        assertTrue(ShadowLog.getLogsForTag("AbtestCenterService").stream()
                .anyMatch(log -> log.msg.contains("\"status\":400")));
        // A failed fetch leaves the earlier config readable.
        assertEquals("on", GG0ABTestManager.getStringCfgValue("ad_switch"));
    }

    @Test
    public void aFailedRequestSendsZero() throws Exception {
        GG0ABTestManager.init(context, 5, 6);
        // the centre can't read its data and answers HTTP 500
        System.setProperty("stub.abtest.configs", "/nonexistent/abtest-configs.json");
        try {
            GG0ABTestManager.fectch("AbObj", "OnAbFail", new int[] {1001});
            awaitMessage("AbObj.OnAbFail(0)");
        } finally {
            System.clearProperty("stub.abtest.configs");
        }
    }
}
