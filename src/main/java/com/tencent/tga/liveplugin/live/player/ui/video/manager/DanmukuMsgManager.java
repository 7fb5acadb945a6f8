/*
 * Sends user chat and danmaku text under a cooldown and shows accepted messages locally in the
 * player overlay and the right-side chat list. Control flows from send to sendChatMsg, then to
 * addTextAndDanmuMsg, addMsg and addChatMsg. Lottery messages skip the server, while other
 * messages are posted through the ProxyHolder singleton. Each request parameter is stored on that
 * shared holder, and the network callback reads the server response back from the same field. The
 * cooldown length comes from UnityBean.chatCd, and room matching uses the static room ids in
 * LiveInfo.
 */
package com.tencent.tga.liveplugin.live.player.ui.video.manager;

import android.text.TextUtils;

import com.loopj.android.tgahttp.Configs.Configs;
import com.tencent.common.log.tga.TGALog;
import com.tencent.common.log.tga.TGALogToFile;
import com.tencent.protocol.tga.chatMsg.MsgType;
import com.tencent.protocol.tga.expressmsg.BusinessType;
import com.tencent.tga.liveplugin.base.util.ToastUtil;
import com.tencent.tga.liveplugin.live.LiveInfo;
import com.tencent.tga.liveplugin.live.common.bean.ConfigInfo;
import com.tencent.tga.liveplugin.live.common.bean.UnityBean;
import com.tencent.tga.liveplugin.live.common.util.LiveShareUitl;
import com.tencent.tga.liveplugin.live.player.PlayView;
import com.tencent.tga.liveplugin.live.player.proxy.ChatProxy;
import com.tencent.tga.liveplugin.live.player.proxy.ProxyHolder;
import com.tencent.tga.liveplugin.live.right.chat.bean.ChatMsgEntity;
import com.tencent.tga.liveplugin.live.right.event.RightViewEvent;
import com.tencent.tga.liveplugin.networkutil.NetProxy;
import com.tencent.tga.liveplugin.networkutil.PBDataUtils;
import com.tencent.tga.liveplugin.report.ReportManager;

import java.util.Random;

public class DanmukuMsgManager
{

    private static final String TAG = "MsgSender";
    /**
     * Time in milliseconds of the last send that passed the cooldown. It starts at 0, so the first
     * send passes the check.
     */
    private long mLastSendMsgTime = 0L;
    /**
     * Supplies a random sequence number for each outgoing message.
     */
    private Random mRandom = new Random();

    private PlayView mPlayView;

    public DanmukuMsgManager(PlayView playView)
    {
        this.mPlayView = playView;
    }

