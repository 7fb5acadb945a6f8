/*
 * Keeps one shared manager that holds the host context, the account bean, three typefaces and an
 * availability flag, and bridges a host game and the live-streaming plugin. init must run first:
 * it stores the context, builds the bean, loads fonts, fills account and HTTP data, then asks the
 * server for config, whose reply alone can set available to true. firePlugin registers the
 * callback the plugin uses to reach the host (fonts, exit, network, common calls), then opens
 * either the live room or the pop TV window, but only when available is true. The other static
 * methods copy host messages into the bean or pass them on to the plugin-side callback.
 */
package com.tencent.tga.livesdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import com.loopj.android.tgahttp.Configs.Configs;
import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy;
import com.talvadex.DLCallBackManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.common.log.tga.TGALog;
import com.tencent.tga.liveplugin.live.LivePlayerProcessActivity;
import com.tencent.tga.liveplugin.live.LivePopActivity;
import com.tencent.tga.liveplugin.live.poptv.manager.PopTvLpManager;
import com.tencent.tga.livesdk.pluginmanger.SpManager;
import com.tencent.tga.livesdk.uitl.TGAUtils;
import com.tencent.tga.livesdk.update.bean.ConfigRsp;
import com.tencent.tga.livesdk.update.proxy.GetCodmEntranceLiveCfgProxy;
import com.tencent.tga.livesdk.update.proxy.UpdateProxy;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TGAPluginManagerUtil {

	// 记录获取配置信息成功,还是失败 true:成功
	private volatile boolean available = false;

	// 用来存储unity传递过来的成员变量
	public PluginAccountBean mPluginAccountBean;
	/**
	 * Set on each init; every Intent, asset lookup and request below uses it, so calls made before
	 * init have no context to work with.
	 */
	private Context context;
	private static final String TAG = "TGAPluginManagerUtil";
	// 单例
	private static TGAPluginManagerUtil sManagerInstance;

	/**
	 * Each stays null if its asset fails to load; the plugin callback then hands that null back
	 * for the matching font request.
	 */
	private Typeface fontBold;
	private Typeface font;
	private Typeface gameFont;

	private TGAPluginManagerUtil() {}

	/**
	 * Lazily creates the single instance; synchronized so two threads calling at once cannot build
	 * two managers.
	 */
	public static synchronized TGAPluginManagerUtil getManager() {
		if (sManagerInstance == null) {
			sManagerInstance = new TGAPluginManagerUtil();
		}
		return sManagerInstance;
	}

	public static boolean available() {
		TGALog.e(TAG, "available called");
		return available(1);
	}

	/**
	 * Positions 1, 45, 49, 50 and any unlisted value all return the plain flag; only position 2
	 * adds extra checks.
	 */
	public static boolean available(int pos) {
		boolean can = false;
		boolean popAvailable = false;
		switch (pos) {

			case 1:
			case 45:
			case 49:
			case 50:
				TGALog.e(TAG, String.format("pos = %s ; available = %s", pos, getManager().available));
				return getManager().available;
			// Pop TV needs the main flag, the config's pop switch and a pop-window reply with a
			// non-null resultstr and result 0; it reads mPluginAccountBean, so init must already
			// have created it.
			case 2:
				//电视台配置中开启 && 有视频可以播放
				popAvailable = getManager().mPluginAccountBean.popwindowParam != null &&
						getManager().mPluginAccountBean.popwindowParam.resultstr != null &&
						getManager().mPluginAccountBean.popwindowParam.result == 0;
				can = getManager().available && getManager().mPluginAccountBean.isPopTvOpen && popAvailable;
				TGALog.e(TAG, String.format("pos = %s ; available = %s", pos, can));

				return can;
			default:
				TGALog.e(TAG, String.format("default pos = %s ; available = %s", pos, getManager().available));
				return getManager().available;
		}
	}


	public static void init(final String mesg, Context context) {
		try {
			// Outside API 18 to 100 the method returns before touching the singleton, so on a
			// fresh process the flag stays false and the bean stays null.
			if (Build.VERSION.SDK_INT < 18 || Build.VERSION.SDK_INT > 100) {
				return;
			}

			//初始化上下文,单例模式,每次启动直播时都需要创建一个Activity上下文
			getManager().context = context;
			//初始化账号信息所在的bean类
			getManager().mPluginAccountBean = new PluginAccountBean();

			// Fonts load in their own try so a missing asset only logs, and the init steps after
			// it still run.
			try {
				getManager().fontBold = Typeface.createFromAsset(getManager().context.getAssets(), "fonts/FontBold.TTF");
				getManager().font = Typeface.createFromAsset(getManager().context.getAssets(), "fonts/Font.TTF");
				getManager().gameFont = Typeface.createFromAsset(getManager().context.getAssets(), "fonts/FZLTZHJW_ZH.TTF");
				TGALog.e(TAG,getManager().fontBold == null? "fontbold is null" : "fontbold is : " +
						getManager().fontBold.toString());
				TGALog.e(TAG, getManager().font == null ? "font is null" : "font is : " + getManager().font.toString());
			}catch (Throwable t) {
				TGALog.e(TAG, "get font error : " + t.getMessage());
			}
			//初始化插件
			TGAPluginTool.initTGAPlugin();
			//获取管理类
			TGAPluginManagerUtil manager = getManager();
			//刚初始化，还未获取到插件配置，默认不可用
			getManager().available = false;
			//重点:初始化了unity传递过来的数据
			TGAPluginTool.initAccountData(manager.mPluginAccountBean, mesg, getManager().context);
			//获取相关API地址
			TGAPluginTool.initHttpParameter(manager.mPluginAccountBean);
			// By this point available has been reset to false before account data is read, so a
			// new init never keeps the previous session's flag.
			PluginAccountBean bean = manager.mPluginAccountBean;

			TGALog.e(TAG, "manager.gameObjName = " + bean.gameObjName + " manager.gameMethod = " + bean.gameMethod);
			// The token is printed as "***" whenever it is non-empty; its raw value appears only
			// when empty.
			TGALog.e(TAG, String.format("appid = %s ,token = %s ,accountType = %s ,areaid = %s ,openid = %s ,nikeName = %s ,faceUrl = %s ,gameVersion = %s  unityVersion = %s  uid = %s gameObjName = %s gameMethd = %s  manager.userLevel = %s debug = %s",
					bean.appid, TextUtils.isEmpty(bean.token) ? bean.token : "***", bean.accountType, bean.areaid, bean.openid, bean.nikeName, bean.avatarUrl, bean.gameVersion, bean.unityVersion, bean.gameUid, bean.gameObjName, bean.gameMethod, bean.userLevel, bean.isDebug));
			//检测配置版本号
			manager.initConfigVersion();
			// initConfigVersion runs first so the version string sent matches the stored one, e.g.
			// a stored value "105 " is sent as "105".
			manager.reqUpdate("md5", "" + Configs.plugin_version);
		} catch (Throwable t) {
			TGALog.e(TAG, "init error : " + t.getMessage());
		}

	}

	/**
	 * The Bugly app id is chosen by the host package name; any exception is only printed, so crash
	 * reporting setup never stops config handling.
	 */
	private void initBugly(boolean isOpen) {
		try {
			TGALog.e(TAG, "isOpen : " + isOpen);
			if (isOpen) {
				String appid = "YOUR_BUGLY_APP_ID";
				String cur = getManager().context.getPackageName();
				if ("com.tencent.tmgp.cfalpha".equals(cur)) {
					appid = "YOUR_BUGLY_APP_ID_CFALPHA";
				} else if ("com.tencent.tga.cfm".equals(cur)) {
					appid = "YOUR_BUGLY_APP_ID_CFM";
				}
				CrashReport.initCrashReport(getManager().context, appid, true);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * The callback is registered again on every launch before the plugin starts.
	 */
	public static boolean firePlugin(String token, int pos) {
		try {
			//获取插件启动时间
			TGALog.e(TAG, "firePlugin time" + System.currentTimeMillis());
			//根据初始化的参数设置插件SDK中的回调
			setCallBack();
			TGAHostManager.init(getManager().context);
			//重点:在unity中调用插件SDK
			getManager().firePluginInner(token, pos);
			// True only means nothing threw; when available is false firePluginInner returns
			// without opening anything.
			return true;
		} catch (Throwable t) {
			t.printStackTrace();
			return false;
		}
	}

	/**
	 * Sends the text under the key "Message"; if no plugin callback is registered the call does
	 * nothing.
	 */
	public static void battleInvitation(String mesg) {
		TGALog.e(TAG, "battleInvitation");
		DLCallBackManager.Plugin2SDK sdkCallback = DLCallBackManager.getPluginCallback();
		if (sdkCallback != null) {
			Map<String, Object> map = new HashMap<>(1);
			map.put("Message", mesg);
			sdkCallback.callback(DLCallBackManager.Plugin2SDK.INVITATION_MESSAGE, map);
		}
	}

	public static void initPlayInfo(String msg) {
		try {

			TGALog.e(TAG, "initPlayInfo : " + msg);
			getManager().mPluginAccountBean.playInfo = msg;
		}  catch (Exception e) {
			e.printStackTrace();
			TGALog.e(TAG, "initPlayInfo error : " + e.getMessage());
		}
	}

	/**
	 * 组队信息与TV启动参数更新
	 * @param msg
	 */
	public static void updateStartParams(String msg){
		try {

			TGALog.e(TAG, "updateStartParams : " + msg);
			getManager().mPluginAccountBean.startParam = msg;
		} catch (Exception e) {
			e.printStackTrace();
			TGALog.e(TAG, "updateStartParams error : " + e.getMessage());
		}
	}

	/**
	 * 角色信息更新
	 * @param msg
	 */
	public static void updateUserInfo(String msg) {
		// Only greet_type is read, and only a non-empty value overwrites the bean, so "{}" keeps
		// the old value; bad JSON is logged and dropped.
		try {
			TGALog.e(TAG, "updateUserInfo : " + msg);
			JSONObject jsonObject = new JSONObject(msg);
			String type = jsonObject.optString("greet_type");
			if (!TextUtils.isEmpty(type)) {
				getManager().mPluginAccountBean.greet_type = type;
			}
		} catch (Exception e) {
			TGALog.e(TAG, "updateUserInfo error : " + e.getMessage());
		}
	}


	/**
	 * The message goes under the key "MidasBack"; with no registered plugin callback it is
	 * dropped.
	 */
	public static void callPluginMidasBack(String msg) {
		try {
			DLCallBackManager.Plugin2SDK sdkCallback = DLCallBackManager.getPluginCallback();
			if (sdkCallback != null) {
				Map<String, Object> map = new HashMap<>(1);
				map.put("MidasBack", msg);
				sdkCallback.callback(DLCallBackManager.Plugin2SDK.MIDASBACK_MESSAGE, map);
			}
		} catch (Exception e) {
			e.printStackTrace();
			TGALog.e(TAG, "initPlayInfo error : " + e.getMessage());
		}
	}

	/**
	 * The plugin calls back through this handler; every branch that has no value to hand back, and
	 * any control it doesn't know, returns 0.
	 */
	private static void setCallBack() {
		//设置SDK回调方法,重要!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!
		DLCallBackManager.setCallBack(new DLCallBackManager.SDK2Plugin() {
			@Override
			public Object callback(int control, Map<String, Object> map) {
				if (map != null) {
					for (String key : map.keySet()) {
						TGALog.d(TAG, "callback map key: " + key);
					}
				}
				// The exit branch reads map.get("type") as an Integer, so the plugin must send a
				// non-null map with an int under "type".
				if (control == DLCallBackManager.SDK2Plugin.CALL_UNITY) {
					//点击退出的标识
					try {
						//退出时将 callBackType 返回
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("callBackType",Configs.CALLBACK_TYPE_EXIT);
						jsonObject.put("sdkType",(int)map.get("type"));
						getManager().callUnity(jsonObject.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (control == DLCallBackManager.SDK2Plugin.GET_FONT) {
					return getManager().font;
				} else if (control == DLCallBackManager.SDK2Plugin.GET_FONT_BOLD) {
					return getManager().fontBold;
				} else if (control == DLCallBackManager.SDK2Plugin.GET_GAME_FONT){
					return getManager().gameFont;
				} else if (control == DLCallBackManager.SDK2Plugin.CALL_INITNET) {
					//请求网络权限
					initNet();
				} else if (control == 5) {
					//buff check
				} else if (control == DLCallBackManager.SDK2Plugin.CALL_GAME_COMMON_FUN) {
					// For common calls "type" must be an int and "info" a String; a "bytes" entry
					// that is not a byte array makes the cast fail, which is caught so null is
					// passed.
					int type = (int) map.get("type");
					String info = (String) map.get("info");
					byte[] bytes = null;
					try {
						bytes = (byte[]) map.get("bytes");
					} catch (Exception e) {
						e.printStackTrace();
					}
					return getManager().callGameCommonFun(type, info, bytes);
				}
				return 0;
			}
		});
	}

	/**
	 * Launches again with the token kept from the last launch.
	 */
	private void firePluginInner(int pos) {
		firePluginInner(mPluginAccountBean.token, pos);
	}

	/**
	 * 预留给unity调用，unity的token在过期前未操作的情况下，用此方法重新设置
	 *
	 * @param token
	 * @param pos 根据点击位置,进入对应页面
	 */

	private void firePluginInner(String token, int pos) {
		TGALog.e(TAG, "firePluginInner....." + available);
		TGALog.d(TAG, pos + " token " + (TextUtils.isEmpty(token) ? token : "***"));
		// Token and position are stored before the availability check, so they are kept even when
		// the launch is skipped.
		mPluginAccountBean.token = token;
		mPluginAccountBean.position = pos;
		//不可用的时候不允许启动
		if (!available)
			return;
		//跳转
		startActivity(pos);
	}

	//跳转Activity,根据点击的位置
	private void startActivity(final int position) {
		// The pop branch repeats the pop TV checks from available(2), then also needs
		// PopTvLpManager to allow a launch under the config's pop_cd_period.
		if (position == Configs.UNITY_TO_POP) {
			//获取配置信息中弹窗电视台是否开启以及是否有视频可播放
			if (mPluginAccountBean.isPopTvOpen &&
					mPluginAccountBean.popwindowParam != null &&
					mPluginAccountBean.popwindowParam.resultstr != null &&
					mPluginAccountBean.popwindowParam.result == 0) {
				TGALog.e(TAG, "请求弹窗电视台信息中开关打开");
				try {
					// configInfo is set only by a successful config reply, the same reply that is
					// needed for available to be true.
					if (!PopTvLpManager.isReadyToLaunch(getManager().context, getManager().mPluginAccountBean.configInfo.pop_cd_period)) {
						TGALog.d(TAG, "not ready to launch poptv");
						return;
					}

					String jsonStr = TGAPluginTool.initPopTvJson(getManager().mPluginAccountBean);
					Intent i = new Intent(getManager().context, LivePopActivity.class);
					i.putExtra("pop_info", jsonStr);
					TGAPluginTool.initActivityIntent(i, getManager().mPluginAccountBean);
					// NEW_TASK lets startActivity work even when the stored context is not an
					// Activity.
					i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(i);
				} catch (Throwable t) {
					t.printStackTrace();
					TGALog.e(TAG, "json :" + t.getMessage());
				}
				TGALog.e(TAG, "配置中弹窗电视台开启");
			} else {
				TGALog.e(TAG, "配置中弹窗电视台关闭");
			}
		} else {
			// Every position other than the pop one opens the live room Activity.
			TGALog.e(TAG, "startActiyity start");
			//跳转java页面启动直播间LivePlayerProcessActivity.class
			Intent intent = new Intent(getManager().context, LivePlayerProcessActivity.class);
			//设置唯一key值记录上下文
			TGAPluginTool.initActivityIntent(intent, getManager().mPluginAccountBean);
			//开启新的任务栈
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			//启动
			context.startActivity(intent);
			TGALog.e(TAG, "startActiyity end");
		}
	}

	/**
	 * 回调宿主游戏
	 *
	 * @param mesg
	 */
	public void callUnity(String mesg) {
		// Sends the message to the host with the stored context and account bean.
		TGAHostManager.callHost(getManager().context, mesg, getManager().mPluginAccountBean);
	}

	public String callGameCommonFun(int type, String mesg, byte[] bytes) {
		return TGAHostManager.callGameCommonFun(type, mesg, bytes);
	}

	/**
	 * request net permission
	 */

	public static  void initNet() {
		TGALog.e(TAG, "initNet");
		DLCallBackManager.Plugin2SDK sdkCallback = DLCallBackManager.getPluginCallback();
		if (sdkCallback != null) {
			Map<String, Object> map = new HashMap<>(1);
			// The plugin side gets the stored context under the key "Message".
			map.put("Message", getManager().context);
			sdkCallback.callback(DLCallBackManager.Plugin2SDK.INITNETWORK_MESSAGE, map);
		}
	}

	public  void initConfigVersion() {
		try {
			// Reads the saved version text and trims it before parsing; if it is null or not a
			// number the error is logged and Configs.plugin_version keeps its old value.
			Configs.plugin_version = Integer.parseInt(SpManager.getNewApkVersion(context).trim());
			TGALog.e(TAG, "plugin_version" +Configs.plugin_version);
		}catch (Throwable e) {
			TGALog.e(TAG, "Configs.plugin_version init error : " + e.getMessage());
		}

	}

	/**
	 * Sends the config request and, on success, sets the availability flag.
	 */
	private void reqUpdate(String type, String clientPluginVer) {
		initConfigVersion();
		// Without gameVersion, appid and openid no request is sent, so available stays false.
		if (TextUtils.isEmpty(mPluginAccountBean.gameVersion) ||
				TextUtils.isEmpty(mPluginAccountBean.appid) ||
				TextUtils.isEmpty(mPluginAccountBean.openid))
			return;

		// Once a config reply has made the manager available, later calls send no new request.
		if(getManager().available)
			return;
		TGALog.e(TAG," start reqUpdate clientPluginVer: " + clientPluginVer);
		UpdateProxy updateproxy = new UpdateProxy();

		final UpdateProxy.Param updateParam = new UpdateProxy.Param();
		TGAPluginTool.initUpdateProxyParam(updateParam, mPluginAccountBean, type, clientPluginVer);
		// The proxy fills updateParam.configRsp before onSuc, which is why the callback reads the
		// reply from that param.
		updateproxy.postReq(context, new HttpBaseUrlProxy.Callback() {
			@Override
			public void onSuc(int seq) {
				try {
					TGALog.e(TAG, "请求成功 reqUpdate Data  = " + seq);
					//解析配置信息
					ConfigRsp configRsp = updateParam.configRsp;
					// A missing reply or a non-zero result only logs, leaving available unchanged.
					if (configRsp != null && configRsp.result == 0) {
						mPluginAccountBean.configInfo = configRsp;
						//是否在线开启
						boolean isOnline = configRsp.tv_switch == 1;

						//是否在线开启 bugly
						initBugly(configRsp.bugly_switch == 1);
						//是否在线开启弹窗电视台
						mPluginAccountBean.isPopTvOpen = configRsp.popup_window_switch == 1;

						//在线开关
						TGALog.e(TAG,
								String.format("pluginAvail= %b isPopTvOpen = %b isp2p = %b isOnline = %b",
										isOnline, mPluginAccountBean.isPopTvOpen, Configs.isP2P, Configs.isOnline));
						// tv_switch == 1 is the only path that sets available to true; the pop
						// window request runs just before the flag is set.
						if (isOnline) {
							reqPopWindow();
							available = true;
						} else {
							available = false;
						}
					} else {
						TGALog.e(TAG, "request parameter is wrong, please check");
					}
				}catch (Exception e) {
					e.printStackTrace();
					TGALog.e(TAG, "reqUpdate onSuc error : " + e.getMessage());
				}
			}
			@Override
			public void onFail(int seq) {
				TGALog.e(TAG, "请求失败 reqUpdate "+ seq);
				// A failed request only reports the failure with code "2", leaving available as it
				// was.
				TGAUtils.reportReqUpdateFail(context,mPluginAccountBean.gameUid,mPluginAccountBean.areaid,mPluginAccountBean.openid,"2");
			}
		}, updateParam);
		TGALog.e(TAG, "end reqUpdate");
	}

	/**
	 * 请求弹窗电视台信息
	 */
	private void reqPopWindow() {
		TGAPluginTool.initPopWindowInfo(context, mPluginAccountBean);
	}

	//获取tgatv信息
	public  void getTGATVInfo() {
		// Asks for the entrance live config and, when the result is 0, sends the live type and
		// marquee text to the host with the TV info callback type.
		GetCodmEntranceLiveCfgProxy proxy = new GetCodmEntranceLiveCfgProxy();
		final GetCodmEntranceLiveCfgProxy.Param param = new GetCodmEntranceLiveCfgProxy.Param();
		proxy.postReq(context, new HttpBaseUrlProxy.Callback() {
			@Override
			public void onSuc(int seq) {
				try {
					// getInt and getString throw when a key is missing; the catch then prints the
					// error and the host gets no callback.
					JSONObject res = new JSONObject(param.response);
					TGALog.d(TAG, "请求成功 getTGATVInfo Data  = " + res);
					if (res.getInt("result") == 0) {
						JSONObject data = new JSONObject();
						int type = res.getInt("live_type");
						String str = res.getString("marquee_contents");
						data.put("callBackType",Configs.CALLBACK_TYPE_TVINFO);
						data.put("liveType",type);
						data.put("entranceStr",str);
						getManager().callUnity(data.toString());
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFail(int seq) {
				// On failure the error is only logged and nothing is sent to the host.
				TGALog.e(TAG, "请求失败 reqUpdate "+ seq);
			}
		}, param);
	}
}
