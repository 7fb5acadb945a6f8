/*
 * Every public method delegates to slide with start and end offsets expressed as fractions of the
 * animated view's own size. The horizontal pair moves in from or out to the right edge, and the
 * vertical pairs use the top and bottom edges. All animations run for DURATION milliseconds.
 */
package com.tencent.tga.liveplugin.live.common.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/** Slide animations; the listener, where given, is attached. */
public class AnimationUtil {
    /**
     * Duration in milliseconds shared by every animation.
     */
    private static final long DURATION = 300;

    /**
     * Each offset is relative to the view itself: for example fromX 1 and toX 0 start one full
     * view width to the right and end at the view's laid-out place. A null listener leaves the
     * animation without one.
     */
    private static Animation slide(float fromX, float toX, float fromY, float toY, Animation.AnimationListener listener) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        return animation;
    }

    /** Slides in from the right edge. */
    public static Animation anchorrightIn(Context context, Animation.AnimationListener listener) {
        return slide(1f, 0f, 0f, 0f, listener);
    }

    /** Slides out to the right edge. */
    public static Animation anchorrightOut(Context context, Animation.AnimationListener listener) {
        return slide(0f, 1f, 0f, 0f, listener);
    }

    /**
     * Starts one full view height above its place and ends at it; no listener can be attached.
     */
    public static Animation topIn(Context context) {
        return slide(0f, 0f, -1f, 0f, null);
    }

    public static Animation topOut(Context context, Animation.AnimationListener listener) {
        return slide(0f, 0f, 0f, -1f, listener);
    }

    /**
     * Starts one full view height below its place and ends at it.
     */
    public static Animation bottomIn(Context context) {
        return slide(0f, 0f, 1f, 0f, null);
    }

    public static Animation bottomOut(Context context, Animation.AnimationListener listener) {
        return slide(0f, 0f, 0f, 1f, listener);
    }
}
