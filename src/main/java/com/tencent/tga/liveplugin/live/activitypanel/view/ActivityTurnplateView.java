/*
 * Shows one turntable lottery activity. initData fills the header image, texts, eight prize slots,
 * turntable images, the draw count and a child task list from one activity JSON object. Tapping
 * the draw area sends a lottery request and starts a two-phase spin at the same time. The request
 * callback writes the winning slot into giftIndex, the fast phase reads it when it ends to aim the
 * slowing phase, and the slowing phase shows the prize dialog. Tapping a claimable task sends an
 * award request whose success raises the draw count and marks the task received; setParent must be
 * called before a task row can close the panel.
 */
package com.tencent.tga.liveplugin.live.activitypanel.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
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
import com.tencent.tga.liveplugin.live.activitypanel.Activity_Constants.Activity_Type;
import com.tencent.tga.liveplugin.live.activitypanel.ActivityTurnplateTaskAdapter;
import com.tencent.tga.liveplugin.live.activitypanel.bean.ActivityGiftInfo;
import com.tencent.tga.liveplugin.live.activitypanel.proxy.doCfmActivityLotteryProxy;
import com.tencent.tga.liveplugin.live.activitypanel.proxy.doCfmActivityRecvTaskAwardProxy;
import com.tencent.tga.liveplugin.live.common.util.GuessUtils;
import com.tencent.tga.liveplugin.live.common.util.HttpAuthUtil;
import com.tencent.tga.liveplugin.live.liveView.event.LiveViewEvent;
import com.tencent.tga.liveplugin.live.right.gift.view.ActivityGiftItemView;
import com.tencent.tga.liveplugin.networkutil.NetUtils;
import com.tencent.tga.liveplugin.report.ReportManager;
import com.tencent.tga.plugin.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *@desc 转盘活动相关view
 */
public class ActivityTurnplateView extends RelativeLayout {

    private static String TAG = "ActivityTurnplateView";
    private Context mContext;

    private ImageView mPic;//顶部图片
    private String mPicUrl = "";
    private TextView mTaskDescription;//描述
    private ListView mTaskListView;//任务列表
    private RelativeLayout mTaskRuleLayout;//规则区域父view
    private TextView mTaskRule;//规则按钮
    private TextView mTaskTime;//时间区域
    private ImageView mTaskRuleIcon;//规则区域按钮
    private ImageView mTaskExtract;//抽奖按钮
    private TextView mTaskExtractChance;//抽奖次数
    private RelativeLayout mTaskGiftListLayout;//转盘区域父view
    private ImageView mTaskTurnplate;//转盘背景
    private ImageView mTaskSelect;//转盘背景指针
    private View mExtractArea;//抽奖区域
    private TextView mActivityTask;//任务区域
    private ActivityGiftItemView mGiftIcon1;
    private ActivityGiftItemView mGiftIcon2;
    private ActivityGiftItemView mGiftIcon3;
    private ActivityGiftItemView mGiftIcon4;
    private ActivityGiftItemView mGiftIcon5;
    private ActivityGiftItemView mGiftIcon6;
    private ActivityGiftItemView mGiftIcon7;
    private ActivityGiftItemView mGiftIcon8;
    ActivityLotteryDialog mLotteryDialog;
    private ObjectAnimator mStartAnimator; // 点击抽奖动画
    private ObjectAnimator endAnimator; // 抽奖结束减速动画


    private String[] picArr;
    /**
     * Last tapped task row; the list scrolls back to it each time the adapter is rebuilt.
     */
    private int iSelectPosition = 0; //当前选中的子任务
    /**
     * Starts at 4, but initData replaces it with the server count, which optInt turns into 0 when
     * the key is absent. Every successful lottery or award response overwrites it again, and draws
     * are allowed only while it is above 0.
     */
    private int available_lottery_cnt = 4; //可抽奖次数
    /**
     * Replaced by initData, and null if the key is absent there. A task entry is edited in place
     * when its award is received.
     */
    private JSONArray child_task_list = new JSONArray();

