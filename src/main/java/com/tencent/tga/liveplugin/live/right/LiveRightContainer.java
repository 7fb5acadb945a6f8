/*
 * Builds the live room's right-hand panel. It inflates two radio-button tabs and a FrameLayout
 * holding a ChatView and a ScheduleView, and switches which one is shown. Clicks on both tabs go
 * to one lazily created RightViewPresenter. The schedule and ranking actions read a URL from
 * ConfigInfo and open it in a ScheduleRankManager panel, behind a double-click guard. A five-step
 * rotation "shake" on one reused AnimatorSet repeats through a main-thread Handler, and onStop
 * ends it and drops any pending repeat.
 */
package com.tencent.tga.liveplugin.live.right;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.tencent.common.log.tga.TGALogToFile;
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils;
import com.tencent.tga.liveplugin.base.util.ToastUtil;
import com.tencent.tga.liveplugin.base.util.releaseLeak.AnnotationReleaseLeak;
import com.tencent.tga.liveplugin.base.view.BaseView;
import com.tencent.tga.liveplugin.live.LiveInfo;
import com.tencent.tga.liveplugin.live.LivePlayerEvent;
import com.tencent.tga.liveplugin.live.common.bean.ConfigInfo;
import com.tencent.tga.liveplugin.live.common.util.LiveShareUitl;
import com.tencent.tga.liveplugin.live.common.views.RedPotRadioView;
import com.tencent.tga.liveplugin.live.liveView.event.LiveViewEvent;
import com.tencent.tga.liveplugin.live.player.bean.RoomInfoBean;
import com.tencent.tga.liveplugin.live.right.chat.ChatView;
import com.tencent.tga.liveplugin.live.right.presenter.RightViewPresenter;
import com.tencent.tga.liveplugin.live.right.schedule.ScheduleRankManager;
import com.tencent.tga.liveplugin.live.right.schedule.ScheduleView;
import com.tencent.tga.liveplugin.report.ReportManager;
import com.tencent.tga.plugin.R;

/**
 * 直播间右侧页面（聊天和赛程界面）
 */
@AnnotationReleaseLeak
public class LiveRightContainer extends BaseView<RightViewPresenter> {
    private static final String TAG = "LiveRightContainer";
    public RadioButton mChatCtrol;
    public RedPotRadioView mScheduleCtrol;
    public FrameLayout mViewPage;
    public ScheduleView mScheduleView;
    public ChatView mChatView;
    private View chatTitle, scheduleTitle;
    private Context mContext;
    /**
     * Static, so every instance shares it; initBadgeEntryViews sets it from the "gift_switch"
     * config.
     */
    public static boolean isBadgeEnable = false;

    /**
     * Number of shake passes: the end listener schedules another pass only while the finished-pass
     * count stays below this value.
     */
    private final int COUNT_MAX = 5;
    private int current_count = 0;
    /**
     * Rotation amplitudes in degrees: the wide swing is 8 and the half swing is 8 / 2 = 4.
     */
    private float angle1 = 8f;
    private float angle2 = angle1 / 2;
    /**
     * Step durations in milliseconds: period1 = 100 and period2 = 50, so one pass lasts 100 + 200
     * + 150 + 100 + 50 = 600 ms.
     */
    int period1 = 100;   //动画时间分配
    int period2 = period1 / 2;
    /**
     * Delay in milliseconds between the end of one pass and the start of the next.
     */
    int anim_period = 200;
    /**
     * Each pass reuses this one set, which is created in the constructor so that stopAnim and
     * startAnim always find it.
     */
    AnimatorSet animatorSet;
    /**
     * Created lazily on the main looper the first time a shake starts, so posted repeats run on
     * the UI thread.
     */
    private Handler mHandler;

    public ChatView getMChatView() {
        return mChatView;
    }

