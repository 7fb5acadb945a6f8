/*
 * Hosts one video SDK player in a child layout that fills the view, with a PlayerStateView
 * carrying the danmaku layer on top and a DanmukuMsgManager for sending. play(room) exits the
 * previous room, records the new one in LiveInfo, claims the long-connection push slots, enters
 * the room and resolves the vid. The chosen address is then opened and starts once the player
 * reports it prepared. Pause and resume come from LiveView and from PlayerStop/PlayerResume
 * notifications, and SwitchChannel notifications call play. The newest instance sits in a static
 * weak reference for sendMsg, and onDestroy undoes the subscriptions, push listeners, room and
 * player.
 */
package com.tencent.tga.liveplugin.live.player;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.common.log.tga.TGALog;
import com.tencent.protocol.tga.OperationMsg.OperationMsg;
import com.tencent.protocol.tga.chatMsg.ChatMsg;
import com.tencent.protocol.tga.chatMsg.MsgType;
import com.tencent.protocol.tga.expressmsg.BusinessType;
import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy;
import com.tencent.superplayer.api.ISuperPlayer;
import com.tencent.superplayer.api.SuperPlayerFactory;
import com.tencent.superplayer.view.ISPlayerVideoView;
import com.tencent.tga.liveplugin.base.util.WireHelper;
import com.tencent.tga.liveplugin.live.LiveInfo;
import com.tencent.tga.liveplugin.live.anchor.broadcast.AnchorMsgBroadListener;
import com.tencent.tga.liveplugin.live.anchor.proxy.AnchorLiveRoomEnterProxy;
import com.tencent.tga.liveplugin.live.anchor.proxy.AnchorLiveRoomExitProxy;
import com.tencent.tga.liveplugin.live.common.broadcast.LiveEvent;
import com.tencent.tga.liveplugin.live.common.broadcast.MessageBoxListener;
import com.tencent.tga.liveplugin.live.common.bean.NewMessageItem;
import com.tencent.tga.liveplugin.live.common.messagebox.MessageBoxHandler;
import com.tencent.tga.liveplugin.live.common.proxy.DoCfmPullMessageBoxContentProxy;
import com.tencent.tga.liveplugin.live.common.util.LiveShareUitl;
import com.tencent.tga.liveplugin.live.player.bean.RoomInfoBean;
import com.tencent.tga.liveplugin.live.player.ui.video.bean.VidAddrInfo;
import com.tencent.tga.liveplugin.live.player.ui.video.manager.DanmukuMsgManager;
import com.tencent.tga.liveplugin.live.player.ui.video.manager.TVKPlayerUtil;
import com.tencent.tga.liveplugin.live.player.ui.video.manager.VidTypeImp;
import com.tencent.tga.liveplugin.live.player.ui.video.view.PlayerStateView;
import com.tencent.tga.liveplugin.live.right.chat.bean.ChatMsgEntity;
import com.tencent.tga.liveplugin.networkutil.NetProxy;
import com.tencent.tga.liveplugin.networkutil.PBDataUtils;
import com.tencent.tga.liveplugin.networkutil.Sessions;
import com.tencent.tga.liveplugin.networkutil.broadcast.NetBroadHandeler;
import com.tencent.tga.liveplugin.notification.NotificationCenter;
import com.tencent.tga.liveplugin.notification.Subscriber;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Video view of the match room: the player (video SDK), the danmaku overlay and the chat sender.
 * It plays the room a match tab switches to and pauses while the schedule page is open.
 */
public class PlayView extends FrameLayout {
    private static final String TAG = "PlayView";
    /**
     * Static, so one value is shared by every PlayView, and isFullscreen reads it.
     */
    private static boolean sFullscreen = false;
    /**
     * Points at the latest constructed PlayView. sendMsg goes through it, and onDestroy clears it
     * only while it still points at that view.
     */
    private static WeakReference<PlayView> sCurrent;

    public Context mContext;
    public PlayerStateView mPlayerStateView;
    public DanmukuMsgManager mMsgSender;
    private FrameLayout mPlayerLayout;
    private ISPlayerVideoView mVideoView;
    public ISuperPlayer mPlayer;

