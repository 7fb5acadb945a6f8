/*
 * Formats text for fixed-width display by inserting a newline after each full line and cutting
 * overflow to an ellipsis. The mixed-text variant sizes each character through checkChineseString,
 * counting a CJK character as two width units and any other character as one.
 */
package com.tencent.tga.liveplugin.live.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字处理工具类
 * @desc 内含对文字断行及判断是否为中文的方法
 */

public class TextProcessingUtil {

    /**
     * 按照行数切割字符串
     * @param maxPerLine 每行的最大数量
     * @param str 所需切割的字符串
     * @param line 行数
     */
    public static String addNewline(int maxPerLine, String str, int line) {
        int maxCount = maxPerLine * line;
        if (str == "" || str == null) return "";
        StringBuffer sb = new StringBuffer();

        if (str.length() > maxCount) {
            // 如果超过最大字数之后，加省略号
            str = str.substring(0, maxCount - 1) + "\u2026";
        }
        for (int i = 0; i < str.length(); i++) {
            if (i % maxPerLine == 0 && i != 0) sb.append('\n');
            sb.append(str.charAt(i));

        }
        return sb.toString();

    }

    /**
     * 对中英混合的文字按照最大行数切割
     * @param maxPerLine 每行的最大字数
     * @param str 待切割的字符串
     * @param line 最大的行数
     */
    public static String addNewlineInMixedText(int maxPerLine, String str, int line) {
        if (str == "" || str == null) return "";
        StringBuffer sb = new StringBuffer();
        int lineWidth = 0;
        int maxLine = 0;
        for (int i = 0; i < str.length(); i++) {
            // Width resets to 0 after each break, so this fires when a line reaches 2*maxPerLine
            // units, or 2*maxPerLine+1 when a two-unit character jumps past the even limit.
            if (lineWidth % (maxPerLine * 2) == 0 || lineWidth % (maxPerLine * 2 + 1) == 0) {
                if (lineWidth != 0) {
                    maxLine++;
                    if (maxLine == line) {
                        String temp = sb.toString();
                        return temp.substring(0, temp.length() - 1) + "\u2026";
                    }
                    sb.append('\n');
                    lineWidth = 0;
                }
            }
            sb.append(str.charAt(i));
            if (checkChineseString(String.valueOf(str.charAt(i)))) {
                lineWidth += 2;
            } else {
                lineWidth++;
            }
        }

        return sb.toString();
    }

    /**
     * 判断是否为中文
     * @return 此处判断为包含中文，认为是中文
     */
    public static boolean checkChineseString(String str) {
        String regex = "[\u4e00-\u9fa5]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        if (matcher.find()) {
            return true;
        } else {
            return false;
        }
    }
}
