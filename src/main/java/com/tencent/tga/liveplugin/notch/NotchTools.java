/*
 * Switches an activity to full screen and, on Android P and later, lets it draw into the
 * short-edge cut-out. It then reports the cut-out to a callback as a NotchProperty. The report
 * reads the decor view's root window insets, which exist only once the view is attached. So the
 * onCreate path posts the read to the decor view, while the focus-change path reads at once. Below
 * P, or when no cut-out is found, the callback still gets a property with notch false and height
 * 0.
 */
package com.tencent.tga.liveplugin.notch;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.tencent.tga.liveplugin.notch.core.NotchProperty;
import com.tencent.tga.liveplugin.notch.core.OnNotchCallBack;

/** Full-screen set-up that also reports the display cut-out. */
public class NotchTools {
    private static final NotchTools sFullScreenTools = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return sFullScreenTools;
    }

    /** Full screen over the cut-out; the cut-out is reported once the window is attached. */
    public void fullScreenUseStatusForActivityOnCreate(final Activity activity, final OnNotchCallBack callBack) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
        final View decor = activity.getWindow().getDecorView();
        // View.post on a view not yet attached is queued and run after attach, so the insets are
        // read once they exist.
        decor.post(new Runnable() {
            @Override
            public void run() {
                report(decor, callBack);
            }
        });
    }

    public void fullScreenUseStatusForOnWindowFocusChanged(Activity activity, OnNotchCallBack callBack) {
        report(activity.getWindow().getDecorView(), callBack);
    }

    private static void report(View decor, OnNotchCallBack callBack) {
        NotchProperty property = new NotchProperty();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = decor.getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                property.setNotch(true);
                // Height is the largest of the left, right and top safe insets, so a side cut-out
                // in landscape counts too; for example insets 0, 96, 0 give 96.
                property.setNotchHeight(Math.max(Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()),
                        cutout.getSafeInsetTop()));
            }
        }
        if (callBack != null) {
            callBack.onNotchPropertyCallback(property);
        }
    }
}
