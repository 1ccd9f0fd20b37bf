package com.cs.bd.commerce.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Broadcaster hands each message to every registered observer once. */
public class BroadcasterTest {

    /**
     * b is registered twice and null once, yet each message reaches b at most once and the null is
     * skipped.
     */
    @Test
    public void broadcastsToEachObserverOnce() {
        final Broadcaster broadcaster = new Broadcaster();
        final List<String> got = new ArrayList<>();
        final Broadcaster.BroadcastObserver b = (msgId, param, objects) -> got.add("b" + msgId);
        Broadcaster.BroadcastObserver a = (msgId, param, objects) -> {
            got.add("a" + msgId + param + objects[0]);
            // Removed during a broadcast, b still gets this message, and no later one.
            broadcaster.unregisterObserver(b);
        };
        broadcaster.registerObserver(a);
        broadcaster.registerObserver(b);
        broadcaster.registerObserver(b);
        broadcaster.registerObserver(null);
        broadcaster.broadcast(1, 2, "x");
        broadcaster.broadcast(3, 0, "y");
        // Message 3 reaches only a, because a removed b while handling message 1.
        assertEquals("[a12x, b1, a30y]", got.toString());

        broadcaster.clearAllObserver();
        // After clearAllObserver nothing is registered, so unregistering a returns false and
        // message 4 reaches no one.
        assertFalse(broadcaster.unregisterObserver(a));
        broadcaster.broadcast(4, 0);
        broadcaster.registerObserver(b);
        broadcaster.broadcast(5, 0);
        assertEquals("[a12x, b1, a30y, b5]", got.toString());
    }
}