    /**
     * Holds the eight slot views in gift_item_1 to gift_item_8 order; entry i receives
     * lottery_gift_list entry i.
     */
    private ArrayList<ActivityGiftItemView> giftItemList = new ArrayList<>();
    /**
     * Set to -1 on each draw tap, then to 0 on a non-zero lottery result or to the server
     * gift_index on success. The spin reads it when the fast phase ends: below 0 means no response
     * yet, 0 a failed grant, and above 0 the slot to stop on.
     */
    private int giftIndex; //中奖礼物的位置 -1未返回结果 0抽奖失败
    /**
     * True from the start of a spin until the slowing phase ends or is cancelled, and new draws
     * are blocked meanwhile.
     */
    private boolean isRunning = false;
    private String taskRuleDescription = "";//规则字段
    //领取奖励
    doCfmActivityRecvTaskAwardProxy mDoCfmActivityRecvTaskAwardProxy = new doCfmActivityRecvTaskAwardProxy();
    /**
     * Each award request replaces this with a new instance.
     */
    doCfmActivityRecvTaskAwardProxy.Param mReceiveAwardProxyParam = new doCfmActivityRecvTaskAwardProxy.Param();
    //抽奖
    doCfmActivityLotteryProxy mDoCfmActivityLotteryProxy = new doCfmActivityLotteryProxy();
    /**
     * Reused for every lottery request; the callback reads the response back from it.
     */
    doCfmActivityLotteryProxy.Param mDoCfmActivityLotteryProxyParam = new doCfmActivityLotteryProxy.Param();
    /**
     * Overwritten field by field by each winning lottery response and passed to the prize dialog.
     */
    ActivityGiftInfo gift = new ActivityGiftInfo();//抽到的礼物
    /**
     * Type from the lottery response, passed to the dialog; a value of 2 also sends a report.
     */
    int giftType = 1; //抽到的礼物类型
    private ActivityContentView mParent;
    private String mActivityId;
    private int mActivityType;


    /**
     * Scratch reference to the task entry being handled, written both by the row click and by the
     * refresh after a claim.
     */
    private JSONObject childTaskInfo;

