/*
 * Draws a red-dot badge over a RelativeLayout. Each constructor stores the context and runs init,
 * which builds the Dot sizes and enables onDraw. setTipOn then toggles whether onDraw paints the
 * bitmap, decoded at construction, near the top-right corner.
 */
package com.tencent.tga.liveplugin.live.common.views

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.tencent.tga.liveplugin.base.util.DeviceUtils
import com.tencent.tga.plugin.R

/**
 * 红点角标控件
 *
 */
class RedPotRelativeLayout : RelativeLayout {

    private var mContext: Context? = null
    private val paint: Paint = Paint()
    private var mDot: Dot? = null
    /**
     * Decoded once per view after the super constructor, so resources is available; decodeResource
     * returns null if the drawable can't be decoded, which onDraw checks.
     */
    private val mBitmap = BitmapFactory.decodeResource(resources, R.drawable.tga_pop_red_pot);
    private var isShowTip = false;

    constructor(context: Context) : super(context) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        mContext = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        init()
    }

    private fun init() {
        mDot = Dot()
        setWillNotDraw(false)
    }

    /**
     * Runs with or without a background, since init clears the will-not-draw flag.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        mDot?.let {
            if (isShowTip) {
                val top = it.marginTop
                val radius = it.radius

                // The bitmap's left edge sits 14dp in from the right edge, at top 0, and it is
                // drawn at its decoded size.
                val left = width - DeviceUtils.dip2px(mContext, 14F);
                if(mBitmap != null && !mBitmap.isRecycled()){
                    canvas.drawBitmap(mBitmap, left.toFloat(), 0F, paint)
                }
            }
        }

    }

    /**
     * 显示（隐藏）小红点
     *
     */
    fun setTipOn(show: Boolean) {
        // Skips the redraw when the state doesn't change.
        if (isShowTip == show) return
        isShowTip = show
        invalidate()
    }

    /**
     * 角标尺寸
     *
     */
    private inner class Dot {
        var radius: Int
        var marginTop: Int
        var marginRight: Int

        init {
            // Converts dp to pixels by truncation: at density 2.5, radius is 7 and both margins
            // are 10.
            val density = context.resources.displayMetrics.density
            radius = (3 * density).toInt()
            marginTop = (4 * density).toInt()
            marginRight = marginTop
        }
    }
}
