package com.cs.bd.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.cs.bd.ad.AdSdkApi;
import com.cs.bd.subscribe.abtest.AbController;
import com.cs.bd.subscribe.abtest.SAbBean634;
import com.cs.bd.subscribe.activity.EmptyActivity;
import com.cs.bd.subscribe.ad.FullScreenAdController;
import com.cs.bd.subscribe.ad.IHandleIntent;
import com.cs.bd.subscribe.client.custom.ICustomUI;
import com.cs.bd.subscribe.client.param.CustomeStyleScene;
import com.cs.bd.subscribe.client.param.Scene;
import com.cs.bd.subscribe.officialstyle.activity.SubscribeActivity;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** startActivity's subscribe / ad decision from the 634 configs. */
@RunWith(RobolectricTestRunner.class)
public class ScreenSwitchTest {

    /** The screen the switches start from; its creation preloads the 634 configs' ads. */
    public static class Home extends Activity {
    }

    /**
     * Every cfg's interface1 and every switch's from-screen use this string, so the configs apply
     * to these switches.
     */
    static final String HOME = "class com.gg0.companysdk.ScreenSwitchTest$Home";

    private final List<String> mRan = new ArrayList<>();
    private final List<Integer> mShownStyles = new ArrayList<>();
    private Application mApp;

    /**
     * Records the style id each time the custom UI is shown.
     */
    private final CustomeStyleScene mStyles = new CustomeStyleScene() {
        @Override
        public ICustomUI getCustomUI(int styleId, Scene scene) {
            return (data, event) -> mShownStyles.add(styleId);
        }
    };

    @Before
    public void setUp() throws Exception {
        mApp = SubsTestSupport.reset();
        SubsTestSupport.init(mApp);
        // to B: subscribe first, once a day, no pause; to C: subscribe first, 10 minutes apart;
        // to D: ad first (module 2), once a day.
        SAbBean634.updateSAbBean634(mApp, new JSONObject("{\"datas\":{\"infos\":{\"abtest_id\":9,\"cfgs\":["
                + cfg(1, "B", "1", 1, 0, 0, 0) + "," + cfg(2, "C", "1", 5, 0, 0, 10) + "," + cfg(3, "D", "2", 0, 1, 2, 0) + "]}}}"), false);
    }

    /**
     * All configs use subscribe scene 1; the switch limits come from the arguments.
     */
    private static String cfg(int id, String to, String priority, int subscribes, int ads, int adModule, int splitMinutes) {
        return "{\"cfg_id\":" + id + ",\"interface1\":\"" + HOME + "\",\"interface2\":\"" + to + "\",\"interface_priority\":\"" + priority
                + "\",\"subscribe_scene\":\"1\",\"subscribe_times_online\":" + subscribes + ",\"ad_times_online\":" + ads
                + ",\"ad_module_id\":\"" + adModule + "\",\"eject_split_time\":" + splitMinutes + "}";
    }

    private void switchTo(final String target) {
        switchTo(target, mStyles);
    }

    /**
     * hanldeIntent running means the switch went ahead; when a subscribe page or ad is shown in
     * its place, nothing is recorded.
     */
    private void switchTo(final String target, CustomeStyleScene styles) {
        SubscribeHelper.startActivity(mApp, HOME, new IHandleIntent() {
            @Override
            public String getTargetActivityName() {
                return target;
            }

            @Override
            public void hanldeIntent() {
                mRan.add(target);
            }
        }, styles);
    }

    /**
     * Returns null when no activity was started.
     */
    private String nextStarted() {
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void subscribeThenDailyLimitThenPause() {
        switchTo("B");
        // The first switch to B shows the custom UI over an EmptyActivity and holds the intent
        // back.
        assertEquals(EmptyActivity.class.getName(), nextStarted());
        assertEquals(1, mShownStyles.size());
        assertEquals(1, AbController.getSubscribeShowCounts(mApp, 1));
        assertEquals(0, mRan.size());

        // B's once-a-day limit is used, so the switch runs at once.
        switchTo("B");
        assertEquals("[B]", mRan.toString());

        switchTo("C");
        assertEquals(2, mShownStyles.size());
        // C allows 5 shows but needs 10 minutes between them, so this switch runs and C's count
        // stays 1.
        switchTo("C");
        assertEquals("[B, C]", mRan.toString());
        assertEquals(1, AbController.getSubscribeShowCounts(mApp, 2));
    }

    @Test
    public void aSwitchWithoutConfigRunsTheIntent() throws Exception {
        // E has no cfg, and after the cfg list is emptied B has none either, so both run and
        // nothing starts.
        switchTo("E");
        SAbBean634.updateSAbBean634(mApp, new JSONObject("{\"datas\":{\"infos\":{\"abtest_id\":9,\"cfgs\":[]}}}"), false);
        switchTo("B");
        assertEquals("[E, B]", mRan.toString());
        assertNull(nextStarted());
    }

    /** Without the client's UI for the style, the SDK's page shows and its close runs the intent once. */
    @Test
    public void sdkPageInPlaceOfAMissingCustomUiRunsTheIntentOnClose() {
        // With no custom UI for the style, the SDK's page starts first, then the EmptyActivity.
        switchTo("B", null);
        Intent page = shadowOf(mApp).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(EmptyActivity.class.getName(), nextStarted());
        assertEquals(0, mRan.size());
        SubscribeActivity shown = Robolectric.buildActivity(SubscribeActivity.class, page).setup().get();
        shown.findViewById(shown.getResources().getIdentifier("subscribe_close", "id", shown.getPackageName())).performClick();
        assertEquals("[B]", mRan.toString());
    }

    @Test
    public void adShownFromThePreloadAndItsCloseRunsTheIntent() throws Exception {
        AdSdkApi.initSDK(mApp, mApp.getPackageName(), "", null, "200", null);
        // Creating Home preloads module 2's ad, which loads asynchronously.
        Robolectric.buildActivity(Home.class).create();
        assertTrue(SubsTestSupport.waitFor(() -> FullScreenAdController.getInstance(mApp).getmHelper(2).getAdWrapper() != null));
        // Kept because the wrapper is cleared once the ad is shown.
        InterstitialAd ad = FullScreenAdController.getInstance(mApp).getmHelper(2).getAdWrapper().mAdmobInterstitialAd;
        // Drops starts made by the preload, so the next read is the switch's own.
        shadowOf(mApp).clearNextStartedActivities();

        switchTo("D");
        SubsTestSupport.idle();
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(EmptyActivity.class.getName(), started.getComponent().getClassName());
        EmptyActivity under = Robolectric.buildActivity(EmptyActivity.class, started).create().get();
        // The show counts against cfg 3.
        assertEquals(1, AbController.getAdShowCounts(mApp, 3));
        assertNull(FullScreenAdController.getInstance(mApp).getmHelper(2).getAdWrapper());
        assertEquals(0, mRan.size());
        // Closing the ad runs the intent and finishes the EmptyActivity under it.
        ad.getAdListener().onAdClosed();
        SubsTestSupport.idle();
        assertEquals("[D]", mRan.toString());
        assertTrue(under.isFinishing());
    }
}
