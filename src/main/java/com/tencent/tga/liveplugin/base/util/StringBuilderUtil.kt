/*
 * Joins strings into one styled text in which each piece gets its own foreground color.
 */
package com.tencent.tga.liveplugin.base.util

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan

import java.util.LinkedHashMap

class StringBuilderUtil {
    companion object{
        fun setForeground(strColorMap: LinkedHashMap<String, Int?>): SpannableStringBuilder {
            val spannableString = SpannableStringBuilder()
            val keys = strColorMap.keys
            var startPos = 0
            // LinkedHashMap iterates in insertion order, so the span offsets follow the appended
            // text: {"ab" to red, "cde" to blue} colors 0–2 red and 2–5 blue, and an empty map
            // returns an empty builder.
            for (key in keys) {
                spannableString.append(key)
                val endPos = startPos + key.length
                spannableString.setSpan(strColorMap[key]?.let { ForegroundColorSpan(it) }, startPos,endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                startPos = endPos
            }
            return spannableString
        }
    }

}
