// Stand-in for the video player SDK (com.tencent.superplayer.view.ISPlayerVideoView): the player's
// view; every instance the factory makes is an android.view.View.
package com.tencent.superplayer.view;

public interface ISPlayerVideoView {
}
