/*
 * Keeps one shared manager that requests the activity tab configuration and shows it in an
 * ActivityPanelDialog. getInstance creates the manager on first use and returns that same instance
 * until unInit clears it. showPanel gates the request: game-side opens are limited to once a day,
 * then the remote activity_switch config must be on. It sends the request through the proxy and
 * posts the result back to the handler's thread, where the response JSON goes to showDialog.
 * showDialog picks which tab to select, builds the dialog once and shows it; dismissing it calls
 * unInit, so the next getInstance starts fresh.
 */
package com.tencent.tga.liveplugin.live.activitypanel;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.format.DateUtils;

import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy;
import com.tencent.common.log.tga.TGALog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tga.liveplugin.base.util.ToastUtil;
import com.tencent.tga.liveplugin.live.activitypanel.bean.ActivityLabelBean;
import com.tencent.tga.liveplugin.live.activitypanel.bean.ActivityTabBean;
import com.tencent.tga.liveplugin.live.activitypanel.proxy.GetCfmActivityTabCfgProxy;
import com.tencent.tga.liveplugin.live.common.bean.ConfigInfo;
import com.tencent.tga.liveplugin.live.title.TitleView;
import com.tencent.tga.liveplugin.networkutil.NetUtils;
import com.tencent.tga.liveplugin.networkutil.SPUtils;
import com.tencent.tga.liveplugin.networkutil.Sessions;
import com.tencent.tga.liveplugin.networkutil.UserInfo;
import com.tencent.tga.liveplugin.report.ReportManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityPanelManager {

	 private static ActivityPanelManager mActivityPanelManager;
	 private Context mContext;
	 private int mActivitySrc;
	 /**
	  * Source value for opens triggered from the game side; these are limited to once a day and
	  * get special handling when the requested activity is missing from the reply.
	  */
	 public static int GAME_OPERATE = 1;
	 /**
	  * Never assigned, so it is 0; an empty tab list shows the "not open yet" toast only for this
	  * source.
	  */
	 public static int FIX_ENTER;
	 private static String TAG = "ActivityPanelManager";


	 /**
	  * Request holder: showPanel fills areaId and userid before posting, and onSuc reads the reply
	  * back from its response field.
	  */
	 GetCfmActivityTabCfgProxy.Param param;
	 GetCfmActivityTabCfgProxy proxy;

	 public ActivityPanelDialog mActivityPanelDialog;

	/**
	 * Arguments only take effect when no instance exists; a later call with a different source or
	 * activity id gets the existing manager unchanged.
	 */
	public static ActivityPanelManager getInstance(Context context, int activitySrc, String activityId){
	   if (mActivityPanelManager == null) {
		   mActivityPanelManager = new ActivityPanelManager(context, activitySrc, activityId);
	   }
	   return mActivityPanelManager;
	}
	 
	public ActivityPanelManager(Context context,  int activitySrc, String activityId) {
	 	this.mContext = context;
	 	this.mActivitySrc = activitySrc;
	 	param = new GetCfmActivityTabCfgProxy.Param();
	 	proxy = new GetCfmActivityTabCfgProxy();
	 	activity_id = activityId;
	}

	 /**
	  * Only drops references, first to the dialog and then to the singleton; it does not dismiss a
	  * dialog that is still on screen.
	  */
	 public static void unInit() {
		try {
			if (mActivityPanelManager != null) {
				if (mActivityPanelManager.mActivityPanelDialog != null) {
					mActivityPanelManager.mActivityPanelDialog = null;
				}
			}
			mActivityPanelManager = null;
		}catch (Exception e){
		   TGALog.e(TAG,"unInit error : "+e.getMessage());
		}

	 }

	 private Handler handler;
	 public void showPanel(){

		 // A game-side open when isReadyToShow is false is skipped and the singleton is cleared,
		 // so the next getInstance builds a new manager with the new arguments.
		 if (mActivitySrc == GAME_OPERATE && !isReadyToShow()) {
			 mActivityPanelManager = null;
			 return;
		 }

		 if (ConfigInfo.getmInstance().getConfig("activity_switch")) {
			 // Created on the calling thread, so showPanel must run on a thread with a Looper;
			 // both callbacks post their UI work to it.
			 handler = new Handler();
			 param.areaId = UserInfo.getInstance().mAreaid;
			 param.userid = Sessions.globalSession().getUserId();
			 proxy.postReq(mContext, new HttpBaseUrlProxy.Callback() {
				 @Override
				 public void onSuc(int status) {
					 //cmd请求返回结果
					 TGALog.e(TAG, "GetActivityTabHttpProxy succ" );
					 handler.post(new Runnable() {
						 @Override
						 public void run() {
							 try {
								 // A null response gives a "data empty, please retry" toast; JSON
								 // that fails to parse is caught and only logged.
								 if (param.response != null) {
									 showDialog(new JSONObject(param.response));
								 } else {
									 ToastUtil.show(mContext, "数据为空，请重试");
								 }
							 }catch (Exception e) {
								 TGALog.e(TAG,"showPanel error : "+e.getMessage());
							 }
						 }
					 });

				 }

				 @Override
				 public void onFail(final int errorCode) {
					 TGALog.e(TAG, "GetActivityTabHttpProxy fail : " + errorCode );
					 handler.post(new Runnable() {
						 @Override
						 public void run() {
							 // The failure toast tells a server error, which shows errorCode,
							 // apart from having no network connection.
							 if (NetUtils.isNetworkAvailable(mContext)) {
								 ToastUtil.show(mContext, "服务器异常，errorcode " + errorCode);
							 } else {
								 ToastUtil.show(mContext, "网络异常，请检测网络");
							 }

						 }
					 });

				 }
			 }, param);
		 }else{
			 ToastUtil.show(mContext, "活动暂未开放，敬请期待");
		 }
	 }

	//当天首次弹出时返回 true
	 private boolean isReadyToShow() {
	 	// A stored 0 (never shown) or a time on an earlier day is not today, so the current time
	 	// is saved and true returned; a second call the same day returns false. The time is saved
	 	// before the request, so a failed request still uses up today's showing.
	 	if (!DateUtils.isToday(SPUtils.SPGetLong(mContext,"PopActivityPanelLastTime", 0))) {
	 		SPUtils.SPSaveLong(mContext, "PopActivityPanelLastTime", System.currentTimeMillis());
			 return true;
		}
	 	return false;
	 }

	 private synchronized void showDialog(JSONObject res){
		try {
			// Each tab_list element becomes an ActivityTabBean; existSrc records whether the
			// requested activity_id is among them.
			JSONArray tab_list = res.optJSONArray("tab_list");
			ArrayList<ActivityTabBean> tabLists = new ArrayList<>();
			if(tab_list!=null && tab_list.length()>0){
				boolean existSrc = false;
				for(int i=0;i<tab_list.length();i++){
					JSONObject object = tab_list.getJSONObject(i);
					ActivityTabBean bean = new ActivityTabBean(object.optString("activity_id"),
							object.optString("activity_name"),object.optInt("activity_type"),object.optInt("promotion_type"),object.optInt("red_type"),object.optString("update_timestamp"));
					tabLists.add(bean);
					if(bean.getActivity_id().equals(activity_id)){
						existSrc = true;
					}
					TGALog.e(TAG,"activity tab "+bean);
				}

				// When the requested id is missing, the first tab is selected instead; for
				// game-side opens the singleton is also cleared, but the panel is still shown.
				if(mActivitySrc == GAME_OPERATE){
					if(!existSrc) {
						mActivityPanelManager = null;
                        activity_id = tabLists.get(0).getActivity_id();
					}
				}else{
					if(!existSrc){
						activity_id = tabLists.get(0).getActivity_id();
					}
				}

				// The dialog and its exposure report are created once per manager; the report
				// carries the source, the selected id and the first tab's activity_type.
				if (mActivityPanelDialog == null) {
					mActivityPanelDialog = new ActivityPanelDialog(mContext, tabLists, mActivitySrc, activity_id);
					ReportManager.getInstance().commonReportFun("ActivityExpose", false, mActivitySrc+"", activity_id,tabLists.get(0).getActivity_type()+"");
				}


				mActivityPanelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						TGALog.e(TAG,"mActivityPanelDialog dismiss");
						// Dismissing resets the singleton, so the next open requests fresh data.
						unInit();
					}
				});

				// A dim amount of 0 leaves the content behind the dialog undimmed.
				mActivityPanelDialog.getWindow().setDimAmount(0.0f);
				mActivityPanelDialog.show();
			}else{
				// With no tabs, only fixed-entry opens get a toast; game-side opens show nothing.
				if (mActivitySrc == FIX_ENTER) {
					ToastUtil.show(mContext, "活动暂未开放，敬请期待");
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	 /**
	  * Requested activity; showDialog replaces it with the first available one when the reply does
	  * not contain it.
	  */
	 private String activity_id;
	 /**
	  * Label that holds the requested activity; stays empty when no label contains it.
	  */
	 private String mSelectedLabelId = "";
	 private ActivityPanelDialog activityPanelDialog;

	 /**
	  * Label-based variant: the reply must have result 0, and tab_list is parsed with Gson into
	  * labels that each hold their own activity list.
	  */
	 private synchronized void showDialog(JSONObject res, boolean isActivityPanelShowing){
		 try {
			 if (res.optInt("result") != 0) {
				 ToastUtil.show(mContext, "网络异常，请稍后重试");
				 return;
			 }

			 List<ActivityLabelBean> tabLists = new ArrayList<>();
			 Gson gson = new Gson();
			 tabLists = gson.fromJson(res.optString("tab_list"), new TypeToken<List<ActivityLabelBean>>(){}.getType());

			 boolean existSrc = false;
			 TGALog.d(TAG,"activity_id1 : "+activity_id);
			 if (tabLists != null && tabLists.size() > 0) {
			 	// The break leaves only the inner loop, so scanning continues through later labels
			 	// and the last label that contains activity_id wins.
			 	for (int j = 0; j < tabLists.size(); j++) {
					for (int k = 0; tabLists.get(j).getActivity_list() != null && k < tabLists.get(j).getActivity_list().size(); k++) {
						TGALog.d(TAG,"activity_id2 : "+tabLists.get(j).getActivity_list().get(k).getActivity_id());
						if(activity_id.equals(tabLists.get(j).getActivity_list().get(k).getActivity_id())){
							mSelectedLabelId = tabLists.get(j).getLabel_id();
							existSrc = true;
							break;
						}
					}
				}

				 // A game-side open whose activity is in no label clears the singleton and shows
				 // nothing; other sources fall back to the first activity of the first label when
				 // that label has any activities.
				 if(mActivitySrc == GAME_OPERATE){
					 if(!existSrc) {
						 mActivityPanelManager = null;
						 return;
					 }
				 }else{
					 if(!existSrc && tabLists.get(0).getActivity_list() != null && tabLists.get(0).getActivity_list().size() > 0){
						 activity_id = tabLists.get(0).getActivity_list().get(0).getActivity_id();
					 }
				 }
				 if (activityPanelDialog == null) {
					 activityPanelDialog = new ActivityPanelDialog(mContext, tabLists, mActivitySrc, activity_id, isActivityPanelShowing, mSelectedLabelId);
				 }
				 // A panel already on screen is left as it is, so repeated replies do not stack
				 // dialogs.
				 if (activityPanelDialog.isShowing()) {
				 	return;
				 }

				 activityPanelDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					 @Override
					 public void onDismiss(DialogInterface dialog) {
						 TGALog.e(TAG,"mActivityPanelDialog dismiss");
						 destoryAndresume();

					 }
				 });
				 // The label bar is made visible only when there is more than one label.
				 if (tabLists.size() > 1) {
					 activityPanelDialog.setActivityLabelVisible();
				 }

				 activityPanelDialog.getWindow().setDimAmount(0.0f);
				 activityPanelDialog.show();
			 }else{
				 ToastUtil.show(mContext, "当前暂无活动，敬请期待");
			 }
		 }catch (Exception e){
			 // Any exception tears down the same way a dismissal does.
			 destoryAndresume();
			 TGALog.d(TAG, "showDialog error : "+e.getMessage());
			 e.printStackTrace();
		 }

	 }

	 /**
	  * Resets the singleton, then moves TitleView's selection back to its previous tab when the
	  * current one is the match tab, the anchor tab or 5.
	  */
	 void destoryAndresume() {
		 unInit();
		 if (TitleView.mCurrentSelection == TitleView.TAB_MATCH ||
				 TitleView.mCurrentSelection == TitleView.TAB_ANCHOR ||
				 TitleView.mCurrentSelection == 5) {
			 TitleView.mCurrentSelection = TitleView.mLastSelection;
		 }
	 }

}
