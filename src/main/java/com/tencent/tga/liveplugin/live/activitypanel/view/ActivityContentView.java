/*
 * Hosts one activity's detail panel. getActivityContent picks a child view by jump type, places it
 * in the content container, then fetches the activity's detail on a pool thread. The reply comes
 * back on the main thread, where setContentViewData hands the parsed JSON to the child view
 * matching mJumpType, and the caller's listener gets 0 on success or -1 otherwise. Child views
 * receive this view through setParent, so they can reach onCloseListener, which the host sets with
 * setOnCloseListener. mJumpType and mActivityId hold the latest call's values, and both the later
 * callback and the report methods read them.
 */
package com.tencent.tga.liveplugin.live.activitypanel.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy;
import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.tencent.common.log.tga.TGALog;
import com.tencent.tga.liveplugin.base.util.DeviceUtils;
import com.tencent.tga.liveplugin.base.util.ThreadPoolManager;
import com.tencent.tga.liveplugin.base.view.AbnormalView;
import com.tencent.tga.liveplugin.live.activitypanel.Activity_Constants.Activity_Type;
import com.tencent.tga.liveplugin.live.activitypanel.proxy.GetActivityDetailHttpProxy;
import com.tencent.tga.liveplugin.networkutil.Sessions;
import com.tencent.tga.liveplugin.networkutil.UserInfo;
import com.tencent.tga.liveplugin.report.ReportManager;
import com.tencent.tga.plugin.R;

import org.json.JSONObject;

public class ActivityContentView extends RelativeLayout {

    private static String TAG = "ActivityContentView";
    private Context mContext;
    private FrameLayout mActivityContainer;

    /**
     * Last jump type passed to getActivityContent. The response callback reads it again to choose
     * which child gets the data, so a second call made before the first reply arrives routes both
     * replies by the newer type.
     */
    private int mJumpType;
    private String mActivityId;
    /**
     * Rebuilt for each request inside the pool task. The proxy fills response on the param, and
     * the success callback reads it back through this field, so the field holds whichever param
     * was written last.
     */
    private GetActivityDetailHttpProxy mGetActivityDetailHttpProxy;
    private GetActivityDetailHttpProxy.Param mGetActivityDetailHttpProxyParam;
    private ActivityPicView mPicView;
    private ActivityWatchDaysTaskView mOnlineDaysTaskView;
    private ImageView mEmptyView;
    /**
     * Set once mEmptyView has been added, so later showEmptyView calls only toggle visibility.
     * Adding it again would fail, because Android rejects addView for a view that already has a
     * parent.
     */
    private boolean isHasEmptyExit;
    private ActivityGuessTaskView mGuessTaskView;
    private ActivityTurnplateView mTurnplateView;
    /**
     * Does the same job for abnormalView that isHasEmptyExit does for mEmptyView.
     */
    private boolean hasExist = false;
    private AbnormalView abnormalView;
    private ActivityJumpPicView mJumpPicView;


    public interface ReportConstants {
        public static String MAIN_TYPE_PERSONAL = "2";
        public static String MAIN_TYPE_PLAYER = "3";
        public static String MAIN_TYPE_CLAN = "1";
        public static String SUB_TYPE_WEEK = "1";
        public static String SUB_TYPE_MONTH = "2";
        public static String SUB_TYPE_SEASON = "3";
    }

    /**
     * Implemented by the host. ActivityGuessTaskView calls dialogClose before opening a tab, so it
     * must be set before such a tap.
     */
    public interface OnCloseListener {
        public void dialogClose();
    }

    public OnCloseListener onCloseListener;

    public ActivityContentView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public ActivityContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ActivityContentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    /**
     * Inflates through the plugin inflater with this view as root, so the layout's children attach
     * directly here. mActivityContainer must be found here before getActivityContent runs.
     */
    private void init() {
        DLPluginLayoutInflater.getInstance(mContext).inflate(
                R.layout.tga_activitypanel_content_view,
                this
        );
        mActivityContainer = (FrameLayout) findViewById(R.id.activity_content_container);
    }

