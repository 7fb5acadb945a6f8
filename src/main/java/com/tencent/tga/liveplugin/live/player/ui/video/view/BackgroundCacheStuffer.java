/*
 * Custom danmaku renderer. measure sizes each danmaku from a one-line StaticLayout of its text
 * plus padding. drawDanmaku paints into that box in layers: background, border, avatar bitmap,
 * then the text outlined in black and filled in its own colour. Both methods build the layout the
 * same way, so the drawn text fits the measured box.
 */
package com.tencent.tga.liveplugin.live.player.ui.video.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmaBackType;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

/**
 * Draws each danmaku: its text (icon spans included) with a dark stroke, a border for own
 * messages, a background per backgroudType and, for the big gloze types, the avatar in the blank
 * room before the name.
 */
public class BackgroundCacheStuffer extends BaseCacheStuffer {
    /**
     * PADDING is added on every side of the text box. STROKE is the width of the dark outline
     * pass.
     */
    private static final int PADDING = 6;
    private static final int STROKE = 5;
    /**
     * Shared paint for the background and the border. Each use sets style and colour first, since
     * both passes reuse it.
     */
    private final Paint mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private StaticLayout layout(BaseDanmaku danmaku, TextPaint paint) {
        CharSequence text = danmaku.text == null ? "" : danmaku.text;
        // One pixel over the rounded-up desired width keeps the text on a single line. For
        // example, a desired width of 99.2 gives 100 + 1 = 101.
        int width = (int) Math.ceil(Layout.getDesiredWidth(text, paint)) + 1;
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width).setIncludePad(false).build();
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        StaticLayout layout = layout(danmaku, paint);
        // With a 101-pixel layout the danmaku is 101 + 2 * 6 = 113 wide.
        danmaku.paintWidth = layout.getWidth() + 2 * PADDING;
        danmaku.paintHeight = layout.getHeight() + 2 * PADDING;
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top,
                            boolean fromWorkerThread, TextPaint paint) {
        RectF box = new RectF(left, top, left + danmaku.paintWidth, top + danmaku.paintHeight);
        int bg = background(danmaku.backgroudType);
        if (bg != 0) {
            mBgPaint.setStyle(Paint.Style.FILL);
            mBgPaint.setColor(bg);
            // A corner radius of half the height gives the box rounded pill ends.
            canvas.drawRoundRect(box, box.height() / 2, box.height() / 2, mBgPaint);
        }
        if (danmaku.borderColor != 0) {
            mBgPaint.setStyle(Paint.Style.STROKE);
            mBgPaint.setStrokeWidth(2);
            mBgPaint.setColor(danmaku.borderColor);
            canvas.drawRect(box, mBgPaint);
        }
        if (danmaku.mBitmap != null) {
            // A square as high as the box less 2, inset 1 pixel from the left and top, filling the
            // blank room the text leaves before the name.
            float size = danmaku.paintHeight - 2;
            canvas.drawBitmap(danmaku.mBitmap, null, new RectF(left + 1, top + 1, left + 1 + size, top + 1 + size), null);
        }
        // The caller's paint is borrowed: its colour and alpha are saved here and put back after
        // the outline pass, so the fill pass and later danmaku keep their colour.
        int color = paint.getColor();
        int alpha = paint.getAlpha();
        canvas.save();
        canvas.translate(left + PADDING, top + PADDING);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(STROKE);
        paint.setColor(Color.argb(alpha, 0, 0, 0));
        // Outline first and fill second, so the filled glyphs sit on top of the black stroke.
        layout(danmaku, paint).draw(canvas);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setAlpha(alpha);
        layout(danmaku, paint).draw(canvas);
        canvas.restore();
    }

    /**
     * Any type without a case, such as 0, returns 0, which drawDanmaku takes as no background.
     */
    private static int background(int type) {
        switch (type) {
            case DanmaBackType.MANAGER:
                return 0x99E0533C;
            case DanmaBackType.MANAGER_SMALL_M_GLOZE:
            case DanmaBackType.MANAGER_SMALL_W_GLOZE:
                return 0x993C7BE0;
            case DanmaBackType.MANAGER_BIG_M_GLOZE:
            case DanmaBackType.MANAGER_BIG_W_GLOZE:
                return 0x99A03CE0;
            case DanmaBackType.MANAGER_CHAT_BOX:
                return 0x99F5B64C;
            default:
                return 0;
        }
    }
}
