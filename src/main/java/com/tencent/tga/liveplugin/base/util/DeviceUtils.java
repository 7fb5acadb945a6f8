/*
 * Reads device and screen facts from Build, the window manager and display metrics. Display
 * metrics give the app's current area, which follows orientation and can leave out system bars.
 * realSize gives the full physical display and is used for the long side and the aspect test.
 */
package com.tencent.tga.liveplugin.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * Device facts: brand, screen sizes, navigation bar, density.
 */
public class DeviceUtils {

    public static boolean isOppo() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** True when the real screen is larger than the app's area, i.e. a navigation bar takes room. */
    public static boolean hasVirtualBar(Activity activity) {
        if (activity == null) {
            return false;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point real = new Point();
        Point app = new Point();
        display.getRealSize(real);
        display.getSize(app);
        // Either axis counts, because the bar may take width or height depending on orientation.
        return real.x > app.x || real.y > app.y;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // and adding 0.5 gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static String deviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The long side of the real screen. */
    public static int getNewScreenWidth(Context context) {
        Point real = realSize(context);
        return Math.max(real.x, real.y);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** A screen whose long side is at least 1.97 times its short side. */
    public static boolean isAllScreenDevice(Context context) {
        Point real = realSize(context);
        int longSide = Math.max(real.x, real.y);
        int shortSide = Math.min(real.x, real.y);
        // For a 1080 by 2160 screen, 2160 / 1080 is 2.0, so it counts; 1080 by 1920 gives about
        // 1.78 and does not. The shortSide check avoids dividing by zero when the size is unknown.
        return shortSide > 0 && (float) longSide / shortSide >= 1.97f;
    }

    private static Point realSize(Context context) {
        Point real = new Point();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Without a window manager this falls back to display metrics, which may be smaller than
        // the real screen.
        if (wm != null) {
            wm.getDefaultDisplay().getRealSize(real);
        } else {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            real.set(dm.widthPixels, dm.heightPixels);
        }
        return real;
    }
}
