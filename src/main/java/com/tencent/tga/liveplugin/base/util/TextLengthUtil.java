/*
 * Measures text width in pixels with a fresh Paint; null text measures as 0.
 */
package com.tencent.tga.liveplugin.base.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.TypedValue;

/**
 * Width of a text as a TextView would draw it.
 */
public class TextLengthUtil {

    public static float getTextWidth(String text) {
        return text == null ? 0 : new Paint().measureText(text);
    }

    public static float getTextWidth(Context context, String text, int sp) {
        if (text == null) {
            return 0;
        }
        Paint paint = new Paint();
        // The sp size is converted with the scaled density, so 14 sp at a scale of 3 gives a
        // 42-pixel text size before measuring.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()));
        return paint.measureText(text);
    }
}
