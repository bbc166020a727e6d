/*
 * Checks the emitter's rules for subscribing and delivering: delivery by key, removal, one-shot
 * listeners on the default key, delivery on the main thread, and refusal of bad subscriptions.
 */
package com.cyrivia.uniplugin.wx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayEventEmitterTest {

    /**
     * Every test uses the emitter that getDefault returns, so each test removes or uses up what it
     * subscribes and leaves no listener behind for the next.
     */
    private final PayEventEmitter emitter = PayEventEmitter.getDefault();
    private final List<Object> events = new ArrayList<>();

    @Test
    public void deliversByKeyUntilRemoved() {
        PayEventEmitter.Subscription subscription = emitter.on("key", events::add);
        emitter.emit("key", "a");
        emitter.emit("other", "b");
        subscription.remove();
        emitter.emit("key", "c");

        // Only "a" arrives, because "b" went to another key and "c" was emitted after remove.
        assertEquals(Arrays.asList("a"), events);
    }

    @Test
    public void onceOnTheDefaultKeyGetsOneEvent() {
        PayResp first = new PayResp();
        emitter.once(events::add);
        emitter.emit(first);
        // The second response finds no listener, because once drops the listener after its first
        // delivery.
        emitter.emit(new PayResp());

        assertEquals(Arrays.asList(first), events);
    }

    @Test
    public void mainThreadListenerRunsWhenTheMainLooperRuns() {
        PayEventEmitter.Subscription subscription = emitter.on(PayEventEmitter.ThreadMode.MAIN_THREAD, "main", events::add, false);
        emitter.emit("main", "a");
        // In MAIN_THREAD mode, emit only posts the event to the main looper, which Robolectric
        // does not run by itself, so the event waits until idle.
        assertEquals(0, events.size());
        shadowOf(Looper.getMainLooper()).idle();
        subscription.remove();

        assertEquals(Arrays.asList("a"), events);
    }

    @Test
    public void nullListenerOrEmptyKeySubscribesNothing() {
        // on returns null for a null listener or an empty key, and the emit on the empty key then
        // reaches nothing.
        assertNull(emitter.on("key", null));
        assertNull(emitter.on("", events::add));
        emitter.emit("", "a");

        assertEquals(0, events.size());
    }
}
