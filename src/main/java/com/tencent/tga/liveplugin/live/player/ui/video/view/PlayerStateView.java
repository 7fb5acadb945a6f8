/*
 * A transparent layout holding one DanmakuSurfaceView that starts itself once prepared and never
 * loads danmaku from a file. addMsg turns each chat or operation message into a right-to-left
 * danmaku. Its text, colour, priority, icon spans and lifetime depend on the message type, and it
 * is scheduled just after the view's current time; avatar messages wait for their image first.
 * Text size and alpha come from static settings shared by all instances. The pause, resume, clear
 * and destroy calls check for an unprepared or released view.
 */
package com.tencent.tga.liveplugin.live.player.ui.video.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.protocol.tga.chatMsg.MsgType;
import com.tencent.protocol.tga.expressmsg.BusinessType;
import com.tencent.tga.liveplugin.base.util.ImageLoaderUitl;
import com.tencent.tga.liveplugin.live.common.util.BitMapUitl;
import com.tencent.tga.liveplugin.live.common.views.CenterImageSpan;
import com.tencent.tga.liveplugin.live.right.chat.bean.ChatMsgEntity;
import com.tencent.tga.plugin.R;

import java.util.HashMap;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmaBackType;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.Duration;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

/**
 * Danmaku overlay of the match video: room chat and operation messages cross the video right to
 * left, in the size and alpha the danmaku settings chose.
 */
public class PlayerStateView extends RelativeLayout {
    /**
     * Static, so a change applies to every instance, but only to danmaku added afterwards.
     */
    private static int mDanmuSize = 16;
    private static int mDanmuAlpha = 255;

    private final float dens;
    private DanmakuSurfaceView mDanmakuView;
    private DanmakuContext mDanmakuContext;

