/*
 * Runs view background tasks on one lazily created, process-wide pool of three threads; extra
 * tasks wait in the pool's queue.
 */
package com.tencent.tga.liveplugin.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the views, on its own pool apart from the HTTP one.
 */
public class ThreadPoolManager {
    private static ThreadPoolManager sInstance;
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);

    public static synchronized ThreadPoolManager getInstance() {
        if (sInstance == null) {
            sInstance = new ThreadPoolManager();
        }
        return sInstance;
    }

    public void executeRunnable(Runnable run) {
        // Null tasks are dropped, and so are tasks sent after shutdown, instead of being rejected
        // with an exception.
        if (run == null || mExecutor.isShutdown()) {
            return;
        }
        mExecutor.execute(run);
    }
}
