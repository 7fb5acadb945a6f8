/*
 * Adapter for the lottery task list, reading each row from one JSONObject of the task array.
 * getView reuses rows through a ViewHolder and fills in the child task name and a chance line
 * whose marked part is coloured. It then shows either a status button or a received label, chosen
 * by finish_status. Taps on the status button report the row position to the listener set by
 * setListener. Any error while binding is logged, and the row is returned as far as it was filled.
 */
package com.tencent.tga.liveplugin.live.activitypanel;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.tencent.common.log.tga.TGALog;
import com.tencent.tga.liveplugin.live.LiveInfo;
import com.tencent.tga.plugin.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 抽奖任务列表的adapter
 */
public class ActivityTurnplateTaskAdapter extends BaseAdapter{

    /**
     * Task array shared with the caller; getCount follows its current length, and a null array
     * shows no rows.
     */
    private JSONArray tasklist;
    private Context context;
    private static final String TAG = "ActivityTurnplateTaskAdapter";
    /**
     * Set after construction; taps are ignored while it is null.
     */
    private onItemClickListener listener;


    public ActivityTurnplateTaskAdapter(Context context,JSONArray mData){
        this.context = context;
        this.tasklist = mData;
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
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        final ViewHolder holder;
        try {
            // New rows are inflated and get the plugin font on all four text views when
            // LiveInfo.mFont is set; recycled rows take their holder back from the view tag.
            if (convertView == null) {
                view = DLPluginLayoutInflater.getInstance(context).inflate(R.layout.tga_activitypanel_turnplate_item_view, null);
                holder = new ViewHolder();
                holder.mTaskDesc = (TextView) view.findViewById(R.id.task_desc_text);
                holder.mGiftReceivedLayout = (LinearLayout) view.findViewById(R.id.task_status_received_layout);
                holder.mGiftReceived = (TextView) view.findViewById(R.id.task_status_received);
                holder.mTaskStatus = (Button) view.findViewById(R.id.task_status_btn);
                holder.mTaskChanceNum = (TextView) view.findViewById(R.id.task_chance_num);
                if (LiveInfo.mFont != null) {
                    holder.mTaskDesc.setTypeface(LiveInfo.mFont);
                    holder.mTaskStatus.setTypeface(LiveInfo.mFont);
                    holder.mGiftReceived.setTypeface(LiveInfo.mFont);
                    holder.mTaskChanceNum.setTypeface(LiveInfo.mFont);
                }
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The position is put in the button's tag on every bind, so a recycled row's listener
            // reports the position it shows now, not the one it was created for.
            holder.mTaskStatus.setTag(position);
            holder.mTaskStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        listener.onItemClick((Integer) holder.mTaskStatus.getTag());
                    }

                }
            });

            JSONObject task = tasklist.getJSONObject(position);
            /** 处理高亮的部分*/
            if(task!=null){
                // The part wrapped in "#&#" markers is highlighted and the markers are removed.
                // Example: "Get #&#3#&# chances" splits into ["Get ","3"," chances"], giving start
                // 4, end 5 and the text "Get 3 chances" with "3" coloured. Text without markers
                // is one part and gets no highlight.
                String introduce = task.optString("child_task_introduce");
                // An empty introduce splits into one empty part, giving start and end 0 and an
                // empty span. Trailing markers are dropped by split, so "a#&#b#&#" gives
                // ["a","b"], start 1 and end 2.
                String[] strings = introduce.split("#&#");
                int start = strings[0].length();
                int end = strings.length > 1 ? start + strings[strings.length/2].length() : start;
                String introduceText = "";
                for(int i =0;i<strings.length;i++ ){
                    introduceText += strings[i];
                }
                SpannableStringBuilder span = new SpannableStringBuilder(introduceText);
                span.setSpan(new ForegroundColorSpan(Color.parseColor("#ffcc41")), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.mTaskChanceNum.setText(span);
                holder.mTaskDesc.setText(task.optString("child_task_name"));
                // finish_status 1 or 2 shows 待完成 (pending), 3 shows 去完成 (go finish) and 4 shows
                // 可领取 (claimable), each with its own background; 5 hides the button and shows the
                // received layout. Other values change neither view.
                int status = task.optInt("finish_status");
                if(status==1||status==2){
                    holder.mTaskStatus.setVisibility(View.VISIBLE);
                    holder.mGiftReceivedLayout.setVisibility(View.GONE);
                    holder.mTaskStatus.setText("待完成");
                    holder.mTaskStatus.setBackgroundResource(R.drawable.tga_prefinish_btn_bg);
                }else if(status==3){
                    holder.mTaskStatus.setVisibility(View.VISIBLE);
                    holder.mGiftReceivedLayout.setVisibility(View.GONE);
                    holder.mTaskStatus.setText("去完成");
                    holder.mTaskStatus.setBackgroundResource(R.drawable.tga_tofinish_btn_bg);

                }else if(status==4){
                    holder.mTaskStatus.setVisibility(View.VISIBLE);
                    holder.mGiftReceivedLayout.setVisibility(View.GONE);
                    holder.mTaskStatus.setText("可领取");
                    holder.mTaskStatus.setBackgroundResource(R.drawable.tga_activitypanel_receive_btn_bg);
                }else if(status==5){
                    holder.mTaskStatus.setVisibility(View.GONE);
                    holder.mGiftReceivedLayout.setVisibility(View.VISIBLE);
                }
            }

        }catch (Exception e){
            TGALog.e(TAG, "getView error:"+e.getMessage());
        }

        return view;

    }

    /**
     * Cached child views of one row, stored as that row's tag.
     */
    public final class ViewHolder {
        public TextView mTaskDesc;
        public LinearLayout mGiftReceivedLayout;
        public TextView mGiftReceived;
        public Button mTaskStatus;
        public TextView mTaskChanceNum;
    }

    /**
     * Receives the adapter position of the tapped status button.
     */
    public interface onItemClickListener {
        void onItemClick(int position);
    }
}
