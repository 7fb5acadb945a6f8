/*
 * Keeps one lazily created instance that holds a position and a start time.
 * setVideoQualityPosition starts the clock, and setReportVideoQualityStartTime logs the elapsed
 * milliseconds once. The start time is then zeroed, so a repeated first-frame call logs nothing
 * until the clock is started again.
 */
package com.tencent.tga.liveplugin.report;

import android.content.Context;

import com.tencent.common.log.tga.TGALog;

/** Playback-quality timing: how long a stream took from the open request to the first frame. */
public class VideoMonitorReport {
    private static final String TAG = "VideoMonitorReport";
    private static VideoMonitorReport sInstance;

    private int mPosition;
    private long mStartTime;

    private VideoMonitorReport() {
    }

    /**
     * The context is not read; synchronized keeps two threads from creating two instances.
     */
    public static synchronized VideoMonitorReport getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new VideoMonitorReport();
        }
        return sInstance;
    }

    /** Marks where the timed playback happens and starts the clock. */
    public void setVideoQualityPosition(int position) {
        mPosition = position;
        // Wall-clock time, so a change to the system clock between the two calls shifts the logged
        // duration.
        mStartTime = System.currentTimeMillis();
    }

    /** The first frame has come: logs the time since the open request. */
    public void setReportVideoQualityStartTime() {
        if (mStartTime > 0) {
            TGALog.d(TAG, "position " + mPosition + " start time " + (System.currentTimeMillis() - mStartTime) + " ms");
            mStartTime = 0;
        }
    }
}
