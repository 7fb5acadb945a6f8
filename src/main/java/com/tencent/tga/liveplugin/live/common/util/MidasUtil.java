/*
 * Collects the openid, midas_token and pf values into a MidasInfo holder from one of two sources.
 * getMidasInfo forwards to getMidasInfoNew, which asks the game through CallGameUtils and parses a
 * JSON reply. getMidasInfoOld reads the same values from the WGPlatform login record instead. Both
 * catch every Throwable, log it and return null, so callers must null-check the result.
 */
package com.tencent.tga.liveplugin.live.common.util;

import android.text.TextUtils;

import com.tencent.common.log.tga.TGALogToFile;
import com.tencent.msdk.WeGame;
import com.tencent.msdk.api.LoginRet;
import com.tencent.msdk.api.WGPlatform;
import com.tencent.tga.liveplugin.base.util.CallGameUtils;

import org.json.JSONObject;

public class MidasUtil {

    /**
     * Plain holder whose fields start as empty strings, so a getter returns null only if its
     * setter was given null.
     */
    public static class MidasInfo {
        String openid = "";
        String midas_token = "";
        String pf = "";

        public String getOpenid() {
            return openid;
        }

        public void setOpenid(String openid) {
            this.openid = openid;
        }

        public String getMidas_token() {
            return midas_token;
        }

        public void setMidas_token(String midas_token) {
            this.midas_token = midas_token;
        }

        public String getPf() {
            return pf;
        }

        public void setPf(String pf) {
            this.pf = pf;
        }


    }

    public static MidasInfo getMidasInfo() {
        return getMidasInfoNew();
    }


    public static MidasInfo getMidasInfoOld() {
        MidasInfo midasInfo = null;
        try {
            midasInfo = new MidasInfo();
            LoginRet info = new LoginRet();
            WGPlatform.WGGetLoginRecord(info);
            String openid = info.open_id;
            String midas_token = "";
            // The token type depends on the login platform: 2 for QQPLATID and 3 for WXPLATID. Any
            // other platform leaves the token empty rather than failing.
            if (info.platform == WeGame.QQPLATID) {
                midas_token = info.getTokenByType(2);
            } else if (info.platform == WeGame.WXPLATID) {
                midas_token = info.getTokenByType(3);
            }
            String defaultPF = "";
            String pf = WGPlatform.WGGetPf(defaultPF);

            midasInfo.setOpenid(openid);
            midasInfo.setMidas_token(midas_token);
            midasInfo.setPf(pf);

        } catch (Throwable e) {
            midasInfo = null;
            TGALogToFile.e("MidasUtil", "getMidasInfo error : " + e.getMessage());
        }
        return midasInfo;
    }

    public static MidasInfo getMidasInfoNew() {

        MidasInfo midasInfo = null;
        try {
            // function type 1 asks the game for the Midas payment info
            String jsonResult = CallGameUtils.callGameCommonFun(1, "");
            // A null or empty reply skips parsing and falls through to return null, rather than
            // building a MidasInfo with every field empty.
            if ( !TextUtils.isEmpty(jsonResult) ) {
                JSONObject jsonObject = new JSONObject(jsonResult);

                midasInfo = new MidasInfo();
                // optString returns an empty string for a missing key, so a reply that lacks a
                // field still yields a MidasInfo with that field empty.
                midasInfo.setOpenid(jsonObject.optString("open_id"));
                midasInfo.setMidas_token(jsonObject.optString("midas_token"));
                midasInfo.setPf(jsonObject.optString("pf"));

                return midasInfo;
            }
        } catch (Throwable e) {
            TGALogToFile.e("MidasUtil", "getMidasInfo error : " + e.getMessage());
        }

        return null;
    }
}
