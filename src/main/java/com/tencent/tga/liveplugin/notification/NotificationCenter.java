/*
 * Maps each event class to a list of subscribers, with one lock guarding the map, so subscribe and
 * unsubscribe may run on any thread. publish delivers at once on the main thread and posts to it
 * from any other thread. deliver copies the list under the lock and calls subscribers outside it.
 * A subscriber may therefore subscribe or unsubscribe during delivery without a
 * ConcurrentModificationException, and the change applies from the next event. Matching is by
 * exact class, so an event of a subclass does not reach subscribers of its parent.
 */
package com.tencent.tga.liveplugin.notification;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Event bus: an event goes to the subscribers of its exact class, always on the main thread.
 */
public class NotificationCenter {
    private static final NotificationCenter sDefault = new NotificationCenter();

    private final Map<Class<?>, List<Subscriber<?>>> mSubscribers = new HashMap<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static NotificationCenter defaultCenter() {
        return sDefault;
    }

    public <T> void subscribe(Class<T> type, Subscriber<T> subscriber) {
        synchronized (mSubscribers) {
            List<Subscriber<?>> list = mSubscribers.get(type);
            if (list == null) {
                list = new ArrayList<>();
                mSubscribers.put(type, list);
            }
            // Subscribing the same subscriber twice for a type keeps one entry, so it is called
            // once per event.
            if (!list.contains(subscriber)) {
                list.add(subscriber);
            }
        }
    }

    public <T> void unsubscribe(Class<T> type, Subscriber<T> subscriber) {
        synchronized (mSubscribers) {
            List<Subscriber<?>> list = mSubscribers.get(type);
            if (list != null) {
                // remove matches by equals; the emptied list stays in the map.
                list.remove(subscriber);
            }
        }
    }

    public void publish(final Object event) {
        if (event == null) {
            return;
        }
        // On the main thread, subscribers have all run before publish returns; from other threads
        // publish returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
        } else {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(event);
                }
            });
        }
    }

    @SuppressWarnings("unchecked")
    private void deliver(Object event) {
        List<Subscriber<?>> copy;
        synchronized (mSubscribers) {
            List<Subscriber<?>> list = mSubscribers.get(event.getClass());
            if (list == null || list.isEmpty()) {
                return;
            }
            copy = new ArrayList<>(list);
        }
        // The unchecked cast holds because subscribe files a Subscriber<T> only under Class<T>,
        // and lookup uses the event's exact class.
        for (Subscriber<?> s : copy) {
            ((Subscriber<Object>) s).onEvent(event);
        }
    }
}
