/*
 * Holds the open room's fonts, ids, channel and notch data in static fields shared by all plugin
 * code. destory resets every field to null or 0; LivePlugin.init sets the fonts again only when
 * the host answers with a Typeface.
 */
package com.tencent.tga.liveplugin.live;

import android.graphics.Typeface;

import com.tencent.tga.liveplugin.live.player.bean.ChannelInfoBean;
import com.tencent.tga.liveplugin.notch.core.NotchProperty;

/**
 * Globals of the live room that is open.
 */
public class LiveInfo {
    public static Typeface mFont;
    public static Typeface mFontGame;
    public static String mRoomId;
    public static String mChatRoomId;
    public static int mSourceId;
    public static ChannelInfoBean mCurrentChannelInfo;
    public static NotchProperty notchInfo;

    public static void destory() {
        mFont = null;
        mFontGame = null;
        mRoomId = null;
        mChatRoomId = null;
        mSourceId = 0;
        mCurrentChannelInfo = null;
        notchInfo = null;
    }
}
