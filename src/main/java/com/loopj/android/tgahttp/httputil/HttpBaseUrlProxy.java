/*
 * Carries no state of its own and only names the Callback contract, whose two methods each take
 * the HTTP status code.
 */
package com.loopj.android.tgahttp.httputil;

/**
 * Holds the callback of an HTTP request; the proxies themselves extend HttpBaseUrlWithParameterProxy.
 */
public class HttpBaseUrlProxy {

	/** Told on the main thread how a request ended, with its HTTP status (0 when no answer came). */
	public interface Callback {
		void onSuc(int code);

		void onFail(int code);
	}
}
