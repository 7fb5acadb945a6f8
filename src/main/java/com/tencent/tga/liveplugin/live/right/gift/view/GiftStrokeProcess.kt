/*
 * Draws the tga_gift_process image from the view's top-left corner. On Lollipop and later it loads
 * the drawable on every onDraw and sets its bounds to 485 x 46 dp, whatever the view's own size.
 * On older versions it draws the bitmap decoded at construction, at the bitmap's own size.
 */
package com.tencent.tga.liveplugin.live.right.gift.view

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Build
import android.util.AttributeSet
import android.view.View

import com.tencent.tga.liveplugin.base.util.DeviceUtils
import com.tencent.tga.plugin.R

class GiftStrokeProcess : View {

    /**
     * This is decoded while the object is built, so it is loaded on every API level, though only
     * the pre-Lollipop branch draws it.
     */
    private val mBitmap = BitmapFactory.decodeResource(resources, R.drawable.tga_gift_process)
    private lateinit var mContext: Context

    constructor(context: Context) : super(context) {
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val drawable = mContext.getDrawable(R.drawable.tga_gift_process)
            if (drawable != null) {
                drawable.setBounds(0, 0, DeviceUtils.dip2px(mContext, 485f), DeviceUtils.dip2px(mContext, 46f))
                drawable.draw(canvas)
            }
        } else {
            if (mBitmap != null && !mBitmap.isRecycled) {
                canvas.drawBitmap(mBitmap, 0f, 0f, paintBar)
            }
        }
    }

    /**
     * Although it is declared after onDraw, it is initialized during construction, so it is ready
     * before any draw.
     */
    private val paintBar = Paint()

}
