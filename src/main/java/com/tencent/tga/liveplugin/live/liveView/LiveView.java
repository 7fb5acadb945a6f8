/*
 * Builds the main live screen from the tga_live_view layout and connects the title tabs to
 * showTab. While the activity is alive, it requests the channel list, starts the watch timer and
 * may open the activity panel. showTab swaps between the match page and the anchor page, pausing
 * one player and resuming the other. The channel response fills the match tab row and decides
 * mDefaultChannelType, which opens on the first visit to the match tab. Lifecycle calls from the
 * activity are passed on to the play view, the right panel and the anchor tab. Other screens reach
 * the public methods through LiveViewEvent.
 */
package com.tencent.tga.liveplugin.live.liveView;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.google.gson.Gson;
import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy;
import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.tencent.common.log.tga.TGALog;
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils;
import com.tencent.tga.liveplugin.base.util.TimeTickUtils;
import com.tencent.tga.liveplugin.base.view.BaseView;
import com.tencent.tga.liveplugin.live.LiveAnchorActivity;
import com.tencent.tga.liveplugin.live.LiveInfo;
import com.tencent.tga.liveplugin.live.LivePlayerProcessActivity;
import com.tencent.tga.liveplugin.live.activitypanel.ActivityPanelManager;
import com.tencent.tga.liveplugin.live.anchor.bean.AnchorRoomBean;
import com.tencent.tga.liveplugin.live.anchor.event.AnchorTabViewEvent;
import com.tencent.tga.liveplugin.live.anchor.tab.AnchorTabView;
import com.tencent.tga.liveplugin.live.common.bean.ConfigInfo;
import com.tencent.tga.liveplugin.live.common.bean.UnityBean;
import com.tencent.tga.liveplugin.live.liveView.presenter.LiveViewPresenter;
import com.tencent.tga.liveplugin.live.matchtab.MatchTabView;
import com.tencent.tga.liveplugin.live.player.PlayView;
import com.tencent.tga.liveplugin.live.player.bean.ChannelInfoBean;
import com.tencent.tga.liveplugin.live.player.bean.GetCodmChannelListRsp;
import com.tencent.tga.liveplugin.live.player.proxy.GetCfmChannelListHttpProxy;
import com.tencent.tga.liveplugin.live.right.LiveRightContainer;
import com.tencent.tga.liveplugin.live.title.TitleView;
import com.tencent.tga.liveplugin.live.title.bean.DefaultTagID;
import com.tencent.tga.liveplugin.networkutil.Sessions;
import com.tencent.tga.plugin.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The main live screen: title tabs, the match page (event tab row, match player, right panel) and
 * the anchor tab page. Its router event LiveViewEvent is registered by LiveViewPresenter.
 */
public class LiveView extends BaseView<LiveViewPresenter> {
    private static final String TAG = "LiveView";

    /** Offsets (px) of the right panel inside the screen, used to place the hot-word panel. */
    public static int mScrollPaddingRight = 0;
    public static int mScrollPaddingBottom = 0;

    public PlayView mPlayView;
    public TitleView mTitleView;
    public MatchTabView mMatchTabView;
    public LiveRightContainer mRightContainer;
    public AnchorTabView mAnchorTabView;
    private View mMatchPage;
    /** The channel opened first, known once the channel list has come. */
    private String mDefaultChannelType;
    /** State of the activity entry's red dot. */
    public boolean mRedpotState = false;
    /** Seconds watched while the timer runs. */
    public int mWatchSeconds = 0;

