/*
 * Process-wide publish/subscribe hub: listeners register under a string key, and emit calls every
 * subscription then listed under that key on the caller's thread, unless the listener was
 * registered for the main thread. Each key maps to a copy-on-write list, so a listener may remove
 * itself during emit while the loop walks a snapshot. Each Subscription wraps the caller's
 * listener so that a one-shot subscription unregisters itself. Overloads without a key use a
 * shared default key, which WXEntryActivity emits on and WxUniModule listens on.
 */
package com.cyrivia.uniplugin.wx;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 全局事件的订阅与发布
 */
public class PayEventEmitter {

    private static final String DEFAULT_EVENT = "PayEventEmitterEvent";
    /**
     * Created lazily by getDefault; volatile so a thread that skips the lock still sees a fully
     * constructed instance.
     */
    private static volatile PayEventEmitter defaultInstance;
    /**
     * Maps a key to its live subscriptions; remove drops a key whose list becomes empty, and on
     * recreates the list when needed.
     */
    private final Map<String, CopyOnWriteArrayList<Subscription>> subscriptions = new HashMap<>();

    private PayEventEmitter() {
    }

    public static PayEventEmitter getDefault() {
        if (defaultInstance == null) {
            synchronized (PayEventEmitter.class) {
                if (defaultInstance == null) {
                    defaultInstance = new PayEventEmitter();
                }
            }
        }
        return defaultInstance;
    }

    public void emit(Object event) {
        emit(DEFAULT_EVENT, event);
    }

    /**
     * With no list for key, the event is dropped silently.
     */
    public void emit(String key, Object event) {
        CopyOnWriteArrayList<Subscription> listeners = subscriptions.get(key);
        if (listeners != null) {
            for (Subscription subscription : listeners) {
                subscription.listener.onReceiver(event);
            }
        }
    }

    public void on(Listener listener) {
        on(DEFAULT_EVENT, listener);
    }

    public void once(Listener listener) {
        once(DEFAULT_EVENT, listener);
    }

    public void once(String key, Listener listener) {
        once(ThreadMode.DEFAULT, key, listener);
    }

    public void once(ThreadMode threadMode, String key, Listener listener) {
        on(threadMode, key, listener, true);
    }

    public Subscription on(String key, Listener listener) {
        return on(ThreadMode.DEFAULT, key, listener, false);
    }

    /**
     * Returns null and subscribes nothing for a null listener or a null or empty key. For
     * MAIN_THREAD the listener is wrapped in MainListener before the Subscription wraps it, so
     * one-shot removal happens on the emitting thread while delivery is posted to the main thread.
     */
    public Subscription on(ThreadMode threadMode, String key, Listener listener, boolean once) {
        if (listener == null || TextUtils.isEmpty(key)) {
            return null;
        }

        CopyOnWriteArrayList<Subscription> activeSubscriptions = subscriptions.get(key);
        if (activeSubscriptions == null) {
            activeSubscriptions = new CopyOnWriteArrayList<>();
            subscriptions.put(key, activeSubscriptions);
        }

        if (threadMode == ThreadMode.MAIN_THREAD) {
            listener = new MainListener(listener);
        }

        Subscription subscription = new Subscription(key, this, listener, once);
        activeSubscriptions.add(subscription);

        return subscription;
    }

    private void remove(Subscription subscription) {
        CopyOnWriteArrayList<Subscription> subscriptions = this.subscriptions.get(subscription.key);
        if (subscriptions != null) {
            subscriptions.remove(subscription);
            if (subscriptions.size() == 0) {
                this.subscriptions.remove(subscription.key);
            }
        }
    }

    public static final class Subscription {
        private final String key;
        private final Listener listener;
        private final PayEventEmitter emitter;

        public Subscription(String key, PayEventEmitter emitter, Listener listener, boolean once) {
            this.key = key;
            this.emitter = emitter;
            this.listener = new Listener() {
                @Override
                public void onReceiver(Object info) {
                    // Removes itself before calling the listener, so it is unregistered even if
                    // the listener throws, and a later emit cannot reach it again.
                    if (once) {
                        remove();
                    }
                    listener.onReceiver(info);
                }
            };
        }

        public void remove() {
            this.emitter.remove(this);
        }
    }

    public enum ThreadMode {
        MAIN_THREAD,
        DEFAULT
    }

    public interface Listener {
        void onReceiver(Object info);
    }

    public static class MainListener implements Listener {

        /**
         * Handler on the main looper, shared by all MainListener instances; posting returns at
         * once, so emit does not wait for delivery.
         */
        private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());
        private final Listener listener;

        public MainListener(Listener listener) {
            this.listener = listener;
        }

        @Override
        public void onReceiver(final Object event) {
            if (listener != null) {
                MAIN_HANDLER.post(() -> listener.onReceiver(event));
            }
        }
    }
}
