/*
 * A RelativeLayout subclass whose three constructors each end by calling initPait; since initPait
 * is empty and onDraw only calls the parent, it lays out and draws just like RelativeLayout.
 */
package com.tencent.tga.liveplugin.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RootRelativeLayout extends RelativeLayout {

    public RootRelativeLayout(Context context) {
        super(context);
        initPait();
    }

    public RootRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPait();
    }


    public RootRelativeLayout(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        initPait();
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Runs as the last step of every constructor and has an empty body.
     */
    public void initPait() {
    }

}
