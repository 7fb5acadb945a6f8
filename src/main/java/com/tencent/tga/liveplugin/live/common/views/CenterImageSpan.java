/*
 * Draws an ImageSpan's drawable centred on the text's vertical middle instead of on the baseline,
 * and takes up no width and draws nothing when built with a null drawable.
 */
package com.tencent.tga.liveplugin.live.common.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An image span centred vertically on the line; with a null drawable it is empty. */
public class CenterImageSpan extends ImageSpan {
    private final Drawable mDrawable;

    public CenterImageSpan(Drawable drawable) {
        // ImageSpan is given a transparent ColorDrawable when the argument is null, while
        // mDrawable keeps the null that getSize and draw check.
        super(drawable == null ? new android.graphics.drawable.ColorDrawable(0) : drawable);
        mDrawable = drawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (mDrawable == null) {
            return 0;
        }
        // The width is read from the drawable's bounds, so setBounds must be called before
        // measuring, and fm is left untouched, so the line height is not raised.
        return mDrawable.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (mDrawable == null) {
            return;
        }
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // Example: baseline y=100, ascent -30 and descent 8 put the text middle at 100 + (-22)/2 =
        // 89, so a drawable 20 px tall starts at 89 - 10 = 79.
        int transY = y + (fm.descent + fm.ascent) / 2 - mDrawable.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        mDrawable.draw(canvas);
        canvas.restore();
    }
}
