/*
 * Prepares the live plugin's runtime state from the values the host passes in. It reads debug and
 * test switches from a JSON file on external storage into static Configs fields. It parses the
 * host's account JSON into a PluginAccountBean, then copies that bean's fields into the shared
 * HTTP parameter statics, launch Intent extras, pop-window and update request parameters. The
 * pop-window flow runs in two steps: initPopWindowInfo creates and sends the request Param and
 * stores it on the bean, and initPopTvJson later turns that Param's response string into JSON
 * enriched with account and config values.
 */
package com.tencent.tga.livesdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import com.loopj.android.tgahttp.Configs.Configs;
import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy;
import com.loopj.android.tgahttp.httputil.HttpBaseUrlWithParameterProxy;
import com.tencent.common.log.tga.TGALog;
import com.tencent.tga.livesdk.uitl.DeviceModelManager;
import com.tencent.tga.livesdk.uitl.FileUtils;
import com.tencent.tga.livesdk.update.proxy.PopWindowProxy;
import com.tencent.tga.livesdk.update.proxy.UpdateProxy;

import java.io.File;

import org.json.JSONObject;

public class TGAPluginTool {
    private static final String TAG = "TGAPluginTool";
    /**
     * The SDK level as a decimal string, for example 29 becomes "29"; initUpdateProxyParam sends
     * it as the OS version.
     */
    public static final String DEVICE_VERSION = Build.VERSION.SDK_INT + "";

    /**
     * 初始化tgaPlugin的一系列设置
     */
    public static void initTGAPlugin() {
        TGALog.e("TGAPluginManager", "initTGAPlugin");
        // The switch file is read before CFMConfig.initConfig runs, so Configs already holds any
        // debug or test flags when that config is set up.
        initSwitch();
        CFMConfig.initConfig();
    }

    /**
     * 从外部存储的配置文件初始化开关数据
     */
    private static void initSwitch() {
        try {
            // The file sits under external storage at tencent/tga/liveplugin/config.txt. Any
            // failure, from reading the file through parsing the JSON, ends in the catch below,
            // and every Configs flag keeps its previous value.
            String ret = FileUtils.ReadTxtFile(Environment.getExternalStorageDirectory().toString() + File.separator + "tencent" + File.separator + "tga" + File.separator + "liveplugin" + File.separator + "config.txt");
            ret = ret.trim();

            JSONObject jsonObject = new JSONObject(ret);
            // Debug, isTencentVideoOpen, isLocalUpdate, isOnline and isP2P are only ever switched
            // on here. A false value or a missing key leaves an earlier true in place. isUseTestIP
            // is the one flag written in both directions.
            if (jsonObject.optBoolean("Debug")) {
                Configs.Debug = true;
                TGALog.Debug = true;
            }
            if (jsonObject.optBoolean("isUseTestIP")) {
                TGALog.e(TAG, "initswitch isUseTestIp true");
                Configs.isUseTestIP = true;
            } else {
                TGALog.e(TAG, "initswitch isUseTestIp false");
                Configs.isUseTestIP = false;
            }
            if (jsonObject.optBoolean("isTencentVideoOpen")) {
                Configs.isTXPlayerLog = true;
            }
            if (jsonObject.optBoolean("isLocalUpdate")) {
                Configs.isLocalUpdate = true;
            }
            if (jsonObject.optBoolean("isOnline")) {
                Configs.isOnline = true;
            }
            if (jsonObject.optBoolean(("isP2P"))) {
                Configs.isP2P = true;
            }
            // A missing key makes optInt return -1, which leaves ENVIRONMENT untouched. Otherwise
            // the stored value is shifted up by one, so "environment": 0 gives ENVIRONMENT 1. An
            // explicit -1 in the file also counts as absent.
            if (jsonObject.optInt("environment", -1) != -1) {
                Configs.ENVIRONMENT = jsonObject.getInt("environment") + 1;
            }

            TGALog.e(TAG, "测试开关配置 ： " + ret);

        } catch (Throwable e) {
            TGALog.e(TAG, "测试开关配置读取失败 : " + e.getMessage());
        }
    }


