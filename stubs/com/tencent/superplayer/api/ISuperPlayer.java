// Stand-in for the video player SDK (com.tencent.superplayer.api.ISuperPlayer): the player's interface
// and listeners, as the plugin calls them.
package com.tencent.superplayer.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.superplayer.view.ISPlayerVideoView;

/**
 * Player control calls plus four listener types; error and info listeners return booleans, capture
 * listeners get a bitmap on success or an error code.
 */
public interface ISuperPlayer {
    void openMediaPlayer(Context context, SuperPlayerVideoInfo videoInfo, long startPositionMs);

    void updatePlayerVideoView(ISPlayerVideoView videoView);

    void setXYaxis(int type);

    void start();

    void pause();

    void pauseDownload();

    void stop();

    void reset();

    void release();

    boolean isPlaying();

    boolean isPausing();

    void setOnVideoPreparedListener(OnVideoPreparedListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnCaptureImageListener(OnCaptureImageListener listener);

    interface OnVideoPreparedListener {
        void onVideoPrepared(ISuperPlayer player);
    }

    interface OnErrorListener {
        boolean onError(ISuperPlayer player, int module, int errorType, int errorCode, String extraInfo);
    }

    interface OnInfoListener {
        boolean onInfo(ISuperPlayer player, int what, long arg1, long arg2, Object extra);
    }

    interface OnCaptureImageListener {
        void onCaptureImageSucceed(ISuperPlayer player, int id, int width, int height, Bitmap bitmap);

        void onCaptureImageFailed(ISuperPlayer player, int id, int errCode);
    }
}
