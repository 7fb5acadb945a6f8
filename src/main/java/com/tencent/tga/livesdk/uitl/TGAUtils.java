/*
 * Downloads, verifies and stages a plugin APK inside a given folder, and reports how each step
 * went. checkLocalDownloadApk is the entry point. It promotes an already staged download.apk to
 * baseApk.apk when the MD5 matches; otherwise it discards that file and starts downloadApk.
 * downloadApk's success handler checks the MD5 and copies the file into download.apk for a later
 * check to promote. Failure stages send InitStatus_wzry reports with codes: "1" download failed,
 * "2" MD5 mismatch, "3" copy error, "4" stale staged file. All reports go through the
 * five-argument reportFail.
 */
package com.tencent.tga.livesdk.uitl;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.tgahttp.Configs.Configs;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy;
import com.tencent.common.log.tga.TGALog;
import com.tencent.tga.liveplugin.networkutil.NetUtils;
import com.tencent.tga.livesdk.pluginmanger.SpManager;
import com.tencent.tga.livesdk.update.proxy.ReportFailHttpProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;

import org.apache.http.Header;

public class TGAUtils {
	private static final String TAG = "TGAUtils";

	private static void downloadApk(final Activity activity, String url, final String version, final String md5, final String pluginFolder){
		TGALog.e(TAG, "start download apk url: " + url + " version: " + version + " md5: " + md5);
		// Nothing is downloaded or reported unless the URL passes DomainUitl.isValidUrl and both
		// version and md5 are non-empty.
		if(DomainUitl.isValidUrl(url) && !TextUtils.isEmpty(version) && !TextUtils.isEmpty(md5)){
			TGALog.e(TAG, "start downloading apk");
			AsyncHttpClient client = new AsyncHttpClient();
			client.setLoggingEnabled(Configs.Debug);
			client.get(url,
					new FileAsyncHttpResponseHandler(activity) {
						@Override
						public void onFailure(int statusCode, Header[] headers,
											  Throwable throwable, File file) {
							TGALog.e(TAG, "download failure");
							TGAUtils.reportInitStatus(activity, "1", "");
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers, File file) {
							try {
								String downloadApkMd5 = MD5.bufferToString(MD5.digest(file));
								TGALog.e(TAG,String.format("download sucess file is %s, md5 is %s", file.getPath(), downloadApkMd5));
								// Both hashes are upper-cased, so hex letter case does not matter.
								// On a mismatch the temporary file is deleted and nothing is
								// staged.
								if(!TextUtils.equals(md5.toUpperCase(), downloadApkMd5.toUpperCase())){
									TGALog.e(TAG, "file md5 not equal");
									TGAUtils.reportInitStatus(activity, "2", downloadApkMd5);
									if(file.exists()){
										file.delete();
									}
									return;
								}
								TGAUtils.copyDownloadApk(activity, file, version, downloadApkMd5, pluginFolder);
							} catch (Exception e){
								TGALog.e(TAG, e.getMessage());
								if(file.exists()){
									file.delete();
								}
							}

						}
					});
		}else{
			TGALog.e(TAG, "download Apk params invalid");
		}
	}

