/*
 * Wraps the Qimei SDK so that its identifier can be fetched with a one-time setup driven by a
 * config map. Both getters call init first, then return a cached value at once if one exists, or
 * else ask the SDK asynchronously. Every outcome goes to TDMBridgeCallback.onResult with a tag, a
 * status (0 success, 1 setup error, 2 fetch failure) and a value or message. Before init, the SDK
 * strategy turns off Android ID and MAC, and also IMEI and IMSI on API 29 and up.
 */
package com.minomex.qimei;

import android.content.Context;
import android.os.Build;

import com.minomex.callback.TDMBridgeCallback;
import com.tencent.tdm.qimei.sdk.IAsyncQimeiListener;
import com.tencent.tdm.qimei.sdk.IQimeiSDK;
import com.tencent.tdm.qimei.sdk.Qimei;
import com.tencent.tdm.qimei.sdk.QimeiSDK;

import java.util.Map;

public class BeaconQimei {
    /**
     * Read only by init, which uses the keys APP_ID, APP_VERSION and TEST_MODE; a null map makes
     * every init fail with status 1.
     */
    private Map<String, Object> configs;
    /**
     * Stays null until APP_ID passes validation; the getters test it to decide whether they can
     * fetch anything.
     */
    private IQimeiSDK qimeiSDK;
    /**
     * Takes the boolean result of the SDK's init, so if that returns false the next call runs the
     * whole setup again.
     */
    private boolean isInit = false;

    public BeaconQimei(Map<String, Object> configs) {
        this.configs = configs;
    }

    /**
     * Synchronized so that concurrent getters cannot both run setup; once isInit is true, later
     * calls only log and return.
     */
    public synchronized void init(Context context, final TDMBridgeCallback cb){
        if(isInit){
            TDMQimei.logInfo("qimei has initialzed");
            return;
        }

        if(context == null || configs == null){
            if(cb != null)
                cb.onResult("TDMQimei_InitBeacon", 1, null);
            TDMQimei.logError("beacon init error");
            return;
        }

        Object appid = configs.get("APP_ID");
        // APP_ID must be a non-empty String; an Integer such as 123, or a missing key, fails here
        // with status 1.
        if(!(appid instanceof String) || "".equals(appid)){
            //error
            if(cb != null)
                cb.onResult("TDMQimei_InitBeacon", 1, "App id should not empty");
            TDMQimei.logError("beacon init error, App id should not empty");
            return;
        }

        //init
        qimeiSDK = QimeiSDK.getInstance(appid.toString());
        qimeiSDK.getStrategy()
                .enableAndroidId(false)
                .enableMAC(false);
        //TargetSDK>=Q
        if(context.getApplicationInfo().targetSdkVersion >= 29 && Build.VERSION.SDK_INT >= 29){
            qimeiSDK.getStrategy()
                    .enableIMEI(false)
                    .enableIMSI(false);
        }

        Object appVer = configs.get("APP_VERSION");
        // A version that is not a String, such as a number, is silently skipped.
        if(appVer instanceof String) {
            TDMQimei.logInfo("AppVersion:" + appVer.toString());
            qimeiSDK.setAppVersion(appVer.toString());
        }

        isInit = qimeiSDK.init(context);

        //log
        Object testMode = configs.get("TEST_MODE");
        // A non-Boolean TEST_MODE leaves SDK logging at its default.
        if(testMode instanceof Boolean){
            qimeiSDK.setLogAble((boolean) testMode);
        }

        TDMQimei.logInfo(String.format("Qimei SDK Version : %s", qimeiSDK.getSdkVersion()));
    }

    /**
     * If init fails, the callback gets status 1 and this method still goes on; when no SDK
     * instance exists, it only logs and never calls the callback again.
     */
    public void getQimei(Context context, final TDMBridgeCallback callback){
        TDMQimei.logInfo("start get qimei");
        init(context, callback);

        if(qimeiSDK != null){
            //check cache
            Qimei qimei = qimeiSDK.getQimei();
            // A cached, non-empty value is delivered synchronously with status 0, and the async
            // request is skipped.
            if (qimei != null && qimei.getQimei16() != null && qimei.getQimei16().length() > 0) {
                if(null != callback){
                    callback.onResult("TDMQimei_GetQimei", 0, qimei.getQimei16());
                }
                return;
            }

            //async get
            qimeiSDK.getQimei(new IAsyncQimeiListener() {
                @Override
                public void onQimeiDispatch(Qimei qimei) {
                    TDMQimei.logInfo("BeaconMiniQimei success to get qimei");

                    if(callback == null){
                        TDMQimei.logError("BeaconMiniQimei no callback, give up this result");
                        return;
                    }

                    //异常
                    if(qimei == null) {
                        TDMQimei.logError("BeaconMiniQimei fail to get qimei");
                        callback.onResult("TDMQimei_GetQimei", 2, "fail to get qimei");
                        return;
                    }

                    //数据错误
                    String qimei16 = qimei.getQimei16();
                    // A dispatched Qimei with an empty 16 value still counts as failure and is
                    // reported with status 2.
                    if(null == qimei16 || qimei16.isEmpty()){
                        TDMQimei.logError("BeaconMiniQimei success to get qimei, but no value");
                        callback.onResult("TDMQimei_GetQimei", 2, "may be no permission");
                        return;
                    }

                    //正常
                    callback.onResult("TDMQimei_GetQimei", 0, qimei16);
                }
            });
        }else{
            TDMQimei.logError("BeaconMiniQimei get QimeiSDK instance fail");
        }
    }

    /**
     * Follows the same flow as getQimei, but it reads getQimei36 and tags every result
     * TDMQimei_GetQimei36.
     */
    public void getQimei36(Context context, final TDMBridgeCallback callback){
        TDMQimei.logInfo("start get qimei36");
        init(context, callback);

        if(qimeiSDK != null){
            // check cache
            Qimei qimei = qimeiSDK.getQimei();
            if (qimei != null && qimei.getQimei36() != null && !qimei.getQimei36().isEmpty()) {
                if(null != callback){
                    callback.onResult("TDMQimei_GetQimei36", 0, qimei.getQimei36());
                }
                return;
            }

            //async get
            qimeiSDK.getQimei(new IAsyncQimeiListener() {
                @Override
                public void onQimeiDispatch(Qimei qimei) {
                    TDMQimei.logInfo("BeaconMiniQimei success to get qimei36");

                    if(callback == null){
                        TDMQimei.logError("no callback, give up this result");
                        return;
                    }

                    //异常
                    if(qimei == null) {
                        TDMQimei.logError("BeaconMiniQimei fail to get qimei36");
                        callback.onResult("TDMQimei_GetQimei36", 2, "fail to get qimei36");
                        return;
                    }

                    //数据错误
                    String qimei36 = qimei.getQimei36();
                    // A null or empty qimei36 gives status 2 rather than success.
                    if(null == qimei36 || qimei36.isEmpty()){
                        TDMQimei.logError("BeaconMiniQimei success to get qimei36, but no value");
                        callback.onResult("TDMQimei_GetQimei36", 2, "may be no permission");
                        return;
                    }

                    //正常
                    callback.onResult("TDMQimei_GetQimei36", 0, qimei36);
                }
            });
        }else{
            TDMQimei.logError("BeaconMiniQimei get QimeiSDK instance fail");
        }
    }
}
