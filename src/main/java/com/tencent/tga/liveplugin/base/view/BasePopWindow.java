/*
 * Base of plugin pop-ups: a subclass builds one around an anchor and calls setLayout later, or
 * passes ready content and a size. It then shows with showTOP above an anchor or with
 * showInAnchorPlayViewRightAndBottom beside a view. Both place the window by absolute window
 * coordinates with no gravity.
 */
package com.tencent.tga.liveplugin.base.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;

/**
 * Base of the plugin's pop-up windows.
 */
public class BasePopWindow extends PopupWindow {
    protected View root;
    protected Context mContext;

    /** A pop-up over the given view, its content set later by setLayout. */
    public BasePopWindow(View anchor, boolean focusable, PopupWindow.OnDismissListener listener) {
        super(anchor == null ? null : anchor.getContext());
        mContext = anchor == null ? null : anchor.getContext();
        setFocusable(focusable);
        setOutsideTouchable(true);
        if (listener != null) {
            setOnDismissListener(listener);
        }
    }

    public BasePopWindow(View content, int width, int height, boolean focusable) {
        super(content, width, height, focusable);
        root = content;
        mContext = content == null ? null : content.getContext();
    }

    public void setLayout(int layoutId) {
        root = DLPluginLayoutInflater.getInstance(mContext).inflate(layoutId, null);
        setContentView(root);
    }

    /** Shown at the right edge of the given view, as tall as it, widthPx wide. */
    public void showInAnchorPlayViewRightAndBottom(View view, int widthPx) {
        if (view == null) {
            return;
        }
        setWidth(widthPx);
        setHeight(view.getHeight());
        int[] location = new int[2];
        view.getLocationInWindow(location);
        showAtLocation(view, Gravity.NO_GRAVITY,
                location[0] + view.getWidth() - widthPx, location[1]);
    }

    /** Shown above an anchor at the given window position, centred on it, shifted by the offsets. */
    public void showTOP(int xOffset, int yOffset, int anchorWidth, int[] location) {
        View content = getContentView();
        if (content == null || location == null) {
            return;
        }
        // Measured unconstrained to learn the content's natural size, since the window has not
        // laid it out yet.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Centring: a 300-wide anchor at x 100 and 200-wide content give 100 + (300 - 200) / 2 =
        // 150 before xOffset; y puts the content's bottom on the anchor's top.
        int x = location[0] + (anchorWidth - content.getMeasuredWidth()) / 2 + xOffset;
        int y = location[1] - content.getMeasuredHeight() + yOffset;
        showAtLocation(windowView(content), Gravity.NO_GRAVITY, x, y);
    }

    /** A view of the activity window the pop-up belongs to (it carries the window token). */
    private View windowView(View content) {
        Context context = mContext;
        // Unwraps context wrappers until an Activity is found; if there is none, the content view
        // itself is used as the parent.
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? ((Activity) context).getWindow().getDecorView() : content;
    }
}
