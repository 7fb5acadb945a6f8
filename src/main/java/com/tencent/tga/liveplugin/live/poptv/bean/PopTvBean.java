package com.tencent.tga.liveplugin.live.poptv.bean;

import com.tencent.common.log.tga.TGALog;

import org.json.JSONException;
import org.json.JSONObject;

public class PopTvBean {
    public String mOpenID = "";
    public int mAreaID = 0;
    public String mPlayerBgUrl = "";
    public String mPlayerFrame = "";
    public String mUid = "";
    public String mVid = "";
    public int mVidType = 1;

    public String operation_image = "";         //运营位图片
    public String operation_button = "";        //运营位关闭按钮
    public String normal_close_button = "";     //正常情况下或运营位关闭情况下的关闭按钮
    public String normal_enter_button = "";     //进入播放按钮
    public String android_pop_exit_black_list="";
    public String model;

    public int popup_type = 0;

    public int popwin_entertv_switch;

    public PopTvBean(String content) {
        try {
            TGALog.e("mContent=======", content);
            // If content is not valid JSON, the exception is caught below, so every field keeps
            // its initial value and model stays null.
            JSONObject object = new JSONObject(content);
            // Missing keys give "" from optString and 0 from optInt, never null.
            mOpenID = object.optString("openid");
            mAreaID = object.optInt("areaid");
            mUid = object.optString("uid");
            popup_type = object.optInt("popup_type");
            operation_image = object.optString("operation_image");
            operation_button = object.optString("operation_button");
            normal_close_button = object.optString("default_close_button");
            normal_enter_button = object.optString("default_enter_button");

            mPlayerBgUrl = object.optString("bk_image");
            mPlayerFrame = object.optString("player_frame");

            mVid = object.optString("vid");
            // A missing or non-numeric vid_type gives 0 here, so the initial 1 only remains when
            // parsing fails.
            mVidType = object.optInt("vid_type");

            android_pop_exit_black_list = object.optString("android_pop_exit_black_list");
            popwin_entertv_switch = object.optInt("popwin_entertv_switch");
            model = object.optString("deviceModel");


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
