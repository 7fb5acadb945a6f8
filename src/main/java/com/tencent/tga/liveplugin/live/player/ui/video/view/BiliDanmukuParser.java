/*
 * Gives the danmaku view an empty collection at prepare time, so only danmaku added during play
 * ever appear.
 */
package com.tencent.tga.liveplugin.live.player.ui.video.view;

import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Parser of recorded danmaku files; rooms show only live danmaku, so it yields none.
 */
public class BiliDanmukuParser extends BaseDanmakuParser {
    @Override
    public IDanmakus parse() {
        return new Danmakus();
    }
}
