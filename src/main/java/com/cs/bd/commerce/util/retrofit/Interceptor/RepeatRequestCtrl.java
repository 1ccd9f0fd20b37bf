package com.cs.bd.commerce.util.retrofit.Interceptor;

import android.content.SharedPreferences;

import com.cs.bd.commerce.util.CustomAlarm;
import com.cs.bd.commerce.util.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Runs a request again and again on a CustomAlarm. The next run is timed from the last one (the
 * trigger time saved in sp), so a restart keeps the rhythm. As an interceptor of the shared
 * client it takes the repeat_request_key header off before the request goes out.
 */
public class RepeatRequestCtrl implements Interceptor {

    public static final String REPEAT_REQUEST_KEY = "repeat_request_key";

    private static RepeatRequestCtrl sInstance;

    /**
     * Maps requestKey to {alarm, alarmId}, so a repeat can be cancelled by key alone. Reusing a
     * key replaces the earlier entry.
     */
    private final Map<String, Object[]> mRepeats = new HashMap<>();

    public static synchronized RepeatRequestCtrl getInstance() {
        if (sInstance == null) {
            sInstance = new RepeatRequestCtrl();
        }
        return sInstance;
    }

    /**
     * Runs task on the alarm alarmId: first delay ms from now if it never ran, else interval ms
     * after its last run (at once if that is past), then every interval ms.
     */
    public void callRepeat(final SharedPreferences sp, final CustomAlarm alarm, int alarmId, long delay, long interval,
                           String requestKey, final Runnable task) {
        long last = alarm.getTriggerTime(sp, alarmId);
        // A last time of 0 or less counts as never run. Example: last run 10:00, interval
        // 3,600,000 ms, now 10:20 gives 2,400,000 ms. At 11:30 it gives 0.
        long firstDelay = last > 0 ? Math.max(0, last + interval - System.currentTimeMillis()) : delay;
        LogUtils.i("chttp", "RepeatRequestCtrl#callRepeat() " + requestKey + " firstDelay = " + firstDelay);
        synchronized (mRepeats) {
            mRepeats.put(requestKey, new Object[]{alarm, alarmId});
        }
        alarm.alarmRepeat(alarmId, firstDelay, interval, true, new CustomAlarm.OnAlarmListener() {
            @Override
            public void onAlarm(int id) {
                // The trigger time is saved before the task runs, so the next timing counts from
                // this run even if the task throws.
                alarm.saveTriggerTime(sp, id);
                task.run();
            }
        });
    }

    public void cancelRepeatCall(String requestKey) {
        Object[] repeat;
        synchronized (mRepeats) {
            // Removed under the lock, cancelled outside it. An unknown key does nothing.
            repeat = mRepeats.remove(requestKey);
        }
        if (repeat != null) {
            ((CustomAlarm) repeat[0]).cancelAarm((Integer) repeat[1]);
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // The key header never leaves the app. It is stripped from every request through the
        // shared client.
        return chain.proceed(chain.request().newBuilder().removeHeader(REPEAT_REQUEST_KEY).build());
    }
}
