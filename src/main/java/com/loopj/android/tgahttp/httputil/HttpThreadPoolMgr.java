/*
 * Process-wide holder, created on first use, for a fixed pool of three threads. Callers go through
 * getInstance().executeRunnable, so at most three submitted tasks run at once and the rest queue.
 */
package com.loopj.android.tgahttp.httputil;

import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpThreadPoolMgr {
	
	private static final String TAG = "HttpThreadPoolMgr";
	
	private static HttpThreadPoolMgr mHttpThreadPoolMgr;
	private ExecutorService mHttpExecutorService;
	
	/**
	 * Being synchronized keeps concurrent first calls from creating two instances.
	 */
	public static synchronized HttpThreadPoolMgr getInstance() {
		if(mHttpThreadPoolMgr == null) {
			mHttpThreadPoolMgr = new HttpThreadPoolMgr();
		}
		
		return mHttpThreadPoolMgr;
	}

	/**
	 * Each direct construction creates its own separate pool.
	 */
	public HttpThreadPoolMgr() {
		init();
	}
	
	private void init() {
		//判断一下线程池
		if(mHttpExecutorService == null || mHttpExecutorService.isShutdown()) {
			Log.e(TAG, "HttpThreadPoolMgr init");
			mHttpExecutorService = Executors.newFixedThreadPool(3);
		}
	}
	
	/**
	 * A null task, a missing or shut-down pool, or an exception from execute drops the task; only
	 * the exception case is logged.
	 */
	public void executeRunnable(Runnable run) {
		if(run == null) {
			return;
		}
		try {
			if(mHttpExecutorService == null) {
				return;
			}
			if(mHttpExecutorService.isShutdown()) {
				return;
			}
			mHttpExecutorService.execute(run);
		} catch(Exception e) {
			Log.e(TAG, "executeRunnable error : " + e.getMessage());
		}
	}

}
