/*
 * Keeps a list of the app's activities and, when the same activity is resumed twice in a row,
 * posts an authentication check. The host activity creates the callbacks, seeds the list through
 * addActivity, registers them with the Application and calls release before unregistering.
 * onActivityCreated and onActivityDestroyed keep the list current, and onActivityResumed decides
 * whether to run checkAuthor. If the server returns one of two specific result codes, an exit
 * dialog is shown, and dismissing it finishes every listed activity.
 */
package com.tencent.tga.liveplugin.live;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy;
import com.tencent.common.log.tga.TGALog;
import com.tencent.common.log.tga.TGALogToFile;
import com.tencent.tga.liveplugin.base.view.ExitDialog;
import com.tencent.tga.liveplugin.live.common.proxy.EnhanceAuthenProxy;
import com.tencent.tga.liveplugin.live.common.util.HttpAuthUtil;
import com.tencent.tga.liveplugin.networkutil.VersionUtil;
import com.tencent.tga.plugin.R;

import java.util.Deque;
import java.util.LinkedList;

import org.json.JSONObject;

public class LiveLifeCycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private final String TAG = "LiveLifeCycleCallbacks";

    /**
     * Set just before the exit dialog shows. Nothing in this class clears it, release included, so
     * every later check returns early.
     */
    private boolean isShowDialog = false;

    /**
     * Activities in creation order, newest last. Adds don't skip duplicates, and removal drops
     * only the first matching entry.
     */
    private Deque<Activity> activityList = new LinkedList<>();

    /**
     * The last resumed activity. onActivityResumed compares against it to tell a repeat resume
     * from a switch to another activity.
     */
    private Activity currentActivity = null;

    /**
     * When false, resumes never reach checkAuthor. The host sets it from its config before
     * registering these callbacks.
     */
    public boolean isOpen = true;

    public void addActivity(Activity activity){
        TGALog.e(TAG, "addActivity : " + activity);
        activityList.addLast(activity);
    }

    public void release(){
        TGALog.e(TAG, "release");
        if (activityList != null) {
            activityList.clear();
        }
        currentActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        TGALog.e(TAG, "onActivityCreated : " + activity);
        activityList.addLast(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        TGALog.e(TAG, "onActivityStarted : " + activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        TGALog.e(TAG, "onActivityResumed : " + activity);
        // Trace: A resumes first, so currentActivity is null and A is only recorded. When A
        // resumes again, it matches and the check runs. If B resumed in between, A's next resume
        // just records A again and skips the check.
        if (currentActivity == null || currentActivity != activity) {
            currentActivity = activity;
            return;
        }
        if (!isOpen) {
            return;
        }
        checkAuthor(activity);
    }

    private void checkAuthor(Activity activity) {
        try {
            TGALog.e(TAG, "checkAuthor");
            if (activity == null) {
                TGALog.e(TAG, "checkAuthor error activity is null");
                return;
            }

            // Stops a second request or dialog once the exit dialog has been raised.
            if (isShowDialog) {
                TGALog.e(TAG, "checkAuthor dialog already show");
                return;
            }

            EnhanceAuthenProxy enhanceAuthenProxy = new EnhanceAuthenProxy();
            EnhanceAuthenProxy.Param enhanceAuthenProxyParam = new EnhanceAuthenProxy.Param();
            enhanceAuthenProxyParam.msdk_params = HttpAuthUtil.getHttpMsdkParam();
            // The request carries an empty refresh token plus the MSDK parameters and this
            // device's machine code.
            enhanceAuthenProxyParam.refresh_token = "";
            enhanceAuthenProxyParam.mcode = VersionUtil.getMachineCode(activity);
            enhanceAuthenProxy.postReq(activity, new HttpBaseUrlProxy.Callback() {
                @Override
                public void onSuc(int i) {
                    try {
                        // The reply is read from the param object passed to postReq, not from the
                        // callback's int argument; an empty reply is ignored.
                        if (!TextUtils.isEmpty(enhanceAuthenProxyParam.response)) {
                            TGALogToFile.e(TAG, "checkAuthor onSuc : " + enhanceAuthenProxyParam.response);

                            JSONObject jsonObject = new JSONObject(enhanceAuthenProxyParam.response);

                            // A missing "result" field gives -1, so no dialog appears. Only the
                            // two listed codes trigger it.
                            int result = jsonObject.optInt("result", -1);
                            if (result == 0x3C1 || result == 0x3EC) {
                                isShowDialog = true;
                                ExitDialog dialog = new ExitDialog(activity, R.style.Dialog);
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Finishes activities newest first until the list is
                                        // empty. Each later onActivityDestroyed then finds nothing
                                        // to remove.
                                        while (!activityList.isEmpty()) {
                                            Activity activityDestory = activityList.removeLast();
                                            activityDestory.finish();
                                        }
                                    }
                                });
                                dialog.show();
                            }
                        }

                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                }

                @Override
                public void onFail(int i) {
                    // A failure is only logged. isShowDialog stays unchanged, so the next repeat
                    // resume sends the request again.
                    TGALogToFile.e(TAG, "getHttpAuthKey onFail i = " + i);
                }
            }, enhanceAuthenProxyParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        TGALog.e(TAG, "onActivityPaused : " + activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        TGALog.e(TAG, "onActivityStopped : " + activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        TGALog.e(TAG, "onActivitySaveInstanceState : " + activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        TGALog.e(TAG, "onActivityDestroyed : " + activity);
        // Keeps finished activities out of the list so the dismiss loop won't finish them a second
        // time.
        activityList.remove(activity);
    }
}