    /**
     * Swaps in the child view for jumpType, then requests the detail. The listener later gets
     * onResult(0) or onResult(-1) on the main thread, unless an exception here stops the call
     * before the request is sent.
     */
    public void getActivityContent(int jumpType, String activityId, OnGetActivityContentListener onGetActivityContentListener) {
        try {
            mJumpType = jumpType;
            mActivityId = activityId;
            // The picture-to-H5 and tab types share mJumpPicView, which is told the type again
            // when its data arrives.
            if(mJumpType == Activity_Type.E_ACTIVITY_PIC_2_H5 || mJumpType == Activity_Type.E_ACTIVITY_TAB){
                // Each child view is built once per type and kept in its field. The container is
                // cleared and the new view added only at that first build, so a later call with an
                // already-built type leaves the container as it is.
                if(mJumpPicView == null) {
                    mActivityContainer.removeAllViews();
                    mJumpPicView = new ActivityJumpPicView(mContext);
                    mActivityContainer.addView(mJumpPicView);
                    mJumpPicView.setParent(ActivityContentView.this);
                }
            }else if (mJumpType == Activity_Type.E_ACTIVITY_PIC) {
                if (mPicView == null) {
                    mActivityContainer.removeAllViews();
                    mPicView = new ActivityPicView(mContext);
                    mActivityContainer.addView(mPicView);
                    mPicView.setParent(ActivityContentView.this);
                }
            } else if (mJumpType == Activity_Type.E_ACTIVITY_WATCH) {
                if (mOnlineDaysTaskView == null) {
                    mActivityContainer.removeAllViews();
                    mOnlineDaysTaskView = new ActivityWatchDaysTaskView(mContext);
                    mActivityContainer.addView(mOnlineDaysTaskView);
                    mOnlineDaysTaskView.setParent(ActivityContentView.this);
                }
            } else if (mJumpType == Activity_Type.E_ACTIVITY_GUESS) {
                //猜竞猜任务
                if (mGuessTaskView == null) {
                    mActivityContainer.removeAllViews();
                    mGuessTaskView = new ActivityGuessTaskView(mContext);
                    mActivityContainer.addView(mGuessTaskView);
                    mGuessTaskView.setParent(ActivityContentView.this);
                }
            } else if (mJumpType == Activity_Type.E_ACTIVITY_LOTTERY) {
                //大转盘
                if (mTurnplateView == null) {
                    mActivityContainer.removeAllViews();
                    mTurnplateView = new ActivityTurnplateView(mContext);
                    mActivityContainer.addView(mTurnplateView);
                    mTurnplateView.setParent(ActivityContentView.this);
                }
            }
            // Runs even when jumpType matches no branch. The reply then reaches no child view, but
            // the listener is still told the result.
            reqActivityContent(activityId, onGetActivityContentListener);
        } catch (Exception e) {
            e.printStackTrace();
            TGALog.e(TAG, "getActivityContent error : " + e.getMessage());
        }
    }

    public interface OnGetActivityContentListener {
        public void onResult(int result);
    }

    /**
     * On first use, adds a 79.5dp square image centred over this layout; after that it only makes
     * the image visible again.
     */
    private void showEmptyView() {
        if (mEmptyView == null) {
            mEmptyView = new ImageView(mContext);
            mEmptyView.setImageResource(R.drawable.tga_activitypanel_content_empty_img);
        }
        if (!isHasEmptyExit) {
            LayoutParams lp = new LayoutParams(DeviceUtils.dip2px(mContext, 79.5f), DeviceUtils.dip2px(mContext, 79.5f));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            addView(mEmptyView, lp);
            isHasEmptyExit = true;
        }
        mEmptyView.setVisibility(VISIBLE);
    }

