// Stand-in for the video player SDK (com.tencent.superplayer.api.SuperPlayerFactory): makes the
// stand-in view and player.
package com.tencent.superplayer.api;

import android.content.Context;

import com.tencent.superplayer.view.ISPlayerVideoView;
import com.tencent.superplayer.view.SPlayerVideoView;

public class SuperPlayerFactory {
    public static ISPlayerVideoView createPlayerVideoView(Context context) {
        return new SPlayerVideoView(context);
    }

    /**
     * The useTextureView flag is ignored, so both overloads give the same black frame.
     */
    public static ISPlayerVideoView createPlayerVideoView(Context context, boolean useTextureView) {
        return new SPlayerVideoView(context);
    }

    public static ISuperPlayer createMediaPlayer(Context context, int sceneId, ISPlayerVideoView videoView) {
        return new SuperPlayer(videoView);
    }

    public static SuperPlayerVideoInfo createVideoInfoForUrl(String url, int format, String vid) {
        return new SuperPlayerVideoInfo(url, format, vid);
    }
}
