/*
 * Hosts the anchor live-room screen as a plugin activity built on DLBasePluginActivity. onCreate
 * registers a LiveAnchorActivityEvent with TGARouter, reads an AnchorRoomBean from the launching
 * intent, builds an AnchorLiveView, asks its presenter for the anchor config and makes the view
 * the content, then forces immersive full screen and keeps the display awake. Lifecycle and key-up
 * callbacks are forwarded to that view, and the static isOpenAnchorActivity flag is true from
 * onCreate until onDestroy. On Oppo devices a layout listener also resizes the video whenever the
 * root view's size changes.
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

public class LiveAnchorActivity extends DLBasePluginActivity {

    public AnchorLiveView mAnchorLiveView;
    /**
     * Static, so other code can check it without an instance; set true in onCreate and false in
     * onDestroy.
     */
    public static boolean isOpenAnchorActivity;
    /**
     * Room data from the intent extra "anchorroombean"; stays null when the intent is missing or
     * the extra cannot be read.
     */
    AnchorRoomBean anchorroombean;

    private static final String TAG = "LiveAnchorActivity";

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registered under this class's name before any view is built.
        TGARouter.INSTANCE.registerEvent(LiveAnchorActivity.class.getName(), new LiveAnchorActivityEvent(this));

        // SDK_INT above O_MR1 means API 28 or newer, where layoutInDisplayCutoutMode exists;
        // short-edge mode lets content draw into a notch area.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O_MR1) {
            TGALog.d(TAG,"setting layoutInDisplayCutoutMode");
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams
                    .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
            // These visibility flags are replaced by initHideBottomBar below, which sets a
            // superset of them.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        isOpenAnchorActivity = true;
        // Must run before setAnchorRoomBean at the end; if initArgs calls finish(), onCreate still
        // continues and a null bean is passed on.
        initArgs();
        mAnchorLiveView = new AnchorLiveView(this);
        mAnchorLiveView.getViewPresenter().getAnchorCfg();
        // Removes the window background so nothing is painted under the full-screen content view.
        getWindow().setBackgroundDrawable(null);
        setContentView(mAnchorLiveView);
        initHideBottomBar();
        initActivityInfo();
        if (DeviceUtils.isOppo()) {
            mRootViewLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    try {
                        // The longer side becomes the width and the shorter the height, so
                        // orientation does not matter: a 1080x2340 portrait view gives width 2340
                        // and height 1080, the same as a 2340x1080 landscape view.
                        mCurrentRootviewWidth = mAnchorLiveView.getWidth() > mAnchorLiveView.getHeight() ? mAnchorLiveView.getWidth() : mAnchorLiveView.getHeight();
                        mCurrentRootviewHeight = mAnchorLiveView.getWidth() > mAnchorLiveView.getHeight() ? mAnchorLiveView.getHeight() : mAnchorLiveView.getWidth();
                        // The last sizes start at 0, so the first non-empty layout always triggers
                        // an update; later passes update only when a side changes.
                        if (mLastRootviewWidth != mCurrentRootviewWidth || mLastRootviewHeight != mCurrentRootviewHeight) {
                            if (mAnchorLiveView != null && mAnchorLiveView.mAnchorPlayView != null) {
                                mAnchorLiveView.mAnchorPlayView.updateVideoLayoutParams(mCurrentRootviewWidth, mCurrentRootviewHeight);
                                mLastRootviewHeight = mCurrentRootviewHeight;
                                // Last sizes are stored only after the play view is updated, so
                                // while mAnchorPlayView is still null the next layout pass
                                // retries.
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


    /**
     * Applies the hidden-bar flags now and again after every system UI visibility change, so bars
     * the user brings back with a swipe get hidden once more.
     */
    public void initHideBottomBar() {
        try {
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


    /**
     * Hides the status and navigation bars and lays content out behind them; IMMERSIVE_STICKY lets
     * a swipe show the bars briefly without clearing these flags.
     */
    public void setHideBottomBar() {
        try {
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
        // Cleared right after super.onDestroy, before the view is torn down.
        isOpenAnchorActivity = false;
        try {
            // The listener is only created on Oppo devices, so the same isOppo check guards its
            // removal.
            if (mAnchorLiveView != null && mRootViewLayoutListener != null && DeviceUtils.isOppo()) {
                mAnchorLiveView.getViewTreeObserver().removeOnGlobalLayoutListener(mRootViewLayoutListener);
            }
            // Inside the try, so any Throwable from the view's teardown is logged instead of
            // propagating.
            mAnchorLiveView.onDestroy();
            // Clearing the listener drops the anonymous callback that holds this activity.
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
        // onStart(true) reaches the view only on restart, when returning from stopped, not on the
        // first start after onCreate.
        if (mAnchorLiveView != null){
            mAnchorLiveView.onStart(true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    private void initArgs() {
        try {
            Intent msgIntent = getIntent();
            if (msgIntent == null) {
                finish();
                return;
            }
            // A missing extra yields null; an extra of another type throws ClassCastException,
            // which the catch only prints.
            anchorroombean = (AnchorRoomBean) msgIntent.getSerializableExtra("anchorroombean");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Every key-up goes to the view whatever the keyCode; without a view the event is reported
        // as unhandled.
        if (mAnchorLiveView != null) {
            return mAnchorLiveView.handleKeyEvent(event);
        }
        return false;
    }

    /**
     * Created only on Oppo devices in onCreate; the four sizes below belong to its layout
     * callback, with the last pair starting at 0.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mRootViewLayoutListener;
    private int mLastRootviewHeight;
    private int mLastRootviewWidth;
    private int mCurrentRootviewHeight;
    private int mCurrentRootviewWidth;

    private void initActivityInfo() {
        // Keeps the display awake and the window full screen while the live screen shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);;
    }

}
