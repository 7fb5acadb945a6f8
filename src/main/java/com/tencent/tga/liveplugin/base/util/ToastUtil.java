/*
 * Shows a short toast from any thread: on the main thread it shows at once, and from any other
 * thread it posts the same call to the main looper.
 */
package com.tencent.tga.liveplugin.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short toasts, shown on the main thread.
 */
public class ToastUtil {

    public static void show(final Context context, final String text) {
        // A null context shows nothing rather than failing.
        if (context == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
