package com.cs.bd.commerce.util.retrofit.Interceptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicInteger;

/** A failed request reruns when the network is back, at most max times; cancel drops it. */
@RunWith(RobolectricTestRunner.class)
public class RetryAfterNetOkCtrlTest {

    @Test
    public void rerunsUpToMaxWhenTheNetworkIsBack() {
        RetryAfterNetOkCtrl ctrl = RetryAfterNetOkCtrl.getInstance(RuntimeEnvironment.getApplication());
        AtomicInteger runs = new AtomicInteger();
        // call runs the request at once, so the count is 1 before any failure is recorded; 2 caps
        // the reruns.
        ctrl.call("ctrl-a", 2, runs::incrementAndGet);
        assertEquals(1, runs.get());
        ctrl.recordResult("ctrl-a", false);
        assertTrue(ctrl.isRetry("ctrl-a"));
        // Losing the network reruns nothing; only its return does.
        ctrl.onNetStateChanged(false);
        assertEquals(1, runs.get());
        // Each return reruns the still failing request until the cap is used: 1 first run + 2
        // reruns = 3, and the third return adds none.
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
        // ctrl-b's success leaves nothing queued, and ctrl-c is cancelled after failing, so each
        // runs once: 3 + 1 + 1 = 5.
        ctrl.call("ctrl-c", runs::incrementAndGet);
        ctrl.recordResult("ctrl-c", false);
        ctrl.cancel("ctrl-c");
        ctrl.onNetStateChanged(true);
        assertEquals(5, runs.get());
    }

    /** Requests ending on several worker threads at once are each queued for the retry. */
    @Test
    public void failuresFromManyThreadsAreAllQueued() throws Exception {
        final RetryAfterNetOkCtrl ctrl = RetryAfterNetOkCtrl.getInstance(RuntimeEnvironment.getApplication());
        final AtomicInteger runs = new AtomicInteger();
        // The barrier releases all four threads together, so their call and recordResult sequences
        // overlap.
        final CyclicBarrier together = new CyclicBarrier(4);
        List<Thread> threads = new ArrayList<>();
        for (int t = 0; t < 4; t++) {
            // The prefix keeps keys distinct across threads, so no two threads share a queued
            // entry.
            final String prefix = "worker-" + t + "-";
            threads.add(new Thread(() -> {
                try {
                    together.await();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                for (int i = 0; i < 50000; i++) {
                    ctrl.call(prefix + i, 1, runs::incrementAndGet);
                }
                for (int i = 0; i < 50000; i++) {
                    ctrl.recordResult(prefix + i, false);
                }
            }));
        }
        for (Thread thread : threads) {
            thread.start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        ctrl.onNetStateChanged(true);
        // Each of the 4 × 50000 keys runs once in call and once on the network's return: 2 × 4 ×
        // 50000 = 400000.
        assertEquals(2 * 4 * 50000, runs.get());
    }
}
