package com.cs.bd.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cs.bd.subscribe.abtest.SAbBean610;
import com.cs.bd.subscribe.client.custom.SubscribeData;
import com.cs.bd.subscribe.client.custom.SyncSubscribeData;
import com.cs.bd.subscribe.client.param.Scene;
import com.cs.bd.subscribe.client.param.SubscribeParams;
import com.cs.bd.subscribe.client.param.SubscribeParams.ConfigStrategy;
import com.cs.bd.subscribe.data.SplashResourses;
import com.cs.bd.subscribe.officialstyle.activity.SubscribeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** launchSubscribe with the bundled configs: the client's custom UI, the official page, the error statuses. */
@RunWith(RobolectricTestRunner.class)
public class LaunchSubscribeTest {

    private final List<StatusCode> mStatus = new ArrayList<>();
    private Application mApp;

    @Before
    public void setUp() throws Exception {
        // Each test calls init itself, so errorsReachTheListener can launch before init.
        mApp = SubsTestSupport.reset();
    }

    /**
     * The listener keeps every status code in order, so tests compare whole sequences.
     */
    private SubscribeParams params(Scene scene, ConfigStrategy strategy) {
        return SubscribeParams.newBuilder().scene(scene).setConfigStrategy(strategy)
                .setListener(status -> mStatus.add(status.getStatusCode())).build();
    }

    @Test
    public void customStyleSceneShowsTheClientUi() {
        SubsTestSupport.init(mApp);
        SubsTestSupport.ShownScene scene = new SubsTestSupport.ShownScene(1);
        // Scene 1 is custom-style: its data go to the scene's UI and no page opens.
        SubscribeHelper.launchSubscribe(mApp, params(scene, ConfigStrategy.LocalData));

        assertEquals("GG0 VIP", scene.data.getTitle());
        assertTrue(scene.data.isLocalData());
        List<String> skus = new ArrayList<>();
        for (SubscribeData.SubscribeItem item : scene.data.getSubscribeItems()) {
            skus.add(item.getSubscribeId() + "/" + item.getItemTitle());
        }
        assertEquals(Arrays.asList("gg0_vip_weekly/Weekly", "gg0_vip_yearly/Yearly"), skus);
        // A successful launch reports no status.
        assertTrue(mStatus.isEmpty());

        // The synchronous call returns the same scene's data with custom style 1 and both items.
        SyncSubscribeData sync = SubscribeHelper.getSyncSubscribeDate(mApp, params(new SubsTestSupport.ShownScene(1), ConfigStrategy.LocalData));
        assertEquals(1, sync.getCustomStyle());
        assertEquals(2, sync.getSubscribeData().getSubscribeItems().size());
    }

    @Test
    public void officialStyleSceneOpensThePageThatReportsBuyAndClose() {
        SubsTestSupport.init(mApp);
        // Scene 2 opens the SDK's page with showStyle 1.
        SubscribeHelper.launchSubscribe(mApp, params(new SubsTestSupport.ShownScene(2), ConfigStrategy.LocalData));
        Intent started = shadowOf(mApp).getNextStartedActivity();
        assertEquals(SubscribeActivity.class.getName(), started.getComponent().getClassName());
        // The default of 0 shows whether the extra was set at all.
        assertEquals(1, started.getIntExtra("showStyle", 0));

        SubscribeActivity page = Robolectric.buildActivity(SubscribeActivity.class, started).setup().get();
        assertEquals("GG0 VIP", ((TextView) page.findViewById(id(page, "subscribe_title"))).getText().toString());
        ViewGroup items = page.findViewById(id(page, "subscribe_items"));
        assertEquals(1, items.getChildCount());
        // The stand-in store ends the purchase flow unpaid.
        items.getChildAt(0).performClick();
        SubsTestSupport.idle();
        SubsTestSupport.idle();
        assertEquals(Arrays.asList(StatusCode.USER_CANCELED), mStatus);
        // A purchase ended unpaid reports USER_CANCELED and finishes the page.
        assertTrue(page.isFinishing());

        // A new page from the same intent: close reports USER_CLOSED_SUBSCRIBE after the earlier
        // status.
        page = Robolectric.buildActivity(SubscribeActivity.class, started).setup().get();
        page.findViewById(id(page, "subscribe_close")).performClick();
        assertEquals(Arrays.asList(StatusCode.USER_CANCELED, StatusCode.USER_CLOSED_SUBSCRIBE), mStatus);
        assertTrue(page.isFinishing());
    }

