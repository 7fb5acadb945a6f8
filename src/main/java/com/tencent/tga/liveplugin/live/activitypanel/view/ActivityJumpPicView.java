/*
 * Shows an activity banner picture that, once its image has loaded, becomes a tap target that
 * opens either an H5 page or a tab of the live view. A host creates the view, calls setParent and
 * then calls initData with a jump type and the activity's JSON. The image-load callback attaches
 * the click listener. That listener calls jumpToH5 or jumpToTab and then sends an "ActivityClick"
 * report carrying the activity id and jump type.
 */
package com.tencent.tga.liveplugin.live.activitypanel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.tencent.common.log.tga.TGALog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.tga.liveplugin.base.util.ImageLoaderUitl;
import com.tencent.tga.liveplugin.base.util.MsdkUtils;
import com.tencent.tga.liveplugin.live.activitypanel.Activity_Constants.Activity_Type;
import com.tencent.tga.liveplugin.live.anchor.event.AnchorLiveViewEvent;
import com.tencent.tga.liveplugin.live.common.bean.UnityBean;
import com.tencent.tga.liveplugin.live.liveView.event.LiveViewEvent;
import com.tencent.tga.liveplugin.report.ReportManager;
import com.tencent.tga.plugin.R;

import org.json.JSONObject;

public class ActivityJumpPicView extends RelativeLayout {
    private static final String TAG = "ActivityJumpPicView";
    private Context mContext;
    private String mPicUrl = "";
    private String h5_url="";
    /**
     * initData replaces this default of 3 with the JSON value, and optInt gives 0 when
     * "h5_direction" is absent.
     */
    private int h5_direction=3;
    private ImageView mPic;
    private View mActivityClickView;
    /**
     * Only jumpToTab reads this, to close the dialog, so setParent must be called before a
     * tab-type picture can be tapped.
     */
    private ActivityContentView mParent;
    private String mActivityId;
    private int mJumpType;//2跳转h5，3拉起相应的tab页
    /**
     * Sent as the action-type field of every click report from this view.
     */
    private int ActionType=4;

    public ActivityJumpPicView(Context context) {
        super(context);
        mContext =context;
        init();
    }

    public ActivityJumpPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext =context;
        init();
    }

    private void init(){
        DLPluginLayoutInflater.getInstance(mContext).inflate(R.layout.tga_activitypanel_jump_pic_view,this);
        mPic = ((ImageView)findViewById(R.id.mActivityImage));
        mActivityClickView=findViewById(R.id.mActivityClickableArea);
    }

    public void setParent(ActivityContentView parent){
        mParent=parent;
    }

    /**
     * Only the H5 and tab jump types load an image; for any other type the fields are still
     * filled, but the picture stays empty and nothing is clickable.
     */
    public void initData(final int jumpType, final JSONObject data) {
        TGALog.e(TAG,"init data "+data);
        // optString returns an empty string for a missing key, so these string fields never become
        // null here.
        mActivityId=data.optString("activity_id");
        mPicUrl = data.optString("pic_url");
        h5_url=data.optString("h5_url");
        h5_direction=data.optInt("h5_direction");
        if (jumpType==Activity_Type.E_ACTIVITY_PIC_2_H5){
            ImageLoaderUitl.loadimage(mPicUrl.trim(), mPic, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    // The click listener is attached only after a bitmap arrives, so a failed or
                    // cancelled load leaves the area untappable.
                    if (bitmap != null) {
                        mPic.setImageBitmap(bitmap);
                        mActivityClickView.setOnClickListener(new  OnClickListener(){

                            @Override
                            public void onClick(View v) {
                                // h5_url is a field read at click time, so it holds whatever the
                                // latest initData call stored.
                                jumpToH5(h5_url, false);
                                ReportManager.getInstance().commonReportFun("ActivityClick", false, ActionType + "", mActivityId, jumpType + "", null);
                            }
                        });
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

        }else if (jumpType==Activity_Type.E_ACTIVITY_TAB){
            ImageLoaderUitl.loadimage(mPicUrl.trim(), mPic, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    if (bitmap != null) {
                        mPic.setImageBitmap(bitmap);
                        mActivityClickView.setOnClickListener(new  OnClickListener(){

                            @Override
                            public void onClick(View v) {
                                // tab_id is read from the JSON only when the picture is tapped;
                                // optInt gives 0 if it is missing.
                                jumpToTab(data.optInt("tab_id"));
                                ReportManager.getInstance().commonReportFun("ActivityClick", false, ActionType + "", mActivityId, jumpType + "", null);
                            }
                        });
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });

        }

    }

    /**
     * Appends the player's partition, role id, area and the stored h5_direction as query
     * parameters, then opens the page and stops the playing video.
     */
    private void jumpToH5(String url,boolean isAppendUid){
        //在 url 后添加参数 partition、roleid、area、h5_direction 后再拉起H5页面
        if(url.contains("?")) {
            url = url + String.format("&partition=%s&roleid=%s&area=%s&h5_direction=%s", UnityBean.getmInstance().areaid, UnityBean.getmInstance().gameUid, UnityBean.getmInstance().getArea(),""+h5_direction);
        } else {
            url = url + String.format("?partition=%s&roleid=%s&area=%s&h5_direction=%s", UnityBean.getmInstance().areaid, UnityBean.getmInstance().gameUid, UnityBean.getmInstance().getArea(),""+h5_direction);
        }

        MsdkUtils.Companion.openUrl(url);
        AnchorLiveViewEvent.Companion.onStopVideo();
    }

    /**
     * Closes the panel's dialog through the parent's close listener before asking the live view to
     * open the tab; a null mParent throws here.
     */
    private void jumpToTab(int tabID){
        mParent.onCloseListener.dialogClose();
        LiveViewEvent.Companion.openTabById(tabID, "");
    }
}
