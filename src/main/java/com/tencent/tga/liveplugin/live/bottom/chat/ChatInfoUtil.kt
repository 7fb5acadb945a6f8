/*
 * Holds the chosen bullet-comment colour index as shared companion state and maps indexes 0–5 to
 * hex strings and to selection background drawables, and turns such a hex string into a colour
 * int.
 */
package com.tencent.tga.liveplugin.live.bottom.chat

import android.graphics.Color

import com.tencent.tga.plugin.R

import java.util.regex.Pattern

class ChatInfoUtil {
    companion object {
        // 当前选择弹幕颜色的下标,0表示不指定颜色
        var selectedIndex = 0

        //根据弹幕颜色的下标获取弹幕颜色
        fun getDanmuColor(index: Int): String {
            return when (index) {
                0 -> ""
                1 -> "59EF8B"
                2 -> "22B5E8"
                3 -> "FF706E"
                4 -> "FF66FF"
                5 -> "F5B64C"
                else -> ""
            }
        }

        //根据弹幕颜色的下标获取弹幕选中的背景
        fun getDanmuColorSelectBg(index: Int):Int{
            // Index 0–5 maps to bg_1–bg_6, and any other index returns 0, which is not a valid
            // resource id.
            return  when (index) {
                0 -> R.drawable.tga_danmu_color_select_bg_1
                1 -> R.drawable.tga_danmu_color_select_bg_2
                2 -> R.drawable.tga_danmu_color_select_bg_3
                3 -> R.drawable.tga_danmu_color_select_bg_4
                4 -> R.drawable.tga_danmu_color_select_bg_5
                5 -> R.drawable.tga_danmu_color_select_bg_6
                else -> 0
            }
        }


        var sChatTextColor = ""
        fun matchesChatTextColor(textColor: String, defaultColor: Int): Int {
            var matchesTextColor = defaultColor
            // matches() needs the whole string to be 6–8 hex digits with no '#': "FF706E" gives
            // Color.parseColor("#FF706E"), while "" keeps defaultColor.
            val pattern = Pattern.compile("[0-9a-fA-F]{6,8}")
            val matcher = pattern.matcher(textColor)
            if (matcher.matches()) {
                matchesTextColor = Color.parseColor(String.format("#%s", textColor))
            }
            return matchesTextColor
        }
    }
}