    /**
     * 初始化账号数据
     *
     * @param pluginBean
     * @param parameter
     * @param context
     */
    public static void initAccountData(PluginAccountBean pluginBean, String parameter, Context context) {
        try {
            TGALog.e("TGAPluginManager", "initAccountData");
            // The bean is filled field by field, so if the JSON fails to parse, every field keeps
            // its old value. A missing key gives optString's empty string or optInt's 0, except
            // area, which defaults to "-1", and greet_type, which defaults to "0".
            JSONObject json = new JSONObject(parameter);
            pluginBean.appid = json.optString("appId");
            pluginBean.token = json.optString("token");
            pluginBean.accountType = json.optInt("accountType");
            pluginBean.areaid = json.optString("area", "-1");
            pluginBean.partition = json.optString("partition");
            pluginBean.openid = json.optString("openId");
            pluginBean.avatarUrl = json.optString("avatarUrl");
            pluginBean.gameVersion = json.optString("gameVersion");
            pluginBean.gameUid = json.optString("gameUid");
            pluginBean.userLevel = json.optInt("userLevel");
            pluginBean.gender = json.optInt("gender");
            pluginBean.gameObjName = json.optString("gameCallObjName");
            pluginBean.gameMethod = json.optString("gameCallObjMethod");
            pluginBean.isDebug = json.optString("isDebug");
            String nickName = json.optString("nickName");
            if (!TextUtils.isEmpty(nickName)) {
                // The nickname arrives as Base64 and is decoded with the NO_PADDING flag, then
                // turned into a String with the platform default charset. An empty value leaves
                // nikeName as it was.
                pluginBean.nikeName = new String(Base64.decode(nickName.getBytes(), Base64.NO_PADDING));
            }
            pluginBean.unityVersion = json.optString("unityVersion");
            pluginBean.platId = json.optString("platId");
            pluginBean.greet_type = json.optString("greet_type", "0");
            // 接受实际设备码
            DeviceModelManager.getInstance().setModel(json.optString("deviceModel"));

        } catch (Exception e) {
            e.printStackTrace();
            TGALog.e(TAG, "initAccountData error : "+e.getMessage());
        } finally {
            // Sitting in finally, the switch file is re-read whether or not the account JSON
            // parsed.
            initSwitch();
        }
    }


    /**
     * 初始化http相关参数，初始化http请求基类
     *
     * @param pluginBean
     */
    public static void initHttpParameter(PluginAccountBean pluginBean) {
        TGALog.e("TGAPluginManager", "initHttpParameter");
        //初始化http相关参数
        HttpBaseUrlWithParameterProxy.UID = pluginBean.gameUid;
        HttpBaseUrlWithParameterProxy.OPENID = pluginBean.openid;
        HttpBaseUrlWithParameterProxy.AREAID = pluginBean.partition;
        HttpBaseUrlWithParameterProxy.PARTITION = pluginBean.partition;
        HttpBaseUrlWithParameterProxy.AREA = pluginBean.areaid;
        HttpBaseUrlWithParameterProxy.ACCOUNT_TYPE = pluginBean.accountType;
        HttpBaseUrlWithParameterProxy.SOURCEID = Configs.SOURCE_ID;
        HttpBaseUrlWithParameterProxy.PLATID = Configs.PLAT_ID;
        HttpBaseUrlWithParameterProxy.MODEL = Uri.encode(DeviceModelManager.getInstance().getModel());
    }


    /**
     * Copies the account and config values into the extras that the launched activity reads.
     * pluginBean.configInfo must be non-null here, since its configInfo field is read without a
     * check. An empty nickname is sent as "testUser".
     */
    public static void initActivityIntent(Intent intent, PluginAccountBean pluginBean) {
        intent.putExtra("AccountType", pluginBean.accountType);
        intent.putExtra("AccountToken", pluginBean.token);
        intent.putExtra("appid", pluginBean.appid);
        intent.putExtra("areaid", pluginBean.areaid);
        intent.putExtra("openid", pluginBean.openid);
        intent.putExtra("nikeName", TextUtils.isEmpty(pluginBean.nikeName) ? "testUser" : pluginBean.nikeName);
        intent.putExtra("avatarUrl", pluginBean.avatarUrl);
        intent.putExtra("gameVersion", pluginBean.gameVersion);
        intent.putExtra("unityVersion", pluginBean.unityVersion);
        intent.putExtra("position", pluginBean.position);
        intent.putExtra("gameUid", pluginBean.gameUid);
        intent.putExtra("userLevel", pluginBean.userLevel);
        intent.putExtra("config_info", pluginBean.configInfo.configInfo);
        intent.putExtra("gender", pluginBean.gender);
        intent.putExtra("partition", pluginBean.partition);
        intent.putExtra("MatchType", pluginBean.mMatchType);

        intent.putExtra("isDebug", pluginBean.isDebug);
        intent.putExtra("greet_type", pluginBean.greet_type);
        intent.putExtra("deviceModel", DeviceModelManager.getInstance().getModel());

        // startParam is consumed once: it is cleared after being attached, so a later launch
        // through the same bean does not carry it again.
        if (!TextUtils.isEmpty(pluginBean.startParam)) {
            intent.putExtra("startParam", pluginBean.startParam);
            pluginBean.startParam = "";
        }
    }

