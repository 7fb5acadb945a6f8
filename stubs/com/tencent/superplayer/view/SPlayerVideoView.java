// Stand-in for the video player SDK (com.tencent.superplayer): the player's view, a black frame
// (the stand-in decodes no video).
package com.tencent.superplayer.view;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

public class SPlayerVideoView extends FrameLayout implements ISPlayerVideoView {
    public SPlayerVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }
}