	/**
	 * When the staged file matches, the listener is told to install and the method returns without
	 * downloading. In every other case the listener is still called before downloadApk starts, so
	 * the install proceeds with whatever baseApk.apk already holds.
	 */
	public static void checkLocalDownloadApk(Activity activity,String url, String version, String md5,
											 String name, String pluginFolder,OnUpdateListener listener) {
		try {
			TGALog.e(TAG, "checkLocalDownloadApk begin");
			File download = new File(pluginFolder + "/download.apk");
			File baseApk = new File(pluginFolder + "/baseApk.apk");
			boolean downloadExist = download.exists();
			if(downloadExist){
				String downloadApkMd5 = MD5.bufferToString(MD5.digest(download));
				TGALog.e(TAG, "download apk md5 is " + downloadApkMd5);
				if (TextUtils.equals(downloadApkMd5.toUpperCase(), md5.toUpperCase())) {
					// The old base is deleted before the rename so the names do not collide.
					// version must parse as an int; otherwise Integer.valueOf throws, the catch
					// below prints it, and the listener is not called.
					if(baseApk.exists()){
						baseApk.delete();
					}
					download.renameTo(baseApk);
					SpManager.setNewApkInfo(activity, name, version, SpManager.STATE_OK, downloadApkMd5);
					Configs.plugin_version = Integer.valueOf(version);
					if(listener != null){
						listener.doInstallApk();
					}
					return;
				} else {
					// delete the invalid file; it is downloaded again below
					download.delete();
					TGAUtils.reportInitStatus(activity, "4", downloadApkMd5);
				}
			}
			if(listener != null){
				listener.doInstallApk();
			}
			TGAUtils.downloadApk(activity, url, version, md5, pluginFolder);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static void copyDownloadApk(Activity activity, File localFile, String version,
										String downloadApkMd5, String pluginFolder) {
		File download = new File(pluginFolder + "/download.apk");
		File baseApk = new File(pluginFolder + "/baseApk.apk");
		try {
			// The copy overwrites any earlier download.apk. The temporary file is deleted whether
			// copyStream returns true or false, while a thrown IOException skips that delete and
			// reports code "3".
			boolean result = FileUtils.copyStream(new FileInputStream(localFile), new FileOutputStream(download));
			if (result) {
				TGALog.e(TAG, "copy download finish");
			} else {
				TGALog.e(TAG, "copy download fail");
			}
			localFile.delete();
		} catch (IOException e) {
			TGALog.e(TAG, "copyDownloadApk error " + e.getMessage());
			TGAUtils.reportInitStatus(activity, "3","");
		}
	}

	public interface OnUpdateListener{
		void doInstallApk();
	}

	public static void reportInitStatus(final Activity activity, String code, String msg){
		// For example, code "2" with MD5 "AB12" gives the value "2|AB12", which becomes two
		// pipe-separated fields in the final report.
		reportFail(activity, "InitStatus_wzry", code + '|' + msg);
	}

	/**
	 * Wraps value as "6|plugin_version|model|SDK_INT|value|date" and sends it with uid
	 * "DefaultUID" and area "0". The date uses the device's default time zone.
	 */
	public static void reportFail(Activity activity, final String key, final String value) {

		SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(System.currentTimeMillis());

		reportFail(activity, "DefaultUID","0", key,
				String.format("%s|%s|%s|%s|%s|%s","6" ,Configs.plugin_version,
						DeviceModelManager.getInstance().getModel(),Build.VERSION.SDK_INT,value,date));
	}


	/*
	上报数据以"|"隔开：
	userID|6|wzry|liveshowId|时间(yyyy-MM-dd HH:mm:ss)|result|本机IP|网络状态|errMsg|2
	 */

	public static void reportReqUpdateFail(Context context,String userID,String liveshowId,String result,String errMsg){
		// The value is sent under key EnterTVUserQuality_wzry. Any exception while building or
		// sending it is printed, and nothing reaches the caller.
		try {
			String value = String.format("%s|%s|%s|%s|%s|%s|%s|%s|%s|%s",userID, "6",
					"wzry", liveshowId,new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()),result,
					NetUtils.getLocalIPAddress(),NetUtils.getReportNetworkStatus(context),errMsg,"2");
			TGALog.e(TAG,"reportReqUpdateFail : "+value);
			reportFail(context,"DefaultUID","0","EnterTVUserQuality_wzry",value);
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Fire-and-forget: both callbacks are empty, and any Throwable, errors included, is printed
	 * and swallowed, so callers never learn whether a report arrived.
	 */
	public static void reportFail(final Context context, String uid, String areaId,
								  String key, String value) {
		try {
			ReportFailHttpProxy reportFailHttpProxy = new ReportFailHttpProxy();
			ReportFailHttpProxy.Param param = new ReportFailHttpProxy.Param();
			param.uid = uid;
			param.areaId = areaId;
			param.key = key;
			param.value = value;
			reportFailHttpProxy.postReq(context, new HttpBaseUrlProxy.Callback() {

				@Override
				public void onSuc(int seq) {
				}

				@Override
				public void onFail(int seq) {
				}
			}, param);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}


}