    public PlayerStateView(Context context) {
        super(context);
        setBackgroundColor(Color.TRANSPARENT);
        // Density scale less 0.6, used for icon sizes and durations. At 480 dpi it is 3 - 0.6 =
        // 2.4.
        dens = context.getResources().getDisplayMetrics().densityDpi / 160f - 0.6f;
        mDanmakuView = new DanmakuSurfaceView(context);
        addView(mDanmakuView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initDanmu();
    }

    /** Text size of new danmaku (14/16/18). */
    public static void setmDanmuSize(int size) {
        mDanmuSize = size;
    }

    /** Alpha of new danmaku from the seek bar position 0..255, kept visible at the low end. */
    public static void setmDanmuAlpha(int pos) {
        // Integer maths maps 0..255 to 76..255: pos 0 gives 109 * 255 / 364 = 76, and pos 255
        // gives 364 * 255 / 364 = 255.
        mDanmuAlpha = (109 + pos) * 255 / 364;
    }

    private void initDanmu() {
        HashMap<Integer, Integer> maxLines = new HashMap<>();
        // At most four rows of scrolling danmaku, and scrolling danmaku may not overlap.
        maxLines.put(BaseDanmaku.TYPE_SCROLL_RL, 4);
        HashMap<Integer, Boolean> overlapping = new HashMap<>();
        overlapping.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        mDanmakuContext = DanmakuContext.create();
        // Drawing goes through BackgroundCacheStuffer. The proxy hooks are empty, so nothing is
        // prepared or freed per danmaku.
        mDanmakuContext.setDanmakuStyle(IDisplayer.DANMAKU_STYLE_STROKEN, 5f).setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.0f).setScaleTextSize(1.2f)
                .setCacheStuffer(new BackgroundCacheStuffer(), new BaseCacheStuffer.Proxy() {
                    @Override
                    public void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread) {
                    }

                    @Override
                    public void releaseResource(BaseDanmaku danmaku) {
                    }
                })
                .setMaximumLines(maxLines).preventOverlapping(overlapping).alignBottom(false);
        mDanmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                // Drawing starts only once the view reports that it is prepared.
                mDanmakuView.start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void drawingFinished() {
            }
        });
        // The parser yields nothing, so prepare only sets up the view and its context.
        mDanmakuView.prepare(new BiliDanmukuParser(), mDanmakuContext);
        mDanmakuView.enableDanmakuDrawingCache(true);
    }

    /**
     * Adds one danmaku while the overlay is on screen.
     */
    public void addMsg(ChatMsgEntity entity) {
        // Messages that arrive while the overlay is hidden or destroyed are dropped, not queued.
        if (entity == null || entity.text == null || mDanmakuView == null || !mDanmakuView.isShown()) {
            return;
        }
        final BaseDanmaku danmaku = mDanmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        danmaku.isLive = true;
        danmaku.duration = new Duration(7000);
        danmaku.textColor = Color.WHITE;
        danmaku.priority = 0;
        danmaku.alpha = mDanmuAlpha;
        String content = entity.text.trim();
        // Icon side in pixels. At size 16 and dens 2.4 it is (int) 38.4 + 4 = 42.
        int iconSize = (int) (mDanmuSize * dens) + 4;
        if (entity.msgType == BusinessType.BUSINESS_TYPE_ROOM_CHAT_NOTIFY.getValue()) {
            danmaku.text = content;
            danmaku.isBitmap = false;
            // Own messages get a higher priority and a border colour.
            if (entity.isSel) {
                danmaku.priority = 1;
                danmaku.borderColor = -0x54EDF;
            }
            if (entity.subType == MsgType.kMsgTypeLotteryMsg.getValue()) {
                // Two spaces are put in front so the image span can cover them without hiding any
                // text.
                SpannableStringBuilder span = new SpannableStringBuilder("  " + content);
                span.setSpan(new CenterImageSpan(null), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                danmaku.text = span;
                danmaku.textColor = entity.isSel ? -0x54EDF : Color.WHITE;
            }
        } else if (entity.msgType == BusinessType.BUSINESS_TYPE_ROOM_OPERATION_MSG.getValue()) {
            // Longer operation messages stay a little longer. With size 16, dens 2.4 and 30
            // characters, the duration is 8500 + 30 * 38 / 600 = 8501 ms; the product is taken
            // before the division.
            danmaku.duration = new Duration(8500 + content.length() * (int) (mDanmuSize * dens) / 600);
            danmaku.alpha = 255;
            danmaku.priority = 1;
            if (entity.subType == 4) {
                // The text starts with three spaces; iconText covers the first two with the icon,
                // leaving one as a gap.
                danmaku.text = iconText("   " + entity.text, R.drawable.tga_danma_manger_icon, iconSize);
                danmaku.textColor = -0xA49B4;
                danmaku.backgroudType = DanmaBackType.MANAGER_CHAT_BOX;
            } else if (entity.subType == 1) {
                danmaku.text = iconText("   房管：" + entity.text, R.drawable.tga_danma_room_manger_icon, iconSize);
                danmaku.backgroudType = DanmaBackType.MANAGER;
            } else if (entity.subType == 2 || entity.subType == 5) {
                danmaku.text = iconText(String.format("   %s：%s", entity.name, entity.text), R.drawable.tga_danma_small_gloze_icon, iconSize);
                // The subtype value itself is stored as the background type that
                // BackgroundCacheStuffer.background switches on.
                danmaku.backgroudType = entity.subType;
            } else if (entity.subType == 3 || entity.subType == 6) {
                // The avatar is drawn in the blank room before the name once it has loaded.
                danmaku.backgroudType = entity.subType;
                danmaku.text = String.format("         %s：%s", entity.name, entity.text);
                addWithAvatar(danmaku, entity.nickUrl);
                // Returns before scheduling, because this danmaku is added only from the avatar
                // load callback.
                return;
            } else {
                danmaku.text = content;
            }
        } else {
            return;
        }
        // Starts 100 ms after the view's current time.
        danmaku.setTime(mDanmakuView.getCurrentTime() + 100);
        danmaku.textSize = mDanmuSize;
        mDanmakuView.addDanmaku(danmaku);
    }

    /**
     * The icon span covers characters 0 and 1, so the text must start with at least two
     * placeholder characters.
     */
    private SpannableStringBuilder iconText(String text, int drawableId, int size) {
        SpannableStringBuilder span = new SpannableStringBuilder(text);
        Drawable icon = BitMapUitl.zoomDrawable(getResources().getDrawable(drawableId), size, size);
        icon.setBounds(0, 0, size, size);
        span.setSpan(new CenterImageSpan(icon), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return span;
    }

    private void addWithAvatar(final BaseDanmaku danmaku, String url) {
        // Without an avatar address, the danmaku is never added.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageLoaderUitl.loadimage(url, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // The load can finish after danmaDestroy has cleared the view.
                if (mDanmakuView == null) {
                    return;
                }
                danmaku.mBitmap = bitmap;
                // Time and size are read when loading completes, so a settings change made during
                // loading applies to this danmaku.
                danmaku.setTime(mDanmakuView.getCurrentTime() + 100);
                danmaku.textSize = mDanmuSize;
                mDanmakuView.addDanmaku(danmaku);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
    }

    public void clearDanma() {
        if (mDanmakuView != null) {
            mDanmakuView.removeAllDanmakus(true);
        }
    }

    public void danmaPause() {
        // Runs only on a prepared view; resume also requires the view to be paused.
        if (mDanmakuView != null && mDanmakuView.isPrepared()) {
            mDanmakuView.pause();
        }
    }

    public void danmaResume() {
        if (mDanmakuView != null && mDanmakuView.isPrepared() && mDanmakuView.isPaused()) {
            mDanmakuView.resume();
        }
    }

    public void danmaDestroy() {
        if (mDanmakuView != null) {
            // Released and cleared, so every later call, including a late avatar load, does
            // nothing.
            mDanmakuView.release();
            mDanmakuView = null;
        }
    }
}
