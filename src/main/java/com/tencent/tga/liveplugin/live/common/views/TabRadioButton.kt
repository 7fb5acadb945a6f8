/*
 * A tab radio button with two display modes. In text mode it shows a label with a leading
 * drawable, and the two are centred together. In icon mode the text and drawables are cleared, and
 * one of two pre-scaled bitmaps is drawn at the view's centre according to isChecked. onDraw first
 * shifts the canvas to centre the drawable and text, then lets the superclass draw, then paints
 * any centre icon on top. showIcon and showText switch between the modes; each one resets the
 * state the other mode relies on.
 */
package com.tencent.tga.liveplugin.live.common.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import com.tencent.tga.liveplugin.base.util.DeviceUtils

class TabRadioButton : RedPotRadioView {
    var mCenterIconCheckedBitmap: Bitmap? = null
    var mCenterIconUnCheckedBitmap: Bitmap? = null
    var iconPaint = Paint()
    var isShowText = true

    private val iconCenterWidth = 14

    private val iconCenterHeight = 14

    private val iconAheadWidth = 12

    private val iconAheadHeight = 12

    constructor(context: Context?) : super(context) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {}

    override fun onDraw(canvas: Canvas) {
        drawLeftInCenter(canvas)
        super.onDraw(canvas)
        // Runs after super so the icon sits on top. In icon mode there is no left drawable, so the
        // canvas has not been translated.
        drawCenterIcon(canvas)
    }

    /**
     * Centers the left compound drawable together with the text.
     */
    private fun drawLeftInCenter(canvas: Canvas) {
        // Pushes the text to the left with right padding, then translates by half the spare width.
        // For example, with width 200, text 60, drawable 24 and drawable padding 6, the body is
        // 90, the right padding is 110 and the shift is 55.
        val compoundDrawables = compoundDrawables
        if (compoundDrawables != null) {
            val drawableLeft = compoundDrawables[0]
            if (drawableLeft != null) {
                val textWidth = paint.measureText(text.toString())
                val drawablePadding = compoundDrawablePadding
                val drawableWidth = drawableLeft.intrinsicWidth
                val bodyWidth = textWidth + drawableWidth + drawablePadding
                setPadding(0, 0, (width - bodyWidth).toInt(), 0)
                canvas.translate((width - bodyWidth) / 2, 0f)
            }
        }
    }

    /**
     * 切换icon模式
     */
    fun showIcon(res_checked: Int, res_unchecked: Int) {
        // Both resources are decoded on every call and then scaled by the Bitmap overload.
        val bitmap_checked: Bitmap = BitmapFactory.decodeResource(resources, res_checked)
        val bitmap_unchecked: Bitmap = BitmapFactory.decodeResource(resources, res_unchecked)
        showIcon(bitmap_checked, bitmap_unchecked)
    }

    fun showIcon(bitmap_checked: Bitmap, bitmap_unchecked: Bitmap) {
        isShowText = false
        // Removing the compound drawables stops drawLeftInCenter from translating the canvas, so
        // the icon stays centred.
        setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null)
        mCenterIconCheckedBitmap = getRightTabCenterIcon(bitmap_checked)
        mCenterIconUnCheckedBitmap = getRightTabCenterIcon(bitmap_unchecked)
        this.text = ""
        postInvalidate()
    }

    /**
     * 切换文字模式
     */
    fun showText(tab_name: String, res_checked: Int, res_unhecked: Int) {
        isShowText = true
        // The leading drawable is picked from isChecked at the moment of the call.
        setCompoundDrawablesRelativeWithIntrinsicBounds(if (isChecked) getRightTabAheadIcon(res_checked) else getRightTabAheadIcon(res_unhecked),
                null, null, null)
        // Nulling both bitmaps makes drawCenterIcon draw nothing in text mode.
        mCenterIconUnCheckedBitmap = null
        mCenterIconCheckedBitmap = null
        this.text = tab_name
        postInvalidate()
    }

    fun drawCenterIcon(canvas: Canvas) {
        // Both bitmaps must be set. Placement uses integer halves, so width 100, height 60 and a
        // 42px bitmap draw at (29, 9).
        if (mCenterIconCheckedBitmap != null && mCenterIconUnCheckedBitmap != null) {
            if (isChecked) {
                canvas.drawBitmap(mCenterIconCheckedBitmap!!, (width / 2 - mCenterIconCheckedBitmap!!.width / 2).toFloat(), (height / 2 - mCenterIconCheckedBitmap!!.height / 2).toFloat(), iconPaint)
            } else {
                canvas.drawBitmap(mCenterIconUnCheckedBitmap!!, (width / 2 - mCenterIconUnCheckedBitmap!!.width / 2).toFloat(), (height / 2 - mCenterIconUnCheckedBitmap!!.height / 2).toFloat(), iconPaint)
            }
        }
    }

    fun getRightTabCenterIcon(bitmap: Bitmap): Bitmap {
        // The target size is 14 by 14, passed through DeviceUtils.dip2px.
        return resizeRightTabIcon(bitmap, DeviceUtils.dip2px(getContext(), iconCenterWidth.toFloat()),
                DeviceUtils.dip2px(getContext(), iconCenterHeight.toFloat()))
    }

    fun getRightTabAheadIcon(res: Int): Drawable {
        return resources.getDrawable(res)
    }

    fun resizeRightTabIcon(bitmap: Bitmap, w: Int, h: Int): Bitmap {
        // Filtering is enabled, and the aspect ratio is not kept.
        return Bitmap.createScaledBitmap(bitmap, w, h, true)
    }
}
