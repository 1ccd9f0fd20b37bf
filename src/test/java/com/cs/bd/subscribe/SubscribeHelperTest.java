package com.cs.bd.subscribe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.ProxyBillingActivity;
import com.cs.bd.subscribe.billing.Billing;
import com.cs.bd.subscribe.billing.PurchasesResult;
import com.cs.bd.subscribe.billing.gp.v3.V3Billing;
import com.cs.bd.subscribe.client.ClientInfo;
import com.cs.bd.subscribe.client.UtmSrcInfo;
import com.cs.bd.subscribe.data.db.SubscribeDaoManager;
import com.cs.bd.subscribe.abtest.SubscribeInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SubscribeHelperTest {

    /** The test's own key pair: the app gets the public key, the test signs its purchases. */
    public static final KeyPair KEYS = keyPair();
    /**
     * The X.509-encoded public key in Base64, the form passed to gpBillingBse64PublicKey.
     */
    public static final String PUBLIC_KEY = Base64.getEncoder().encodeToString(KEYS.getPublic().getEncoded());
    private static final String ORDER_PATH = "/api/v1/subscription/subscriptionOrder";
    private static final String STATUS_PATH = "/api/v1/subscription/subscriptionStatus";

    private Application mApp;

    @Before
    public void setUp() throws Exception {
        mApp = RuntimeEnvironment.getApplication();
        reset();
    }

    @After
    public void tearDown() {
        // Test purchases are static in BillingClient. Clearing them here and in reset keeps one
        // test's purchases out of the next.
        BillingClient.clearTestPurchases();
    }

    /** Each test starts with a new SDK: the singletons keep an earlier test's application. */
    public static void reset() throws Exception {
        // The server must be running before the SDK is rebuilt, because init may send requests at
        // once.
        StubServer.start();
        SubsTestSupport.reset();
        BillingClient.clearTestPurchases();
    }

    public static void init(Application app) {
        SubscribeHelper.init(app, ClientInfo.newBuilder().utmSrcInfo(new UtmSrcInfo("", 1))
                .gpBillingBse64PublicKey(PUBLIC_KEY).build());
    }

    /**
     * The JSON is signed SHA1withRSA with signer's private key. Signing with a key pair other than
     * KEYS gives a signature that PUBLIC_KEY does not verify. The token is "token-" plus the order
     * id, for example "token-GPA.11".
     */
    public static Purchase purchase(String sku, String orderId, boolean autoRenewing, KeyPair signer) throws Exception {
        String json = new JSONObject().put("orderId", orderId).put("packageName", "com.gg0.companysdk")
                .put("productId", sku).put("purchaseTime", 1L).put("purchaseToken", "token-" + orderId)
                .put("autoRenewing", autoRenewing).toString();
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signer.getPrivate());
        signature.update(json.getBytes("UTF-8"));
        return new Purchase(json, Base64.getEncoder().encodeToString(signature.sign()));
    }

    /**
     * The checked exception is wrapped so that this can initialise a static field.
     */
    public static KeyPair keyPair() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // A timeout fails the test with "timed out". Billing and SDK callbacks are posted to the
        // main looper, so it is idled on every round.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Empty set or blank sku give null; one purchase per sku; status 4/2 from billing, else the server's. */
    @Test
    public void queriesAndStatus() throws Exception {
        init(mApp);
        final List<PurchasesResult> results = new ArrayList<>();
        Billing.IQueryListener collect = new Billing.IQueryListener() {
            @Override
            public void onQueryPurchasesFinished(PurchasesResult result) {
                results.add(result);
            }
        };
        SubscribeHelper.querySubsPurchases(mApp, Collections.<String>emptySet(), collect);
        SubscribeHelper.querySubsPurchase(mApp, " ", collect);
        // Both bad queries answer null straight away, before any looper idling.
        assertEquals(Arrays.asList(null, null), results);

        BillingClient.addTestPurchase("subs", purchase("sku_a", "GPA.11", false, KEYS));
        // Two purchases of the same sku. Only one is returned, the first one added (GPA.11).
        BillingClient.addTestPurchase("subs", purchase("sku_a", "GPA.12", true, KEYS));
        SubscribeHelper.querySubsPurchase(mApp, "sku_a", collect);
        await(() -> results.size() >= 3);
        assertEquals(StatusCode.OK, results.get(2).getResponseCode());
        assertEquals(1, results.get(2).getPurchasesList().size());
        assertEquals("GPA.11", results.get(2).getPurchasesList().get(0).getOrderId());

        // The store lists sku_a, so billing gives status 4 with days -1. The server is not asked.
        assertEquals(Arrays.asList(4, -1), status("sku_a", true));
        assertEquals(Arrays.asList(1, -1), status("sku_none", true));
        // Within 8 hours the server's last answer is read from the cache.
        int asked = StubServer.received(STATUS_PATH).size();
        // With priorityServer false, the cached answer (under 8 hours old) is used.
        assertEquals(Arrays.asList(1, -1), status("sku_none", false));
        assertEquals(asked, StubServer.received(STATUS_PATH).size());
        // An order the server holds that the store doesn't list: the server's status 3 and its days.
        SubscribeHelper.uploadSubscribeInfoServer(mApp, "GPA.13", "token-13", "sku_held", "user");
        // The row is deleted once the server has taken the order. Only then does the server know
        // sku_held.
        await(() -> SubscribeDaoManager.getInstance(mApp).queryAll().isEmpty());
        assertEquals(Arrays.asList(3, 0), status("sku_held", true));
    }

    private List<Integer> status(String sku, boolean priorityServer) throws Exception {
        final List<Integer> answer = new ArrayList<>();
        SubscribeHelper.querySubsPurchasesStatus(mApp, sku, priorityServer, new ISubscribeStatusListener() {
            @Override
            public void queryCompleted(int status, int days) {
                answer.add(status);
                answer.add(days);
            }
        });
        await(() -> answer.size() >= 2);
        // Only the first answer counts if the listener is called again.
        return answer.subList(0, 2);
    }

    /** Each NewBillingManager call reports to its listener; the flow ends unpaid. */
    @Test
    public void newBillingManager() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> events = new ArrayList<>();
        Billing billing = SubscribeHelper.newBillingManager(activity, new Billing.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
                events.add("setup");
            }

            @Override
            public void onConsumeFinished(String token, StatusCode result) {
                events.add("consume " + result);
            }

            @Override
            public void onPurchasesUpdated(PurchasesResult result) {
                events.add("updated " + result.getResponseCode());
            }

            @Override
            public void onQueryPurchasesFinished(PurchasesResult result) {
                events.add("query " + result.getResponseCode() + " " + result.getPurchasesList());
            }
        });
        // After setup the manager queries existing purchases. "[]" means the store listed none.
        await(() -> events.contains("query OK []"));
        assertEquals("setup", events.get(0));
        // A purchase the store reports before this manager started a flow (a pending or outside one).
        Object manager = field(billing, "mBillingManager");
        ((V3Billing) field(manager, "mBilling")).onPurchasesUpdated(BillingClient.BillingResponse.OK,
                Arrays.asList(purchase("sku_x", "GPA.31", true, KEYS)));
        // Index 2 follows "setup" and the initial query.
        assertEquals("updated OK", events.get(2));

        billing.querySkuDetailsAsync("subs", Arrays.asList("sku_b"), (code, details) ->
                events.add("details " + code + " " + details.get(0).getSku()));
        billing.initiatePurchaseFlow("sku_b", "subs");
        billing.consumeAsync("token-none", (code, token) -> events.add("consumed " + code + " " + token));
        // Three more events come from the sku details, the purchase flow and the consume call.
        await(() -> events.size() == 6);
        // Nothing pays in the flow, so it ends USER_CANCELED. An unknown token gives
        // ITEM_NOT_OWNED.
        assertEquals(Arrays.asList("details OK sku_b", "updated USER_CANCELED", "consumed ITEM_NOT_OWNED token-none"),
                events.subList(3, 6));
        // The purchase flow starts the store's ProxyBillingActivity from the given activity.
        assertEquals(ProxyBillingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        billing.destroy();
    }

    /**
     * Only the owner's own class is searched, not its superclasses.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The order is stored, reaches the server and is deleted; rows left are sent at the next init. */
    @Test
    public void orderUpload() throws Exception {
        SubscribeInfo left = new SubscribeInfo();
        left.setOrderId("GPA.21");
        left.setToken("token-21");
        left.setProductId("sku_c");
        // A row stored before init stands for an order that an earlier run did not upload. init
        // must send it.
        SubscribeDaoManager.getInstance(mApp).insert(left);
        final int before = StubServer.received(ORDER_PATH).size();
        init(mApp);
        await(() -> SubscribeDaoManager.getInstance(mApp).queryAll().isEmpty());
        // Exactly one upload, for the leftover row.
        assertEquals(before + 1, StubServer.received(ORDER_PATH).size());

        SubscribeHelper.uploadSubscribeInfoServer(mApp, "GPA.22", "token-22", "sku_c", "user");
        // The order is stored before the upload starts, so it is visible right after the call.
        assertEquals("GPA.22", SubscribeDaoManager.getInstance(mApp).queryAll().get(0).getOrderId());
        await(() -> SubscribeDaoManager.getInstance(mApp).queryAll().isEmpty());
        // The leftover row's upload is at index before, so this order's upload is the next one.
        StubServer.Received sent = StubServer.received(ORDER_PATH).get(before + 1);
        // The host may carry a port, so only the name is compared.
        assertEquals("subscribe-new.example", sent.host.split(":")[0]);
        assertTrue(sent.headers.getFirst("X-Signature").length() > 0);
    }

    /** The store dialog (ProxyBillingActivity) reaches the registered listener only. */
    @Test
    public void gpStoreDialogListener() throws Exception {
        init(mApp);
        final int[] shown = {0};
        SubscribeHelper.registerGpStoreDialogListener(() -> shown[0]++);
        // Created with an Intent, the activity notifies the registered listener once.
        Robolectric.buildActivity(ProxyBillingActivity.class, new Intent(mApp, ProxyBillingActivity.class)).create();
        assertEquals(1, shown[0]);
        SubscribeHelper.unregisterGpStoreDialogListener();
        // After unregistering, a new store dialog leaves the count at 1.
        Robolectric.buildActivity(ProxyBillingActivity.class).create();
        assertEquals(1, shown[0]);
    }
}