    /**
     * 初始化珍珠板数据
     *
     * @param pluginBean
     * @return
     */
    public static String initPopTvJson(PluginAccountBean pluginBean) {
        try {
            JSONObject json = new JSONObject(new String(pluginBean.popwindowParam.resultstr));
            TGALog.e("TGAPluginTool", "json: " + json.toString());
            json.put("openid", pluginBean.openid);
            json.put("areaid", pluginBean.areaid);
            json.put("uid", pluginBean.gameUid);
            json.put("pop_cd_period", pluginBean.configInfo.pop_cd_period);
            json.put("popup_window_match", pluginBean.configInfo.popup_window_match);
            json.put("android_pop_exit_black_list", pluginBean.configInfo.android_pop_exit_black_list);
            json.put("popwin_entertv_switch", pluginBean.configInfo.popwin_entertv_switch);
            json.put("enhanceAuthen_switch", pluginBean.configInfo.enhanceAuthen_switch);
            json.put("chat_cd", pluginBean.configInfo.chat_cd);
            json.put("match_user_duration", pluginBean.configInfo.match_user_duration);
            json.put("popup_report_interval", pluginBean.configInfo.popup_report_interval);
            json.put("deviceModel", DeviceModelManager.getInstance().getModel());
            // playInfo is added only when non-empty, so the key is absent rather than blank when
            // there is none.
            if (!TextUtils.isEmpty(pluginBean.playInfo)) {
                json.put("playInfo", pluginBean.playInfo);
            }
            return json.toString();
        } catch (Throwable e) {
            e.printStackTrace();
            TGALog.e(TAG,"json :" +e.getMessage());
            return "";
        }
    }


    /**
     * 设置接口回调
     */
    public static void setPluginCallBack() {

    }


    /**
     * 初始化弹窗珍珠板画面，需要网络请求接口
     *
     * @param context
     * @param mPluginAccountBean
     */
    public static void initPopWindowInfo(Context context, final PluginAccountBean mPluginAccountBean) {
        // Nothing is requested without the game version, appid and openid, or while isPopTvOpen is
        // off. In those cases popwindowParam keeps whatever value it had before.
        if (TextUtils.isEmpty(mPluginAccountBean.gameVersion) || TextUtils.isEmpty(mPluginAccountBean.appid) || TextUtils.isEmpty(mPluginAccountBean.openid)) {
            return;
        }

        if (!mPluginAccountBean.isPopTvOpen) {
            return;
        }
        PopWindowProxy mPopWindowProxy = new PopWindowProxy();
        // Every call puts a fresh Param on the bean, replacing the previous one. The callback
        // below reads result from this same object, and initPopTvJson later reads its resultstr.
        mPluginAccountBean.popwindowParam = new PopWindowProxy.Param();
        mPluginAccountBean.popwindowParam.accountType = mPluginAccountBean.accountType;
        mPluginAccountBean.popwindowParam.clientType = Configs.CLIENT_TYPE;
        mPluginAccountBean.popwindowParam.areaId = mPluginAccountBean.areaid;
        mPluginAccountBean.popwindowParam.gameId = Configs.GAME_ID;
        mPluginAccountBean.popwindowParam.ver = Configs.plugin_version + "";
        mPluginAccountBean.popwindowParam.uid = mPluginAccountBean.gameUid;
        mPluginAccountBean.popwindowParam.openid = mPluginAccountBean.openid;
        mPopWindowProxy.postReq(context, new HttpBaseUrlProxy.Callback() {
            @Override
            public void onSuc(int code) {
                // A result of 0 is logged as the pop-window TV switch being open; any other value
                // is logged as closed together with the code. The callback changes no state.
                if (mPluginAccountBean.popwindowParam.result == 0) {
                    TGALog.e("TGAPluginTool", "请求弹窗电视台信息中开关打开");
                } else {
                    TGALog.e("TGAPluginTool", "请求弹窗电视台信息中开关关闭");
                    TGALog.e(TAG, "popwindowParam.result == " + mPluginAccountBean.popwindowParam.result);
                }
            }

            @Override
            public void onFail(int errorCode) {
                TGALog.e("TGAPluginTool", "请求失败" + "popwindowParam.errorCode == ");
            }
        }, mPluginAccountBean.popwindowParam);

    }


    /**
     * 初始化所需要的一些参数
     *
     * @param param
     * @param pluginBean
     * @param fileMd5
     * @param fileVer
     */
    public static void initUpdateProxyParam(UpdateProxy.Param param, PluginAccountBean pluginBean, String fileMd5, String fileVer) {
        param.accountType = pluginBean.accountType;
        param.clientType = Configs.CLIENT_TYPE;
        param.areaId = pluginBean.areaid;
        param.gameId = Configs.GAME_ID;
        param.game_ver = pluginBean.gameVersion;
        param.pluginMd5 = fileMd5;
        param.pluginVer = fileVer;
        param.model = DeviceModelManager.getInstance().getModel();
        param.os_ver = DEVICE_VERSION;
        param.appid = pluginBean.appid;
        param.uid = pluginBean.gameUid;
        param.openid = pluginBean.openid;
        param.unity_ver = pluginBean.unityVersion;
        param.user_level = pluginBean.userLevel;
    }
}
