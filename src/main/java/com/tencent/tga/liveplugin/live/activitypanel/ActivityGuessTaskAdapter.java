/*
 * Binds a JSON array of guess-activity tasks to list rows, one row per array element. getView
 * reuses each row's ViewHolder and fills it from the element's fields: the task name, a clamped
 * progress count, up to five gift slots, and either a status button or a received marker. Clicking
 * the status button hands the row's position to the listener set through setListener. The adapter
 * itself exposes no item objects.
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
import com.tencent.tga.liveplugin.live.right.gift.view.ActivityGiftItemView;
import com.tencent.tga.plugin.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityGuessTaskAdapter extends BaseAdapter{


    /**
     * Receives status-button clicks. It may stay null, in which case clicks do nothing.
     */
    private onItemClickListener listener;
    private Context context;
    /**
     * Each element is a task object read in getView. A null array yields zero rows.
     */
    private JSONArray tasklist;
    /**
     * Passed unchanged to every gift slot, together with the guess activity type.
     */
    private String activityId;
    private final static String TAG="ActivityGuessTaskAdapter";

    public ActivityGuessTaskAdapter(Context context,JSONArray tasklist,String activityId){
        this.context = context;
        this.tasklist = tasklist;
        this.activityId = activityId;
    }

    public void setListener(onItemClickListener listener){
        this.listener = listener;
    }
    @Override
    public int getCount() {
        return tasklist==null?0:tasklist.length();
    }

    @Override
    public Object getItem(int position) {
        // Rows expose no item object or stable id; callers only get positions through
        // onItemClickListener.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder = null;
        try {
            // A recycled row already carries its ViewHolder as its tag, so view lookups and
            // typeface setup happen once per inflated row.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = DLPluginLayoutInflater.getInstance(context).inflate(R.layout.tga_activitypanel_guess_item_view,null);
                holder = new ViewHolder();
                holder.mGiftIcon1 = (ActivityGiftItemView) view.findViewById(R.id.gift_item_1);
                holder.mGiftIcon2 = (ActivityGiftItemView) view.findViewById(R.id.gift_item_2);
                holder.mGiftIcon3 = (ActivityGiftItemView) view.findViewById(R.id.gift_item_3);
                holder.mGiftIcon4 = (ActivityGiftItemView) view.findViewById(R.id.gift_item_4);
                holder.mGiftIcon5 = (ActivityGiftItemView) view.findViewById(R.id.gift_item_5);
                holder.mTaskDesc = (TextView) view.findViewById(R.id.task_desc_text);
                holder.mGiftReceivedLayout = (LinearLayout) view.findViewById(R.id.task_status_received_layout);
                holder.mGiftReceived = (TextView)view.findViewById(R.id.task_status_received);
                holder.mTaskStatus = (Button) view.findViewById(R.id.task_status_btn);
                holder.mTaskGoalAndCurrent = (TextView) view.findViewById(R.id.task_goal_current_text);
                // The shared font, when loaded, is applied only at inflation; recycled rows keep
                // it.
                if(LiveInfo.mFont!=null) {
                    holder.mTaskDesc.setTypeface(LiveInfo.mFont);
                    holder.mTaskStatus.setTypeface(LiveInfo.mFont);
                    holder.mGiftReceived.setTypeface(LiveInfo.mFont);
                    holder.mTaskGoalAndCurrent.setTypeface(LiveInfo.mFont);
                }
                view.setTag(holder);
            }

            final ViewHolder finalHolder = holder;
            // The position is stored on the button rather than captured in the listener, and the
            // tag is read when the click happens, so a recycled row reports its current position.
            holder.mTaskStatus.setTag(position);
            holder.mTaskStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onItemClick( (int) finalHolder.mTaskStatus.getTag());
                    }
                }
            });
            // getJSONObject and getJSONArray throw when the position or the gift_list key is
            // missing, and the catch below only logs that.
            if(tasklist.length()>0){
                JSONObject configObject = tasklist.getJSONObject(position);
                JSONArray giftList = configObject.getJSONArray("gift_list");
                holder.mTaskDesc.setText(configObject.optString("child_task_name"));
                int targetCount = configObject.optInt("goal");
                int realCount = configObject.optInt("current_value");
                // Progress never shows more than the goal: goal 5 with current 7 renders （5/5）,
                // while current 3 renders （3/5）.
                String taskProgress = "（"+(realCount>targetCount?targetCount:realCount)+"/"+targetCount+"）";
                holder.mTaskGoalAndCurrent.setText(taskProgress);
                ArrayList<ActivityGiftItemView> mGiftArrayList = new ArrayList<>();
                mGiftArrayList.add(holder.mGiftIcon1);
                mGiftArrayList.add(holder.mGiftIcon2);
                mGiftArrayList.add(holder.mGiftIcon3);
                mGiftArrayList.add(holder.mGiftIcon4);
                mGiftArrayList.add(holder.mGiftIcon5);

                // Gift i fills slot i, so gift_list needs at most five entries, one per slot; a
                // sixth would index past the list and end binding in the catch.
                for(int i=0;i<giftList.length();i++){//有多少个礼物 显示多少个
                    ActivityGiftInfo mGiftInfo = new ActivityGiftInfo();
                    mGiftInfo.setName(giftList.getJSONObject(i).optString("gift_name"));
                    mGiftInfo.setGift_id(giftList.getJSONObject(i).optString("gift_id"));
                    mGiftInfo.setTip(giftList.getJSONObject(i).optString("gift_tip"));
                    mGiftInfo.setUrl(giftList.getJSONObject(i).optString("gift_url"));
                    mGiftInfo.setNum(giftList.getJSONObject(i).optInt("gift_cnt"));
                    mGiftArrayList.get(i).setData(mGiftInfo,Activity_Type.E_ACTIVITY_GUESS,activityId);//设置礼物信息
                    mGiftArrayList.get(i).setVisibility(View.VISIBLE);
                }
                // Leftover slots are hidden explicitly because a recycled row may still show gifts
                // from its previous task; with two gifts, slots 3 to 5 become GONE.
                for(int i =giftList.length(); i<mGiftArrayList.size();i++){//隐藏剩下没有礼物的位置
                    mGiftArrayList.get(i).setVisibility(View.GONE);
                }
                // Statuses 1 to 4 show the button with differing text and background, and 5 swaps
                // it for the received layout. Any other value leaves both views as the recycled
                // row had them.
                int finishType = configObject.optInt("finish_status");
                if(finishType == 1||finishType==2){//待完成
                    holder.mTaskStatus.setVisibility(View.VISIBLE);
                    holder.mGiftReceivedLayout.setVisibility(View.GONE);
                    holder.mTaskStatus.setText("待完成");
                    holder.mTaskStatus.setBackgroundResource(R.drawable.tga_prefinish_btn_bg);
                }else if(finishType==3){//去完成
                    holder.mTaskStatus.setVisibility(View.VISIBLE);
                    holder.mGiftReceivedLayout.setVisibility(View.GONE);
                    holder.mTaskStatus.setText("去完成");
                    holder.mTaskStatus.setBackgroundResource(R.drawable.tga_tofinish_btn_bg);
                }else if(finishType==4){//可领取
                    holder.mTaskStatus.setVisibility(View.VISIBLE);
                    holder.mGiftReceivedLayout.setVisibility(View.GONE);
                    holder.mTaskStatus.setText("可领取");
                    holder.mTaskStatus.setBackgroundResource(R.drawable.tga_activitypanel_receive_btn_bg);
                }else if(finishType==5){//已领取
                    holder.mTaskStatus.setVisibility(View.GONE);
                    holder.mGiftReceivedLayout.setVisibility(View.VISIBLE);
                }
            }

        }catch (Exception e){
            // A binding failure is logged by its message only, and the row is returned as far as
            // it was filled.
            TGALog.e(TAG,"getView error:"+e.getMessage());
        }

        return view;
    }


    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public ActivityGiftItemView mGiftIcon1,mGiftIcon2,mGiftIcon3,mGiftIcon4,mGiftIcon5;
        public TextView mGiftReceived;
        public TextView mTaskDesc;
        public Button mTaskStatus;
        public TextView mTaskGoalAndCurrent;
        public LinearLayout mGiftReceivedLayout;
    }


    /**
     * Implemented by the host to react to a row's status button; the argument is the row position.
     */
    public interface onItemClickListener{
        void onItemClick(int positon);
    }
}
