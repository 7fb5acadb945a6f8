/*
 * Hosts the live-stream screen inside the plugin framework. onCreate first copies the launch
 * intent extras and the JSON config into the shared UnityBean and ConfigInfo. It then starts
 * addiction reporting, initializes the player SDK and builds the LiveView, sets the window, cutout
 * and notch handling, and registers an SDK payment callback along with the LiveLifeCycleCallbacks
 * that initArgs creates. Later lifecycle events are passed on to LiveView and
 * AddictionReportManager. The order matters: initArgs must run before initAddictionReport, which
 * reads "hope_switch", and before registration, which needs the callbacks object. onDestroy
 * unwinds this and clears the shared config.
 */
package com.tencent.tga.liveplugin.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.talvadex.DLCallBackManager;
import com.talvadex.dynamicload.DLBasePluginActivity;
import com.tencent.common.log.tga.TGALog;
import com.tencent.common.log.tga.TGALogToFile;
import com.tencent.tga.liveplugin.base.LivePlugin;
import com.tencent.tga.liveplugin.base.routerCenter.TGARouter;
import com.tencent.tga.livesdk.uitl.DeviceModelManager;
import com.tencent.tga.liveplugin.base.util.DeviceUtils;
import com.tencent.tga.liveplugin.base.util.releaseLeak.LeakReleaseUtil;
import com.tencent.tga.liveplugin.live.addction.AddictionReportManager;
import com.tencent.tga.liveplugin.live.common.bean.ConfigInfo;
import com.tencent.tga.liveplugin.live.common.bean.UnityBean;
import com.tencent.tga.liveplugin.live.common.broadcast.LiveEvent;
import com.tencent.tga.liveplugin.live.common.util.LiveShareUitl;
import com.tencent.tga.liveplugin.live.common.util.UIAdaptationUtil;
import com.tencent.tga.liveplugin.live.liveView.LiveView;
import com.tencent.tga.liveplugin.live.title.bean.DefaultTagID;
import com.tencent.tga.liveplugin.networkutil.SPUtils;
import com.tencent.tga.liveplugin.networkutil.UserInfo;
import com.tencent.tga.liveplugin.notch.NotchTools;
import com.tencent.tga.liveplugin.notch.core.NotchProperty;
import com.tencent.tga.liveplugin.notch.core.OnNotchCallBack;
import com.tencent.tga.liveplugin.notch.helper.NotchStatusBarUtils;
import com.tencent.tga.liveplugin.notification.NotificationCenter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 直播页初始化入口
 */
public class LivePlayerProcessActivity extends DLBasePluginActivity {

    private static final String TAG =  "LivePlayerProcessActivity";


    /**
     * 直播全页面窗口view
     */
    public LiveView mLivePlayerView;

    /**
     * Shared singleton: initArgs fills it, then hands it to UserInfo. setCutOutMode and
     * onWindowFocusChanged read its notch flag.
     */
    private UnityBean mUnityBean = UnityBean.getmInstance();

    /**
     * Makes sure the notch result from the focus callback is applied and the UI relaid only once.
     */
    private boolean hasFocusChanged = false;

    private AddictionReportManager mAddiction = new AddictionReportManager();

    /**
     * Kept only so onDestroy can remove the same listener it added. It is set only on Oppo
     * devices.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mRootViewLayoutListener;
    /**
     * Always stored as longer side and shorter side. A rotation that only swaps width and height
     * gives the same pair, so it doesn't trigger a relayout.
     */
    private int mCurrentRootviewWidth;
    private int mCurrentRootviewHeight;
    /**
     * Size last sent to updateVideoLayoutParams; both start at 0, so the first measured layout
     * always differs.
     */
    private int mLastRootviewWidth;
    private int mLastRootviewHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LivePlugin.INIT_TIME = System.currentTimeMillis();
        // Static config is written before anything else in setup reads it. Online and lock flags
        // are reset for each new screen.
        LiveConfig.mLiveContext = this;
        TGARouter.INSTANCE.registerEvent(LivePlayerProcessActivity.class.getName(), new LivePlayerEvent(this));
        LiveConfig.mIsOnline = false;
        LiveConfig.mLockSwitch = false;

