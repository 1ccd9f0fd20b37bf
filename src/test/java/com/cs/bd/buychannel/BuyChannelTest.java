package com.cs.bd.buychannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import com.appsflyer.AppsFlyerLib;
import com.cs.bd.buychannel.buyChannel.Statistics.AFTimeStatistic;
import com.cs.bd.buychannel.buyChannel.bean.BuyChannelBean;
import com.cs.bd.buychannel.buyChannel.utils.DomainHelper;
import com.cs.statistic.database.DataBaseHelper;
import com.gg0.companysdk.GG0App;
import com.gg0.companysdk.buysdk.GG0BuySDKManager;
import com.gg0.companysdk.statistic.GG0StatisticsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** App start, buy channel, AFTimeStatistic, DomainHelper and ServerAdCfg. */
@RunWith(RobolectricTestRunner.class)
public class BuyChannelTest {

    private Application app;
    private Map<String, String> organic;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before every test, because each test gets a new application.
        GG0StatisticsManager.init(app);
        // conversionData is static, so the organic default is saved here and restored after each
        // test.
        organic = AppsFlyerLib.conversionData;
    }

    @After
    public void tearDown() {
        AppsFlyerLib.conversionData = organic;
    }

    /**
     * These two fields make an attribution non-organic, with the given media source.
     */
    private static Map<String, String> attribution(String mediaSource) {
        Map<String, String> data = new HashMap<>();
        data.put("af_status", "Non-organic");
        data.put("media_source", mediaSource);
        return data;
    }

    @Test
    public void appStartReachesPreInit() {
        assertTrue(app instanceof GG0App);
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GG0App")) {
            messages.add(item.msg);
        }
        assertTrue(messages.toString(), messages.contains("onCreate"));
        // Pre-init must not log its failure message.
        assertFalse(messages.toString(), messages.contains("preInitGG0BuySDKManager Fail."));
    }

    @Test
    public void initGivesTheChannelOfTheAttribution() {
        AppsFlyerLib.conversionData = attribution("Facebook Ads");
        GG0BuySDKManager.init(app, 1, "1", "if", "from");
        assertEquals("Facebook Ads", GG0BuySDKManager.getChannel());
        // A Facebook Ads attribution gives user type 4, and init clears NewUser.
        assertEquals(4, GG0BuySDKManager.getUserType());
        assertFalse(app.getSharedPreferences("GG0BuySDKManager", 0).getBoolean("NewUser", true));
    }

    @Test
    public void oldUserKeepsOrganicAtThisInitAndTheNext() {
        AppsFlyerLib.conversionData = attribution("Facebook Ads");
        // With the last argument true, the channel stays organic despite a paid attribution, and
        // stays so on the next init as well.
        GG0BuySDKManager.init(app, 1, "1", "if", "from", true);
        assertEquals("organic", GG0BuySDKManager.getChannel());
        assertEquals(1, GG0BuySDKManager.getUserType());
        GG0BuySDKManager.init(app, 1, "1", "if", "from", true);
        assertEquals("organic", GG0BuySDKManager.getChannel());
        assertEquals(1, GG0BuySDKManager.getUserType());
    }

    @Test
    public void channelTypesListenersAndProtocol19() {
        final List<String> updates = new ArrayList<>();
        final int[] uploads19 = {0};
        BuyChannelApi.registerBuyChannelListener(app, updates::add);
        BuySdkInitParams params = new BuySdkInitParams.Builder("200", 1, "1", () -> uploads19[0]++, false, null, null).build();

        BuyChannelApi.init(app, params);
        BuyChannelBean bean = BuyChannelApi.getBuyChannelBean(app);
        assertEquals("organic", bean.getBuyChannel());
        assertEquals(1, bean.getSecondUserType());

        // googleadwords_int gives second user type 5.
        AppsFlyerLib.conversionData = attribution("googleadwords_int");
        BuyChannelApi.init(app, params);
        assertEquals(5, BuyChannelApi.getBuyChannelBean(app).getSecondUserType());

        // An unknown network gives second user type 2; both inits with it leave the listener
        // updates unchanged.
        AppsFlyerLib.conversionData = attribution("some_network");
        BuyChannelApi.init(app, params);
        BuyChannelApi.init(app, params);
        assertEquals(2, BuyChannelApi.getBuyChannelBean(app).getSecondUserType());

        // Four inits give these three listener updates in order, and protocol 19 is uploaded once
        // per init.
        List<String> expected = new ArrayList<>();
        expected.add(null);
        expected.add("organic");
        expected.add("googleadwords_int");
        assertEquals(expected, updates);
        assertEquals(4, uploads19[0]);
    }

    private List<String> afTimeRecords() {
        // Records are read back through the provider; the path names the statistics table.
        Uri uri = Uri.parse("content://" + app.getPackageName() + ".staticsdkprovider/" + DataBaseHelper.TABLE_STATISTICS);
        List<String> records = new ArrayList<>();
        // Ordering by _id returns records in insertion order.
        try (Cursor c = app.getContentResolver().query(uri, new String[] {"data"}, null, null, "_id")) {
            while (c.moveToNext()) {
                // Only af_get_time records are counted, because other statistics share the table.
                if (c.getString(0).contains("||af_get_time||")) {
                    records.add(c.getString(0));
                }
            }
        }
        return records;
    }

    @Test
    public void afTimeIsKeptUntilInitAndOnlyTheFirstIsFirst() {
        BuyChannelApi.init(app, new BuySdkInitParams.Builder("200", 7, "1", () -> { }, false, null, null).build());
        assertEquals(1, afTimeRecords().size());
        // Init writes the first record, and its elapsed value is 0.0.
        assertTrue(afTimeRecords().get(0).startsWith("101||7||0.0||af_get_time||1||1||"));

        // With hasInit false, stop keeps the record instead of writing it.
        BuyChannelApi.hasInit = false;
        AFTimeStatistic.start(app);
        // Advancing the main looper by 2.5 seconds produces the 2.5 in the record checked below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        AFTimeStatistic.stop(app, "{}");
        // The second stop adds nothing.
        AFTimeStatistic.stop(app, "{}");
        assertEquals(1, afTimeRecords().size());

        BuyChannelApi.hasInit = true;
        // check writes the kept record once; the second check finds nothing left to write.
        AFTimeStatistic.check(app);
        AFTimeStatistic.check(app);
        assertEquals(2, afTimeRecords().size());
        // Its elapsed value is the 2.5 seconds idled above, and it ends with the {} given to stop.
        assertEquals("101||7||2.5||af_get_time||1||2||||{}", afTimeRecords().get(1));

        // After init, start and stop write their record straight away.
        AFTimeStatistic.start(app);
        AFTimeStatistic.stop(app, "{}");
        assertEquals(3, afTimeRecords().size());
    }

    @Test
    public void domainAbsentAndNewUrlConfigured() {
        // No custom domain is set, and both ServerAdCfg classes read the new-URL flag as true.
        assertNull(DomainHelper.getInstance(app).getCustomDomain());
        assertTrue(com.cs.bd.ad.http.ServerAdCfg.isNew(app));
        assertTrue(com.cs.bd.buychannel.buyChannel.utils.ServerAdCfg.isNew(app));
    }
}
