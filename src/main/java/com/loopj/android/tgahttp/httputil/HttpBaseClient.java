/*
 * Sends a byte body as an application/json POST through the android-async-http client that each
 * instance holds, adjusting the handler's callback thread first.
 */
package com.loopj.android.tgahttp.httputil;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.entity.ByteArrayEntity;

/**
 * Posts a request body over android-async-http. The handler is made on a pool thread without a
 * Looper, so it is told to run on the library's worker thread (the caller then posts to the main
 * looper itself).
 */
public class HttpBaseClient {

	private final AsyncHttpClient client = new AsyncHttpClient();

	public void post(Context context, String url, byte[] body, AsyncHttpResponseHandler handler) {
		// Only handlers already in synchronous mode are switched; any other handler keeps its own
		// callback thread.
		if (handler.getUseSynchronousMode()) {
			handler.setUsePoolThread(true);
		}
		// A null body is sent as an empty entity instead of failing.
		client.post(context, url, new ByteArrayEntity(body == null ? new byte[0] : body), "application/json", handler);
	}
}
