/*
 * Reacts to pulled message-box items by marking activity tabs with a red dot, and holds static
 * buffers for newly earned medal, mount and honor IDs plus a match ID. Both handlers scan a list
 * for activity red-notify items. For each one they parse its JSON content for an activity_id,
 * store a "1" flag for that ID through LiveShareUitl, then raise the activity-entry red dot
 * through the event helper for their own view type. The static fields are shared process-wide and
 * are reset together by clear(); init() only reads stored preferences.
 */
package com.tencent.tga.liveplugin.live.common.messagebox;

import android.text.TextUtils;

import com.tencent.common.log.tga.TGALog;
import com.tencent.protocol.tga.common.MESSAGE_BOX_TYPE;
import com.tencent.tga.liveplugin.live.LiveConfig;
import com.tencent.tga.liveplugin.live.anchor.event.AnchorLiveViewEvent;
import com.tencent.tga.liveplugin.live.anchor.room.AnchorLiveView;
import com.tencent.tga.liveplugin.live.common.bean.ConfigInfo;
import com.tencent.tga.liveplugin.live.common.bean.NewMessageItem;
import com.tencent.tga.liveplugin.live.common.util.LiveShareUitl;
import com.tencent.tga.liveplugin.live.liveView.event.LiveViewEvent;
import com.tencent.tga.liveplugin.live.player.PlayView;
import com.tencent.tga.liveplugin.networkutil.SPUtils;

import java.util.List;

import org.json.JSONObject;

public class MessageBoxHandler {
    /**
     * Static, so one set of buffers is shared by every caller; clear() swaps in new empty buffers
     * rather than emptying these, so any reference taken earlier keeps its old contents.
     */
    public static StringBuffer newMetalIds = new StringBuffer();//新勋章
    public static StringBuffer newZuoqiIds = new StringBuffer();//新坐骑
    public static StringBuffer newHonorIds = new StringBuffer();//新荣耀
    public static String matchId = "";            //比赛ID

    private static final String TAG = "MessageBoxHandler";

    /**
     * 主播观看页面处理
     */
    public void handleAnchorMessageBox(List<NewMessageItem> messageItems, AnchorLiveView anchorLiveView, String suid) {
        // A null view returns before anything is stored, so no tab flag is saved for these items.
        if (anchorLiveView == null)
            return;

        // One try wraps the whole loop: malformed JSON content or a null list throws, is printed,
        // and ends processing, so items after the failing one are skipped.
        try {
            for (NewMessageItem item : messageItems) {
                if (item.getMessage_type() == MESSAGE_BOX_TYPE.E_CFM_MESSAGE_TYPE_ACTIVITY_RED_NOTIFY.getValue()) {
                    JSONObject jsonObject = new JSONObject(item.getMessage_content());
                    String id = jsonObject.optString("activity_id");
                    LiveShareUitl.saveShowActivityTabRedpot(anchorLiveView.getContext(), id, "1");
                    // Unlike the viewer handler, the anchor page raises the entry red dot without
                    // checking the activity_switch config.
                    AnchorLiveViewEvent.Companion.updateActivityEntryRedpot(true);
                    TGALog.e(TAG, "new backpack obtained");
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * 处理消息盒子消息
     */
    public void handleMessageBox(List<NewMessageItem> messageItems, PlayView playView, String suid) {
        if (playView == null)
            return;

        try {
            for (NewMessageItem item : messageItems) {
                if (item.getMessage_type() == MESSAGE_BOX_TYPE.E_CFM_MESSAGE_TYPE_ACTIVITY_RED_NOTIFY.getValue()) {
                    JSONObject jsonObject = new JSONObject(item.getMessage_content());
                    String id = jsonObject.optString("activity_id");
                    LiveShareUitl.saveShowActivityTabRedpot(playView.mContext, id, "1");
                    // The tab flag has already been saved; only the entry red dot depends on the
                    // activity_switch config being on.
                    if (ConfigInfo.getmInstance().getConfig("activity_switch")) {
                        LiveViewEvent.Companion.updateActivityEntryRedpot(true);
                    }
                    TGALog.e(TAG, "new backpack obtained");
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }


    /**
     * 是否已保存荣耀卡ID
     */
    public static boolean init() {
        // True when a non-empty honor_card_id is stored in preferences for the live context; a
        // missing or empty value gives false.
        return !TextUtils.isEmpty(SPUtils.SPGetString(LiveConfig.mLiveContext, "honor_card_id"));

    }

    /**
     * 清除消息数据
     */
    public static void clear() {
        // Resets all four shared fields at once, with fresh buffers and an empty match ID.
        newMetalIds = new StringBuffer();
        newZuoqiIds = new StringBuffer();
        newHonorIds = new StringBuffer();
        matchId = "";
    }
}
