package com.cs.bd.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cs.bd.subscribe.abtest.SAbBean610;
import com.cs.bd.subscribe.abtest.SAbBean634;
import com.cs.bd.subscribe.client.UtmSrcInfo;
import com.cs.bd.subscribe.client.param.SubscribeParams;
import com.cs.bd.subscribe.download.DownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.StubServer;

/** setUtmSource fetches the 610/634 configs and the splash contents; the next launch uses them. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeConfigTest {

    @Test
    public void utmSourceFetchesTheOnlineConfigsThatTheNextLaunchUses() throws Exception {
        final Application app = SubsTestSupport.reset();
        onWifi(app);
        SubsTestSupport.init(app);
        // StubServer keeps requests from earlier tests, so only those after this count are
        // checked.
        int asked = StubServer.received("/abtestcenter/cfg").size();

        SubscribeHelper.setUtmSource(app, new UtmSrcInfo("gg0_channel", 2));
        // The file's path comes from the full URL. Waiting for it to fill lets the launch below
        // find the video locally.
        final File video = new File(DownloadManager.getSaveFilePath(app, "https://newstoredata.adhost.example/splashfiles/vip.mp4"));
        // All four must hold: the 610 id, one 634 config, loading finished and the video
        // downloaded.
        assertTrue(SubsTestSupport.waitFor(() -> SAbBean610.getInstance(app).getAbTestId() == 6100
                && SAbBean634.getInstance(app).getCfgs().size() == 1 && !SubscribeManager.isLoadingCfg && video.length() > 0));

        List<String> asks = new ArrayList<>();
        List<StubServer.Received> received = StubServer.received("/abtestcenter/cfg");
        for (StubServer.Received r : received.subList(asked, received.size())) {
            // Each request is labelled by host, sid and whether the channel was sent. "?" means
            // neither sid.
            asks.add(r.host + (r.query.contains("sid=610") ? " 610" : r.query.contains("sid=634") ? " 634" : " ?")
                    + (r.query.contains("buychannel=gg0_channel") ? " channel" : ""));
        }
        // The 610 and 634 configs come from different hosts, and both requests carry the new
        // channel.
        assertTrue(asks.toString(), asks.contains("abtest.service.example 610 channel"));
        assertTrue(asks.toString(), asks.contains("config-host.example 634 channel"));
        List<StubServer.Received> splash = StubServer.received("/newstore/cfg");
        // The latest splash request asks for modules 101 and 102.
        assertTrue(splash.get(splash.size() - 1).query.endsWith("module_ids=101,102"));
        // The sku type is read from the cached config, not fetched.
        assertEquals("1", SubscribeManager.getInstance(app).getSkuTypeByCache("gg0_vip_yearly"));

        // The timed launch has nothing left to wait for and shows the online config.
        final SubsTestSupport.ShownScene scene = new SubsTestSupport.ShownScene(1);
        // The configs are already loaded, so the 5000 ms timeout is not needed for the scene to be
        // shown.
        SubscribeHelper.launchSubscribe(app, SubscribeParams.newBuilder().scene(scene).setListener(status -> { }).build(), 5000);
        assertTrue(SubsTestSupport.waitFor(() -> scene.data != null));
        assertEquals("GG0 VIP online", scene.data.getTitle());
        // Not local data means the online config was used, with the downloaded video.
        assertFalse(scene.data.isLocalData());
        assertEquals(video.getPath(), scene.data.getVideoFilePath());
    }

    private static void onWifi(Application app) {
        StubServer.start();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** A batch added while another file downloads waits its turn: each file is fetched once. */
    @Test
    public void downloadsRunOneAtATime() throws Exception {
        final Application app = SubsTestSupport.reset();
        onWifi(app);
        int asked = StubServer.received("/splashfiles/clip.mp4").size();
        DownloadManager.getInstance(app).addDownloadTask(Arrays.asList("https://newstoredata.adhost.example/splashfiles/clip.mp4"));
        DownloadManager.getInstance(app).addDownloadTask(Arrays.asList("https://newstoredata.adhost.example/splashfiles/vip.mp4"));
        // Only the path part is given here. The wait relies on it naming the same file as the full
        // URL.
        final File clip = new File(DownloadManager.getSaveFilePath(app, "/clip.mp4"));
        final File vip = new File(DownloadManager.getSaveFilePath(app, "/vip.mp4"));
        assertTrue(SubsTestSupport.waitFor(() -> clip.length() > 0 && vip.length() > 0));
        // Exactly one fetch of the clip, even though the second batch was added while it was
        // downloading.
        assertEquals(asked + 1, StubServer.received("/splashfiles/clip.mp4").size());
    }
}
