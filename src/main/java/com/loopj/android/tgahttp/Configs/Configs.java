/*
 * Process-wide settings held as mutable static fields: debug and feature flags, the selected
 * server environment, inputs used to build and sign HTTP query strings, and integer codes that
 * start at -1. HttpBaseUrlWithParameterProxy reads Debug, CLIENT_TYPE, plugin_version, HTTP_SEQ
 * and HTTP_KEY.
 */
package com.loopj.android.tgahttp.Configs;

/**
 * 全局配置文件
 */
public class Configs {
	public static boolean isProcess = true;

	public static boolean Debug = false;

	public static boolean isP2P = false;

	public static boolean isLocalUpdate = false;
	public static boolean isUseTestIP = false;
	public static boolean isOnline = false;

	public static boolean isTXPlayerLog = false;

	public static int CALLBACK_TYPE_EXIT = 1;
	public static int CALLBACK_TYPE_TVINFO = 2;

	public static String domain_conn = "";
	public static String domain_http = "";

	public static final int ENVIRONMENT_NORMAL = 6;
	public static final int ENVIRONMENT_ADAPT = 3;
	public static final int ENVIRONMENT_DEV = 1;
	public static final int ENVIRONMENT_TEST = 2;
	public static final int ENVIRONMENT_TIYAN = 4;
	public static final int ENVIRONMENT_PRE = 5;
	/**
	 * Starts as ENVIRONMENT_NORMAL (6); the six environment constants above are distinct values
	 * from 1 to 6.
	 */
	public static int ENVIRONMENT = ENVIRONMENT_NORMAL;

	/**
	 * Written into each query string and then incremented by getParameter, so consecutive calls
	 * carry 0, 1, 2 and so on.
	 */
	public static int HTTP_SEQ = 0;
	public static int CLIENT_TYPE = 0;
	/**
	 * Appended to the signed string before hashing in both getToken variants.
	 */
	public static String HTTP_KEY = "";
	public static int plugin_version = 60140193;
	public static String test_http = "";
	public static String PLAT_ID = "1";
	public static String SOURCE_ID = "1200";
	public static String GAME_ID = "";

	public static int ACTIVITY_TO_TV = -1;
	public static int POP_TO_TV = -1;

	public static int UNITY_TO_TV = -1;

	public static int UNITY_TO_POP = -1;

	public static int UNITY_INVITE_TO_TV = -1;

	public static int PIC_TO_TV = -1;

	public static int NOTICE_TO_TV = -1;
}