    /**
     * Held weakly so the view never keeps the activity alive, and every read here checks for null
     * before use.
     */
    private final WeakReference<LivePlayerProcessActivity> mActivityRef;
    /**
     * One proxy and one param serve every channel request, and onSuc reads the response back from
     * mChannelListParam.
     */
    private final GetCfmChannelListHttpProxy mChannelListProxy = new GetCfmChannelListHttpProxy();
    private final GetCfmChannelListHttpProxy.Param mChannelListParam = new GetCfmChannelListHttpProxy.Param();
    /**
     * Each tick from TimeTickUtils adds one to mWatchSeconds. The listener is added by startTimer
     * and removed by stopTimer, and nothing here resets the count.
     */
    private final TimeTickUtils.OnTimeTickListener mTickListener = new TimeTickUtils.OnTimeTickListener() {
        @Override
        public void onTimeTick() {
            mWatchSeconds++;
        }
    };

    public LiveView(WeakReference<LivePlayerProcessActivity> activityRef) {
        super(activityRef.get());
        mActivityRef = activityRef;
        // Every findViewById and cast below depends on this layout having been inflated into this
        // view first.
        DLPluginLayoutInflater.getInstance(getContext()).inflate(R.layout.tga_live_view, this);
        mTitleView = (TitleView) findViewById(R.id.title_view);
        mMatchPage = findViewById(R.id.match_page);
        mMatchTabView = (MatchTabView) findViewById(R.id.match_tab_view);
        mPlayView = (PlayView) findViewById(R.id.play_view);
        mRightContainer = (LiveRightContainer) findViewById(R.id.live_right_container);
        mAnchorTabView = (AnchorTabView) findViewById(R.id.anchor_tab_view);
        // Set before the first selectTab below, because selecting the match tab can call into
        // mMatchTabView through showTab.
        mMatchTabView.setPlayView(mPlayView);

        // Registered before the first selectTab, so the initial selection can reach showTab like a
        // tap does.
        mTitleView.setOnTabSelectListener(new TitleView.OnTabSelectListener() {
            @Override
            public void onTabSelected(int tabId) {
                showTab(tabId);
            }
        });
        mTitleView.mActivityEntry.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps in quick succession are dropped, so one panel opens per tap.
                if (NoDoubleClickUtils.isDoubleClick()) {
                    return;
                }
                // FIX_ENTER opens the panel with an empty activity id, unlike the popup below,
                // which passes mJumpActivityId.
                ActivityPanelManager.getInstance(getContext(), ActivityPanelManager.FIX_ENTER, "").showPanel();
            }
        });
        // The entry appears only when the config's activity_switch is on, and its red dot always
        // starts off.
        mTitleView.mActivityEntry.setVisibility(ConfigInfo.getmInstance().getConfig("activity_switch") ? VISIBLE : GONE);
        updateActivityEntryRedpot(false);

        // the first tab: the one the start parameter names, else the config's open_tab, else matches
        int openTab = DefaultTagID.sOpenTabId;
        // Example: if sOpenTabId names no tab and open_tab is TAB_ANCHOR, the anchor tab opens. If
        // open_tab also names no tab, TAB_MATCH opens.
        if (!mTitleView.hasTab(openTab)) {
            openTab = UnityBean.getmInstance().open_tab;
        }
        mTitleView.selectTab(mTitleView.hasTab(openTab) ? openTab : TitleView.TAB_MATCH);

        Activity activity = activityRef.get();
        // The request, the timer and the popup start only for a live, non-finishing activity.
        // Otherwise the view stays idle apart from the tab selection above.
        if (activity != null && !activity.isFinishing()) {
            reqChannelList();
            startTimer();
            if (ConfigInfo.getmInstance().getConfig("activity_popup_switch")) {
                ActivityPanelManager.getInstance(getContext(), ActivityPanelManager.GAME_OPERATE,
                        UnityBean.getmInstance().mJumpActivityId).showPanel();
            }
        }
    }

    @Override
    protected LiveViewPresenter getPresenter() {
        // The presenter is created lazily on first request and reused afterwards.
        if (presenter == null) {
            presenter = new LiveViewPresenter();
        }
        return presenter;
    }

    /** Shows the page of the tab just selected and drives the pages' players. */
    private void showTab(int tabId) {
        // Anchor tab: the match player pauses before the anchor video starts, so only one of them
        // plays.
        if (tabId == TitleView.TAB_ANCHOR) {
            mMatchPage.setVisibility(GONE);
            mPlayView.onPause();
            mAnchorTabView.setVisibility(VISIBLE);
            AnchorTabViewEvent.Companion.startVideo();
        } else {
            // Match tab: the anchor video stops first. A channel chosen earlier restarts,
            // otherwise the default channel is clicked. Before the channel list arrives neither
            // exists, and the list callback makes the click instead.
            AnchorTabViewEvent.Companion.stopVideo();
            mAnchorTabView.setVisibility(GONE);
            mMatchPage.setVisibility(VISIBLE);
            if (mMatchTabView.getMCurrentChannelType() != null) {
                mMatchTabView.onStart();
            } else if (mDefaultChannelType != null) {
                mMatchTabView.doClickDefault(mDefaultChannelType);
            }
            // Also reclaims the push listeners in PlayView.onResume, since the anchor page may
            // have taken them.
            mPlayView.onResume();
        }
    }

    /** Requests the event channels and fills the match tab row; the first channel is opened. */
    private void reqChannelList() {
        // The shared param is refreshed on each request: the user id comes from the global session
        // and the game id from UnityBean's appid.
        mChannelListParam.setUserid(Sessions.globalSession().getUserId());
        mChannelListParam.setGameid(UnityBean.getmInstance().appid);
        mChannelListProxy.postReq(getContext(), new HttpBaseUrlProxy.Callback() {
            @Override
            public void onSuc(int code) {
                try {
                    // Any parse or access error inside this block ends in the catch and is only
                    // logged, so the tab row stays as it was.
                    GetCodmChannelListRsp rsp = new Gson().fromJson(mChannelListParam.getResponse(), GetCodmChannelListRsp.class);
                    List<ChannelInfoBean> channels = rsp == null ? null : rsp.getChannel_list();
                    // A null body, a nonzero result or a missing or empty list is logged. The tab
                    // row, LiveInfo and mDefaultChannelType are then left untouched.
                    if (rsp == null || rsp.getResult() != 0 || channels == null || channels.isEmpty()) {
                        TGALog.e(TAG, "no channel list: " + mChannelListParam.getResponse());
                        return;
                    }
                    mMatchTabView.updateInfo(channels);
                    ChannelInfoBean first = channels.get(0);
                    // The first channel always becomes LiveInfo.mCurrentChannelInfo, even when
                    // mMatchType selects another channel as the default. Badge entries come from
                    // its first room, if it has any.
                    LiveInfo.mCurrentChannelInfo = first;
                    if (first.getRoom_list() != null && !first.getRoom_list().isEmpty()) {
                        mRightContainer.initBadgeEntryViews(first.getRoom_list().get(0), ConfigInfo.getmInstance());
                    }
                    String defaultType = UnityBean.getmInstance().mMatchType;
                    // Example: with an empty mMatchType and a first channel of type "x" the
                    // default is "x", and with mMatchType "y" the default is "y".
                    mDefaultChannelType = TextUtils.isEmpty(defaultType) ? first.getChannel_type() : defaultType;
                    // The click happens now only while matches are showing. Otherwise showTab
                    // clicks mDefaultChannelType when the user returns to the match tab.
                    if (mTitleView.getShowingTab() == TitleView.TAB_MATCH) {
                        mMatchTabView.doClickDefault(mDefaultChannelType);
                    }
                } catch (Exception e) {
                    TGALog.e(TAG, "channel list error : " + e.getMessage());
                }
            }

            @Override
            public void onFail(int code) {
                // A failed request is only logged and never retried here, so the match tab row
                // stays empty.
                TGALog.e(TAG, "channel list request failed : " + code);
            }
        }, mChannelListParam);
    }

    public void enterAnchorActivity(AnchorRoomBean bean) {
        Activity activity = mActivityRef.get();
        // Does nothing once the activity is gone or finishing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, LiveAnchorActivity.class);
        // putExtra with this bean compiles only if AnchorRoomBean is Parcelable or Serializable,
        // and LiveAnchorActivity reads it under the key "anchorroombean".
        intent.putExtra("anchorroombean", bean);
        activity.startActivity(intent);
    }

    public void updateActivityEntryRedpot(boolean isOn) {
        // mRedpotState mirrors the dot's visibility, and LiveViewEvent.redpotState reads it.
        mRedpotState = isOn;
        mTitleView.mActivityRedpot.setVisibility(isOn ? VISIBLE : GONE);
    }

    public void openTabById(int tabId) {
        // Goes through TitleView's selection, the same path the constructor uses for the first
        // tab.
        mTitleView.selectTab(tabId);
    }

    public void startTimer() {
        // Registers mTickListener with the shared ticker. stopTimer removes it, and so does
        // onDestroy through stopTimer.
        TimeTickUtils.getInstance().addTimeTickListeners(mTickListener);
    }

    public void stopTimer() {
        TimeTickUtils.getInstance().removeTimeTickListener(mTickListener);
    }

    /** The root changed to width x height: the video takes what the title, tab row and right panel leave. */
    public void updateVideoLayoutParams(int width, int height) {
        // Example: a 2340x1080 root with a 700 px right panel, a 120 px title and a 90 px tab row
        // gives a 1640x870 video. Before layout these sizes are 0, so the video takes the whole
        // root.
        mPlayView.updateVideoLayoutParams(width - mRightContainer.getWidth(),
                height - mTitleView.getHeight() - mMatchTabView.getHeight());
    }

    /** Keeps the screen content clear of the notch (cut-out on the left in landscape). */
    public void initPlayUI() {
        // The left padding equals the notch height when notchInfo reports a notch, else 0, and the
        // other sides are always set to 0. For example, an 80 px notch moves all content 80 px
        // right.
        int inset = LiveInfo.notchInfo != null && LiveInfo.notchInfo.isNotch() ? LiveInfo.notchInfo.getNotchHeight() : 0;
        setPadding(inset, 0, 0, 0);
    }

    public void onStart(boolean isReal) {
        // the anchor room may have changed the selection while it was open
        TitleView.mCurrentSelection = mTitleView.getShowingTab();
        // The anchor tab always gets onStart. The match player resumes only when the anchor tab is
        // not showing, so a hidden player is not restarted.
        mAnchorTabView.onStart(isReal);
        if (mTitleView.getShowingTab() != TitleView.TAB_ANCHOR) {
            mPlayView.onResume();
        }
    }

    public void onResume() {
        // Only the anchor video resumes here, because the match player resumes through onStart.
        AnchorTabViewEvent.Companion.onResumeVideo();
    }

    public void onPause() {
    }

    public void onStop() {
        // Both videos halt and the right panel stops, and onStart resumes the side that is
        // showing.
        AnchorTabViewEvent.Companion.stopVideo();
        mRightContainer.onStop();
        mPlayView.onPause();
    }

    public void onDestroy() {
        // The timer goes first so no tick lands during teardown, and deAttach runs last, after the
        // child views are torn down.
        stopTimer();
        mAnchorTabView.onDestroy();
        mRightContainer.onDestory();
        mPlayView.onDestroy();
        deAttach();
    }

    /** Back (key up) leaves full screen, else closes the live screen. */
    public boolean handleKeyEvent(KeyEvent event) {
        // Only the key-up of Back is consumed. Key-down and other keys return false so the caller
        // handles them.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        Activity activity = mActivityRef.get();
        if (PlayView.isFullscreen()) {
            // In full screen, Back only leaves full screen and the activity stays open. A Back
            // key-up returns true even when the activity is already gone.
            com.tencent.tga.liveplugin.live.LivePlayerEvent.Companion.switchScreen(false);
        } else if (activity != null) {
            activity.finish();
        }
        return true;
    }
}
