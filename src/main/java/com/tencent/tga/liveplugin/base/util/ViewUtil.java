/*
 * Widens a view's clickable area by a margin in dp on every side by installing a TouchDelegate on
 * its parent.
 */
package com.tencent.tga.liveplugin.base.util;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

/**
 * Enlarges a small view's touch area through its parent.
 */
public class ViewUtil {

    public static void setTouchDelegate(final View view, final int dp) {
        if (view == null || !(view.getParent() instanceof View)) {
            return;
        }
        final View parent = (View) view.getParent();
        // Posted so the hit rectangle is read after layout, when it is no longer empty. A parent
        // holds only one delegate, so a later call for a sibling replaces this one.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                int px = DeviceUtils.dip2px(view.getContext(), dp);
                rect.left -= px;
                rect.top -= px;
                rect.right += px;
                rect.bottom += px;
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }
}
