/*
 * Base of plugin dialogs: setLayout inflates content with the plugin inflater and installs it, and
 * setHideBottomBar hides the status and navigation bars.
 */
package com.tencent.tga.liveplugin.base.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;

/**
 * Base of the plugin's dialogs: content from a plugin layout, optional immersive mode.
 */
public class BaseDialog extends Dialog {
    protected Context context;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    public View setLayout(int layoutId, ViewGroup.LayoutParams lp) {
        // Inflated with no parent, so layout params on the XML root are dropped; pass lp to keep a
        // size.
        View root = DLPluginLayoutInflater.getInstance(context).inflate(layoutId, null);
        if (lp != null) {
            setContentView(root, lp);
        } else {
            setContentView(root);
        }
        return root;
    }

    public void setHideBottomBar() {
        if (getWindow() == null) {
            return;
        }
        // IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide again, and the
        // LAYOUT flags keep content sized as if the bars were gone, so it does not jump.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