    @Test
    public void errorsReachTheListener() throws Exception {
        // Launching before init reports SDK_NOT_INIT.
        SubscribeHelper.launchSubscribe(mApp, params(new SubsTestSupport.ShownScene(1), ConfigStrategy.LocalData));
        SubsTestSupport.init(mApp);
        // A null scene reports INVALID_PARAM, with the three-argument overload too.
        SubscribeHelper.launchSubscribe(mApp, params(null, ConfigStrategy.LocalData));
        SubscribeHelper.launchSubscribe(mApp, params(null, ConfigStrategy.LocalData), 1000);
        // A scene with no config reports CUSTOM_SENCE_CONFIG_NOT_FOUND.
        SubscribeHelper.launchSubscribe(mApp, params(new SubsTestSupport.ShownScene(99), ConfigStrategy.LocalData));
        // Local configs whose splash file has no contents for scene 1's price modules.
        SubscribeHelper.launchSubscribe(mApp, SubscribeParams.newBuilder().scene(new SubsTestSupport.ShownScene(1))
                .setConfigStrategy(ConfigStrategy.LocalData).setSplashResourcesLocalFileName("SubscribeAb.json")
                .setListener(status -> mStatus.add(status.getStatusCode())).build());
        // An online config whose scene 3 has its switch off, then an entry with no numbers.
        SAbBean610.updateSAbBean610(mApp, new JSONObject("{\"datas\":{\"infos\":{\"abtest_id\":7,\"cfgs\":[{\"appear_scene\":\"3\","
                + "\"subscribe_switch\":\"0\",\"show_style\":\"1\",\"custom_style\":\"0\",\"default_button_effect\":\"1\",\"close_button_position\":\"1\","
                + "\"price1\":[{\"price_module\":\"101\",\"subscribe_id\":\"s\"}]},{\"appear_scene\":\"\"}]}}}"), false);
        // Module 101 resolves scene 3's price entry, so the only fault left is its switch being
        // off.
        SplashResourses.updateSplasjResourses(mApp, new JSONObject("{\"datas\":[{\"moduleId\":101,\"name\":\"n\"}]}"), false);
        SubscribeManager.isLoadingCfg = false;
        SubscribeHelper.launchSubscribe(mApp, params(new SubsTestSupport.ShownScene(3), ConfigStrategy.OnlineDataFirst));

        // One status per failing launch, in launch order.
        assertEquals(Arrays.asList(StatusCode.SDK_NOT_INIT, StatusCode.INVALID_PARAM, StatusCode.INVALID_PARAM,
                StatusCode.CUSTOM_SENCE_CONFIG_NOT_FOUND, StatusCode.SUBSCRIBE_DATA_IS_NULL, StatusCode.SUBSCRIBE_SWITCH_IS_COLOSE), mStatus);

        // The data of scene 1, which the online config lacks, comes from the local one; no page opens.
        SubsTestSupport.ShownScene scene = new SubsTestSupport.ShownScene(1);
        SyncSubscribeData sync = SubscribeHelper.getSyncSubscribeDate(mApp, params(scene, ConfigStrategy.OnlineDataAndLocalData));
        assertEquals(1, sync.getCustomStyle());
        assertNull(scene.data);
    }

    /**
     * An unknown name gives 0, and findViewById then returns null.
     */
    private static int id(SubscribeActivity page, String name) {
        return page.getResources().getIdentifier(name, "id", page.getPackageName());
    }
}