    public ActivityTurnplateView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public ActivityTurnplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public ActivityTurnplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        init();
    }

    private void init(){
        initView();
        initListener();
    }

    public void setParent(ActivityContentView parent){
        mParent = parent;
    }

    private void initView() {
        // Inflates the layout straight into this RelativeLayout, so each findViewById below
        // searches this view's own children.
        DLPluginLayoutInflater.getInstance(mContext).inflate(R.layout.tga_activitypanel_turnplate_view, this);
        mPic = (ImageView) findViewById(R.id.mActivityImage);
        mTaskDescription = (TextView) findViewById(R.id.mTaskDescription);
        mTaskListView = (ListView) findViewById(R.id.mTaskListView);
        mTaskRuleLayout = (RelativeLayout) findViewById(R.id.mTaskRuleLayout);
        mTaskRule = (TextView) findViewById(R.id.mTaskRule);
        mTaskTime = (TextView) findViewById(R.id.mTaskTime);
        mTaskRuleIcon = (ImageView) findViewById(R.id.mTaskRuleIcon);
        mTaskExtract = (ImageView) findViewById(R.id.mTaskExtract);
        mTaskExtractChance = (TextView) findViewById(R.id.task_extract_num);//抽奖次数
        mTaskGiftListLayout = (RelativeLayout) findViewById(R.id.mTaskGiftListLayout);
        mTaskTurnplate = (ImageView) findViewById(R.id.mTaskTurnplate);
        mTaskSelect = (ImageView) findViewById(R.id.tga_activity_turnplate_select_icon);
        mExtractArea = findViewById(R.id.center_reference);
        mActivityTask = (TextView) findViewById(R.id.mActivityTask);

        //礼物对象
        mGiftIcon1 = (ActivityGiftItemView) findViewById(R.id.gift_item_1);
        mGiftIcon2 = (ActivityGiftItemView) findViewById(R.id.gift_item_2);
        mGiftIcon3 = (ActivityGiftItemView) findViewById(R.id.gift_item_3);
        mGiftIcon4 = (ActivityGiftItemView) findViewById(R.id.gift_item_4);
        mGiftIcon5 = (ActivityGiftItemView) findViewById(R.id.gift_item_5);
        mGiftIcon6 = (ActivityGiftItemView) findViewById(R.id.gift_item_6);
        mGiftIcon7 = (ActivityGiftItemView) findViewById(R.id.gift_item_7);
        mGiftIcon8 = (ActivityGiftItemView) findViewById(R.id.gift_item_8);
        //加入到列表中
        giftItemList.add(mGiftIcon1);
        giftItemList.add(mGiftIcon2);
        giftItemList.add(mGiftIcon3);
        giftItemList.add(mGiftIcon4);
        giftItemList.add(mGiftIcon5);
        giftItemList.add(mGiftIcon6);
        giftItemList.add(mGiftIcon7);
        giftItemList.add(mGiftIcon8);

        // The shared font is applied only when one is loaded; otherwise the default typeface
        // stays.
        if (LiveInfo.mFont != null) {
            mTaskDescription.setTypeface(LiveInfo.mFont);
            mTaskRule.setTypeface(LiveInfo.mFont);
            mTaskTime.setTypeface(LiveInfo.mFont);
            mTaskExtractChance.setTypeface(LiveInfo.mFont);
            mActivityTask.setTypeface(LiveInfo.mFont);
        }

    }


    private void initListener() {
        try {
            // The rule icon and the rule text both open the same rule dialog with the description
            // from initData and report click type 2.
            mTaskRuleIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonRuleDialog.Companion.getInstance(mContext).initData(taskRuleDescription);
                    ReportManager.getInstance().commonReportFun("ActivityClick", false,
                            "2", mActivityId, mActivityType + "", null);
                }
            });
            mTaskRule.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    CommonRuleDialog.Companion.getInstance(mContext).initData(taskRuleDescription);
                    ReportManager.getInstance().commonReportFun("ActivityClick", false,
                            "2", mActivityId, mActivityType + "", null);
                }
            });

            mExtractArea.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A draw starts only when no spin is running, at least one chance remains and
                    // the tap is not a double click. The request goes out before the network
                    // check, and the spin plays only if the network is reachable; the result
                    // arrives later through the reqLottery callback.
                    if (isRunning == false && available_lottery_cnt > 0 && !NoDoubleClickUtils.isDoubleClick()) {
                        //上报点击抽奖按钮
                        ReportManager.getInstance().commonReportFun("ActivityClick", false,
                                "6", mActivityId, mActivityType + "", null);
                        // Marks the result as pending, so a spin whose fast phase ends before the
                        // response arrives is treated as a network failure.
                        giftIndex = -1;
                        //发起抽奖请求
                        reqLottery();
                        if (NetUtils.isNetworkAvailable(mContext)) { // 如果网络状态是可达的话，开始播放动画
                            playTurnplate();//执行转盘动画
                        } else {
                            //不可达的话 则显示错误信息
                            ToastUtil.show(mContext, "网络异常，请检查网络");
                        }
                    }else if(isRunning == false && available_lottery_cnt == 0){
                        ToastUtil.show(mContext,"当前抽奖次数已用完");
                    }
                }
            });
        }catch (Exception e){
            TGALog.d(TAG, e.getMessage());
        }
    }


    /**
     * 播放转盘动画
     */
    private void playTurnplate() {
        // Runs a fixed fast phase and then a slowing phase as one AnimatorSet. Example: the fast
        // phase turns from 0 to 1440 degrees over 2880 ms at constant speed. Because 1440 is four
        // full turns, the second phase can start again from 0 with no visible jump.
        isRunning = true;//转盘开启
        //当前角度
        float currentRotate = 0;
        float rotateY = 360 * 4;
        // Clears the rotation that the previous spin left at its end angle.
        mTaskGiftListLayout.setRotation(0);
        mStartAnimator = ObjectAnimator.ofFloat(mTaskGiftListLayout, "rotation", currentRotate, rotateY);
        mStartAnimator.setDuration((int) (rotateY * 2));//先转360 * 4度
        mStartAnimator.setInterpolator(new LinearInterpolator());//线性
        // Built with a single target of 0 and the default duration; its range and duration are set
        // only after a prize index is known.
        endAnimator = ObjectAnimator.ofFloat(mTaskGiftListLayout, "rotation", 0);//角度在第一段动画结束后根据中奖位置设置
        endAnimator.setInterpolator(new DecelerateInterpolator(2));
        mStartAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Aims the second phase at the winning slot, 45 degrees per slot, plus three full
                // turns. Example: giftIndex 1 gives (3-1)*45+1080 = 1170 degrees over 1170*8 =
                // 9360 ms, and giftIndex 8 gives -225+1080 = 855 degrees over 6840 ms. At -1
                // nothing is set, and any index that is not positive cancels the phase as soon as
                // it starts.
                if(giftIndex >= 0){
                    //给最终动画重新赋值 运转3周后停在中奖位置 每格45度
                    float correctRotate = (3 - giftIndex) * (360 / 8) + 360 * 3;
                    int duration = (int) (correctRotate * 2 * 2 * 2);
                    endAnimator.setDuration(duration);
                    endAnimator.setFloatValues(0, correctRotate);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        endAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // A result that has not arrived by the end of the fast phase, or a failed grant,
                // stops the spin here with a message. A cancelled animator still calls
                // onAnimationEnd, and that clears isRunning.
                if(giftIndex < 0){
                    endAnimator.cancel();
                    ToastUtil.show(mContext,"网络异常，转盘奖励仅供参考");
                } else if(giftIndex == 0){
                    endAnimator.cancel();
                    ToastUtil.show(mContext,"当前礼物发放失败，请稍后重试");
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                isRunning = false; //恢复动画开关
                // Only a positive slot index shows the dialog, using the gift and type written by
                // the lottery callback.
                if (giftIndex > 0) {
                    //获取到了服务器下发的中奖位置,才展示获奖弹窗
                    showLotteryDialog(gift, giftType);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        // The second animator starts only after the first ends, so the first one's end listener
        // sets its values in time.
        AnimatorSet set = new AnimatorSet();
        set.play(endAnimator).after(mStartAnimator);
        set.start();
    }


    private void updateChance(int nums) {
        // Converted to a String because TextView.setText(int) would treat the number as a string
        // resource id.
        mTaskExtractChance.setText(nums+"");
    }

    /**
     * Restarts the given view animation on the gift layout and stops any slowing phase that is
     * running.
     */
    private void startPlay(Animation a) {
        a.reset();
        mTaskGiftListLayout.startAnimation(a);
        if(endAnimator != null) {
            endAnimator.cancel();
        }
    }




    /**
     * Fills the view from the activity detail JSON; missing string keys become empty text and
     * missing ints become 0 through the opt getters. A JSONException on one gift entry skips only
     * that entry. The task list is refreshed last, so it shows the current draw count and
     * statuses.
     */
    public void initData(JSONObject activityDetailInfo) {
        //获取配置信息
        mPicUrl = activityDetailInfo.optString("pic_url");
        // The loader also receives the view. The listener sets the bitmap again only when one was
        // decoded, and a failure leaves the image unchanged.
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
        taskRuleDescription = activityDetailInfo.optString("description");
        mTaskDescription.setText(activityDetailInfo.optString("brief"));
        mTaskTime.setText(activityDetailInfo.optString("activity_time"));
        child_task_list = activityDetailInfo.optJSONArray("child_task_list");
        mActivityId = activityDetailInfo.optString("activity_id");
        mActivityType = activityDetailInfo.optInt("activity_type");
        available_lottery_cnt = activityDetailInfo.optInt("available_lottery_cnt");//设置初始可抽奖次数
        //更新礼物信息
        JSONArray lottery_gift_list = activityDetailInfo.optJSONArray("lottery_gift_list");
        for (int i = 0; i < lottery_gift_list.length(); i++) {
            try {
                ActivityGiftInfo  giftInfo = new ActivityGiftInfo();
                giftInfo.setName(lottery_gift_list.getJSONObject(i).optString("gift_name"));
                giftInfo.setGift_id(lottery_gift_list.getJSONObject(i).optString("gift_id"));
                giftInfo.setTip(lottery_gift_list.getJSONObject(i).optString("gift_tip"));
                giftInfo.setUrl(lottery_gift_list.getJSONObject(i).optString("gift_url"));
                giftInfo.setNum(lottery_gift_list.getJSONObject(i).optInt("gift_cnt"));
                // Each slot is marked as a lottery-type item of this activity.
                giftItemList.get(i).setData(giftInfo,Activity_Type.E_ACTIVITY_LOTTERY,mActivityId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        //更新图片信息
        ImageLoaderUitl.loadimage(activityDetailInfo.optString("lottery_front_url"),mTaskExtract);
        ImageLoaderUitl.loadimage(activityDetailInfo.optString("lottery_bg_url"),mTaskTurnplate);
        ImageLoaderUitl.loadimage(activityDetailInfo.optString("lottery_select_url"),mTaskSelect);
        //更新可抽奖次数
        updateChance(available_lottery_cnt);
        //更新子任务完成情况
        updateViews(child_task_list);
    }


    //将子任务标记为已领取并刷新列表
    private void updateViews(int iRefreshPosition) {
        // Runs after a successful claim. It refreshes the count, sets finish_status 5 on that
        // entry in the shared array and rebuilds the list, so the row shows as received.
        try {
            updateChance(available_lottery_cnt);
            childTaskInfo = child_task_list.getJSONObject(iRefreshPosition);
            childTaskInfo.put("finish_status", 5);
            // Putting the entry at the same index replaces it with the object that was just
            // changed in place.
            child_task_list.put(iRefreshPosition, childTaskInfo);
            updateViews(child_task_list);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //刷新子任务完成情况
    private void updateViews(JSONArray child_task_list) {
        // Builds a new adapter from the given array each time; a null or empty array leaves the
        // current list as it is.
        if (null == child_task_list || child_task_list.length() < 1) {
            return;
        }
        ActivityTurnplateTaskAdapter mTaskListAdapter = new ActivityTurnplateTaskAdapter(mContext, child_task_list);
        // Status 4 claims that row's reward, and status 3 closes the activity panel and opens tab
        // 1; any other status does nothing.
        mTaskListAdapter.setListener(new ActivityTurnplateTaskAdapter.onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                iSelectPosition = position;
                try {
                    childTaskInfo = child_task_list.getJSONObject(position);
                    if (childTaskInfo.optInt("finish_status") == 4) {
                        String childId = childTaskInfo.optString("child_task_id");
                        int childType = childTaskInfo.optInt("child_task_type");
                        String content = childTaskInfo.optString("child_task_introduce");

                        // Each #&# marker is removed before the text is shown as a toast.
                        content = content.replace("#&#", "");
                        ToastUtil.show(mContext, content);
                        reqReceiveAward(position, childId, childType);
                    } else if(childTaskInfo.optInt("finish_status") == 3){
                        // Uses the parent's close listener, so setParent must have been called
                        // first.
                        LiveAnchorActivityEvent.Companion.finish();
                        mParent.onCloseListener.dialogClose();
                        LiveViewEvent.Companion.openTabById(1,"");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        mTaskListView.setAdapter(mTaskListAdapter);
        // Scrolls back to the last tapped row, because setting a new adapter resets the list
        // position.
        mTaskListView.setSelection(iSelectPosition);
    }




    /**
     * Claims the reward of the task at iRefreshPosition and returns at once when
     * GuessUtils.showNetworkTips returns true. onFail does nothing, so the row stays claimable
     * after a failed request.
     */
    public void reqReceiveAward(final int iRefreshPosition, String child_task_id, int child_task_type) {
        try {
            if (GuessUtils.showNetworkTips(mContext)) {
                return;
            }
            TGALog.d(TAG, "reqReceiveAward begin");
            // Each request gets a fresh Param, held both in the field and in the final local that
            // the callback reads. Another request that replaces the field cannot change which
            // response this callback parses.
            final doCfmActivityRecvTaskAwardProxy.Param param = mReceiveAwardProxyParam = new doCfmActivityRecvTaskAwardProxy.Param();
            mReceiveAwardProxyParam.activity_id = mActivityId;
            mReceiveAwardProxyParam.activity_type = mActivityType;
            mReceiveAwardProxyParam.child_task_id = child_task_id;
            mReceiveAwardProxyParam.child_task_type = child_task_type;
            mReceiveAwardProxyParam.msdk_params_str = HttpAuthUtil.getHttpMsdkParam();
            mDoCfmActivityRecvTaskAwardProxy.postReq(mContext, new HttpBaseUrlProxy.Callback() {
                @Override
                public void onSuc(int code) {
                    try {
                        // Only a zero result refreshes the chance count and marks the task as
                        // received; otherwise it stays claimable.
                        if(param.response == null){
                            return;
                        }
                        JSONObject json = new JSONObject(param.response);
                        if(json.optInt("result") == 0){
                            available_lottery_cnt = json.optInt("available_lottery_cnt");
                            updateChance(available_lottery_cnt);
                            //修改本地状态
                            updateViews(iRefreshPosition);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onFail(int code) {

                }
            }, mReceiveAwardProxyParam);
        } catch (Exception e) {
            TGALog.e(TAG, "reqReceiveAward exception");
        }
    }


    /**
     * Sends one draw request and returns at once when GuessUtils.showNetworkTips returns true. In
     * that case giftIndex stays -1, so any spin that still starts ends with the network message.
     */
    public void reqLottery() {
        try {
            if (GuessUtils.showNetworkTips(mContext)) {
                return;
            }
            TGALog.d(TAG, "reqReceiveAward begin");
            mDoCfmActivityLotteryProxyParam.activity_id = mActivityId;
            mDoCfmActivityLotteryProxyParam.activity_type = mActivityType;
            // The current time in whole seconds, narrowed to int.
            mDoCfmActivityLotteryProxyParam.timestamp = (int)(System.currentTimeMillis()/1000);
            mDoCfmActivityLotteryProxyParam.msdk_params_str = HttpAuthUtil.getHttpMsdkParam();
            mDoCfmActivityLotteryProxy.postReq(mContext, new HttpBaseUrlProxy.Callback() {
                @Override
                public void onSuc(int code) {
                    try {
                        // Reads the response from the shared Param, which every request reuses.
                        JSONObject json = new JSONObject(mDoCfmActivityLotteryProxyParam.response);
                        // A zero result updates the count, the gift and giftIndex. Any other
                        // result sets giftIndex to 0, so the spin stops with the grant-failure
                        // message. onFail, or an exception before giftIndex is assigned, leaves it
                        // at -1.
                        if(json.optInt("result") == 0){
                            //修改本地状态
                            available_lottery_cnt = json.optInt("available_lottery_cnt");
                            updateChance(available_lottery_cnt);
                            //抽到的礼物
                            JSONObject dlGift = json.optJSONObject("gift");
                            // This is passed to the dialog as giftType. A value of 2 also sends the
                            // RealAwardExpose report.
                            giftType = json.optInt("type");

                            gift.setGift_id(dlGift.optString("gift_id"));
                            gift.setUrl(dlGift.optString("gift_url"));
                            gift.setTip(dlGift.optString("gift_tip"));
                            gift.setName(dlGift.optString("gift_name"));

                            // A positive value is the slot that the spin aims at when the fast
                            // phase ends.
                            giftIndex = dlGift.optInt("gift_index");
                        }else{
                            giftIndex = 0;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int code) {
                }
            }, mDoCfmActivityLotteryProxyParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Creates the dialog once and reuses it. A call made while it is showing returns early, so no
     * second report is sent. The report reads the gift field, which is the same object the end
     * listener passes in.
     */
    private void showLotteryDialog(ActivityGiftInfo mGift, int giftType) {

        if (mLotteryDialog == null) {
            mLotteryDialog = new  ActivityLotteryDialog(mContext, R.style.Dialog);
        }
        if (mLotteryDialog.isShowing()) {
            return;
        }
        mLotteryDialog.setData(0,mGift,giftType,mActivityId);
        if(giftType == 2){
            ReportManager.getInstance().commonReportFun("RealAwardExpose", false,
                    LiveInfo.mRoomId, "1",
                    mActivityId, gift.getGift_id());
        }
        mLotteryDialog.show();
    }

    private void endPlay(int giftIndex) {
    }

}
