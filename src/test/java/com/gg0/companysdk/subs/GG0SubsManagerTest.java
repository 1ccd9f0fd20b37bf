package com.gg0.companysdk.subs;

import static com.cs.bd.subscribe.SubscribeHelperTest.KEYS;
import static com.cs.bd.subscribe.SubscribeHelperTest.PUBLIC_KEY;
import static com.cs.bd.subscribe.SubscribeHelperTest.await;
import static com.cs.bd.subscribe.SubscribeHelperTest.purchase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.cs.bd.subscribe.SubscribeHelper;
import com.cs.bd.subscribe.SubscribeHelperTest;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GG0SubsManagerTest {

    @Before
    public void setUp() throws Exception {
        // Clears the subscription state shared with SubscribeHelperTest, so tests don't see each
        // other's results.
        SubscribeHelperTest.reset();
        // Unity messages and the billing flow both need a current activity.
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // MESSAGES is filled from other threads, so every access locks on it.
        synchronized (UnityPlayer.MESSAGES) {
            UnityPlayer.MESSAGES.clear();
        }
    }

    @After
    public void tearDown() {
        BillingClient.clearTestPurchases();
    }

    private static void awaitMessage(final String message) throws Exception {
        await(() -> {
            synchronized (UnityPlayer.MESSAGES) {
                // remove() consumes the message, so waiting for the same text a second time needs
                // a fresh send.
                return UnityPlayer.MESSAGES.remove(message);
            }
        });
    }

    /** Init, "1" for the query, no valid sub; a purchase signed with the app's key counts, a forged one doesn't. */
    @Test
    public void initQueryAndSignedPurchase() throws Exception {
        GG0SubsManager.init(PUBLIC_KEY);
        GG0SubsManager.queryAllSubsPurchases("Game", "onQuery");
        awaitMessage("Game.onQuery(1)");
        assertFalse(GG0SubsManager.didSubValid("gg0_vip_weekly"));

        BillingClient.addTestPurchase("subs", purchase("gg0_vip_weekly", "GPA.1", true, KEYS));
        // This purchase is signed with a new key pair rather than the app's key, so it must not
        // count as valid.
        BillingClient.addTestPurchase("subs", purchase("gg0_vip_yearly", "GPA.2", true, SubscribeHelperTest.keyPair()));
        GG0SubsManager.queryAllSubsPurchases("Game", "onQuery");
        awaitMessage("Game.onQuery(1)");
        assertTrue(GG0SubsManager.didSubValid("gg0_vip_weekly"));
        assertFalse(GG0SubsManager.didSubValid("gg0_vip_yearly"));

        final List<Integer> status = new ArrayList<>();
        SubscribeHelper.querySubsPurchasesStatus(RuntimeEnvironment.getApplication(), "gg0_vip_weekly", false,
                (code, days) -> status.add(code));
        // The status listener fires once, asynchronously.
        await(() -> status.size() == 1);
        assertEquals(2, (int) status.get(0));
    }

    /** The bundled scene's custom UI reaches Unity; a buy click ends unpaid; quitting closes it. */
    @Test
    public void prepareBuyAndQuit() throws Exception {
        GG0SubsManager.init(UnityPlayer.currentActivity, PUBLIC_KEY);
        GG0SubsManager.prepareSubscribe(1, "Game", "onShown");
        awaitMessage("Game.onShown()");
        GG0SubsManager.onBuyClick("Game", "onBought", 0);
        // The billing stub always cancels the flow, and that code and a null purchase reach Unity
        // as the message text.
        awaitMessage("Game.onBought(USER_CANCELED,null)");
        GG0SubsManager.quitSubscribe();
    }
}
