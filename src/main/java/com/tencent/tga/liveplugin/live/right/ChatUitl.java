/*
 * Builds styled chat rows from room message entities through the shared mInstance. getMsg decides
 * by message type whether to colour the whole line or only the name. For chat rows it first asks
 * appendBadge for the sender's badge, which comes from a bitmap cache filled by asynchronous image
 * loads. releaseLeak empties that cache between rooms.
 */
package com.tencent.tga.liveplugin.live.right;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.protocol.tga.chatMsg.MsgType;
import com.tencent.protocol.tga.expressmsg.BusinessType;
import com.tencent.tga.liveplugin.base.util.ImageLoaderUitl;
import com.tencent.tga.liveplugin.live.anchor.bean.BadgeBean;
import com.tencent.tga.liveplugin.live.right.chat.bean.ChatMsgBean;
import com.tencent.tga.liveplugin.live.right.chat.bean.ChatMsgEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns room messages into chat list rows: "name：text" with the name coloured (own messages in
 * their own colour), operation messages in the operation colour, lottery lines marked.
 */
public class ChatUitl {
    /**
     * Shared instance whose badge cache lives until releaseLeak clears it.
     */
    public static ChatUitl mInstance = new ChatUitl();

    static final int NAME_COLOR = Color.parseColor("#7f93c8");
    static final int SELF_NAME_COLOR = Color.parseColor("#ffb400");
    static final int OPERATION_COLOR = Color.parseColor("#f5b64c");
    static final int TEXT_COLOR = Color.WHITE;

    /** Team badge bitmaps by address, loaded on first use and shown in the rows that follow. */
    private final Map<String, Bitmap> mBadgeCache = new HashMap<>();

    /**
     * @param isChat true for the chat list (adds the badge when one is loaded)
     * @return the row, or null when the message has no text or an unknown type
     */
    public ChatMsgBean getMsg(ChatMsgEntity entity, boolean isChat) {
        // Whitespace-only text also yields null. Otherwise the text is trimmed, so " hi " becomes
        // "hi".
        if (entity == null || TextUtils.isEmpty(entity.text) || TextUtils.isEmpty(entity.text.trim())) {
            return null;
        }
        // A missing name becomes empty, so such a chat row starts with the separator alone.
        String name = TextUtils.isEmpty(entity.name) ? "" : entity.name;
        String text = entity.text.trim();
        ChatMsgBean bean = new ChatMsgBean();
        bean.isSelf = entity.isSel;
        bean.textColor = TEXT_COLOR;
        SpannableStringBuilder builder = new SpannableStringBuilder();

        if (entity.msgType == BusinessType.BUSINESS_TYPE_ROOM_OPERATION_MSG.getValue()) {
            // Room-manager notices (subtypes 1 and 4) carry no sender name.
            String line = (entity.subType == 1 || entity.subType == 4 || name.isEmpty())
                    ? text : name + "：" + text;
            builder.append(line);
            // Both a span and bean.textColor carry the operation colour for the whole line.
            builder.setSpan(new ForegroundColorSpan(OPERATION_COLOR), 0, line.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            bean.textColor = OPERATION_COLOR;
        } else if (entity.msgType == BusinessType.BUSINESS_TYPE_ROOM_CHAT_NOTIFY.getValue()) {
            if (isChat) {
                // Called while the builder is still empty, because the badge span is placed at
                // index 0.
                appendBadge(builder, entity.bageId);
            }
            int nameStart = builder.length();
            builder.append(name).append("：");
            // The span runs from the name through the separator, so both take the name colour.
            builder.setSpan(new ForegroundColorSpan(entity.isSel ? SELF_NAME_COLOR : NAME_COLOR),
                    nameStart, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int textStart = builder.length();
            builder.append(text);
            if (entity.subType == MsgType.kMsgTypeLotteryMsg.getValue()) {
                // On lottery lines, only the message text takes the operation colour, not the
                // name.
                builder.setSpan(new ForegroundColorSpan(OPERATION_COLOR), textStart, builder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
        } else {
            return null;
        }
        bean.text = builder;
        bean.isOnlyChat = isChat;
        return bean;
    }

    private void appendBadge(SpannableStringBuilder builder, String bageId) {
        final String url = BadgeBean.getChatBadgeIcon(bageId);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Bitmap bitmap;
        // Every access holds the map's lock, since the load callback also writes to it.
        synchronized (mBadgeCache) {
            bitmap = mBadgeCache.get(url);
        }
        // A miss starts a load and shows no badge in this row. Rows built after the load completes
        // get the badge, so a sender's first message may lack it.
        if (bitmap == null) {
            ImageLoaderUitl.loadimage(url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap loaded) {
                    if (loaded != null) {
                        synchronized (mBadgeCache) {
                            mBadgeCache.put(url, loaded);
                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {
                }
            });
            return;
        }
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Two spaces are added and the image replaces the first, leaving one as a gap before the
        // name.
        builder.append("  ");
        builder.setSpan(new ImageSpan(drawable), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * Frees the badge cache; mInstance keeps working for the next room.
     */
    public static void releaseLeak() {
        // Locks the same map as appendBadge, so a late load cannot write to it during the clear.
        synchronized (mInstance.mBadgeCache) {
            mInstance.mBadgeCache.clear();
        }
    }
}
