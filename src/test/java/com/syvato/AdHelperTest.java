package com.syvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.ad.bean.AdInfoBean;
import com.cs.bd.ad.bean.AdModuleInfoBean;
import com.cs.bd.ad.http.bean.BaseModuleDataItemBean;
import com.cs.bd.ad.manager.AdSdkManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** AdHelper load and show over the ad SDK stand-in, AdManager show/click statistics. */
@RunWith(RobolectricTestRunner.class)
public class AdHelperTest {

    /**
     * Listener callbacks in arrival order.
     */
    private final List<String> mEvents = new ArrayList<>();
    private AdWrapper mWrapper;
    private Application mApp;

    private final ILoadAdvertListener mListener = new ILoadAdvertListener() {
        public void onAdInfoFinish(AdWrapper adWrapper, String mainModuleAdId) {
            mWrapper = adWrapper;
            mEvents.add("info " + mainModuleAdId);
        }
        public void onAdFail(int errorCode) { mEvents.add("fail " + errorCode); }
        // Checks that callbacks pass back the wrapper that onAdInfoFinish delivered.
        public void onAdClicked(Object o) { mEvents.add("click " + (o == mWrapper)); }
        public void onAdClosed(Object o) { mEvents.add("close " + (o == mWrapper)); }
        public void onAdShowed(Object o) { mEvents.add("showed"); }
    };

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // Clears the log so the tag lookups see only this test's lines.
        ShadowLog.clear();
    }

    private List<String> logs(String tag) {
        List<String> list = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            list.add(item.msg);
        }
        return list;
    }

    @Test
    public void beforeInitFailsWithMinus10() {
        // Without SDK init, loadAdData fails at once with -10, before any looper run.
        AdSdkManager.sIsInit = false;
        AdHelper helper = new AdHelper(mApp, 4);
        helper.loadAdData(mListener);
        assertEquals(Collections.singletonList("fail -10"), mEvents);
        assertEquals(Collections.singletonList("wrongMessage -10"), logs("SubscribeSdk"));
        assertFalse(helper.isFbOrAdmobInterstitialAd());
    }

    @Test
    public void adAbTestThatRefusesTheSampleFailsTheModule() throws Exception {
        // Writes an AB-test config with frequency 0, which the ad SDK stub reads through the
        // stub.abtest.configs property.
        File configs = File.createTempFile("ad-abtest", ".json");
        Files.write(configs.toPath(), ("{\"ad_sdk\": {\"cfgs\": [{\"frequency\": 0,"
                + " \"req_ids\": [\"b\", \"i\"]}]}}").getBytes(StandardCharsets.UTF_8));
        System.setProperty("stub.abtest.configs", configs.getPath());
        try {
            AdSdkApi.initSDK(mApp, mApp.getPackageName(), "", null, "200", null);
            new AdHelper(mApp, 4).loadAdData(mListener);
            shadowOf(Looper.getMainLooper()).idle();
            // The refused sample fails the module with 21, and onAdInfoFinish is never called.
            assertEquals(Collections.singletonList("fail 21"), mEvents);
        } finally {
            // Cleared in finally so later tests load ads without this config.
            System.clearProperty("stub.abtest.configs");
            configs.delete();
        }
    }

    @Test
    public void afterInitLoadsShowsAndReportsAdmobInterstitial() {
        AdSdkApi.initSDK(mApp, mApp.getPackageName(), "", null, "200", null);
        PackageInfo info = shadowOf(mApp.getPackageManager()).getInternalMutablePackageInfo(mApp.getPackageName());
        // Installed 3 days and one minute ago (259,200,000 + 60,000 ms), so the whole-day count
        // logged is cdays=3 and the extra minute keeps it off the day boundary.
        info.firstInstallTime = System.currentTimeMillis() - 3 * 24 * 3600 * 1000L - 60000;
        AdHelper helper = new AdHelper(mApp, 4);
        helper.loadAdData(mListener);
        // Load callbacks are posted to the main looper and run only when it idles.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("info stand-in-4"), mEvents);
        assertEquals(Collections.singletonList("loadAdBean module=4 cdays=3"), logs("AdSdkApi"));
        assertTrue(helper.isFbOrAdmobInterstitialAd());
        assertTrue(mWrapper.mAdmobInterstitialAd.isLoaded());
        assertEquals("stand-in-admob-interstitial", mWrapper.mAdmobInterstitialAd.getAdUnitId());
        helper.showInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();
        // Showing the interstitial uses it up.
        assertFalse(mWrapper.mAdmobInterstitialAd.isLoaded());

        // The user clicks, then closes the ad.
        mWrapper.mAdmobInterstitialAd.getAdListener().onAdLeftApplication();
        mWrapper.mAdmobInterstitialAd.getAdListener().onAdClosed();
        // Entry 0 is the "info" event from loading.
        assertEquals("click true", mEvents.get(1));
        assertEquals("close true", mEvents.get(2));

        // An AdMob interstitial records no show (only Facebook type 2 sources do).
        AdManager.showAdStatistic(mApp, 4, mWrapper);
        // The only log line is still the one from loading.
        assertEquals(1, logs("AdSdkApi").size());
    }

    @Test
    public void facebookAndAdCentreAdsSendShowAndClickStatistics() {
        // The flag alone is enough here; initSDK is not called.
        AdSdkManager.sIsInit = true;
        AdHelper helper = new AdHelper(mApp, 5);
        helper.loadAdData(mListener);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mWrapper.isFBInterstitialAd());
        helper.showInterstitialAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(mWrapper.mFbInterstitialAd.isAdLoaded());
        mWrapper.mFbInterstitialAd.getAdListener().onInterstitialDismissed(mWrapper.mFbInterstitialAd);
        assertEquals("close true", mEvents.get(1));

        AdManager.showAdStatistic(mApp, 5, mWrapper);
        AdManager.clickAdStatistic(mApp, 5, mWrapper);
        BaseModuleDataItemBean module = new BaseModuleDataItemBean(6, BaseModuleDataItemBean.AD_DATA_SOURCE_TYPE_ADMOB, 1, new String[] {"x"});
        // A module holding an AdInfoBean makes an app-centre wrapper, whose statistics name the ad
        // id (77) instead of a module ad id.
        AdWrapper centre = AdWrapper.getAdWapper(new AdModuleInfoBean(1, module, null,
                Collections.singletonList(new AdInfoBean(77))));
        assertTrue(centre.isAppCenterAd());
        AdManager.showAdStatistic(mApp, 6, centre);
        AdManager.clickAdStatistic(mApp, 6, centre);
        // Skips the load log line at index 0.
        List<String> stats = logs("AdSdkApi").subList(1, 5);
        assertEquals("[show module=5 ad=stand-in-5 tab=5, click module=5 ad=stand-in-5 tab=5, "
                + "show ad=77 tab=6, click ad=77 tab=6]", stats.toString());
    }
}
