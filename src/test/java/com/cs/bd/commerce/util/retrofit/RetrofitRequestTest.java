package com.cs.bd.commerce.util.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.commerce.util.CustomAlarmManager;
import com.cs.bd.commerce.util.LogUtils;
import com.cs.bd.commerce.util.observer.NetStateObserver;
import com.cs.bd.commerce.util.retrofit.Interceptor.RetryAfterNetOkCtrl;
import com.cs.bd.commerce.util.retrofit.RetrofitRequest.Method;
import com.cs.bd.commerce.util.retrofit.RetrofitRequest.RequestCache;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import stubserver.StubServer;
import stubserver.UtilPaths;

/** RetrofitRequest with RequestBodyBuilder, LogInterceptor, the cache, retry and repeat. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitRequestTest {

    /**
     * The echo answer holds a number that changes per server answer, then the method and query, as
     * cachedByKey shows.
     */
    private static final String ECHO = "http://localhost/util/echo";

    private Context mContext;

    /** "net|cache|none <code> <body>" per answer, "fail" per failure. */
    private final BlockingQueue<String> mResults = new LinkedBlockingQueue<>();

    /**
     * "net" means the server was asked, "cache" means only the cache answered, "none" means
     * neither did, as with a cache-only miss.
     */
    private final Callback<ResponseBody> mCallback = new Callback<ResponseBody>() {
        @Override
        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> r) {
            okhttp3.Response raw = r.raw();
            String from = raw.networkResponse() != null ? "net" : raw.cacheResponse() != null ? "cache" : "none";
            try {
                // string() can throw; the exception is queued in place of an answer so next()
                // still returns.
                mResults.add(from + " " + r.code() + " " + (r.isSuccessful() ? r.body().string() : ""));
            } catch (Exception e) {
                mResults.add(e.toString());
            }
        }

        @Override
        public void onFailure(Call<ResponseBody> call, Throwable t) {
            mResults.add("fail");
        }
    };

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        mContext = RuntimeEnvironment.getApplication();
        // The singletons keep the Application of the test that made them; each test has its own.
        for (Class<?> c : new Class<?>[]{NetStateObserver.class, RetryAfterNetOkCtrl.class, CustomAlarmManager.class,
                ClientProvider.class}) {
            // Each class must keep a static field named sInstance, or getDeclaredField throws
            // NoSuchFieldException; clearing it makes getInstance build again with this test's
            // context.
            Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @After
    public void tearDown() {
        // Both switches are static, so they are reset for the tests that follow.
        LogUtils.setShowLog(false);
        UtilPaths.sFlakyDown = false;
    }

    /**
     * Work posted to the main looper runs only when the shadow looper is idled, so each poll
     * follows an idle; 200 polls of 50 ms allow about 10 s.
     */
    private String next() throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            String result = mResults.poll(50, TimeUnit.MILLISECONDS);
            if (result != null) {
                return result;
            }
        }
        throw new AssertionError("no answer");
    }

    /**
     * Fails with IndexOutOfBoundsException if the path received nothing.
     */
    private static StubServer.Received last(String path) {
        List<StubServer.Received> received = StubServer.received(path);
        return received.get(received.size() - 1);
    }

    @Test
    public void methodsSendQueryBodyOrForm() throws Exception {
        // execute returns after the server got the request, so last() can be read at once.
        new RetrofitRequest(ECHO, Method.get).addQuery("a", "1 2").addHeader("h", "v").execute(mContext);
        // A space in a query value is sent as %20.
        assertEquals("GET a=1%202 v", last("/util/echo").method + " " + last("/util/echo").query + " "
                + last("/util/echo").headers.getFirst("h"));

        // Fields become a url-encoded form body, with a space sent as %20 rather than +.
        new RetrofitRequest(ECHO, Method.post).addField("k", "v w").execute(mContext);
        assertEquals("POST k=v%20w application/x-www-form-urlencoded", last("/util/echo").method + " "
                + last("/util/echo").bodyText() + " " + last("/util/echo").headers.getFirst("Content-Type"));

        // A body goes before the fields; already encoded fields pass unchanged.
        new RetrofitRequest(ECHO, Method.put).addField("k", "x")
                .setRequestBody(RequestBodyBuilder.fromJsonObject(new JSONObject().put("x", 1))).execute(mContext);
        // Only the JSON is sent; field k never reaches the server.
        assertEquals("PUT {\"x\":1} application/json; charset=utf-8", last("/util/echo").method + " "
                + last("/util/echo").bodyText() + " " + last("/util/echo").headers.getFirst("Content-Type"));
        new RetrofitRequest(ECHO, Method.delete)
                .setRequestBody(RequestBodyBuilder.fromFieldMap(Collections.singletonMap("a", "%41"), true)).execute(mContext);
        assertEquals("DELETE a=%41", last("/util/echo").method + " " + last("/util/echo").bodyText());
    }

    @Test
    public void cachedByKey() throws Exception {
        // The stub server keeps requests from earlier tests, so only the growth is checked.
        int asked = StubServer.received("/util/echo").size();
        List<String> got = new ArrayList<>();
        // All "util-c" policies share one cache entry; nothing is ever stored under "util-none".
        for (RequestCache cache : new RequestCache[]{RequestCache.forceCache("util-c"), RequestCache.forceCache("util-c"),
                RequestCache.forceNetworkOnly("util-c"), RequestCache.forceCacheOnly("util-c"),
                RequestCache.forceCacheOnly("util-none")}) {
            new RetrofitRequest(ECHO, Method.get).addQuery("c", "1").setRequestCache(cache).setCallback(mCallback)
                    .enqueue(mContext);
            got.add(next());
        }
        assertTrue(got.get(0), got.get(0).matches("net 200 \\d+ GET c=1 "));
        // The second comes from the cache; forceNetworkOnly asks the server again and stores.
        assertEquals(got.get(0).replace("net", "cache"), got.get(1));
        // A different number proves the server answered again rather than the cache.
        assertTrue(got.get(2), got.get(2).startsWith("net 200 ") && !got.get(2).equals(got.get(0)));
        assertEquals(got.get(2).replace("net", "cache"), got.get(3));
        // A cache-only miss arrives as a 504 response with no body, not as onFailure.
        assertEquals("none 504 ", got.get(4));
        // Only the first request and the forceNetworkOnly one reached the server.
        assertEquals(asked + 2, StubServer.received("/util/echo").size());
    }

    /**
     * The new network state reaches receivers only through the CONNECTIVITY_ACTION broadcast, and
     * the broadcast is delivered when the main looper idles.
     */
    private void setNetwork(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, connected));
        mContext.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void retriedWhenTheNetworkComesBack() throws Exception {
        // While set, the flaky path fails the request, which ends in onFailure.
        UtilPaths.sFlakyDown = true;
        new RetrofitRequest("http://localhost/util/flaky", Method.get).setCallback(mCallback)
                .setRequestRetryAfterNetOk(new RetrofitRequest.RequestRetryAfterNetOk("util-retry", 1)).enqueue(mContext);
        assertEquals("fail", next());
        assertTrue(RetryAfterNetOkCtrl.getInstance(mContext).isRetry("util-retry"));
        UtilPaths.sFlakyDown = false;
        // Going offline first makes the reconnect that follows a change of state.
        setNetwork(false);
        setNetwork(true);
        assertEquals("net 200 ok", next());
        // The internal retry marker header is not sent to the server.
        assertNull(last("/util/flaky").headers.getFirst(RetryAfterNetOkCtrl.RETRY_AFTER_NET_OK_KEY));
    }

    @Test
    public void repeatedOnTheAlarm() throws Exception {
        CustomAlarm alarm = CustomAlarmManager.getInstance(mContext).getAlarm("util-test");
        // One hour in milliseconds: 60 × 60 × 1000.
        long hour = 3600000L;
        RetrofitRequest request = new RetrofitRequest(ECHO, Method.get).addQuery("r", "1").setCallback(mCallback)
                .setRequestRepeat(new RetrofitRequest.RequestRepeat(mContext.getSharedPreferences("util", 0), alarm, 7, 0,
                        hour, "util-repeat"))
                .setRepeatType(RetrofitRequest.RepeatType.cache_first_then_repeat);
        request.enqueue(mContext);
        // Nothing cached: the network answers and the next run is timed an interval later.
        assertTrue(next().startsWith("net 200"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));
        // The callbacks run on OkHttp's thread: the repeat is armed right after the answer.
        ShadowAlarmManager.ScheduledAlarm scheduled = null;
        // Polls for up to 100 × 20 ms = 2 s.
        for (int i = 0; i < 100 && scheduled == null; i++) {
            Thread.sleep(20);
            scheduled = alarms.peekNextScheduledAlarm();
        }
        long wait = scheduled.triggerAtTime - System.currentTimeMillis();
        // The lower bound allows up to a minute to pass between arming the alarm and reading it.
        assertTrue("" + wait, wait > hour - 60000 && wait <= hour);

        // Firing the alarm reruns the request over the network, and the repeat is armed again an
        // hour on.
        alarms.fireAlarm(scheduled);
        String second = next();
        assertTrue(second, second.matches("net 200 \\d+ GET r=1 "));
        // The internal repeat header is not sent to the server.
        assertNull(last("/util/echo").headers.getFirst("repeat_request_key"));
        assertTrue(alarms.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis() > hour - 60000);

        // cancel removes the pending alarm.
        request.cancel(mContext);
        assertNull(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void loggedOnlyWhenAsked() throws Exception {
        // With logging globally on, only the request with setLog(true) is logged; no line may
        // mention l=0.
        LogUtils.setShowLog(true);
        new RetrofitRequest(ECHO, Method.post).addField("l", "0").execute(mContext);
        new RetrofitRequest(ECHO, Method.post).addField("l", "1").setLog(true).execute(mContext);
        int sent = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("chttp")) {
            assertTrue(item.msg, !item.msg.contains("l=0"));
            // Exactly one line carries both the send marker text and l=1.
            sent += item.msg.contains("发送请求") && item.msg.contains("l=1") ? 1 : 0;
        }
        assertEquals(1, sent);
        // The internal log switch header is not sent to the server.
        assertNull(last("/util/echo").headers.getFirst("log_switch_key"));
    }
}
