/*
 * Displays a static activity picture with no click handling: the host inflates the view, may call
 * setParent, and calls initData to start loading the image named by the JSON's pic_url.
 */
package com.tencent.tga.liveplugin.live.activitypanel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.tencent.tga.liveplugin.base.util.ImageLoaderUitl;
import com.tencent.tga.plugin.R;

import org.json.JSONObject;

public class ActivityPicView extends FrameLayout {
    private static final String TAG = "ActivityPicView";
    private Context mContext;
    private ImageView pic;
    private ActivityContentView mParent;
    public ActivityPicView(Context context) {
        super(context);
        mContext=context;
        init();
    }

    public ActivityPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext=context;
        init();
    }

    private void init(){
        DLPluginLayoutInflater.getInstance(mContext).inflate(R.layout.tga_activitypanel_pic_view,this);
        pic=(ImageView)findViewById(R.id.mActivityShowImage);

    }

    public void setParent(ActivityContentView parent){
        mParent=parent;
    }

    /**
     * The shared image loader fills the image view itself, and the url is trimmed of surrounding
     * whitespace before it is passed in.
     */
    public void initData(JSONObject data){

        ImageLoaderUitl.loadimage(data.optString("pic_url").trim(),pic);

    }

}
