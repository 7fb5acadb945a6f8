/*
 * Redraws a drawable at a fixed pixel size by drawing it into a new ARGB_8888 bitmap and wrapping
 * that bitmap in a BitmapDrawable.
 */
package com.tencent.tga.liveplugin.live.common.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitMapUitl {
    /** The drawable drawn into a w x h bitmap. */
    public static Drawable zoomDrawable(Drawable drawable, int w, int h) {
        // Clamped to at least 1 because Bitmap.createBitmap rejects zero or negative sizes. With w
        // = 0 the bitmap is 1 pixel wide, but the bounds below stay 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(w, 1), Math.max(h, 1), Bitmap.Config.ARGB_8888);
        // A null drawable yields a blank transparent bitmap of the requested size.
        if (drawable != null) {
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, w, h);
            drawable.draw(canvas);
        }
        BitmapDrawable result = new BitmapDrawable(Resources.getSystem(), bitmap);
        result.setBounds(0, 0, w, h);
        return result;
    }
}