    /**
     * The three notification subscribers are subscribed in the constructor and unsubscribed in
     * onDestroy, because the default center is shared and would otherwise keep this view
     * reachable.
     */
    private final Subscriber<LiveEvent.PlayerStop> mStopSubscriber = new Subscriber<LiveEvent.PlayerStop>() {
        @Override
        public void onEvent(LiveEvent.PlayerStop event) {
            onPause();
        }
    };
    private final Subscriber<LiveEvent.PlayerResume> mResumeSubscriber = new Subscriber<LiveEvent.PlayerResume>() {
        @Override
        public void onEvent(LiveEvent.PlayerResume event) {
            onResume();
        }
    };
    private final Subscriber<LiveEvent.SwitchChannel> mSwitchSubscriber = new Subscriber<LiveEvent.SwitchChannel>() {
        @Override
        public void onEvent(LiveEvent.SwitchChannel event) {
            // A null roomInfo is ignored by play.
            play(event.roomInfo);
        }
    };

    /** Room pushes of the long connection: chat lines of others and operation messages. */
    private final AnchorMsgBroadListener mBroadListener = new AnchorMsgBroadListener() {
        @Override
        public void onMsg(byte[] bytes, int type, String roomid) {
            try {
                // A new entity for each push. Only a branch that fills it reaches the sender, and
                // an unknown type returns first.
                ChatMsgEntity entity = new ChatMsgEntity();
                if (type == BusinessType.BUSINESS_TYPE_ROOM_CHAT_NOTIFY.getValue()) {
                    ChatMsg msg = WireHelper.wire().parseFrom(bytes, ChatMsg.class);
                    String uid = PBDataUtils.byteString2String(msg.uid);
                    // Own lines are echoed locally when the send succeeds.
                    if (msg.uid == null || uid.equals(Sessions.globalSession().getUserId())) {
                        return;
                    }
                    entity.roomId = PBDataUtils.byteString2String(msg.room_id);
                    entity.name = PBDataUtils.byteString2String(msg.nick);
                    entity.text = PBDataUtils.byteString2String(msg.text_msg);
                    entity.msgType = type;
                    // A missing msg_type falls back to the normal message type.
                    entity.subType = msg.msg_type != null ? msg.msg_type : MsgType.kMsgTypeNormaL.getValue();
                } else if (type == BusinessType.BUSINESS_TYPE_ROOM_OPERATION_MSG.getValue()) {
                    OperationMsg msg = WireHelper.wire().parseFrom(bytes, OperationMsg.class);
                    // Operation messages without msg_type are dropped. show_type is copied only
                    // when present, and roomId is never set for this kind.
                    if (msg.msg_type == null) {
                        return;
                    }
                    entity.name = PBDataUtils.byteString2String(msg.nick);
                    entity.text = PBDataUtils.byteString2String(msg.text_msg);
                    entity.nickUrl = PBDataUtils.byteString2String(msg.face_url);
                    entity.msgType = type;
                    entity.subType = msg.msg_type;
                    if (msg.show_type != null) {
                        entity.showType = msg.show_type;
                    }
                } else {
                    return;
                }
                // Both kinds go to addTextAndDanmuMsg. Parse errors are caught and logged, so one
                // bad push does not stop later ones.
                mMsgSender.addTextAndDanmuMsg(entity);
            } catch (Exception e) {
                TGALog.e(TAG, "room push error : " + e.getMessage());
            }
        }
    };

    /** A message-box notice (its payload is not read) makes the room pull the message box. */
    private final MessageBoxListener mMessageBoxListener = new MessageBoxListener() {
        @Override
        public void onMsg(byte[] bytes) {
            reqMessageBox();
        }
    };
    /**
     * One param is reused for every pull, and onSuc reads the response back from it.
     */
    private final DoCfmPullMessageBoxContentProxy.Param mMessageBoxParam = new DoCfmPullMessageBoxContentProxy.Param();

