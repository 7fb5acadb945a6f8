/*
 * A centered, single-line text tab whose background drawable is given at construction and whose
 * text color switches between a light and a dark tone with its selection state.
 */
package com.tencent.tga.liveplugin.base.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView

open class BaseTextTabView @JvmOverloads constructor(context: Context, drawableId: Int, attrs: AttributeSet? = null) : TextView(context, attrs) {

    companion object {
        private const val TAG = "BaseTextTabView"
    }

    fun initViews(id: Int) {
        gravity = Gravity.CENTER
        background = resources.getDrawable(id)
        // toInt() is needed because this ARGB literal is outside Int range, so Kotlin types it as
        // a Long.
        setTextColor(0xFFADC8DB.toInt())
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0f)
        isSingleLine = true
    }

    fun setData(text: String) {
        this.text = text
    }

    override fun setSelected(isSelected: Boolean) {
        super.setSelected(isSelected)
        setTextColor(if (isSelected) 0xFF0D131C.toInt() else 0xFFADC8DB.toInt())
    }

    init {
        initViews(drawableId)
    }


}