    public LiveRightContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        animatorSet = new AnimatorSet();
        this.mContext = context;
        initViews();
    }

    @Override
    protected RightViewPresenter getPresenter() {
        // Lazy creation means both tab listeners set in initViews get the same presenter instance.
        if(presenter == null){
            presenter = new RightViewPresenter();
        }
        return presenter;
    }

    public void initViews() {
        // The plugin inflater attaches the layout to this container, so findViewById on this and
        // on the returned view search the same tree.
        View view = DLPluginLayoutInflater.getInstance(mContext).inflate(R.layout.tga_live_right_container, this);
        chatTitle = findViewById(R.id.title_chat);
        scheduleTitle = findViewById(R.id.title_schedule);
        mChatCtrol = (RadioButton) view.findViewById(R.id.chat_control);
        mChatCtrol.setOnClickListener(getPresenter());
        chatTitle.setVisibility(View.VISIBLE);
        mScheduleCtrol = (RedPotRadioView) view.findViewById(R.id.schedule_control);
        // Restores the stored red-dot state of the ranking entry before the click listener is set.
        initSchduleRankRedpot();
        mScheduleCtrol.setOnClickListener(getPresenter());
        mChatView = new ChatView(mContext);
        mScheduleView = new ScheduleView(mContext);
        mChatCtrol.setTypeface(LiveInfo.mFont);
        mScheduleCtrol.setTypeface(LiveInfo.mFont);

        // Both pages are added once and then only have their visibility toggled; chat is shown
        // first.
        mViewPage = (FrameLayout)findViewById(R.id.left_viewPage);
        mViewPage.addView(mChatView);
        mViewPage.addView(mScheduleView);
        mScheduleView.setVisibility(View.GONE);
        mChatView.setVisibility(View.VISIBLE);
    }

    /**
     * 切换tab
     */
    public void clickChat() {
        // The switch to chat happens only while the schedule page is not VISIBLE; otherwise the
        // call does nothing.
        if (mScheduleView.getVisibility() != View.VISIBLE) {
            chatOnclick();
        }
    }


    /**
     * Shows the chat page and its title and hides both schedule counterparts, so exactly one page
     * and one title stay visible.
     */
    public void chatOnclick() {
        mChatView.setVisibility(View.VISIBLE);
        mScheduleView.setVisibility(View.GONE);
        chatTitle.setVisibility(View.VISIBLE);
        scheduleTitle.setVisibility(View.GONE);
    }


    public interface HelloLisetner {

        void sendHello();

        void exitChatUi();
    }


    /**
     * 页面被移除屏幕时
     * 暂停释放动画
     */
    public void onStop() {
        // Stopping the shake here also removes any repeat still posted to the handler.
        stopAnim();
    }
    public void onDestory() {
    }

    public void updateRoomInfo(RoomInfoBean roomBean,boolean showCheer) {
    }

    public void initConfig() {
    }

    public void changeTabLocalTeamUIReset() {
    }

    /**
     * 根据配置开关设置打赏角标是否可用
     * @param roomBean
     * @param cfgService
     */
    public void initBadgeEntryViews(RoomInfoBean roomBean, ConfigInfo cfgService) {
        // The flag becomes true only when a config object is given and its "gift_switch" entry is
        // true. A null cfgService clears it.
        if (cfgService != null && cfgService.getConfig("gift_switch")) {
            isBadgeEnable = true;
        } else {
            isBadgeEnable = false;
        }
    }

    /**
     * 积分榜红点显示
     * @param isShow
     */
    public void updateSchduleRankRedpot(boolean isShow) {
        // The null guard lets this run safely before the schedule tab has been found.
        if(mScheduleCtrol != null) {
            mScheduleCtrol.setTipOn(isShow);
        }
    }

    /**
     * 积分榜红点处理
     */
    private void initSchduleRankRedpot() {
        updateSchduleRankRedpot(LiveShareUitl.getRankEntrance(mContext));
    }

    private void launchRankH5View() {
        try {
            // Rapid repeat taps are ignored before any config lookup.
            if (NoDoubleClickUtils.isDoubleClick()) {
                return;
            }

            String url = ConfigInfo.getmInstance().getStringConfig("srank_url");
            // An empty or null "srank_url" only shows a toast and never opens the panel.
            if (TextUtils.isEmpty(url)) {
                ToastUtil.show(mContext, "积分榜未开启");
                return;
            }

            ScheduleRankManager.getInstance(LivePlayerEvent.Companion.getLiveActivity()).showPanel(url);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 赛程
     */
    public void clickSchdule() {
        try {
            if (NoDoubleClickUtils.isDoubleClick()) {
                return;
            }
            // The click is reported before the URL check, so it is counted even when no schedule
            // is configured.
            ReportManager.getInstance().commonReportFun("TVUserScheduleTabClick",false);

            // Closes the chat's hot-word dialog if one is open before the schedule panel appears.
            if (mChatView.mHotWordDialog != null) {
                mChatView.mHotWordDialog.dismiss();
            }

            String url = ConfigInfo.getmInstance().getStringConfig("match_url");
            // With no "match_url" the user gets a toast, and the timer keeps running because the
            // return comes before stopTimer.
            if(TextUtils.isEmpty(url)){
                ToastUtil.show(mContext, "暂无赛程，敬请期待");
                return ;
            }
            // 进入赛程时，停止定时器
            LiveViewEvent.Companion.stopTimer();
            ScheduleRankManager.getInstance(LivePlayerEvent.Companion.getLiveActivity()).showPanel(url);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void reportCheerEntryShow() {
    }


    // region Anim
    // //////////////////////////////////////////////////////////////
    // Anim
    // //////////////////////////////////////////////////////////////
    private void startAnim(View v) {
        // Refuses to start a new shake while a pass is running, so passes never overlap on the
        // shared set.
        if (animatorSet.isRunning()) {
            TGALogToFile.e(TAG, "动画执行中，重复动画");
            return;
        }
        TGALogToFile.e(TAG, "startAnim");
        // Resets the pass counter, so every new shake gets the full five passes.
        current_count = 0;
        if(mHandler == null){
            mHandler = new Handler(Looper.getMainLooper());
        }
        //先左滑稍多
        ObjectAnimator left_out = ObjectAnimator.ofFloat(v, "rotation", 0, -angle1);
        left_out.setDuration(period1);

        //在右滑稍多
        ObjectAnimator right_out = ObjectAnimator.ofFloat(v, "rotation", -angle1, angle1);
        right_out.setDuration(2 * period1);

        //再左滑半
        ObjectAnimator left_back = ObjectAnimator.ofFloat(v, "rotation", angle1, -angle2);

        left_back.setDuration(period1 + period2);

        //在右滑半
        ObjectAnimator right_back = ObjectAnimator.ofFloat(v, "rotation", -angle2, angle2);
        right_back.setDuration(2 * period2);

        //最后复位
        ObjectAnimator rotationRestY = ObjectAnimator.ofFloat(v, "rotation", angle2, 0);
        rotationRestY.setDuration(period2);
        // 动画执行次序
        animatorSet.playSequentially(left_out, right_out, left_back, right_back, rotationRestY);
        animatorSet.start();
        // Clearing old listeners before adding a new one keeps each pass end from scheduling more
        // than one repeat.
        animatorSet.removeAllListeners();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    if(mHandler == null){
                        return;
                    }
                    // Trace: the first pass ends with count 1 and posts a repeat. Passes end at
                    // counts 2, 3 and 4 and post again. The fifth pass ends at 5, which is not
                    // below 5, so it stops.
                    current_count++;
                    if (current_count < COUNT_MAX) {
                        mHandler.postDelayed(runnable, anim_period);
                    }
                } catch (Exception e){
                    TGALogToFile.e(TAG, "GiftItem repeat anim 避免空指针");
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }
    /**
     * Restarts the same set; its listener stays attached, so each restart counts toward the limit.
     */
    Runnable runnable = new Runnable() {
        public void run() {
            TGALogToFile.e(TAG, "LiveRightContainer is repeating");
            animatorSet.start();
        }
    };

    private void stopAnim() {
        try {
            TGALogToFile.e(TAG, "stopAnim");
            if (animatorSet != null) {
                // end() moves a running set to its final values (rotation 0) and can fire
                // onAnimationEnd, which may post one more repeat. That repeat is cleared below.
                animatorSet.end();
                animatorSet.cancel();
                animatorSet.removeAllListeners();
            }
            if(mHandler != null){
                // A null token removes every pending callback and message on this handler,
                // including the repeat runnable.
                mHandler.removeCallbacksAndMessages(null);
            }
        } catch (Exception e){
            TGALogToFile.e(TAG, "stopAnim error : " + e.getMessage());
        }
    }
    // endregion Anim
}
