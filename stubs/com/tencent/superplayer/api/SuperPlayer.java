// Stand-in for the video player SDK (com.tencent.superplayer): a player state machine without
// decoding. Opening reports loading (onInfo 112) and then prepared; start reports buffering end (113)
// and, the first time, the first frame (105). Listeners are called on the main thread.
package com.tencent.superplayer.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.superplayer.view.ISPlayerVideoView;

class SuperPlayer implements ISuperPlayer {
    private static final String TAG = "SuperPlayer";
    static final int INFO_LOADING_START = 112;
    static final int INFO_LOADING_END = 113;
    static final int INFO_FIRST_FRAME = 105;

    private enum State { IDLE, PREPARING, PREPARED, PLAYING, PAUSED, RELEASED }

    private final Handler mMain = new Handler(Looper.getMainLooper());
    private State mState = State.IDLE;
    /** Bumped on every open/stop/reset/release, so a pending report of an older open is dropped. */
    private int mSession;
    private boolean mFirstFrameShown;
    private ISPlayerVideoView mVideoView;
    private volatile OnVideoPreparedListener mPreparedListener;
    private volatile OnErrorListener mErrorListener;
    private volatile OnInfoListener mInfoListener;
    private volatile OnCaptureImageListener mCaptureListener;

    SuperPlayer(ISPlayerVideoView videoView) {
        mVideoView = videoView;
    }

    @Override
    public synchronized void openMediaPlayer(Context context, SuperPlayerVideoInfo videoInfo, long startPositionMs) {
        if (mState == State.RELEASED) {
            return;
        }
        Log.i(TAG, "open " + videoInfo);
        final int session = ++mSession;
        mState = State.PREPARING;
        mFirstFrameShown = false;
        mMain.post(() -> {
            if (!isSession(session)) {
                return;
            }
            info(INFO_LOADING_START);
            synchronized (SuperPlayer.this) {
                if (mSession != session || mState != State.PREPARING) {
                    return;
                }
                mState = State.PREPARED;
            }
            OnVideoPreparedListener l = mPreparedListener;
            if (l != null) {
                l.onVideoPrepared(SuperPlayer.this);
            }
        });
    }

    private synchronized boolean isSession(int session) {
        return mSession == session && mState != State.RELEASED;
    }

    private void info(int what) {
        OnInfoListener l = mInfoListener;
        if (l != null) {
            l.onInfo(this, what, 0, 0, null);
        }
    }

    @Override
    public synchronized void updatePlayerVideoView(ISPlayerVideoView videoView) {
        mVideoView = videoView;
    }

    @Override
    public void setXYaxis(int type) {
    }

    @Override
    public synchronized void start() {
        if (mState != State.PREPARED && mState != State.PAUSED) {
            return;
        }
        mState = State.PLAYING;
        final int session = mSession;
        final boolean firstFrame = !mFirstFrameShown;
        mFirstFrameShown = true;
        mMain.post(() -> {
            if (!isSession(session)) {
                return;
            }
            info(INFO_LOADING_END);
            if (firstFrame) {
                info(INFO_FIRST_FRAME);
            }
        });
    }

    @Override
    public synchronized void pause() {
        if (mState == State.PLAYING) {
            mState = State.PAUSED;
        }
    }

    @Override
    public void pauseDownload() {
    }

    @Override
    public synchronized void stop() {
        if (mState != State.RELEASED) {
            mSession++;
            mState = State.IDLE;
        }
    }

    @Override
    public synchronized void reset() {
        stop();
    }

    @Override
    public synchronized void release() {
        mSession++;
        mState = State.RELEASED;
    }

    @Override
    public synchronized boolean isPlaying() {
        return mState == State.PLAYING;
    }

    @Override
    public synchronized boolean isPausing() {
        return mState == State.PAUSED;
    }

    @Override
    public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
        mPreparedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        // The listener is only stored and never called, so a bad URL reports no error, unlike the
        // SDK's player.
        mErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        mInfoListener = listener;
    }

    @Override
    public void setOnCaptureImageListener(OnCaptureImageListener listener) {
        mCaptureListener = listener;
    }
}
