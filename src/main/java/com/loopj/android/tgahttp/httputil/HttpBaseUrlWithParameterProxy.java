/*
 * Base for requests that POST an encoded body to a signed URL. Subclasses turn a Param into the
 * body, name the URL and parse the response back into the Param. postReq runs on the shared pool:
 * it checks the auth period, encodes the body into req_body, calls getUrl, posts, parses the
 * response on success, and then queues onSuc or onFail on the main thread. getParameter builds the
 * query string from the static session fields and Configs, appends a SHA-256 token over the path,
 * query, req_body and key, and advances Configs.HTTP_SEQ.
 */
package com.loopj.android.tgahttp.httputil;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.tgahttp.Configs.Configs;
import com.loopj.android.tgahttp.Configs.MD5Util;
import com.loopj.android.tgahttp.Configs.SHA256Util;

import org.apache.http.Header;

public abstract class HttpBaseUrlWithParameterProxy<Param> {

	private static final String TAG = "BaseUrlWithParamProxy";

	private HttpBaseClient client = null;

	public static String PLATID = "";
	public static String MODEL = "";
	public static String AREAID = "";
	public static String OPENID = "";
	public static String SOURCEID = "";
	public static int ACCOUNT_TYPE = 0;
	public static String AUTH_TOKEN = "";
	public static String AREA = "";
	public static String PARTITION = "";
	public static String UID = "";
	/**
	 * Set by postReq before getUrl is called, so a getParameter call made inside getUrl signs the
	 * current body.
	 */
	public byte[] req_body = null;

	public static boolean isAuthValid = false;
	public static int AUTH_VALID_PERIOD = 0;
	/**
	 * Milliseconds from System.currentTimeMillis; at 0 the first check after auth tracking is
	 * enabled already counts as expired.
	 */
	public static long LAST_AUTH_TIME = 0;
	public static OnHttpAuthCallBack onHttpAuthCallBack = null;

	/**
	 * doRefresh receives either CHECK_TIME_OUT or the HTTP status 950 or 960 that triggered it.
	 */
	public interface OnHttpAuthCallBack {
		public static final int TOKEN_ERROR = 950;
		public static final int TOKEN_EXPIRED = 960;
		public static final int CHECK_TIME_OUT = 1;

		void doRefresh(int type);
	}

	/**
	 * An exception from HttpBaseClient construction is printed and leaves client null.
	 */
	public HttpBaseUrlWithParameterProxy() {
		try {
			client = new HttpBaseClient();
		} catch (Exception e) {
			e.printStackTrace();
			client = null;
		}
	}

	protected abstract byte[] convertParamToPbReqBuf(Param param);

	/**
	 * postReq ignores the returned int; only the side effects on param reach the callback.
	 */
	protected abstract int parsePbRspBuf(byte[] rspBuf, Param param);

	protected abstract String getUrl(Param param);

