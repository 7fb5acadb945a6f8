/*
 * Holds the two callback objects through which an SDK and a plugin call each other. Each side
 * registers its implementation with a static setter, and the other side fetches it with the
 * matching getter. Both interfaces use one callback(int which, Map) method: the int constants
 * select the action, and the string constants are key names for the params map.
 */
package com.talvadex;

import java.util.Map;

/**
 * SDK与插件的交互类
 */

public class DLCallBackManager {
	
	/**
	 * This holds the SDK2Plugin instance; notificationCallBack holds the Plugin2SDK instance.
	 */
	SDK2Plugin callBackInstance;
	Plugin2SDK notificationCallBack;
	
	static volatile DLCallBackManager manager;
	
	private DLCallBackManager(){}
	
	/**
	 * The shared manager is created on the first call to this method or to any static setter or
	 * getter.
	 */
	public static DLCallBackManager instance() {
		if (manager == null) {
			manager = new DLCallBackManager();
		}
		return manager;
	}
	
	/**
	 * This replaces any earlier registration, and passing null clears it; getCallBack then returns
	 * null.
	 */
	public static void setCallBack(SDK2Plugin callBackInstance) {
		instance().callBackInstance = callBackInstance;
	}

	public static SDK2Plugin getCallBack() {
		return instance().callBackInstance;
	}
	
	public static void setPluginCallback(Plugin2SDK notificationCallBack) {
		instance().notificationCallBack = notificationCallBack;
	}
	
	public static Plugin2SDK getPluginCallback() {
		return instance().notificationCallBack;
	}
	
	//插件调用SDK的接口
	public interface Plugin2SDK{
		
		/**
		 * Action codes in this interface run from 1 to 8 and are all distinct.
		 */
		int INVITATION_MESSAGE = 1;
		String INVITATION_KEY_1 = "Message";
		int INITNETWORK_MESSAGE = 2;//初始化排行榜相关
		int NOTIFY_TV_OPEN_INVITE = 3;//通知SDK，邀请对话被打开了
		int NOTIFY_TV_REFRESH_INVITE_LIST = 4;//通知SDK, TV进程刷新了加好友和同玩好友
		int CALL_PLUGIN_INIT_INVITE_LIST = 5;// 调用插件加载邀请列表
		int CALL_PLUGIN_INIT_FRIEND_SHIP_LIST = 6;// 调用插件加载好友同玩列表
		
		int MIDASBACK_MESSAGE = 8;//通知插件米大师支付结果
		
		int CALL_PLUGIN_BAGITEM = 7;//调用插件请求背包数据
		 
		String NOTIFY_TV_OPEN_INVITE_KEY = "NotifyTvOpenInvite";
		String NOTIFY_TV_REFRESH_INVITE_LIST_KEY = "NotifyTvRefreshInvitelist";
		String CALL_PLUGIN_INIT_INVITE_LIST_KEY = "CallPluginInitInviteList";
		String CALL_PLUGIN_INIT_FRIEND_SHIP_LIST_KEY = "CallPluginInitFriendShipList";
		String MIDASBACK_MESSAGE_KEY = "MidasBack";//通知插件米大师支付结果
		
		String CALL_PLUGIN_BAGITEM_KEY = "CallPluginBagitem";
		
		// 接口回调
		Object callback(int which, Map<String, Object> params);
	}
	
	//SDK的接口
	public interface SDK2Plugin {
		
		/**
		 * Action codes here cover 1 to 16 except 15, each used once, and they are separate from
		 * Plugin2SDK's codes.
		 */
		int CALL_UNITY = 1;//在unity 进程中有接口时调用, 参数 CALL_UNITY_REFRESH_INVITE_LIST_KEY : Unity 进程需要刷新邀请列表消息, Unity 进程需要刷新 排行榜好友; CALL_UNITY_SEND_INVITE_REQ_KEY 调用 unity 发送邀请
		int GET_FONT = 2;// 获取字体
		int CALL_HTML = 3;//拉起H5界面（参数跟具体H5界面定）
		int CALL_INITNET = 4;//初始化网络
		int CALL_PLAYER = 5;//初始化播放器
		int CALL_MSDK_WEB = 6;//腾讯官方用拉起web接口，在wx和qq不同进程处理
		int CALL_INVITE_RESULT = 7;//通知SDK, 发送邀请结果
		int GET_FONT_BOLD = 13; // 获取加粗字体
		int GET_GAME_FONT = 14; // 获取游戏原始字体
		int CALL_GAME_COMMON_FUN = 16; // 游戏公共方法
		
		int CALL_UNITY_REFRESH_INVITE_LIST = 9; // Unity进程需要刷新邀请列表消息
		int CALL_UNITY_INIT_INVITE_LIST = 10;// 调用unity加载邀请列表
		int CALL_UNITY_INIT_FRIEND_SHIP_LIST = 11;// 调用unity加好友
		int CALL_UNITY_SEND_INVITE_REQ = 8;//调用unity发送邀请
		
		int CALL_UNITY_BAGITEM = 12;//调用unity 请求背包数据

		/**
		 * Map key paired with the CALL_UNITY refresh action, per the CALL_UNITY comment.
		 */
		String CALL_UNITY_REFRESH_INVITE_LIST_KEY = "UnityRefreshInvitelist";// Unity进程需要刷新邀请列表消息, SDK 进程需要刷新排行榜好友
		String CALL_UNITY_SEND_INVITE_REQ_KEY = "UnitySendInviteReq"; // 调用unity发送邀请
		String CALL_MSDK_WEB_KEY = "MsdkWeb";// 腾讯官方用拉起web接口，在wx和qq不同进程处理
		String CALL_INVITE_RESULT_KEY = "InviteResult";//通知SDK, 发送邀请结果
		
		// 接口回调
		Object callback(int which,Map<String,Object> params);
	}
	
}
