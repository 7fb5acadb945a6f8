/*
 * Subclasses ImageView without adding behaviour, and both constructors pass straight through to
 * ImageView.
 */
package com.tencent.tga.liveplugin.live.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An icon view; the gunsmith dialog takes it as its entry icon. */
public class RedPotView extends ImageView {
    public RedPotView(Context context) {
        super(context);
    }

    public RedPotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
