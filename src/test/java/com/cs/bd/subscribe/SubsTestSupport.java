package com.cs.bd.subscribe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.cs.bd.subscribe.abtest.SAbBean610;
import com.cs.bd.subscribe.abtest.SAbBean634;
import com.cs.bd.subscribe.ad.FullScreenAdController;
import com.cs.bd.subscribe.client.ClientInfo;
import com.cs.bd.subscribe.client.UtmSrcInfo;
import com.cs.bd.subscribe.client.custom.ICustomEvent;
import com.cs.bd.subscribe.client.custom.SubscribeData;
import com.cs.bd.subscribe.client.param.Scene;
import com.cs.bd.subscribe.data.SplashResourses;
import com.cs.bd.subscribe.data.db.SubscribeDaoManager;
import com.cs.bd.subscribe.download.DownloadManager;
import com.cs.bd.subscribe.receiver.NetWorkStateReceiver;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** The subscribe SDK's singletons outlive a test's Application: each test starts them afresh. */
final class SubsTestSupport {

    /** What a custom-style scene's client UI was shown. */
    static final class ShownScene extends Scene {
        SubscribeData data;
        ICustomEvent event;

        ShownScene(int id) {
            super(id);
        }

        @Override
        public com.cs.bd.subscribe.client.custom.ICustomUI getCustomUI(int styleId) {
            // The data and event stay null until the SDK shows this scene's custom UI.
            return (bean, customEvent) -> {
                data = bean;
                event = customEvent;
            };
        }
    }

    private SubsTestSupport() {
    }

    static Application reset() throws Exception {
        set(SubscribeManager.class, "sInstance");
        set(SubscribeDaoManager.class, "sInstance");
        // Starts as true so that a wait for !isLoadingCfg passes only once the SDK has cleared it.
        // A false left by an earlier test would end that wait early.
        SubscribeManager.isLoadingCfg = true;
        // Each of these keeps a static cache directory as well as its instance. Both are cleared
        // so that neither belongs to an earlier test's Application.
        for (Class<?> c : new Class<?>[] {SAbBean610.class, SAbBean634.class, SplashResourses.class}) {
            set(c, "mInstance");
            set(c, "sCacheFileDir");
        }
        set(FullScreenAdController.class, "sInstance");
        set(DownloadManager.class, "mInstance");
        set(NetWorkStateReceiver.class, "netWorkStateReceiver");
        // Callers must reset before init, so the next getInstance calls build new singletons.
        return RuntimeEnvironment.getApplication();
    }

    static void init(Application app) {
        // An empty utm source and an install time of now, so the SDK starts as a fresh install.
        SubscribeHelper.init(app, ClientInfo.newBuilder().utmSrcInfo(new UtmSrcInfo("", 1))
                .installTimeStamp(System.currentTimeMillis()).gpBillingBse64PublicKey("key").build());
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until done gives true, for at most 20 s. */
    static boolean waitFor(Callable<Boolean> done) throws Exception {
        // The condition is checked every 50 ms. A timeout returns false instead of failing, so the
        // caller's assertTrue reports it.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
            if (done.call()) {
                return true;
            }
        }
        return false;
    }

    /**
     * This only clears static fields. A renamed field throws NoSuchFieldException, so the test
     * fails instead of keeping stale state.
     */
    private static void set(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }
}
