/*
 * Opens NativeH5Dialog for a URL and pauses the live player while it is open. getInstance builds
 * one shared instance on the first call. showPanel passes the URL through URLUitl, then reuses a
 * showing dialog or builds a new one. showDialog shows it and publishes PlayerStop. On dismiss it
 * clears the reference, publishes PlayerResume and starts the LiveViewEvent timer. unInit drops
 * both the dialog reference and the shared instance.
 */
package com.tencent.tga.liveplugin.live.right.schedule;

import android.content.Context;
import android.content.DialogInterface;

import com.tencent.common.log.tga.TGALogToFile;
import com.tencent.tga.liveplugin.base.util.URLUitl;
import com.tencent.tga.liveplugin.live.common.broadcast.LiveEvent;
import com.tencent.tga.liveplugin.live.liveView.event.LiveViewEvent;
import com.tencent.tga.liveplugin.notification.NotificationCenter;

public class ScheduleRankManager {
    private final static String TAG = "ScheduleRankManager";
    private Context mContext;
    private String dest_url;

    private static ScheduleRankManager scheduleRankManager;

    /**
     * Double-checked creation; only the first caller's context is kept, and later contexts are
     * ignored while the instance lives.
     */
    public static ScheduleRankManager getInstance(Context context) {
        if (scheduleRankManager == null) {
            synchronized (ScheduleRankManager.class) {
                if (scheduleRankManager == null) {
                    scheduleRankManager = new ScheduleRankManager(context);
                }
            }
        }
        return scheduleRankManager;
    }
    private String rank_url;

    public ScheduleRankManager(Context context) {
        mContext = context;
    }

    public ScheduleRankManager(Context context, String rank_url) {
        mContext = context;
        this.rank_url = rank_url;
    }

    /**
     * Clears the dialog reference without dismissing it, then the instance, so the next
     * getInstance builds a fresh manager with a new context.
     */
    public static void unInit() {
        try {
            if (scheduleRankManager != null) {
                scheduleRankManager.mNativeH5Dialog = null;
            }
            scheduleRankManager = null;
        } catch (Exception e) {
            TGALogToFile.e(TAG, "unInit error : " + e.getMessage());
            e.printStackTrace();
        }
    }

    public NativeH5Dialog mNativeH5Dialog;
    /**
     * 展示右侧面板
     * @param jump_url
     */
    public void showPanel(String jump_url) {
        // Every call passes the URL through URLUitl.getUrlWithMidas and builds a new dialog for
        // it, unless the last one is still showing.
        dest_url = URLUitl.getUrlWithMidas(jump_url);
        // While a dialog is showing, a new URL does not replace it, and showDialog then returns
        // early.
        if (mNativeH5Dialog == null || !mNativeH5Dialog.isShowing())
            mNativeH5Dialog = new NativeH5Dialog(mContext, dest_url);
        showDialog();
    }

    private void showDialog() {
        try {
            // If the reference is null here, a dialog is built from the last computed dest_url.
            if (mNativeH5Dialog == null) {
                TGALogToFile.e(TAG, "dest_url :" + dest_url);
                mNativeH5Dialog = new NativeH5Dialog(mContext, dest_url);
            }

            // An already showing dialog gets no second show and no second PlayerStop.
            if (mNativeH5Dialog.isShowing()) {
                return;
            }

            // The listener is set before show. Clearing the reference on dismiss makes the next
            // showPanel build a new dialog, since onStop destroyed the old WebView.
            mNativeH5Dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    mNativeH5Dialog = null;
                    // 发送播放流的消息
                    NotificationCenter.defaultCenter().publish(new LiveEvent.PlayerResume());
                    //启动定时器
                    LiveViewEvent.Companion.startTimer();
                }
            });
            mNativeH5Dialog.show();
            // The player is stopped only after show returns; if show throws, the error is logged
            // and no stop is sent.
            NotificationCenter.defaultCenter().publish(new LiveEvent.PlayerStop(false));
        } catch (Exception e) {
            TGALogToFile.e(TAG, "showDialog error : " + e.getMessage());
            e.printStackTrace();
        }
    }


}
