/*
 * Plain holder for a configuration response, with public fields that other code fills in and
 * reads; most switches default to 0 and the black list to an empty string.
 */
package com.tencent.tga.livesdk.update.bean;

public class ConfigRsp {
	public int result;
	public int tv_switch;
	public int popup_window_switch = 0;
	public long pop_cd_period = 0;
	public int popup_window_match = 0;
	public int popwin_entertv_switch = 0;
	public int banner_switch = 0;
	public int enhanceAuthen_switch=0;
	public int bugly_switch = 0;
	public int chat_cd;
	public int popup_report_interval=0;
	public String android_pop_exit_black_list="";
	public int match_user_duration=0;
	public byte[] configInfo;
	/**
	 * Prints only a subset of the fields. pop_cd_period, popup_window_match,
	 * popwin_entertv_switch, bugly_switch, android_pop_exit_black_list and configInfo are left
	 * out, and popup_window_switch appears under the label popup_window_entry.
	 */
	public String toString(){
		StringBuilder sb=new StringBuilder();
		sb.append("result: "+result+"\n");
		sb.append("tv_switch: "+tv_switch+"\n");
		sb.append("popup_window_entry: "+popup_window_switch+"\n");
		sb.append("banner_switch: "+banner_switch +"\n");
		sb.append("enhanceAuthen_switch: "+enhanceAuthen_switch +"\n");
		sb.append("chat_cd: "+chat_cd +"\n");
		sb.append("popup_report_interval: "+popup_report_interval +"\n");
		sb.append("match_user_duration: "+match_user_duration +"\n");

		return sb.toString();
	}
}