    private void hideEmptyView() {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(GONE);
        }
    }

    /**
     * Runs on the main thread from the success callback. Each branch checks its field for null,
     * because getActivityContent builds only the view for the type it was given.
     */
    private void setContentViewData(JSONObject rsp) {
        try {
            if(mJumpType == Activity_Type.E_ACTIVITY_PIC_2_H5 || mJumpType == Activity_Type.E_ACTIVITY_TAB){
                if (mJumpPicView != null) {
                    mJumpPicView.initData(mJumpType, rsp);
                }
            }else if (mJumpType == Activity_Type.E_ACTIVITY_PIC) {
                if (mPicView != null) {
                    mPicView.initData(rsp);
                }
            } else if (mJumpType == Activity_Type.E_ACTIVITY_WATCH) {
                if (mOnlineDaysTaskView != null) {
                    mOnlineDaysTaskView.initData(rsp);
                }
            } else if (mJumpType == Activity_Type.E_ACTIVITY_GUESS) {
                if (mGuessTaskView != null) {
                    mGuessTaskView.initData(rsp);
                }
            } else if (mJumpType == Activity_Type.E_ACTIVITY_LOTTERY) {
                if (mTurnplateView != null) {
                    mTurnplateView.initData(rsp);
                }
            }
        } catch (Exception e) {
            TGALog.e(TAG, "setContentViewData error : " + e.getMessage());
        }
    }

    /**
     * Sends every value as a string by prefixing an empty string, so a null activity id or rank
     * name is sent as the text null.
     */
    public void reportActivityRankClick(String gameRank, String commonRankName, int rankType) {
        ReportManager.getInstance()
                .commonReportFun("ActivityRankClick",
                        false,
                        "" + mActivityId,
                        "" + gameRank,
                        "" + commonRankName,
                        "" + rankType);
    }

    public void jumpToRank(int mainType, String subType) {
    }

    /**
     * isShowLoading chooses between a spinner with text and text alone. The view is added to this
     * layout once and reused afterwards.
     */
    private void showAbnormalView(boolean isShowLoading, String showContext) {
        if (abnormalView == null) {
            abnormalView = new AbnormalView(mContext);
        }
        abnormalView.setVisibility(VISIBLE);
        if (isShowLoading) {
            abnormalView.showLoadingAndTip(showContext);
        } else {
            abnormalView.showTip(showContext);
        }

        if (!hasExist) {
            this.addView(abnormalView);
            hasExist = true;
        }
    }

    private void hideAbnormalView() {
        if (abnormalView != null) {
            abnormalView.setVisibility(GONE);
        }
    }

    /**
     * The param and the HTTP call are built on a ThreadPoolManager thread. Both callbacks repost
     * to the main looper because they touch views and call the listener.
     */
    private void reqActivityContent(final String activityID, final OnGetActivityContentListener listener) {
        ThreadPoolManager.getInstance().executeRunnable(new Runnable() {
            @Override
            public void run() {
                mGetActivityDetailHttpProxy = new GetActivityDetailHttpProxy();
                mGetActivityDetailHttpProxyParam = new GetActivityDetailHttpProxy.Param();
                // userid and areaId are read from the global session and UserInfo when the task
                // runs, not when getActivityContent was called.
                mGetActivityDetailHttpProxyParam.userid = Sessions.globalSession().getUserId();
                mGetActivityDetailHttpProxyParam.areaId = UserInfo.getInstance().mAreaid;
                mGetActivityDetailHttpProxyParam.activityId = activityID;
                mGetActivityDetailHttpProxy.postReq(mContext, new HttpBaseUrlProxy.Callback() {

                    @Override
                    public void onSuc(int code) {
                        Looper mainloop = Looper.getMainLooper();
                        Handler mHandler = new Handler(mainloop);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Hides any loading or error tip first, whatever the reply
                                    // holds.
                                    hideAbnormalView();
                                    // A null or empty body, a non-zero result, or a JSON parse
                                    // error all fall through to onResult(-1) below.
                                    if (mGetActivityDetailHttpProxyParam.response != null && !mGetActivityDetailHttpProxyParam.response.equals("")) {
                                        JSONObject rsp = new JSONObject(mGetActivityDetailHttpProxyParam.response);
                                        // A reply without a result key counts as a failure,
                                        // because -1 is the default here. For example,
                                        // {"result":0} succeeds and {} does not.
                                        int result = rsp.optInt("result", -1);
                                        // The empty image is hidden for any parsable body,
                                        // including one whose result is non-zero.
                                        hideEmptyView();
                                        if (result == 0) {
                                            TGALog.e(TAG, "getActivityDetailRsp : " + mGetActivityDetailHttpProxyParam.response);
                                            setContentViewData(rsp);
                                            // Returning here keeps the onResult(-1) below from
                                            // also running.
                                            listener.onResult(0);
                                            return;
                                        }
                                    }
                                } catch (Exception e) {
                                    TGALog.e(TAG, "reqActivityContent error : " + e.getMessage());
                                }
                                listener.onResult(-1);
                            }
                        });
                    }

                    @Override
                    public void onFail(int code) {
                        Looper mainloop = Looper.getMainLooper();
                        Handler mHandler = new Handler(mainloop);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A transport failure reports -1 without touching any view.
                                listener.onResult(-1);
                            }
                        });
                    }
                }, mGetActivityDetailHttpProxyParam);
            }
        });

    }

    /**
     * Reports the activity id and jump type from the latest getActivityContent call.
     */
    public void reportActivityDetailClick() {
        ReportManager.getInstance()
                .commonReportFun("ActivityDetailClick",
                        false,
                        "" + mActivityId,
                        "" + mJumpType);
    }

    public void setOnCloseListener(OnCloseListener onCloseListener) {
        this.onCloseListener = onCloseListener;
    }
}
