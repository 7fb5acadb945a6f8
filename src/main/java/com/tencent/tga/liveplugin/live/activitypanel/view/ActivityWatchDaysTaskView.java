/*
 * Shows a watch-days activity panel: an activity image, a brief, the activity time and a list of
 * child tasks, all read from the JSON object passed to initData. The rule text from that object
 * opens in the shared rule dialog from either the rule icon or the rule label. initData stores the
 * task array, activity id and type, then updateViews(JSONArray) rebuilds the list adapter and its
 * click handler. Tapping a row with finish_status 4 sends a claim through reqReceiveAward; on a
 * successful reply the row is marked 5 locally, the list is rebuilt and the row's gifts appear in
 * a reused lottery dialog. A status-3 row whose URL carries a tab id closes the panel's dialog and
 * switches to that tab, with childTaskInfo and iSelectPosition shared by the click handler, the
 * refresh and the request callback.
 */
package com.tencent.tga.liveplugin.live.activitypanel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy;
import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.tencent.common.log.tga.TGALog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.tga.liveplugin.base.CommonRuleDialog;
import com.tencent.tga.liveplugin.base.util.ImageLoaderUitl;
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils;
import com.tencent.tga.liveplugin.base.util.ToastUtil;
import com.tencent.tga.liveplugin.live.LiveAnchorActivityEvent;
import com.tencent.tga.liveplugin.live.LiveInfo;
import com.tencent.tga.liveplugin.live.activitypanel.ActivityWatchTaskAdapter;
import com.tencent.tga.liveplugin.live.activitypanel.bean.ActivityGiftInfo;
import com.tencent.tga.liveplugin.live.activitypanel.proxy.doCfmActivityRecvTaskAwardProxy;
import com.tencent.tga.liveplugin.live.common.util.GuessUtils;
import com.tencent.tga.liveplugin.live.common.util.HttpAuthUtil;
import com.tencent.tga.liveplugin.live.liveView.event.LiveViewEvent;
import com.tencent.tga.plugin.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityWatchDaysTaskView extends RelativeLayout{

    private static final String TAG = "ActivityOnlineDaysTaskView";

    private Context mContext;

    private TextView mTaskDescription; //任务简介
    private TextView mTaskTime; // 任务时间
    private TextView mTaskRule; //任务规则

    private ListView mTaskListView;
    private ImageView mPic; // 活动图

    private RelativeLayout mTaskRuleLayout;
    private ImageView mTaskRuleIcon; // 任务规则图

    private String mPicUrl = "";
    /**
     * Row last tapped; every adapter rebuild scrolls back to it with setSelection, so the list
     * does not jump to the top after a claim.
     */
    private int iSelectPosition = 0;

    private ActivityContentView mParent;


    private int giftType = 1; // 奖励类型 1 gift弹出动画， 2 无

    /**
     * Starts empty, but initData replaces it with whatever optJSONArray returns, which is null
     * when the key is missing; updateViews(int) edits this same array in place.
     */
    private JSONArray child_task_list = new JSONArray(); // 奖励列表
    /**
     * The click handler sets this to the tapped row and updateViews(int) resets it to the claimed
     * row, which is the row the success callback reads gift_list from.
     */
    private JSONObject childTaskInfo; // 单个任务信息

    private String mActivityId;
    private int mActivityType;
    private String taskRuleDescription = ""; // 任务说明


    public ActivityWatchDaysTaskView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ActivityWatchDaysTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ActivityWatchDaysTaskView(Context context, AttributeSet attrs,
                            int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }


    /**
     * Views must be bound before listeners are attached, because initListener dereferences
     * mTaskRuleIcon and mTaskRule.
     */
    private void init() {
        initView();
        initListener();
    }

    private void initView() {
        // Attaches the inflated layout to this view, so the findViewById calls below search its
        // children.
        DLPluginLayoutInflater.getInstance(mContext).inflate(R.layout.tga_activitypanel_watch_view, this);
        mPic = (ImageView) findViewById(R.id.mActivityImage);
        mTaskDescription = (TextView) findViewById(R.id.mTaskDescription);
        mTaskListView = (ListView) findViewById(R.id.mTaskListView);
        mTaskRuleLayout = (RelativeLayout) findViewById(R.id.mTaskRuleLayout);
        mTaskRule = (TextView) findViewById(R.id.mTaskRule);
        mTaskTime = (TextView) findViewById(R.id.mTaskTime);
        mTaskRuleIcon = (ImageView) findViewById(R.id.mTaskRuleIcon);

        if (LiveInfo.mFont != null) {
            mTaskDescription.setTypeface(LiveInfo.mFont);
            mTaskRule.setTypeface(LiveInfo.mFont);
            mTaskTime.setTypeface(LiveInfo.mFont);
        }

    }



    private void initListener() {

        try {

            // Both listeners read taskRuleDescription at click time, so the dialog shows the text
            // set later by initData.
            mTaskRuleIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonRuleDialog.Companion.getInstance(mContext).initData(taskRuleDescription);
                }
            });
            mTaskRule.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    CommonRuleDialog.Companion.getInstance(mContext).initData(taskRuleDescription);

                }
            });

        } catch (Exception e) {
            // An exception while attaching listeners is only logged at debug level, and
            // construction continues without them.
            TGALog.d(TAG, e.getMessage());
        }
    }

    /**
     * Must be set before a status-3 row is tapped, since that path calls mParent.onCloseListener
     * to close the enclosing dialog.
     */
    public void setParent(ActivityContentView parent) {
        mParent = parent;
    }



    /**
     * Missing string keys become empty text and a missing activity_type becomes 0, following the
     * org.json opt* defaults.
     */
    public void initData(JSONObject jsonObject) {


        mPicUrl = jsonObject.optString("pic_url");
        // Only a non-null bitmap is copied onto mPic; failure and cancellation leave the image as
        // it was.
        ImageLoaderUitl.loadimage(mPicUrl, mPic, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (loadedImage != null) {
                    mPic.setImageBitmap(loadedImage);
                }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });

        // Stored rather than shown, because it is the text the rule dialog displays.
        taskRuleDescription = jsonObject.optString("description");
        mTaskDescription.setText(jsonObject.optString("brief"));
        mTaskTime.setText(jsonObject.optString("activity_time"));


        child_task_list = jsonObject.optJSONArray("child_task_list");
        mActivityId = jsonObject.optString("activity_id");
        mActivityType = jsonObject.optInt("activity_type");

        // A null or empty array returns early and leaves the previous adapter in place.
        updateViews(child_task_list);


    }


    /**
     * Marks the row at iRefreshPosition as claimed in the shared array and rebuilds the list, so
     * the row changes without reloading from the server; a bad index throws JSONException, which
     * is printed, and the list stays as it was.
     */
    private void updateViews(int iRefreshPosition) {
        try {

            childTaskInfo = child_task_list.getJSONObject(iRefreshPosition);
            childTaskInfo.put("finish_status", 5); // 5 表示已领取
            child_task_list.put(iRefreshPosition, childTaskInfo);

            updateViews(child_task_list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates a fresh adapter on every call, and its click logic reads status from the same array
     * the adapter displays.
     */
    private void updateViews(JSONArray child_task_list) {
        if (child_task_list == null || child_task_list.length() < 1) return;

        ActivityWatchTaskAdapter adapter = new ActivityWatchTaskAdapter(mContext, child_task_list, mActivityId);
        adapter.setListener(new ActivityWatchTaskAdapter.onItemClickListener() {

            @Override
            public void onItemClick(int position) {

                // Taps that NoDoubleClickUtils reports as repeats are dropped before any state
                // changes or requests.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }

                iSelectPosition = position;

                try {
                    childTaskInfo = child_task_list.getJSONObject(position);

                    int finish_status = childTaskInfo.optInt("finish_status");

                    // The row position goes along with the request so the success callback can
                    // mark that row.
                    if (finish_status == 4) { //  领取

                        String child_task_id = childTaskInfo.optString("child_task_id");
                        int child_task_type = childTaskInfo.optInt("child_task_type");

                        String msdk_params = HttpAuthUtil.getHttpMsdkParam();

                        reqReceiveAward(position, child_task_id, child_task_type, msdk_params);

                    } else if (finish_status == 3) { // 前往

                        String schemeUrl = childTaskInfo.optString("child_task_url");

                        // Other status-3 URLs do nothing when tapped.
                        if (schemeUrl.contains("tab?id=")) {
                            // The digits after "tab?id=" are the tab id: "tab?id=3&from=x" gives 3.
                            String tabIdStr = schemeUrl.substring(schemeUrl.indexOf("tab?id=") + 7).split("\\D")[0];
                            LiveAnchorActivityEvent.Companion.finish();
                            mParent.onCloseListener.dialogClose();
                            LiveViewEvent.Companion.openTabById(Integer.parseInt(tabIdStr), "");
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });


        mTaskListView.setAdapter(adapter);
        mTaskListView.setSelection(iSelectPosition);


    }



    /**
     * Each claim gets a new Param object. Its onSuc reads the server reply back from that
     * param's response field.
     */
    doCfmActivityRecvTaskAwardProxy  mDoCfmActivityRecvTaskAwardProxy = new doCfmActivityRecvTaskAwardProxy();
    doCfmActivityRecvTaskAwardProxy.Param mReceiveAwardProxyParam = new doCfmActivityRecvTaskAwardProxy.Param();

    /**
     * Three outcomes: a network-tip early return with no request, a success reply that updates the
     * row and shows gifts, or a failed request or non-zero result that shows a toast.
     */
    public void reqReceiveAward(final int iRefreshPosition, String child_task_id, int child_task_type, String msdk_params_str) {
        try {
            if(GuessUtils.showNetworkTips(mContext))return ;
            TGALog.d(TAG, "reqReceiveAward begin");

            // The callback captures this final local, so it reads this request's response even
            // after a later claim overwrites the field.
            final doCfmActivityRecvTaskAwardProxy.Param param = mReceiveAwardProxyParam = new doCfmActivityRecvTaskAwardProxy.Param();
            mReceiveAwardProxyParam.activity_id = mActivityId;
            mReceiveAwardProxyParam.activity_type = mActivityType;
            mReceiveAwardProxyParam.child_task_id = child_task_id;
            mReceiveAwardProxyParam.child_task_type = child_task_type;
            mReceiveAwardProxyParam.msdk_params_str = msdk_params_str;

            mDoCfmActivityRecvTaskAwardProxy.postReq(mContext, new HttpBaseUrlProxy.Callback() {

                @Override
                public void onSuc(int statusCode) {
                    try {

                        // The row is marked claimed and the gift dialog appears only when the
                        // reply parses and "result" is 0; otherwise the claim failed.
                        if (param.response != null && new JSONObject(param.response).optInt("result") == 0) {

                            // 领取成功，将当前任务标记为已领取
                            updateViews(iRefreshPosition);

                            List<ActivityGiftInfo> gift_list_new = new ArrayList<>();
                            // Read after updateViews(int) has pointed childTaskInfo at the claimed
                            // row, so the gifts belong to that row.
                            JSONArray gift_list = childTaskInfo.optJSONArray("gift_list");

                            for (int i = 0; i < gift_list.length(); i++) {
                                ActivityGiftInfo activityGiftInfo = new ActivityGiftInfo();
                                activityGiftInfo.setGift_id(gift_list.getJSONObject(i).optString("gift_id"));
                                activityGiftInfo.setNum(gift_list.getJSONObject(i).optInt("gift_cnt"));
                                activityGiftInfo.setName(gift_list.getJSONObject(i).optString("gift_name"));
                                activityGiftInfo.setTip(gift_list.getJSONObject(i).optString("gift_tip"));
                                activityGiftInfo.setUrl(gift_list.getJSONObject(i).optString("gift_url"));
                                gift_list_new.add(activityGiftInfo);
                            }

                            showLotteryDialog(gift_list_new);
                        } else {
                            ToastUtil.show(mContext, "领取失败");
                        }

                    } catch (Exception e) {
                        // Parse errors in the reply or the gift list are only printed, and no
                        // toast is shown for them.
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFail(int errorCode) {
                    ToastUtil.show(mContext, "领取失败");

                }
            }, mReceiveAwardProxyParam);

        } catch (Exception e) {
            TGALog.e(TAG, "reqReceiveAward exception");
        }
    }




    /**
     * Created lazily once and reused for every claim in this view.
     */
    ActivityLotteryDialog mLotteryDialog;

    private void showLotteryDialog(List<ActivityGiftInfo> gift_list_new) {

        if(mLotteryDialog == null) {
            mLotteryDialog = new ActivityLotteryDialog(mContext, R.style.Dialog);
        }

        // While the dialog is still open from an earlier claim, the new gift list is not shown.
        if (mLotteryDialog.isShowing()) return;

        mLotteryDialog.setData(0, gift_list_new, giftType, mActivityId);
        mLotteryDialog.show();
    }



}
