/*
 * Holds fixed protocol identifiers, a client type taken from Configs and a nested table of numeric
 * client type codes, all as static values.
 */
package com.tencent.tga.liveplugin.networkutil;

import com.loopj.android.tgahttp.Configs.Configs;

//公共变量区域
public class SdkConstants {
    // 平台ID
    public static final int AppId = 1600000670;
    // 子业务ID
    public static final int SubAppid = 1;
    // 协议版本号
    public static final int ProtocolVersion = 65535;
    // stType
    public static final int StType = 354;
    public static final int WtClientVersion = 1;
    // 客户端类型
    public static final int ClientType_Android = Configs.CLIENT_TYPE;
    // 特殊使用的Key 非公钥
    public static final String DefaultKey = "YOUR_DEFAULT_KEY";


    /**
     * Codes 1 to 4 cover Android and iOS apps and tools; unlike the outer constants these fields
     * are not final.
     */
    public static class ClientTypes{
        public static int EZTV_APP_ANDRTOID = 1;
        public static int EZTV_APP_IOS = 2;
        public static int EZTV_TOOL_ANDROID = 3;
        public static int EZTV_TOOL_IOS = 4;
    }
}