    public void send(String text, boolean reportHotWord, int hotwordId, boolean ischatMsg, int msgType)
    {
        TGALogToFile.d(TAG, "chat cd = " + UnityBean.getmInstance().chatCd + ", msgType : " + msgType);
        // Null or empty text is ignored silently, with no toast and no cooldown update.
        if (text != null && text.length() > 0)
        {
            // The gap must strictly exceed chatCd milliseconds. For example, with chatCd 3000, a
            // send at 12500 after one at 10000 has a gap of 2500, so it is rejected.
            if ((System.currentTimeMillis() - mLastSendMsgTime) > UnityBean.getmInstance().chatCd)
            {
                // The timestamp is updated before the request is sent, so a send that later fails
                // still starts the cooldown.
                mLastSendMsgTime = System.currentTimeMillis();
                int seq = mRandom.nextInt();
                sendChatMsg(text, seq, msgType, hotwordId, ischatMsg);
                if (reportHotWord)
                {
                    ReportManager.getInstance().report_TVWordBarrageHotWordSend(LiveInfo.mRoomId, hotwordId, PlayView.isFullscreen() ? 1 : 0);
                }
            }
            else
            {
                // The toast appears after 500 ms, and the remaining time is computed when it runs,
                // not when the send was rejected.
                mPlayView.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Both terms use integer seconds. For example, chatCd 5000 with 2300 ms
                        // elapsed gives 5 - 2 = 3 seconds.
                        long leftCD = UnityBean.getmInstance().chatCd / 1000 - Math.abs((System.currentTimeMillis() - mLastSendMsgTime) / 1000);
                        // Any result outside 1 to 100 is shown as 1. For example, chatCd 500 gives
                        // 0 - 0 = 0, which becomes 1.
                        leftCD = (leftCD > 100 || leftCD < 1) ? 1 : leftCD;
                        ToastUtil.show(mPlayView.getContext(), String.format("发言过于频繁，请%s秒后再试", leftCD));
                    }
                }, 500);
            }
        }
    }

    public void sendChatMsg(String text, int seq, int msgType, int hotwordId, boolean ischatMsg)
    {
        // Without a live room id nothing is sent or shown, including lottery messages.
        if (TextUtils.isEmpty(LiveInfo.mRoomId))
        {
            return;
        }

        if (msgType == MsgType.kMsgTypeLotteryMsg.getValue())
        {
            // 中奖消息不发送到后台，本地插入并显示
            ChatMsgEntity msg = new ChatMsgEntity();
            // ischatMsg chooses the chat room id over the live room id, and addMsg later filters
            // on that choice.
            msg.roomId = ischatMsg ? LiveInfo.mChatRoomId : LiveInfo.mRoomId;
            msg.name = UnityBean.getmInstance().nikeName;
            msg.text = text;
            msg.isSel = true;
            msg.msgType = BusinessType.BUSINESS_TYPE_ROOM_CHAT_NOTIFY.getValue();
            msg.bageId = LiveShareUitl.getCurrentBadgeId();
            msg.medalId = LiveShareUitl.getCurrentMedalId();
            addTextAndDanmuMsg(msg);
            return;
        }

        // The parameter is replaced on the shared holder for every send, and the callback below
        // reads chatRsp, nick and text from it.
        ProxyHolder.getmInstance().chatProxyParam = new ChatProxy.Param(ischatMsg?(LiveInfo.mChatRoomId):(LiveInfo.mRoomId), text, seq);
        ProxyHolder.getmInstance().chatProxyParam.nick = UnityBean.getmInstance().nikeName;
        ProxyHolder.getmInstance().chatProxyParam.msgType = msgType;
        ProxyHolder.getmInstance().chatProxyParam.hotwordId = hotwordId;

        ProxyHolder.getmInstance().chatProxy.postReqWithOutRepeat(new NetProxy.Callback()
        {
            @Override
            public void onSuc(int errorCode)
            {
                // Results 3 and 4 show the server's error text as a toast when it is non-empty.
                // Result 0 echoes the message locally. Any other result, or a missing response, is
                // only logged.
                if (ProxyHolder.getmInstance().chatProxyParam.chatRsp != null
                        && (ProxyHolder.getmInstance().chatProxyParam.chatRsp.result.intValue() == 3
                        || ProxyHolder.getmInstance().chatProxyParam.chatRsp.result.intValue() == 4))
                {
                    String msgTip = PBDataUtils.byteString2String(ProxyHolder.getmInstance().chatProxyParam.chatRsp.errmsg);
                    if (!TextUtils.isEmpty(msgTip))
                    {
                        ToastUtil.show(mPlayView.getContext(), msgTip);
                    }
                } else if (ProxyHolder.getmInstance().chatProxyParam.chatRsp != null && ProxyHolder.getmInstance().chatProxyParam.chatRsp.result.intValue() == 0) {
                    ChatMsgEntity msg = new ChatMsgEntity();
                    msg.roomId = ischatMsg ? LiveInfo.mChatRoomId : LiveInfo.mRoomId;
                    // The local copy takes its name and text from the stored request parameter,
                    // not from the method arguments.
                    msg.name = ProxyHolder.getmInstance().chatProxyParam.nick;
                    msg.text = ProxyHolder.getmInstance().chatProxyParam.text;
                    msg.isSel = true;
                    msg.msgType = BusinessType.BUSINESS_TYPE_ROOM_CHAT_NOTIFY.getValue();
                    msg.bageId = LiveShareUitl.getCurrentBadgeId();
                    msg.medalId = LiveShareUitl.getCurrentMedalId();
                    addTextAndDanmuMsg(msg);
                }
                TGALog.e(TAG, String.format("sendChatMsg 成功 %d ischatMsg = %b", errorCode, ischatMsg));
            }

            @Override
            public void onFail(int errorCode)
            {
                // Failures give no user feedback and are logged only when Configs.Debug is on.
                if (Configs.Debug)
                {
                    TGALogToFile.d(TAG, "sendChatMsg 失败 " + errorCode);
                }
            }
        }, ProxyHolder.getmInstance().chatProxyParam);
    }

    public void addTextAndDanmuMsg(ChatMsgEntity entry)
    {

        // Entries whose text is blank after trimming are dropped before any display.
        if (entry == null || TextUtils.isEmpty(entry.text.trim()))
        {
            return;
        }
        // A missing sender name gets a fixed default nickname.
        if (TextUtils.isEmpty(entry.name)) {
            entry.name = "飞车车友";
        }
        addMsg(entry);
    }

    public void addMsg(ChatMsgEntity entry)
    {

        // The danmaku overlay depends on the config switch, but the chat-list routing below runs
        // either way.
        if (ConfigInfo.getmInstance().getConfig("danmu_switch"))
        {
            mPlayView.mPlayerStateView.addMsg(entry);
        }
        TGALog.e(TAG, "1 entry.subType" + entry.subType + " entry.showType " + entry.showType);

        if (entry.msgType == BusinessType.BUSINESS_TYPE_ROOM_CHAT_NOTIFY.getValue())
        {
            // Suppose mRoomId is A and mChatRoomId is B. An entry for room B is skipped, while one
            // for A or for no room is listed. When mChatRoomId is empty, only the room test on the
            // next line applies.
            if (TextUtils.isEmpty(LiveInfo.mChatRoomId) || !TextUtils.equals(LiveInfo.mChatRoomId, entry.roomId))
            {
                if(TextUtils.isEmpty(entry.roomId) || TextUtils.equals(LiveInfo.mRoomId,entry.roomId)) {
                    addChatMsg(entry);
                }
            }
        } else if (entry.msgType == BusinessType.BUSINESS_TYPE_ROOM_OPERATION_MSG.getValue())
        {
            TGALog.e(TAG, "2 entry.subType" + entry.subType + " entry.showType " + entry.showType);
            // Operation messages always reach the chat list, whatever their room id.
            addChatMsg(entry);
            // This branch only logs the entry's subType and showType.
            if (entry.showType == 2 && entry.subType != 3 && entry.subType != 6)
            {
                TGALog.e(TAG, "3 entry.subType" + entry.subType + " entry.showType " + entry.showType);

            }
        }

    }

    /**
     * Routes the entry to the right-side chat panel through the RightViewEvent companion.
     */
    private void addChatMsg(ChatMsgEntity entry){
        RightViewEvent.Companion.showChatMsg(entry);
    }
}
