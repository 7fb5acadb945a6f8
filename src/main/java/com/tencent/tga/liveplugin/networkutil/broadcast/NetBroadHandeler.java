/*
 * Routes each pushed Message by business type: message-box notify pushes go to the message-box
 * listener, every other type goes to the anchor listener with its type and room id. Both listeners
 * sit in volatile fields that may be set from any thread. onPush posts to the main looper and
 * reads the field there, so the listener used is the one present when the post runs. A push whose
 * listener is null is dropped.
 */
package com.tencent.tga.liveplugin.networkutil.broadcast;

import android.os.Handler;
import android.os.Looper;

import com.tencent.protocol.tga.expressmsg.BusinessType;
import com.tencent.tga.base.net.Message;
import com.tencent.tga.liveplugin.live.anchor.broadcast.AnchorMsgBroadListener;
import com.tencent.tga.liveplugin.live.common.broadcast.MessageBoxListener;

/**
 * Hands the pushes of the long connection to the listeners, on the main thread: room messages to
 * the AnchorMsgBroadListener, message-box notices to the MessageBoxListener.
 */
public class NetBroadHandeler {
    private static final NetBroadHandeler sInstance = new NetBroadHandeler();

    private volatile AnchorMsgBroadListener mAnchorMsgBroadListener;
    private volatile MessageBoxListener mMessageBoxListener;

    public static NetBroadHandeler getInstance() {
        return sInstance;
    }

    public void setAnchorMsgBroadListener(AnchorMsgBroadListener listener) {
        mAnchorMsgBroadListener = listener;
    }

    public void setMessageBoxListener(MessageBoxListener listener) {
        mMessageBoxListener = listener;
    }

    /** A push from the connection (any thread). */
    public void onPush(final Message push) {
        // Each push gets a new Handler on the main looper; posts without delay share one queue, so
        // pushes are handled in the order they arrived.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (push.businessType == BusinessType.BUSINESS_TYPE_MESSAGE_BOX_NOTIFY.getValue()) {
                    // Read into a local once so that clearing the field between the null check and
                    // the call cannot cause a NullPointerException.
                    MessageBoxListener listener = mMessageBoxListener;
                    if (listener != null) {
                        listener.onMsg(push.payload);
                    }
                } else {
                    AnchorMsgBroadListener listener = mAnchorMsgBroadListener;
                    if (listener != null) {
                        listener.onMsg(push.payload, push.businessType, push.roomId);
                    }
                }
            }
        });
    }
}
