/*
 * Binds a JSON array of watch-time tasks to list rows. Each row shows a task name, up to five gift
 * views and either a status button or a "received" label, chosen from the task's finish_status.
 * The caller passes the array and activity id to the constructor and may set a listener. getView
 * reads the task at its position and reuses row views through a ViewHolder kept in the view's tag.
 * A tap on the status button reports the row position, stored in the button's tag. Any exception
 * while binding is logged, and the view is returned as far as it got.
 */
package com.tencent.tga.liveplugin.live.activitypanel;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.tencent.common.log.tga.TGALog;
import com.tencent.tga.liveplugin.live.LiveInfo;
import com.tencent.tga.liveplugin.live.activitypanel.Activity_Constants.Activity_Type;
import com.tencent.tga.liveplugin.live.activitypanel.bean.ActivityGiftInfo;
import com.tencent.tga.liveplugin.live.common.util.TextProcessingUtil;
import com.tencent.tga.liveplugin.live.right.gift.view.ActivityGiftItemView;
import com.tencent.tga.plugin.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 看播时长适配器
 */
public class ActivityWatchTaskAdapter extends BaseAdapter {
    private final static String TAG = "ActivityTaskAdapter";
    private Context context;
    /**
     * Held by reference and may be null; getCount treats null as empty, and getView reads it by
     * position without copying it.
     */
    private JSONArray tasklist;
    private String activityId;
    /**
     * Stays null until setListener is called; while null, taps on a status button do nothing.
     */
    private ActivityWatchTaskAdapter.onItemClickListener listener;

    public void setListener(ActivityWatchTaskAdapter.onItemClickListener listener) {
        this.listener = listener;
    }

    public ActivityWatchTaskAdapter(Context context, JSONArray tasklist, String activityId) {
        this.context = context;
        this.tasklist = tasklist;
        this.activityId = activityId;
    }


    @Override
    public int getCount() {
        // A null array gives zero rows, so the list never asks getView to read it.
        return tasklist == null ? 0 : tasklist.length();
    }