    /** Pulls the messages after the saved seq; activity notices light the activity entry's red dot. */
    private void reqMessageBox() {
        // Uses the saved seq so each pull asks only for messages after the last one handled.
        mMessageBoxParam.setSeq(LiveShareUitl.getMessageBoxSeq());
        new DoCfmPullMessageBoxContentProxy().postReq(mContext, new HttpBaseUrlProxy.Callback() {
            @Override
            public void onSuc(int code) {
                try {
                    JSONObject rsp = new JSONObject(mMessageBoxParam.getResponse());
                    // A nonzero result leaves the saved seq unchanged, so the next notice pulls
                    // the same range again.
                    if (rsp.optInt("result") != 0) {
                        return;
                    }
                    // Saved before the items are built, so a later error in this block still
                    // advances it. A missing seq field saves 0.
                    LiveShareUitl.saveMessgeBoxSeq(rsp.optLong("seq"));
                    JSONArray arr = rsp.optJSONArray("message_list");
                    List<NewMessageItem> items = new ArrayList<>();
                    // A missing message_list gives an empty list. A non-object element makes
                    // optJSONObject return null, which ends in the catch with the seq already
                    // saved.
                    for (int i = 0; arr != null && i < arr.length(); i++) {
                        items.add(new NewMessageItem(arr.optJSONObject(i).optInt("message_type"), arr.optJSONObject(i).optString("message_content")));
                    }
                    // The handler receives the list even when it is empty.
                    new MessageBoxHandler().handleMessageBox(items, PlayView.this, "");
                } catch (Exception e) {
                    TGALog.e(TAG, "message box error : " + e.getMessage());
                }
            }

            @Override
            public void onFail(int code) {
                TGALog.e(TAG, "message box pull failed " + code);
            }
        }, mMessageBoxParam);
    }

    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Each new PlayView replaces any earlier one as the sendMsg target.
        sCurrent = new WeakReference<>(this);
        setBackgroundColor(Color.BLACK);
        mPlayerLayout = new FrameLayout(context);
        // mPlayerLayout first fills this view, and updateVideoLayoutParams later resizes only this
        // inner layout.
        addView(mPlayerLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mVideoView = SuperPlayerFactory.createPlayerVideoView(context);
        mPlayerLayout.addView((View) mVideoView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The player renders into mVideoView, and play() binds the view again with
        // updatePlayerVideoView after each reset.
        mPlayer = SuperPlayerFactory.createMediaPlayer(context, 1, mVideoView);
        mPlayer.setOnVideoPreparedListener(new ISuperPlayer.OnVideoPreparedListener() {
            @Override
            public void onVideoPrepared(ISuperPlayer player) {
                // start is posted to this view's queue, so it runs on the main thread after the
                // callback returns, whichever thread the SDK calls from.
                post(new Runnable() {
                    @Override
                    public void run() {
                        mPlayer.start();
                    }
                });
            }
        });
        // Added after mPlayerLayout, so the state and danmaku layer draws above the video.
        mPlayerStateView = new PlayerStateView(context);
        addView(mPlayerStateView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mMsgSender = new DanmukuMsgManager(this);
        NotificationCenter.defaultCenter().subscribe(LiveEvent.PlayerStop.class, mStopSubscriber);
        NotificationCenter.defaultCenter().subscribe(LiveEvent.PlayerResume.class, mResumeSubscriber);
        NotificationCenter.defaultCenter().subscribe(LiveEvent.SwitchChannel.class, mSwitchSubscriber);
    }

    /** Whether the match video fills the screen. */
    public static boolean isFullscreen() {
        return sFullscreen;
    }

    /**
     * Sends a chat line or hot word through the sender of the match player on screen.
     */
    public static void sendMsg(String text, boolean reportHotWord, int hotwordId, boolean ischatMsg, int msgType) {
        // With no view yet, or after onDestroy cleared the reference, the message is dropped
        // without notice.
        PlayView view = sCurrent == null ? null : sCurrent.get();
        if (view != null) {
            view.mMsgSender.send(text, reportHotWord, hotwordId, ischatMsg, msgType);
        }
    }

    /**
     * Plays the given room, leaving the one before: its vid is resolved to play addresses, the last (or "sd") one opens.
     */
    public void play(RoomInfoBean room) {
        if (room == null) {
            return;
        }
        // Runs before LiveInfo.mRoomId is overwritten, because exitRoom reads the room to leave
        // from there.
        exitRoom();
        LiveInfo.mRoomId = room.getRoomid();
        LiveInfo.mSourceId = room.getSourceid();
        mPlayerStateView.clearDanma();
        // onMsg ignores its roomid argument, so every push the connection delivers reaches this
        // view's sender.
        NetBroadHandeler.getInstance().setAnchorMsgBroadListener(mBroadListener);
        NetBroadHandeler.getInstance().setMessageBoxListener(mMessageBoxListener);
        AnchorLiveRoomEnterProxy.Param enter = new AnchorLiveRoomEnterProxy.Param();
        enter.roomid = room.getRoomid();
        // Entering the room runs alongside address resolution. Success does nothing and failure is
        // only logged, so playback goes on either way.
        new AnchorLiveRoomEnterProxy().postReq(new NetProxy.Callback() {
            @Override
            public void onSuc(int code) {
            }

            @Override
            public void onFail(int errorCode) {
                TGALog.e(TAG, "enter room failed " + errorCode);
            }
        }, enter);
        TVKPlayerUtil.Companion.doGetPlayUrlsbyVid(mContext, new VidTypeImp() {
            @Override
            public void onVidToUrlsListener(List<VidAddrInfo> addrList) {
                VidAddrInfo info = TVKPlayerUtil.Companion.getVidAddrInfoByDefine(addrList, "sd");
                // Without a usable address the method returns before touching the player, so the
                // player keeps its current state while LiveInfo already names the new room.
                if (info == null || TextUtils.isEmpty(info.getAddr())) {
                    TGALog.e(TAG, "no play address for vid " + room.getVid());
                    return;
                }
                // Stop, reset and binding the view again clear the previous stream before the new
                // URL opens, and the prepared listener then starts it.
                mPlayer.stop();
                mPlayer.reset();
                mPlayer.updatePlayerVideoView(mVideoView);
                // The live type comes from the address's format, and playback opens at position 0.
                mPlayer.openMediaPlayer(mContext, SuperPlayerFactory.createVideoInfoForUrl(info.getAddr(),
                        TVKPlayerUtil.Companion.getUrlLiveType(info.getFormat()), ""), 0L);
            }
        }, room.getVid(), room.getVid_type());
    }

    /** Leaves the room that played last (LiveInfo.mRoomId), if any. */
    private void exitRoom() {
        // An empty id means no room has played yet, so no exit is sent.
        if (TextUtils.isEmpty(LiveInfo.mRoomId)) {
            return;
        }
        AnchorLiveRoomExitProxy.Param exit = new AnchorLiveRoomExitProxy.Param();
        exit.roomid = LiveInfo.mRoomId;
        // No callback is passed, so the result of the exit is not observed.
        new AnchorLiveRoomExitProxy().postReqWithOutRepeat(null, exit);
    }

    /** Lays the video out at w×h. */
    public void updateVideoLayoutParams(int w, int h) {
        // Only the inner player layout changes, while this view and the danmaku layer keep their
        // full size. LiveView passes, for example, 1640x870.
        ViewGroup.LayoutParams lp = mPlayerLayout.getLayoutParams();
        lp.width = w;
        lp.height = h;
        mPlayerLayout.setLayoutParams(lp);
    }

    public void onResume() {
        NetBroadHandeler.getInstance().setMessageBoxListener(mMessageBoxListener);
        // The anchor room takes the push slot while it is open; take it back.
        if (!TextUtils.isEmpty(LiveInfo.mRoomId)) {
            NetBroadHandeler.getInstance().setAnchorMsgBroadListener(mBroadListener);
        }
        // Only a paused player restarts, so one still preparing or stopped is left to its own
        // flow.
        if (mPlayer.isPausing()) {
            mPlayer.start();
        }
        mPlayerStateView.danmaResume();
    }

    public void onPause() {
        // The player pauses only while it is playing, but the danmaku pause always runs.
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        mPlayerStateView.danmaPause();
    }

    public void onDestroy() {
        NotificationCenter.defaultCenter().unsubscribe(LiveEvent.PlayerStop.class, mStopSubscriber);
        NotificationCenter.defaultCenter().unsubscribe(LiveEvent.PlayerResume.class, mResumeSubscriber);
        NotificationCenter.defaultCenter().unsubscribe(LiveEvent.SwitchChannel.class, mSwitchSubscriber);
        // Clears both NetBroadHandeler push slots, whichever listener currently holds them.
        NetBroadHandeler.getInstance().setAnchorMsgBroadListener(null);
        NetBroadHandeler.getInstance().setMessageBoxListener(null);
        exitRoom();
        mPlayer.stop();
        // Released after stop, so this view cannot play again after onDestroy.
        mPlayer.release();
        mPlayerStateView.danmaDestroy();
        // A newer PlayView that already replaced sCurrent stays the sendMsg target.
        if (sCurrent != null && sCurrent.get() == this) {
            sCurrent = null;
        }
    }
}
