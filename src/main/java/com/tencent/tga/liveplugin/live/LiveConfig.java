/*
 * Static, process-wide settings and Activity references shared across the plugin; only defaults
 * appear here, with mIsOnline starting true and mLockSwitch false.
 */
package com.tencent.tga.liveplugin.live;

import android.app.Activity;

public class LiveConfig {

    public static String TAG = "TGAPlugin";

    public static boolean isShowDanmuSet;

    public static boolean mLockSwitch = false;

    //是否允许在移动网络下播放
    public static boolean isPlayOnMobileNet;


    public static Activity mLiveContext;

    public static Activity mWebViewContext;

    public static boolean mIsOnline = true;
}