        TGALog.e(TAG, "getIntent().getFlags() : " + getIntent().getFlags());

        TGALog.e(TAG, "oncreate : sdk int is " + Build.VERSION.SDK_INT);
        // finish() inside initArgs does not end this method, so the remaining setup still runs
        // after an early exit there.
        initArgs();
        // Must follow initArgs, because it reads "hope_switch" from the ConfigInfo that initArgs
        // fills.
        initAddictionReport();

        init(this);
        // LiveView gets a weak reference, so it does not hold this activity alive on its own.
        mLivePlayerView = new LiveView(new WeakReference<LivePlayerProcessActivity>(this));
        // P以上全面屏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
            TGALog.d(TAG, "Sdk int is " + Build.VERSION.SDK_INT + ">= 28, CutoutMode : " + params.layoutInDisplayCutoutMode);
            getWindow().setAttributes(params);
        }
        // No window background is drawn behind the full-screen LiveView set next.
        getWindow().setBackgroundDrawable(null);
        setContentView(mLivePlayerView);
        initActivityInfo();
        // OPPO机型：根视图尺寸变化时更新视频布局
        if (DeviceUtils.isOppo()) {
            mRootViewLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Example: a view at 1080x2340 gives width 2340 and height 1080.
                        mCurrentRootviewWidth = mLivePlayerView.getWidth() > mLivePlayerView.getHeight() ? mLivePlayerView.getWidth() : mLivePlayerView.getHeight();
                        mCurrentRootviewHeight = mLivePlayerView.getWidth() > mLivePlayerView.getHeight() ? mLivePlayerView.getHeight() : mLivePlayerView.getWidth();
                        // The last size is saved only once an update has reached mPlayView. A
                        // change seen before the player view exists is retried on the next layout
                        // pass.
                        if ((mLastRootviewWidth != mCurrentRootviewWidth || mLastRootviewHeight != mCurrentRootviewHeight) && mLivePlayerView != null && mLivePlayerView.mPlayView != null) {
                            mLivePlayerView.updateVideoLayoutParams(mCurrentRootviewWidth, mCurrentRootviewHeight);
                            mLastRootviewHeight = mCurrentRootviewHeight;
                            mLastRootviewWidth = mCurrentRootviewWidth;
                        }
                    } catch (Exception e) {

                    }
                }
            };
            mLivePlayerView.getViewTreeObserver().addOnGlobalLayoutListener(mRootViewLayoutListener);
        }
        // Runs after setContentView, so the notch tools and system-UI flags act on the installed
        // LiveView.
        setCutOutMode();

        regSDKCallback();
        // Null if initArgs left before creating it: no intent, empty config, or a parse error. In
        // that case no auth check is registered.
        if (liveLifeCycleCallbacks != null) {
            getApplication().registerActivityLifecycleCallbacks(liveLifeCycleCallbacks);
        }

    }

    private LiveLifeCycleCallbacks liveLifeCycleCallbacks;

    /**
     * Installs the plugin-to-SDK callback. Only code 8 is handled and returns 0; every other code
     * returns null. For code 8, a stop event is published, then the "MidasBack" JSON string is
     * parsed into a pay-result event. Missing fields become 0 or "". A parse failure is only
     * printed, but 0 is still returned.
     */
    private void regSDKCallback() {


        DLCallBackManager.setPluginCallback(new DLCallBackManager.Plugin2SDK() {
            @Override
            public Object callback(int paramInt, Map<String, Object> paramMap) {
                TGALogToFile.e(TAG, "callback fired " + paramInt);

                if (paramInt == 8) {
                    try {
                        NotificationCenter.defaultCenter().publish(new LiveEvent.MidasStopEvent(false));
                        String ext = (String)paramMap.get("MidasBack");
                        JSONObject jsonObject = new JSONObject(ext);
                        int type = jsonObject.optInt("type");
                        String tips = jsonObject.optString("tips");
                        String result = jsonObject.optString("result");
                        String orderId = jsonObject.optString("orderId");
                        LiveEvent.MidasPayResultEvent.ReportMidasInfo reportMidasInfo = new LiveEvent.MidasPayResultEvent.ReportMidasInfo();
                        reportMidasInfo.orderId = orderId;
                        reportMidasInfo.result = result;

                        NotificationCenter.defaultCenter().publish(new LiveEvent.MidasPayResultEvent(type, tips, reportMidasInfo));
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    return 0;
                }
                return null;
            }
        });
    }

    /**
     * initTXPlayerSdk runs before init. The context is cast to Activity, so callers must pass an
     * activity; onCreate passes this.
     */
    private void init(Context context) {
        LivePlugin.getInstance().initTXPlayerSdk(context);
        LivePlugin.getInstance().init(context);
        LiveConfig.mWebViewContext = (Activity) context;
    }

    public void initHideBottomBar(){
        try {
            // Checks the activity registered with LivePlayerEvent rather than this. Devices
            // without a virtual bar keep their system UI unchanged.
            if (!DeviceUtils.hasVirtualBar(LivePlayerEvent.Companion.getLiveActivity())){
                TGALogToFile.e(TAG, "没有虚拟键，不用做全屏设置");
                return;
            }
            setHideBottomBar();
            getWindow().getDecorView()
                    .setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                        @Override
                        public void onSystemUiVisibilityChange(int visibility) {
                            TGALogToFile.e(TAG, "onSystemUiVisibilityChange visibility = " + visibility);
                            // Reapplies the flags whenever the system UI visibility changes, so
                            // the bars hide again after the user reveals them.
                            setHideBottomBar();
                        }
                    });
        }catch (Exception e){
            TGALogToFile.e(TAG, "onSystemUiVisibilityChange initHideBottomBar error : " + e.getMessage());
        }
    }

    public void setHideBottomBar(){
        try {
            // Hides the status and navigation bars in sticky immersive mode. The layout flags lay
            // content out as if the bars were gone, so showing them does not resize the view.
            getWindow().getDecorView()
                    .setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } catch(Exception e){
            TGALogToFile.e(TAG, "onSystemUiVisibilityChange setHideBottomBar error : " + e.getMessage());
        }

    }


    @Override
    public void onDestroy() {

        super.onDestroy();
        try {
            // Removed under the same Oppo condition it was added under.
            if (null != mLivePlayerView && mRootViewLayoutListener != null && DeviceUtils.isOppo()) {
                mLivePlayerView.getViewTreeObserver().removeOnGlobalLayoutListener(mRootViewLayoutListener);
            }
            // Runs after super.onDestroy. A throw at any step skips the rest, including release
            // and unregistering the lifecycle callbacks.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
            mAddiction.release(this);
            mLivePlayerView.onDestroy();
            LeakReleaseUtil.releaseLeak(this);
            mLivePlayerView = null;
            // Clears the shared switches that initArgs wrote, so the next launch starts from new
            // config.
            ConfigInfo.getmInstance().clear();
            LiveInfo.destory();

            if (liveLifeCycleCallbacks != null) {
                liveLifeCycleCallbacks.release();
                getApplication().unregisterActivityLifecycleCallbacks(liveLifeCycleCallbacks);
            }
        } catch (Throwable ex) {
            TGALogToFile.e(TAG, "NetworkEngine 退出异常-->" + ex.getMessage());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        TGALogToFile.e(TAG, "onStop..");
        // The addiction reporter sees the stop even when LiveView is already gone.
        mAddiction.onStop();
        if (mLivePlayerView != null) {
            mLivePlayerView.onStop();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        TGALogToFile.e(TAG, "onStart..");
    }

    @Override
    public void onResume() {
        super.onResume();
        TGALogToFile.e(TAG, "onResume..");
        if (mLivePlayerView != null) {
            mLivePlayerView.onResume();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (mLivePlayerView != null) {
            mLivePlayerView.onPause();
        }

    }

    @Override
    public void onRestart() {
        super.onRestart();
        // A restart from the background resumes addiction reporting and restarts LiveView with
        // true; a first start never reaches here.
        mAddiction.onRestart(this);
        if (null != mLivePlayerView)
            mLivePlayerView.onStart(true);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    // 初始化参数
    private void initArgs() {
        Intent intent = getIntent();
        // Without an intent, nothing is read and UserInfo is not set.
        if (intent == null) {
            finish();
            return;
        }
        // 账号类型
        mUnityBean.accountType = intent.getIntExtra("AccountType", 0);
        // 对应的票据
        mUnityBean.token = intent.getStringExtra("AccountToken");
        // appid
        mUnityBean.appid = intent.getStringExtra("appid");
        // 大区id
        mUnityBean.areaid = intent.getStringExtra("areaid");
        // 获取openid
        mUnityBean.openid = intent.getStringExtra("openid");

        try {
            mUnityBean.nikeName = intent.getStringExtra("nikeName");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 获取用户头像url
        mUnityBean.avatarUrl = intent.getStringExtra("avatarUrl");
        // 获取游戏版本号
        mUnityBean.gameVersion = intent.getStringExtra("gameVersion");
        // 获取unity版本号
        mUnityBean.unityVersion = intent.getStringExtra("unityVersion");
        // 获取用户所在位置
        mUnityBean.position = intent.getIntExtra("position", 0);
        // 获取用户性别
        mUnityBean.gender = intent.getIntExtra("gender", 0);
        // 获取用户角色id
        mUnityBean.gameUid = intent.getStringExtra("gameUid");
        // 获取用户等级
        mUnityBean.userLevel = intent.getIntExtra("userLevel", 1);
        // 获取当前大区分区id
        mUnityBean.partition = intent.getStringExtra("partition");
        // 获取赛事类型
        mUnityBean.mMatchType = intent.getStringExtra("MatchType");
        // 获取问候类型
        mUnityBean.greetType = intent.getStringExtra("greet_type");
        // 开关配置
        byte[] configInfo = intent.getByteArrayExtra("config_info");

        // The device model is stored before the config check, so it is kept even when the launch
        // then finishes.
        DeviceModelManager.getInstance().setModel(intent.getStringExtra("deviceModel"));

        // Missing or empty config finishes the launch and returns before UserInfo is set or the
        // callbacks exist.
        if (configInfo == null || configInfo.length == 0) {
            finish();
            return;
        }

        TGALogToFile.e(TAG, "configInfo : " + new String(configInfo));

        try {
            // Shared-preference file name per role and partition: gameUid "123" with partition "4"
            // gives "tga_1234", and missing values add the text "null".
            LiveShareUitl.LIVE_FILE = SPUtils.SPTAG = "tga_" + mUnityBean.gameUid + mUnityBean.partition;
            TGALog.e(TAG, "LiveShareUitl.LIVE_FILE = " + LiveShareUitl.LIVE_FILE);
            JSONObject jsonObject = new JSONObject(new String(configInfo));

            mUnityBean.tv_name = jsonObject.optString("tv_name");
            // Config gives seconds and the bean keeps milliseconds: the default 5 becomes 5000.
            mUnityBean.chatCd = jsonObject.optInt("chat_cd", 5);
            mUnityBean.chatCd = mUnityBean.chatCd * 1000;
            // 赛事竞猜链接
            mUnityBean.matchGuessUrl = jsonObject.optString("match_guess_url");

            // 竞猜链接
            mUnityBean.guessUrl = jsonObject.optString("guess_url");

            // 游戏内我的链接
            mUnityBean.mine_url = jsonObject.optString("mine_url");

            mUnityBean.mJumpActivityId = intent.getStringExtra("activityId");
            // 获取需要打开多Tab H5地址数组
            mUnityBean.tv_tab_list = jsonObject.optString("tv_tab_list");
            // 默认打开的tab页
            mUnityBean.open_tab = jsonObject.optInt("open_tab");
            mUnityBean.cd_subscribe_floating_layer = jsonObject.optInt("cd_subscribe_floating_layer");
            mUnityBean.enhanceAuthenCodm_switch = jsonObject.optInt("enhanceAuthenSmoba_switch");

            // 挖孔屏机型列表
            String android_hole_phone = jsonObject.optString("android_hole_phone");
            UIAdaptationUtil.initCameraHoleList(android_hole_phone);

            // 功能开关列表
            List<ConfigInfo.FuntionItemStruct> mFuntionItemStructList = new ArrayList<ConfigInfo.FuntionItemStruct>();
            mFuntionItemStructList.add(new ConfigInfo.FuntionItemStruct("danmu_switch", jsonObject.optInt("danmu_switch", 0) + ""));
            mFuntionItemStructList.add(new ConfigInfo.FuntionItemStruct("treasurebox_switch", jsonObject.optInt("treasurebox_switch", 0) + ""));
            mFuntionItemStructList.add(new ConfigInfo.FuntionItemStruct("treasure_icon", jsonObject.optInt("treasure_icon", 0) + ""));
            mFuntionItemStructList.add(new ConfigInfo.FuntionItemStruct("treasure_icon_recv", jsonObject.optInt("treasure_icon_recv", 0) + ""));
            mFuntionItemStructList.add(new ConfigInfo.FuntionItemStruct("treasurebox_back_image", jsonObject.optInt("treasurebox_back_image", 0) + ""));
            mFuntionItemStructList.add(new ConfigInfo.FuntionItemStruct("lottery_switch", jsonObject.optInt("lottery_switch", 0) + ""));
            mFuntionItemStructList.add(new ConfigInfo.FuntionItemStruct("hope_switch", jsonObject.optInt("hope_switch", 0) + ""));
            mFuntionItemStructList.add(new ConfigInfo.FuntionItemStruct("anchor_switch", jsonObject.optInt("anchor_switch", 0) + ""));
            mFuntionItemStructList.add(new ConfigInfo.FuntionItemStruct("activity_switch", jsonObject.optInt("activity_switch", 0) + ""));
            mFuntionItemStructList.add(new ConfigInfo.FuntionItemStruct("activity_popup_switch", jsonObject.optInt("activity_popup_switch", 0) + ""));
            mFuntionItemStructList.add(new ConfigInfo.FuntionItemStruct("anchor_subscribe_switch", jsonObject.optInt("anchor_subscribe_switch", 0) + ""));
            mFuntionItemStructList.add(new ConfigInfo.FuntionItemStruct("gift_switch", jsonObject.optInt("gift_switch", 0) + ""));
            mFuntionItemStructList.add(new ConfigInfo.FuntionItemStruct("android_memory_switch", jsonObject.optInt("android_memory_switch", 0) + ""));
            mFuntionItemStructList.add(new ConfigInfo.FuntionItemStruct("match_url", jsonObject.optString("match_url")));
            mFuntionItemStructList.add(new ConfigInfo.FuntionItemStruct("cdn_prefix", jsonObject.optString("cdn_prefix")));
            mFuntionItemStructList.add(new ConfigInfo.FuntionItemStruct("live_cfg_tag_cfg", jsonObject.optString("live_cfg_tag_cfg")));
            mFuntionItemStructList.add(new ConfigInfo.FuntionItemStruct("support_team_prefix", jsonObject.optString("support_team_prefix")));
            mFuntionItemStructList.add(new ConfigInfo.FuntionItemStruct("anchor_feedback_cfg", jsonObject.optString("anchor_feedback_cfg")));
            mFuntionItemStructList.add(new ConfigInfo.FuntionItemStruct("enter_anchor_room_wording", jsonObject.optString("enter_anchor_room_wording")));
            ConfigInfo.getmInstance().intData(mFuntionItemStructList);
            DefaultTagID.initOpenTab(intent.getStringExtra("startParam"));

            liveLifeCycleCallbacks = new LiveLifeCycleCallbacks();
            // Only a value of exactly 1 turns the auth check off. A missing key or any other
            // number leaves it on.
            liveLifeCycleCallbacks.isOpen = 1 == jsonObject.optInt("disable_check_auth_switch", 0) ? false : true;
            // Adds this activity to the list, so dismissing the exit dialog also finishes it.
            liveLifeCycleCallbacks.addActivity(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after a parse error too, so UserInfo gets whatever fields were read before the
        // failure.
        UserInfo.getInstance().setUserInfo(mUnityBean);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (mLivePlayerView != null) {
            // Every key-up goes to LiveView and skips super; with no LiveView, false is returned.
            return mLivePlayerView.handleKeyEvent(event);
        }
        return false;
    }

    /**
     * 页面基础设置
     */
    private void initActivityInfo() {
        // 去除status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Keeps the screen awake while the stream plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

    }

    private void initAddictionReport() {
        // Lets the addiction manager close this screen through finish().
        mAddiction.setFinishCallback(new AddictionReportManager.OnActivityfinishCallback() {
            @Override
            public void onFinish() {
                finish();
            }
        });
        mAddiction.init(this, ConfigInfo.getmInstance().getConfig("hope_switch"));
    }

    private void setCutOutMode() {
        // With the notch switch on, the notch tools take over full-screen handling and report the
        // notch without a relayout, since the UI is still being built. With it off, the bottom bar
        // is hidden and the cutout is set to never.
        if (mUnityBean.notchAdapterSwitch) {
            NotchTools.getFullScreenTools().fullScreenUseStatusForActivityOnCreate(this, new OnNotchCallBack() {
                @Override
                public void onNotchPropertyCallback(NotchProperty notchProperty) {
                    UIAdapter(notchProperty, false);
                }
            });
        } else {
            initHideBottomBar();
            // P以上刘海屏适配
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams params = getWindow().getAttributes();
                params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                getWindow().setAttributes(params);
            }
        }
    }

    /**
     * A real notch is stored in LiveInfo as-is. If there is no notch but IS_ADAPTE_NOTCH is set, a
     * notch as tall as the status bar is made instead. In neither case LiveInfo is left unchanged
     * and nothing relays.
     */
    private void UIAdapter(NotchProperty npToCheck, boolean refresh) {
        if (npToCheck.isNotch()) {
            LiveInfo.notchInfo = npToCheck;
            if (refresh) {
                // 刘海参数赋值后重新设置直播布局
                mLivePlayerView.initPlayUI();
            }
        } else if (UIAdaptationUtil.IS_ADAPTE_NOTCH) {
            // 主动创建以状态栏高度为刘海高度的假刘海
            NotchProperty newNp = new NotchProperty();
            newNp.setNotch(true);
            newNp.setNotchHeight(NotchStatusBarUtils.getStatusBarHeight(this));
            LiveInfo.notchInfo = newNp;
            if (refresh) {
                // 刘海参数赋值后重新设置直播布局
                mLivePlayerView.initPlayUI();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean focus) {
        if (focus) {
            // Runs only on gaining focus with the notch switch on. The tools are called on every
            // such gain, but only the first result is applied, and it triggers a relayout.
            if (mUnityBean.notchAdapterSwitch) {
                NotchTools.getFullScreenTools().fullScreenUseStatusForOnWindowFocusChanged(this, new OnNotchCallBack() {
                    @Override
                    public void onNotchPropertyCallback(NotchProperty npToCheck) {
                        if (!hasFocusChanged) {
                            hasFocusChanged = true;
                            UIAdapter(npToCheck, true);
                        }
                    }
                });
            }
        }
        super.onWindowFocusChanged(focus);
    }

}
