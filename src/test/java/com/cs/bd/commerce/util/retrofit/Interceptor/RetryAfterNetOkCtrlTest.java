package com.cs.bd.commerce.util.retrofit.Interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

/** J29: a failed request reruns when the network is back, at most max times; cancel drops it. */
@RunWith(RobolectricTestRunner.class)
public class RetryAfterNetOkCtrlTest {

    @Test
    public void rerunsUpToMaxWhenTheNetworkIsBack() {
        RetryAfterNetOkCtrl ctrl = RetryAfterNetOkCtrl.getInstance(RuntimeEnvironment.getApplication());
        AtomicInteger runs = new AtomicInteger();
        ctrl.call("ctrl-a", 2, runs::incrementAndGet);
        assertEquals(1, runs.get());
        ctrl.recordResult("ctrl-a", false);
        assertTrue(ctrl.isRetry("ctrl-a"));
        ctrl.onNetStateChanged(false);
        assertEquals(1, runs.get());
        for (int i = 0; i < 3; i++) {
            ctrl.onNetStateChanged(true);
            ctrl.recordResult("ctrl-a", false);
        }
        assertEquals(3, runs.get());
        assertFalse(ctrl.isRetry("ctrl-a"));

        // A success is forgotten; a cancelled failure never reruns.
        ctrl.call("ctrl-b", runs::incrementAndGet);
        ctrl.recordResult("ctrl-b", true);
        assertFalse(ctrl.isRetry("ctrl-b"));
        ctrl.call("ctrl-c", runs::incrementAndGet);
        ctrl.recordResult("ctrl-c", false);
        ctrl.cancel("ctrl-c");
        ctrl.onNetStateChanged(true);
        assertEquals(5, runs.get());
    }
}
