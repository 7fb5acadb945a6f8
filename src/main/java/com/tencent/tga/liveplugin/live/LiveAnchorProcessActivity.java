/*
 * Hosts the same anchor live-room screen as LiveAnchorActivity, with the same AnchorLiveView
 * setup, immersive full-screen handling, Oppo resize listener and lifecycle forwarding. It differs
 * in that onCreate sets no display-cutout mode, initArgs has no try/catch so a failed read of the
 * room extra propagates out of onCreate, onStart forwards onStart(true) on every start including
 * the first, and onRestart adds nothing. It registers its event under LiveAnchorActivity's class
 * name and logs with that class's tag, while its static isOpenAnchorActivity flag is separate from
 * the other class's.
 */
package com.tencent.tga.liveplugin.live;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.talvadex.dynamicload.DLBasePluginActivity;
import com.tencent.common.log.tga.TGALog;
import com.tencent.tga.liveplugin.base.routerCenter.TGARouter;
import com.tencent.tga.liveplugin.base.util.DeviceUtils;
import com.tencent.tga.liveplugin.live.anchor.bean.AnchorRoomBean;
import com.tencent.tga.liveplugin.live.anchor.room.AnchorLiveView;

public class LiveAnchorProcessActivity extends DLBasePluginActivity {

    public AnchorLiveView mAnchorLiveView;
    /**
     * Separate from LiveAnchorActivity.isOpenAnchorActivity; true from onCreate until onDestroy.
     */
    public static boolean isOpenAnchorActivity;
    AnchorRoomBean anchorroombean;

    private static final String TAG = "LiveAnchorActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Uses LiveAnchorActivity's name as the key, the same key that class registers under, but
        // passes this activity.
        TGARouter.INSTANCE.registerEvent(LiveAnchorActivity.class.getName(), new LiveAnchorActivityEvent(this));
        isOpenAnchorActivity = true;
        // If initArgs calls finish(), onCreate still goes on and a null bean reaches
        // setAnchorRoomBean.
        initArgs();
        mAnchorLiveView = new AnchorLiveView(this);
        mAnchorLiveView.getViewPresenter().getAnchorCfg();
        getWindow().setBackgroundDrawable(null);
        setContentView(mAnchorLiveView);
        initHideBottomBar();
        initActivityInfo();
        if (DeviceUtils.isOppo()) {
            mRootViewLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // Longer side as width, shorter as height: a 1080x2340 view gives 2340 and
                        // 1080 in either orientation.
                        mCurrentRootviewWidth = mAnchorLiveView.getWidth() > mAnchorLiveView.getHeight() ? mAnchorLiveView.getWidth() : mAnchorLiveView.getHeight();
                        mCurrentRootviewHeight = mAnchorLiveView.getWidth() > mAnchorLiveView.getHeight() ? mAnchorLiveView.getHeight() : mAnchorLiveView.getWidth();
                        // Last sizes start at 0, so the first non-empty layout always triggers an
                        // update.
                        if (mLastRootviewWidth != mCurrentRootviewWidth || mLastRootviewHeight != mCurrentRootviewHeight) {
                            if (mAnchorLiveView != null && mAnchorLiveView.mAnchorPlayView != null) {
                                mAnchorLiveView.mAnchorPlayView.updateVideoLayoutParams(mCurrentRootviewWidth, mCurrentRootviewHeight);
                                mLastRootviewHeight = mCurrentRootviewHeight;
                                // Stored only after the play view is updated, so a null
                                // mAnchorPlayView makes the next layout pass retry.
                                mLastRootviewWidth = mCurrentRootviewWidth;
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            };
            mAnchorLiveView.getViewTreeObserver().addOnGlobalLayoutListener(mRootViewLayoutListener);
        }

        mAnchorLiveView.setAnchorRoomBean(anchorroombean);

    }


    public void initHideBottomBar() {
        try {
            // Hides the bars now and hides them again after each system UI visibility change.
            setHideBottomBar();
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new
                                                                     View.OnSystemUiVisibilityChangeListener() {
                                                                         @Override
                                                                         public void onSystemUiVisibilityChange(int visibility) {
                                                                             TGALog.e(TAG, "onSystemUiVisibilityChange visibility = " + visibility);
                                                                             setHideBottomBar();
                                                                         }
                                                                     });
        } catch (Exception e) {
            TGALog.e(TAG, "onSystemUiVisibilityChange initHideBottomBar error : " + e.getMessage());
        }
    }


    public void setHideBottomBar() {
        try {
            // Hides status and navigation bars with content laid out behind them; sticky immersive
            // mode lets a swipe reveal them briefly.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        } catch (Exception e) {
            TGALog.e(TAG, "onSystemUiVisibilityChange setHideBottomBar error : " + e.getMessage());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isOpenAnchorActivity = false;
        try {
            // Only Oppo devices register the listener, so the same check guards its removal.
            if (mAnchorLiveView != null && mRootViewLayoutListener != null && DeviceUtils.isOppo()) {
                mAnchorLiveView.getViewTreeObserver().removeOnGlobalLayoutListener(mRootViewLayoutListener);
            }
            // Any Throwable from the view's teardown is caught and logged.
            mAnchorLiveView.onDestroy();
            // Drops the callback that references this activity.
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
        } catch (Throwable throwable) {
            TGALog.e(TAG, "NetworkEngine 退出异常-->" + throwable.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TGALog.e(TAG, "onPause..");
        if (mAnchorLiveView != null) {
            mAnchorLiveView.onPause();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        TGALog.e(TAG, "onStop..");
        if (mAnchorLiveView != null) {
            mAnchorLiveView.onStop();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on the first start too; onStart follows onCreate, so the view already exists here.
        if (mAnchorLiveView != null) {
            mAnchorLiveView.onStart(true);
        }
        TGALog.e(TAG, "onStart..");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAnchorLiveView != null) {
            mAnchorLiveView.onResume();
        }

        TGALog.e(TAG, "onResume..");
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void initArgs() {
        // With no try/catch, a ClassCastException or deserialization failure on the extra
        // propagates out of onCreate.
        Intent msgIntent = getIntent();
        if (msgIntent == null) {
            finish();
            return;
        }
        anchorroombean = (AnchorRoomBean) msgIntent.getSerializableExtra("anchorroombean");
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up goes to the view whatever the keyCode; false when there is no view.
        if (mAnchorLiveView != null) {
            return mAnchorLiveView.handleKeyEvent(event);
        }
        return false;
    }

    /**
     * Created only on Oppo devices; the last sizes start at 0.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mRootViewLayoutListener;
    private int mLastRootviewHeight;
    private int mLastRootviewWidth;
    private int mCurrentRootviewHeight;
    private int mCurrentRootviewWidth;

    private void initActivityInfo() {
        // Full-screen window with the display kept awake.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);;
    }

}