    @Override
    public Object getItem(int position) {
        // Rows have no item object or stable id; the only thing a row hands out is its position,
        // through the listener.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        try {
            if (convertView != null) {
                // A recycled row already carries the holder set below, so findViewById runs once
                // per inflated row, not once per bind.
                holder = (ViewHolder) convertView.getTag();
            } else {
                convertView = DLPluginLayoutInflater.getInstance(context).inflate(R.layout.tga_activitypanel_watch_item_view, null);
                holder = new ViewHolder();
                holder.mGiftIcon1 = (ActivityGiftItemView) convertView.findViewById(R.id.gift_item_1);
                holder.mGiftIcon2 = (ActivityGiftItemView) convertView.findViewById(R.id.gift_item_2);
                holder.mGiftIcon3 = (ActivityGiftItemView) convertView.findViewById(R.id.gift_item_3);
                holder.mGiftIcon4 = (ActivityGiftItemView) convertView.findViewById(R.id.gift_item_4);
                holder.mGiftIcon5 = (ActivityGiftItemView) convertView.findViewById(R.id.gift_item_5);
                holder.mTaskDesc = (TextView) convertView.findViewById(R.id.task_desc_text);
                holder.mGiftReceivedLayout = (LinearLayout) convertView.findViewById(R.id.task_status_received_layout);
                holder.mGiftReceived = (TextView) convertView.findViewById(R.id.task_status_received);
                holder.mTaskStatus = (Button) convertView.findViewById(R.id.task_status_btn);
                // The font is set only when a row is inflated; recycled rows keep it, so it need
                // not be set again on rebind.
                if (LiveInfo.mFont != null) {
                    holder.mTaskDesc.setTypeface(LiveInfo.mFont);
                    holder.mTaskStatus.setTypeface(LiveInfo.mFont);
                    holder.mGiftReceived.setTypeface(LiveInfo.mFont);
                }
                convertView.setTag(holder);
            }

            final ViewHolder finalHolder = holder;
            // The click handler reads this tag at click time instead of the position parameter.
            // The tag must be refreshed on every bind, or a recycled row would report the position
            // it showed before.
            holder.mTaskStatus.setTag(position);
            holder.mTaskStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick((Integer) finalHolder.mTaskStatus.getTag());
                    }
                }
            });

            // Slot order matches gift order, so gift i in the JSON fills slot i.
            List<ActivityGiftItemView> list = new ArrayList<>();
            list.add(holder.mGiftIcon1);
            list.add(holder.mGiftIcon2);
            list.add(holder.mGiftIcon3);
            list.add(holder.mGiftIcon4);
            list.add(holder.mGiftIcon5);

            // getJSONObject and getJSONArray throw if the entry or "gift_list" is missing. The
            // catch below then skips the rest, and a recycled row keeps its old gifts and status.
            JSONObject task = tasklist.getJSONObject(position);
            JSONArray giftlist = task.getJSONArray("gift_list");
            String taskName = task.optString("child_task_name");
            taskName = TextProcessingUtil.addNewlineInMixedText(6, taskName, 1);
            holder.mTaskDesc.setText(taskName);
            // Stops at the shorter of the gift list and the five slots, so with 7 gifts only the
            // first five are shown.
            for (int i = 0; i < giftlist.length() && i < list.size(); i++) {
                ActivityGiftInfo info = new ActivityGiftInfo();
                info.setName(giftlist.getJSONObject(i).optString("gift_name"));
                info.setGift_id(giftlist.getJSONObject(i).optString("gift_id"));
                info.setTip(giftlist.getJSONObject(i).optString("gift_tip"));
                info.setUrl(giftlist.getJSONObject(i).optString("gift_url"));
                info.setNum(giftlist.getJSONObject(i).optInt("gift_cnt"));
                list.get(i).setData(info, Activity_Type.E_ACTIVITY_WATCH, activityId);
                list.get(i).setVisibility(View.VISIBLE);
            }
            // Hides slots left over from a recycled row. With 2 gifts, slots 2 to 4 are hidden;
            // with 5 or more, this loop does not run.
            for (int i = giftlist.length(); i < list.size(); i++) {
                list.get(i).setVisibility(View.GONE);
            }
            //finish_status 任务的状态：1 时间未到 2 时间已过 3 时长未满 4 可领取 5 已领取

            int finish_status = task.optInt("finish_status");
            // Only values 1 to 5 change the row. Any other value, including a missing key (optInt
            // gives 0), leaves the button and received label as the recycled or freshly inflated
            // row had them.
            if (finish_status == 1) {
                holder.mTaskStatus.setVisibility(View.VISIBLE);
                holder.mGiftReceivedLayout.setVisibility(View.GONE);
                holder.mTaskStatus.setText("时间未到");
                holder.mTaskStatus.setBackgroundResource(R.drawable.tga_prefinish_btn_bg);
            } else if (finish_status == 2) {
                holder.mTaskStatus.setVisibility(View.VISIBLE); //时间已过
                holder.mGiftReceivedLayout.setVisibility(View.GONE);
                holder.mTaskStatus.setText("时间已过");
                holder.mTaskStatus.setBackgroundResource(R.drawable.tga_prefinish_btn_bg);
            } else if (finish_status == 3) {
                holder.mTaskStatus.setVisibility(View.VISIBLE); //时长未满
                holder.mGiftReceivedLayout.setVisibility(View.GONE);
                holder.mTaskStatus.setText("时长未满");
                holder.mTaskStatus.setBackgroundResource(R.drawable.tga_tofinish_btn_bg);
            } else if (finish_status == 4) {
                // Only status 4 gets the receive background, yet the click listener above is set
                // for every status while the button is visible.
                holder.mTaskStatus.setVisibility(View.VISIBLE); //可领取
                holder.mGiftReceivedLayout.setVisibility(View.GONE);
                holder.mTaskStatus.setText("可领取");
                holder.mTaskStatus.setBackgroundResource(R.drawable.tga_activitypanel_receive_btn_bg);
            } else if (finish_status == 5) {
                // Hiding the button here also removes the only clickable part of the row, so a
                // claimed task cannot be reported again.
                holder.mTaskStatus.setVisibility(View.GONE); //已领取
                holder.mGiftReceivedLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            // Only the message is logged; the row is still returned below.
            TGALog.e(TAG, "getView error:" + e.getMessage());
        }
        return convertView;
    }

    /**
     * Caches the row's child views so that rebinding a recycled row skips the view lookups.
     */
    public final class ViewHolder {
        public TextView mTaskDesc;    //任务描述
        public TextView mGiftReceived; //已领取
        public LinearLayout mGiftReceivedLayout;
        public Button mTaskStatus; //任务状态按钮
        public ActivityGiftItemView mGiftIcon1;
        public ActivityGiftItemView mGiftIcon2;
        public ActivityGiftItemView mGiftIcon3;
        public ActivityGiftItemView mGiftIcon4;
        public ActivityGiftItemView mGiftIcon5;

    }

    /**
     * Receives the row position of the tapped status button, as read from the button's tag.
     */
    public interface onItemClickListener {
        void onItemClick(int position);
    }
}
