/*
 * Draws a red dot bitmap over a RadioButton's normal drawing while the tip is on. setTipOn changes
 * the flag and requests a redraw, and onDraw decodes the bitmap on the first draw that needs it.
 */
package com.tencent.tga.liveplugin.live.common.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.tencent.tga.liveplugin.base.util.DeviceUtils;
import com.tencent.tga.plugin.R;

/** A radio button that draws a red dot at its top right while the tip is on. */
public class RedPotRadioView extends RadioButton {
    private boolean isShowTip = false;
    private Bitmap mBitmap;

    public RedPotRadioView(Context context) {
        super(context);
    }

    public RedPotRadioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RedPotRadioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isShowTip) {
            if (mBitmap == null) {
                // Decoded once, on the first draw with the tip on, and then reused for later
                // draws. If decoding returns null, it is retried on the next draw.
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tga_pop_red_pot);
            }
            if (mBitmap != null && !mBitmap.isRecycled()) {
                // The dot's top sits at the view's top edge and its left edge sits 14dp in from
                // the right edge, whatever the bitmap's own size.
                canvas.drawBitmap(mBitmap, getWidth() - DeviceUtils.dip2px(getContext(), 14F), 0F, null);
            }
        }
    }

    public void setTipOn(boolean show) {
        // An unchanged state returns early and skips the redraw.
        if (isShowTip == show) return;
        isShowTip = show;
        invalidate();
    }
}
