/*
 * Keeps the plugin's persistent state in one private SharedPreferences file. It detects the first
 * launch after a host app upgrade and tracks a downloaded new plugin APK by path, version, md5 and
 * an OK/ERROR state. It also stores per-openId dates and match ids. Writes go through apply, which
 * commits to memory at once and to disk in the background. isNewApkValid ties the stored md5 and
 * path to the file on disk, and marks the record ERROR when the two disagree.
 */
package com.tencent.tga.livesdk.pluginmanger;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.common.log.tga.TGALog;
import com.tencent.tga.livesdk.uitl.MD5;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class SpManager {
    private static final String TAG = "SpManager";

    /**
     * All keys, fixed and per-openId, share this one preferences file.
     */
    private static final String SP_NAME = "tga_live_plugin_sp";
    private static final String SP_KEY_HOST_VERSION = "HOST_VERSION";
    private static final String SP_KEY_NEW_APK_VERSION = "NEW_APK_VERSION";
    private static final String SP_KEY_NEW_APK_FILE = "NEW_APK_FILE";
    private static final String SP_KEY_NEW_APK_STATE = "NEW_APK_STATE";
    private static final String SP_KEY_NEW_APK_MD5 = "NEW_APK_MD5";

    public static final int STATE_ERROR = 0;
    public static final int STATE_OK = 1;

    /**
     * 判断宿主是否第一次安装新版
     * @param context
     * @return
     */
    public static boolean newHostVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        int version = getVersion(context);
        if (version == -1) {
            //包名获取异常，返回false
            return false;
        }
        // -2 marks "never stored", so it is kept apart from the -1 that getVersion returns on
        // failure. A first install always counts as new.
        int spVersion = sp.getInt(SP_KEY_HOST_VERSION, -2);
        if ((spVersion != -2) && (spVersion >= version)) {
            //旧版本
            return false;
        }
        //新版本
        sp.edit().putInt(SP_KEY_HOST_VERSION, version).apply();
        return true;
    }

    /**
     * Returns the host package's versionCode, or -1 when the package lookup throws
     * NameNotFoundException.
     */
    private static int getVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * 判断本地md5,是否和sp中存的md5匹配
     * 如果不匹配，则重置本地文件状态
     *
     * @param context 上下文
     * @return
     */
    public static boolean isNewApkValid(Context context) {
        if (getNewApkState(context) == STATE_ERROR) {
            return false;
        }
        String md5 = getNewApkMd5(context);
        String file = getNewApkFile(context);
        try {
            // Any failure while hashing, such as a missing file or an empty stored path, ends in
            // the catch. Like an md5 mismatch, it marks the record ERROR so later calls fail fast.
            String fileMd5 = MD5.bufferToString(MD5.digest(new File(file)));
            TGALog.e(TAG, "fileMd5: " + fileMd5 + " md5: " + md5);
            if (TextUtils.equals(fileMd5, md5)) {
                return true;
            } else {
                setNewApkState(context,STATE_ERROR);
                return false;
            }
        } catch (Throwable e) {
            TGALog.e(TAG,"File not found "+e.getMessage());
            setNewApkState(context,STATE_ERROR);
            return false;
        }

    }

    /**
     * 获取下载的新版本的版本号
     *
     * @param context 上下文
     * @return 下载新版的版本号
     */
    public static String getNewApkVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(SP_KEY_NEW_APK_VERSION, "");
    }

    /**
     * 获取下载的新版本的md5
     *
     * @param context 上下文
     * @return 下载新版的md5
     */
    public static String getNewApkMd5(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(SP_KEY_NEW_APK_MD5, "");
    }

    /**
     * 获取下载新版的apk文件路径
     *
     * @param context 上下文
     * @return 下载新版的路径
     */
    public static String getNewApkFile(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(SP_KEY_NEW_APK_FILE, "");
    }

    /**
     * 获取下载新版本的状态是否正常
     *
     * @param context 上下文
     * @return 状态
     */
    public static int getNewApkState(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Defaults to STATE_ERROR, so when no download was ever recorded the APK counts as
        // invalid.
        return sp.getInt(SP_KEY_NEW_APK_STATE, STATE_ERROR);
    }



    /**
     * 获取用户信息上报日期
     * @param context
     * @param openId
     * @return
     */
    public static String getUserInfoReportDay(Context context, String openId) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // Per-user keys are the openId plus a suffix; openId "abc" gives "abc_report", "abc_sub"
        // and "abc_matchid". An absent entry reads as an empty string.
        return sp.getString(openId + "_report", "");
    }

    public static void saveUserInfoReportDay(Context context, String openId) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(openId + "_report", getCurDay());
        editor.apply();
    }

    /**
     * 用户弹窗状态获取时间保存
     * @param context
     * @param openId
     */
    public static void saveUserSubStatusGetDay(Context context, String openId) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(openId + "_sub", getCurDay());
        editor.apply();
    }

    /**
     * 获取用户弹窗状态保存时间
     * @param context
     * @param openId
     * @return
     */
    public static String getUserSubStatusGetDay(Context context, String openId) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(openId + "_sub", "");
    }

    /**
     * 获取用户保存的匹配ID
     * @param context
     * @param openId
     * @return
     */
    public static String getUserMatchId(Context context, String openId) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sp.getString(openId + "_matchid", "");
    }

    /**
     * 保存用户的匹配ID
     * @param context
     * @param openId
     * @param userMatchs
     */
    public static void saveUserMatchIds(Context context, String openId, String userMatchs) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(openId + "_matchid", userMatchs);
        editor.apply();
    }



    /**
     * Returns today's date as yyyy-MM-dd in the default time zone, for example "2020-03-05". A new
     * SimpleDateFormat is made per call because that class is not thread-safe to share.
     */
    public static String getCurDay() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(new Date());
    }

    /**
     * 更新下载新版本插件的状态
     *
     * @param context 上下文
     * @param path    下载的路径
     * @param version 下载版本
     * @param state   下载状态是否正常
     * @param md5     下载文件的md5
     */
    public static void setNewApkInfo(Context context, String path, String version, int state, String md5) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_KEY_NEW_APK_FILE, path);
        editor.putString(SP_KEY_NEW_APK_VERSION, version);
        editor.putInt(SP_KEY_NEW_APK_STATE, state);
        editor.putString(SP_KEY_NEW_APK_MD5, md5);
        editor.apply();
    }

    /**
     * 更新下载状态
     *
     * @param context 上下文
     * @param state   下载的插件状态
     */
    public static void setNewApkState(Context context, int state) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();

        editor.putInt(SP_KEY_NEW_APK_STATE, state);
        editor.apply();
    }
}
