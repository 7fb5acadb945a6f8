/*
 * A FIFO on a LinkedList that holds at most limit elements when offer is used.
 */
package com.tencent.tga.liveplugin.live.common.util;

import java.util.LinkedList;

/** Bounded FIFO: offering past the limit drops the oldest element. */
public class LimitQueue<E> {
    private final int limit;
    public LinkedList<E> queue = new LinkedList<E>();

    public LimitQueue(int limit) {
        this.limit = limit;
    }

    public void offer(E e) {
        // With limit 3 holding [a, b, c], offer(d) drops a and leaves [b, c, d]. A limit of 0 or
        // less acts like 1. Adding through the public queue field skips this check.
        if (queue.size() >= limit) {
            queue.poll();
        }
        queue.offer(e);
    }

    public E poll() {
        return queue.poll();
    }

    public void clear() {
        queue.clear();
    }

    public int size() {
        return queue.size();
    }

    public int getSize() {
        return queue.size();
    }
}
