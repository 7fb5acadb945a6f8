/*
 * A text view that paints its text twice per frame: first with a shadow and no shader, then with
 * no shadow and a vertical gradient between two colors read from attributes. The gradient is built
 * once, on the first draw, from the measured height and is reused afterwards.
 */
package com.tencent.tga.liveplugin.base.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.TextView

import com.tencent.tga.plugin.R

class CustomGradientColorTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
): TextView(context, attrs) {
    private var mLinearGradient: LinearGradient? = null
    private var mPaint: Paint? =null
    private var mViewHeight = 0
    private val mTextBound = Rect()
    private var mStartColor = Color.parseColor("#C1D9F0")
    private var mEndColor = Color.parseColor("#FFFFFF")
    private var mShadowColor = Color.parseColor("#3967B3")

    private fun initPaint() {
        mPaint = Paint() // 创建画笔对象
        mPaint?.color=0// 透明色
        mPaint?.setShadowLayer(10f, 10f, 10f, mShadowColor)
    }

    override fun onDraw(canvas: Canvas) {
        mViewHeight=measuredHeight
        // 先绘制带阴影的文字，再在其上绘制渐变色文字
        paint.setShadowLayer(4f,0f,0f, mShadowColor)
        // Clears the gradient left on the paint by the previous frame's second pass, so that the
        // shadow pass draws in the plain text color.
        paint.shader=null
        super.onDraw(canvas)
        paint.clearShadowLayer()
        //设置线性渐变
        val colors = intArrayOf(mStartColor,mEndColor)
        // The gradient is built only once, so it spans the height measured at the first draw;
        // REPEAT tiles it beyond that height.
        if (mLinearGradient==null){
            mLinearGradient =  LinearGradient(0f, 0f, 0f, mViewHeight.toFloat(), colors, null, Shader.TileMode.REPEAT)
        }
        paint.shader=mLinearGradient
        super.onDraw(canvas)
    }

    init {
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.tga_CustomGradientColorTextView)
        if (typedArray!=null){
            mStartColor = typedArray.getColor(R.styleable.tga_CustomGradientColorTextView_startColor,Color.parseColor("#C1D9F0"))
            mEndColor = typedArray.getColor(R.styleable.tga_CustomGradientColorTextView_endColor,Color.parseColor("#FFFFFF"))
        }
        typedArray?.recycle()
    }
}
