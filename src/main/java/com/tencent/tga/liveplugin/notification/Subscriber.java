/*
 * Callback for one event type, called by NotificationCenter on the main thread.
 */
package com.tencent.tga.liveplugin.notification;

public interface Subscriber<T> {
    void onEvent(T event);
}
