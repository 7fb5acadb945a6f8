/*
 * Shows a guessing-task activity. initData fills the banner image, brief, time and rule text from
 * the detail JSON, then builds a list adapter over child_task_list. Tapping a row acts on its
 * finish_status: 4 sends a reward claim, and 3 closes the panel and opens the tab whose id is in
 * the task URL. After a claim succeeds, the row is marked status 5 in the shared JSON array, the
 * list is rebuilt, and the task's gifts appear in a lottery dialog. setParent must be called
 * first, because the tab path reaches the host's onCloseListener through mParent.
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
import com.tencent.tga.liveplugin.live.LiveAnchorActivityEvent;
import com.tencent.tga.liveplugin.live.LiveInfo;
import com.tencent.tga.liveplugin.live.activitypanel.ActivityGuessTaskAdapter;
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

public class ActivityGuessTaskView extends RelativeLayout {

    private final static String TAG = "ActivityGuessTaskView";

    private ImageView mPic;
    private TextView mTaskDescription;
    private ListView mTaskListView;

    /**
     * Last tapped row. The list is scrolled back to it each time the adapter is rebuilt.
     */
    private int iSelectPosition = 0;
    private Context mContext;

    private String mPicUrl;

    private ActivityContentView mParent;

    private TextView mTaskRule;
    private TextView mTaskTime;
    private RelativeLayout mTaskRuleLayout;
    private ImageView mTaskRuleIcon;

    /**
     * Shared by both updateViews overloads. initData replaces it, and it becomes null when the
     * reply lacks child_task_list.
     */
    private JSONArray child_task_list = new JSONArray();
    /**
     * Holds the task read most recently, either by a row tap or by updateViews(int). The claim
     * callback reads gift_list from it.
     */
    private JSONObject childTaskInfo;
    private String mActivityId;
    private int mActivityType;
    /**
     * Passed to the lottery dialog unchanged. Nothing in this class changes it from 1.
     */
    private int giftType = 1;
    ActivityLotteryDialog mLotteryDialog;

    /**
     * Stays empty until initData runs, so a rule tap before data arrives opens the dialog with no
     * text.
     */
    private String taskRuleDescription = "";

    /**
     * One proxy serves every claim; each claim gets a new param, which its callback reads back.
     */
    doCfmActivityRecvTaskAwardProxy mDoCfmActivityRecvTaskAwardProxy = new doCfmActivityRecvTaskAwardProxy();
    doCfmActivityRecvTaskAwardProxy.Param mReceiveAwardProxyParam = new doCfmActivityRecvTaskAwardProxy.Param();


    public ActivityGuessTaskView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ActivityGuessTaskView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        init();
    }

    public ActivityGuessTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        initView();
        initListener();
    }

    /**
     * Applies LiveInfo.mFont to the three text views only when a font is set; otherwise the
     * layout's typeface stays.
     */
    private void initView() {
        DLPluginLayoutInflater.getInstance(mContext).inflate(R.layout.tga_activitypanel_guess_view,
                this);
        mPic = (ImageView) findViewById(R.id.mActivityImage);
        mTaskDescription = (TextView) findViewById(R.id.mTaskDescription);
        mTaskListView = (ListView) findViewById(R.id.mTaskListView);
        mTaskRuleLayout = (RelativeLayout) this.findViewById(R.id.mTaskRuleLayout);
        mTaskRule = (TextView) this.findViewById(R.id.mTaskRule);
        mTaskTime = (TextView) this.findViewById(R.id.mTaskTime);
        mTaskRuleIcon = (ImageView) this.findViewById(R.id.mTaskRuleIcon);
        if (LiveInfo.mFont != null) {
            mTaskDescription.setTypeface(LiveInfo.mFont);
            mTaskRule.setTypeface(LiveInfo.mFont);
            mTaskTime.setTypeface(LiveInfo.mFont);
        }
    }

    /**
     * The icon and the text open the same rule dialog, using whatever taskRuleDescription holds at
     * tap time.
     */
    private void initListener() {
        mTaskRuleIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonRuleDialog instance = CommonRuleDialog.Companion.getInstance(mContext);
                instance.initData(taskRuleDescription);
            }
        });
        mTaskRule.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonRuleDialog instance = CommonRuleDialog.Companion.getInstance(mContext);
                instance.initData(taskRuleDescription);
            }
        });
    }

    public void setParent(ActivityContentView view) {
        mParent = view;
    }

    /**
     * Reads each field with opt calls, so a missing key gives an empty string or 0 rather than an
     * exception. Only child_task_list can come back null, and updateViews ignores that case.
     */
    public void initData(JSONObject result) {
        mPicUrl = result.optString("pic_url");
        ImageLoaderUitl.loadimage(
                mPicUrl,
                mPic,
                new ImageLoadingListener() {

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view,
                                                  Bitmap loadedImage) {
                        // The loader is also given mPic. The bitmap is set here again only when
                        // one was decoded.
                        if (loadedImage != null) {
                            mPic.setImageBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {

                    }

                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }
                }
        );
        taskRuleDescription = result.optString("description");
        mTaskDescription.setText(result.optString("brief"));
        mTaskTime.setText(result.optString("activity_time"));

        child_task_list = result.optJSONArray("child_task_list");
        mActivityId = result.optString("activity_id");
        mActivityType = result.optInt("activity_type");
        updateViews(child_task_list);
    }

    /**
     * Marks the row at iRefreshPosition as status 5 in the shared array, then rebuilds the whole
     * list from that array so the adapter shows the new state. For example, after a claim on row
     * 2, that row's finish_status goes from 4 to 5, and a later tap on it matches neither branch
     * in onItemClick.
     */
    private void updateViews(int iRefreshPosition) {
        try {
            childTaskInfo = child_task_list.getJSONObject(iRefreshPosition);
            childTaskInfo.put("finish_status", 5);
            child_task_list.put(iRefreshPosition, childTaskInfo);
            updateViews(child_task_list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void updateViews(final JSONArray child_task_list) {
        // A null or empty task list leaves any previous adapter in place.
        if (child_task_list == null || child_task_list.length() < 1) {
            return;
        }

        // A new adapter is made on every call. Its click listener closes over the array passed in,
        // which is the same object as the field.
        ActivityGuessTaskAdapter mGuessTaskViewAdapter = new ActivityGuessTaskAdapter(mContext, child_task_list, mActivityId);
        mGuessTaskViewAdapter.setListener(new ActivityGuessTaskAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                iSelectPosition = position;

                try {
                    // The tapped row's JSON object is kept in childTaskInfo, which the claim
                    // callback reads later.
                    childTaskInfo = child_task_list.getJSONObject(iSelectPosition);
                    int finish_status = childTaskInfo.optInt("finish_status");

                    // Status 4 starts a claim and status 3 jumps to a tab; any other status does
                    // nothing.
                    if (finish_status == 4) {
                        String child_task_id = childTaskInfo.optString("child_task_id");
                        int child_task_type = childTaskInfo.optInt("child_task_type");
                        // The auth parameters are read at tap time and sent with the claim.
                        String msdk_params_str = HttpAuthUtil.getHttpMsdkParam();

                        reqReceiveAward(iSelectPosition, child_task_id, child_task_type, msdk_params_str);

                    } else if (finish_status == 3) {
                        String child_task_url = childTaskInfo.optString("child_task_url");
                        String prefix = "tab?id=";
                        // A URL without the prefix does nothing. The catch below covers only
                        // JSONException, so the prefix must be followed by at least one digit for
                        // parseInt to succeed.
                        if (child_task_url.contains(prefix)) {
                            // The digits after the prefix are the tab id. For example,
                            // "…tab?id=3&from=x" gives 3.
                            String type = child_task_url.substring(child_task_url.indexOf(prefix) + prefix.length()).split("\\D")[0];
                            // Runs in this order: finish the anchor activity event, close the host
                            // dialog, then open the tab. mParent and its onCloseListener must both
                            // be set, or the next line throws.
                            LiveAnchorActivityEvent.Companion.finish();
                            ActivityGuessTaskView.this.mParent.onCloseListener.dialogClose();
                            LiveViewEvent.Companion.openTabById(Integer.parseInt(type),"");
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Setting the adapter replaces the old one. setSelection then restores the last tapped
        // row.
        mTaskListView.setAdapter(mGuessTaskViewAdapter);

        mTaskListView.setSelection(iSelectPosition);
    }

    /**
     * 领取奖励
     */
    public void reqReceiveAward(
            final int iRefreshPosition,
            final String child_task_id,
            final int child_task_type,
            final String msdk_params_str) {

        try {
            // When showNetworkTips returns true, no request is sent and no row changes.
            if (GuessUtils.showNetworkTips(mContext)) {
                return;
            }

            TGALog.d(TAG, "reqReceiveAward begin");

            // The callback captures this local param, so it reads the reply to this claim even if
            // a newer claim replaces mReceiveAwardProxyParam first.
            final doCfmActivityRecvTaskAwardProxy.Param param = mReceiveAwardProxyParam = new doCfmActivityRecvTaskAwardProxy.Param();
            mReceiveAwardProxyParam.activity_id = mActivityId;
            mReceiveAwardProxyParam.activity_type = mActivityType;
            mReceiveAwardProxyParam.child_task_id = child_task_id;
            mReceiveAwardProxyParam.child_task_type = child_task_type;
            mReceiveAwardProxyParam.msdk_params_str = msdk_params_str;

            mDoCfmActivityRecvTaskAwardProxy.postReq(
                    mContext,
                    new HttpBaseUrlProxy.Callback() {

                        @Override
                        public void onSuc(int code) {
                            try {
                                // optInt without a default gives 0, so a body that lacks result is
                                // treated as a successful claim.
                                if ((param.response != null) &&
                                        new JSONObject(param.response)
                                                .optInt("result") == 0) {

                                    // Marks the task as status 5 only once the claim succeeded. It
                                    // also sets childTaskInfo, which the gift_list read below
                                    // depends on.
                                    updateViews(iRefreshPosition);

                                    // Each gift_list entry becomes one ActivityGiftInfo. For a
                                    // list of two gifts, the dialog gets two items in the same
                                    // order.
                                    List<ActivityGiftInfo> data = new ArrayList<>();
                                    // If the task has no gift_list, this is null and length()
                                    // throws. The catch below then keeps the dialog from showing,
                                    // while the row stays marked 5.
                                    JSONArray array =  childTaskInfo.optJSONArray("gift_list");
                                    for(int i = 0; i < array.length(); i++){
                                        ActivityGiftInfo info = new ActivityGiftInfo();
                                        info.setGift_id(array.getJSONObject(i).optString("gift_id"));
                                        info.setNum(array.getJSONObject(i).optInt("gift_cnt"));
                                        info.setName(array.getJSONObject(i).optString("gift_name"));
                                        info.setTip(array.getJSONObject(i).optString("gift_tip"));
                                        info.setUrl(array.getJSONObject(i).optString("gift_url"));
                                        data.add(info);
                                    }
                                    showLotteryDialog(data);
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(int code) {

                        }
                    },
                    mReceiveAwardProxyParam);
        }
        catch (Exception ex) {
            TGALog.e(TAG, "reqReceiveAward exception");
        }
    }

    /**
     * The dialog is built once and reused. While it is showing, new gifts are dropped, not queued.
     */
    private void showLotteryDialog(List<ActivityGiftInfo> giftInfoList) {
        if (mLotteryDialog == null){
            mLotteryDialog = new ActivityLotteryDialog(mContext, R.style.Dialog);
        }

        if(mLotteryDialog.isShowing()){
            return;
        }
        // The dialog always opens at index 0 of the gift list.
        int index = 0;
        mLotteryDialog.setData(index, giftInfoList,giftType,mActivityId);
        mLotteryDialog.show();
    }
}