	public void postReq(final Context context, final HttpBaseUrlProxy.Callback callback, final Param param) {
		// 添加线程池管理
		HttpThreadPoolMgr.getInstance().executeRunnable(new Runnable() {

			@Override
			public void run() {
				// The timeout check runs on the pool thread before the body is encoded, so the
				// refresh callback is invoked before this request is sent.
				checkAuthValid();
				req_body = convertParamToPbReqBuf(param);
				// req_body is already assigned on the line above, so getUrl can sign it.
				client.post(context, getUrl(param), req_body, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(final int statusCode, Header[] headers, byte[] responseBody) {
						try {
							if (Configs.Debug) {
								Log.d(TAG, "请求成功" + new String(responseBody, "utf-8"));
								Log.d(TAG, "statusCode : " + statusCode);
							}
							// This sits in the try, so an exception from the debug logging skips
							// the auth check and is swallowed.
							checkAuthType(statusCode);
						} catch (Exception e) {
						}

						// Parsing finishes before onSuc is queued, so the callback sees the
						// filled-in param.
						parsePbRspBuf(responseBody, param);
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								callback.onSuc(statusCode);
							}
						});
					}

					@Override
					public void onFailure(final int statusCode, Header[] headers, byte[] responseBody, final Throwable error) {
						// Failures are not parsed and do not run checkAuthType; only the status
						// code reaches onFail.
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								callback.onFail(statusCode);
							}
						});
						if (Configs.Debug) {
							Log.e(TAG, "请求失败" + error.getMessage());
						}
					}
				});
			}
		});
	}

	/**
	 * Example: with HTTP_SEQ 5, the string contains seq=5, the token is computed over that string,
	 * and HTTP_SEQ then becomes 6 for the next call.
	 */
	public String getParameter(String path, boolean isCloudGameUrl) {
		String str = String.format(
				"?client_type=%s&client_ver=%s&seq=%s&uid=%s&model=%s&os_ver=%s&area_id=%s&openid=%s&sourceid=%s&account_type=%s&auth_token=%s&area=%s&partition=%s&token_version=2&platid=%s",
				Configs.CLIENT_TYPE, Configs.plugin_version, Configs.HTTP_SEQ, UID, MODEL, Build.VERSION.SDK_INT, AREAID,
				OPENID, SOURCEID, ACCOUNT_TYPE, AUTH_TOKEN, AREA, PARTITION, PLATID);
		String result = str.concat("&token=").concat(getToken(path, str, isCloudGameUrl));
		Configs.HTTP_SEQ++;
		return result;
	}

	/**
	 * Defaults to the cloud-game path prefix.
	 */
	public String getParameter(String path) {
		return getParameter(path, true);
	}

	/**
	 * MD5 scheme: md5(md5(body + HTTP_KEY) + url_param + HTTP_SEQ), with a null url_param treated
	 * as empty.
	 */
	private String getToken(Param param, String url_param) {
		if (url_param == null) {
			url_param = "";
		}
		String str = new String(req_body) + Configs.HTTP_KEY;
		str = MD5Util.md5(str);
		str = str + url_param + Configs.HTTP_SEQ;
		return MD5Util.md5(str);
	}

	/**
	 * For path "x" with isCloudGameUrl true, the hashed text is "/app/cfm/x" + url_param + body +
	 * HTTP_KEY. A null body contributes nothing.
	 */
	private String getToken(String path, String url_param, boolean isCloudGameUrl) {
		String domain = path;
		if (isCloudGameUrl) {
			 domain = "/app/cfm/" + path;
		}
		String str = domain + url_param + ((req_body != null) ? new String(req_body) : "") + Configs.HTTP_KEY;

		str = SHA256Util.getSHA256(str);
		Log.e(TAG, "getToken result: " + str);
		return str;
	}

	/**
	 * Example: with period 5000, last time 1000 and now 7000, the gap of 6000 exceeds 5000, so
	 * LAST_AUTH_TIME becomes 7000 and a CHECK_TIME_OUT refresh fires.
	 */
	private void checkAuthValid() {
		try {
			if (!isAuthValid) {
				return;
			}
			if (AUTH_VALID_PERIOD <= 0) {
				return;
			}
			if (System.currentTimeMillis() - LAST_AUTH_TIME > AUTH_VALID_PERIOD) {
				LAST_AUTH_TIME = System.currentTimeMillis();
				doAuthRefresh(OnHttpAuthCallBack.CHECK_TIME_OUT);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This fires under the same enabled and positive-period conditions as the timeout check, but
	 * it does not reset LAST_AUTH_TIME.
	 */
	private void checkAuthType(int statusCode) {
		try {
			if (!isAuthValid) {
				return;
			}
			if (AUTH_VALID_PERIOD <= 0) {
				return;
			}
			if (statusCode == OnHttpAuthCallBack.TOKEN_ERROR || statusCode == OnHttpAuthCallBack.TOKEN_EXPIRED) {
				doAuthRefresh(statusCode);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This does nothing when no callback is registered. Exceptions thrown by the callback are
	 * printed rather than propagated.
	 */
	private void doAuthRefresh(int type) {
		try {
			if (onHttpAuthCallBack != null) {
				onHttpAuthCallBack.doRefresh(type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
