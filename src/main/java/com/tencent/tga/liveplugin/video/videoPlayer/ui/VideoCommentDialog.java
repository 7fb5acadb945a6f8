/*
 * Shows a scrollable list of comments for one video in a dialog and lets the user post new ones.
 * The constructor inflates the layout, wires the views, builds the adapter (which fires the first
 * page request) and subscribes to SendMsg events. Both network calls go through one ProxyHolder,
 * whose param objects carry the request fields in and the response back out. List loads are
 * serialized by isReqing, and each page is prepended to mCommentList. A successful post appends a
 * locally built entry. unRegBroadCast is the only member that removes the subscription made at
 * construction.
 */
package com.tencent.tga.liveplugin.video.videoPlayer.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.common.log.tga.TGALog;
import com.tencent.common.log.tga.TGALogToFile;
import com.tencent.protocol.tga.comment.CommentInfo;
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils;
import com.tencent.tga.liveplugin.base.util.ToastUtil;
import com.tencent.tga.liveplugin.base.util.commonadapter.CommonAdapter;
import com.tencent.tga.liveplugin.base.util.commonadapter.ViewHolder;
import com.tencent.tga.liveplugin.base.view.BaseDialog;
import com.tencent.tga.liveplugin.live.LiveConfig;
import com.tencent.tga.liveplugin.live.common.bean.UnityBean;
import com.tencent.tga.liveplugin.live.player.ui.video.view.ChatPopwindow;
import com.tencent.tga.liveplugin.live.right.schedule.ui.DataErrorView;
import com.tencent.tga.liveplugin.networkutil.NetProxy;
import com.tencent.tga.liveplugin.networkutil.PBDataUtils;
import com.tencent.tga.liveplugin.networkutil.Sessions;
import com.tencent.tga.liveplugin.networkutil.VersionUtil;
import com.tencent.tga.liveplugin.notification.NotificationCenter;
import com.tencent.tga.liveplugin.notification.Subscriber;
import com.tencent.tga.liveplugin.video.VideoEvent;
import com.tencent.tga.liveplugin.video.videoPlayer.proxy.ProxyHolder;
import com.tencent.tga.plugin.R;

import java.util.LinkedList;
import java.util.List;

public class VideoCommentDialog extends BaseDialog {
	private static final String TAG = "VideoCommentDialog";
	
	private View mRootView;
	private Context mActivity;
	private Typeface mFont;
	private PullToRefreshListView mListView;
	
	private String mVid;
	private CommonAdapter  mListViewAdapter;
	/**
	 * The adapter reads this list directly, so every change is followed by notifyDataSetChanged.
	 * Page items are inserted at index 0 one by one, so a page arriving as [a,b,c] ends up as
	 * c,b,a ahead of what was already shown, while locally posted comments go at the end.
	 */
	private List<CommentInfo> mCommentList = new LinkedList<CommentInfo>();
	private TextView mEditTextView;
	private Subscriber<VideoEvent.SendMsg> mSendMsgSubscriber = new Subscriber<VideoEvent.SendMsg>() {
		
		@Override
		public void onEvent(VideoEvent.SendMsg event) {
			// With isSend true the text is posted; otherwise it is only put back into the input
			// view as a draft.
			if (event.isSend){
				sendComment(event.msg);
			}else{
				mEditTextView.setText(event.msg);
			}
		}
		
	};
	private DataErrorView abnormalDataView;
	public VideoCommentDialog(Context context,String vid, long total, Typeface font,int type ) {
		super(context,R.style.Dialog );
		// For an empty vid only super runs, so no layout, adapter, request or subscription is set
		// up.
		if (TextUtils.isEmpty(vid)){
			return;
		}
		mActivity = context;
		mVid = vid;
		mFont = font;
		// Android requires requestFeature before content is added to the window, hence it comes
		// ahead of setLayout.
		if (LiveConfig.mIsOnline) {
			getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		}
		mRootView = setLayout(R.layout.tga_video_comment_dialog , null);
		// initView must run first because initAdapter uses mListView and starts the first request.
		initView();
		initAdapter();
		regBroadCast();
	}

	/**
	 * Its param objects keep the last response, so getCommentListRsp read here reflects whichever
	 * list request completed most recently.
	 */
	private ProxyHolder mHolder = new ProxyHolder();
	@SuppressWarnings("unchecked")
	private void initView(){
		if (mRootView == null){
			return;
		}
		
		mListView = (PullToRefreshListView) mRootView.findViewById(R.id.pull_refresh_list_commment);
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				TGALogToFile.e(TAG, "onPullDownToRefresh.....");
				mListView.onRefreshComplete();
				// Continues from the previous response's next_start when there is one; otherwise
				// it clears the list and reloads from 0.
				if (mHolder.commentListProxyParam.getCommentListRsp!=null && mHolder.commentListProxyParam.getCommentListRsp.next_start!=null){
					reqCommentList(mHolder.commentListProxyParam.getCommentListRsp.next_start);
				}else{//从前面来，没有下一页，就从0开始获取吧
					mCommentList.clear();
					mListViewAdapter.notifyDataSetChanged();
					reqCommentList(0);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				TGALog.e(TAG, "onPullUpToRefresh....");
				mListView.onRefreshComplete();
				// Pulling up always discards the shown comments and reloads the first page.
				mCommentList.clear();
				mListViewAdapter.notifyDataSetChanged();
				reqCommentList(0);
			}
		});

		mEditTextView = (TextView) mRootView.findViewById(R.id.edit_text);
		mEditTextView.setOnClickListener(mOnClickListener);
		mRootView.findViewById(R.id.video_comment_colse).setOnClickListener(mOnClickListener);
		Button sendBtn = (Button) mRootView.findViewById(R.id.video_comment_send);
		sendBtn.setOnClickListener(mOnClickListener);
		if (mFont!=null){
			mEditTextView.setTypeface(mFont);
			sendBtn.setTypeface(mFont);
		}
		// One DataErrorView serves both the failure and the empty state; the two setters below
		// switch its text and retry button.
		abnormalDataView = new DataErrorView(mActivity, "加载失败，请重试");
		
	}
	
	private void setAbnormalDataView(){
		if (mListView != null) {
			abnormalDataView.setErrorText("数据加载异常，请重试");
			abnormalDataView.setmBtnRefreshVisible(true);
			mListView.setEmptyView(abnormalDataView);
			mListViewAdapter.notifyDataSetChanged();
			abnormalDataView.setRefreshListener(new DataErrorView.RefreshListener() {
				@Override
				public void onClick() {
					// Retry clears the list and reloads from start 0.
					mCommentList.clear();
					mListViewAdapter.notifyDataSetChanged();
					reqCommentList(0);
				}
			});
		}
	}
	
	private void setEmptyDataView(){
		if (mListView != null) {
			abnormalDataView.setErrorText("当前还没有评论");
			abnormalDataView.setmBtnRefreshVisible(false);
			mListView.setEmptyView(abnormalDataView);
			mListViewAdapter.notifyDataSetChanged();
		}
	}
	
	private void regBroadCast(){
		NotificationCenter.defaultCenter().subscribe(VideoEvent.SendMsg.class, mSendMsgSubscriber);
	}
	
	/**
	 * Counterpart of regBroadCast; until it is called the subscriber keeps receiving SendMsg
	 * events.
	 */
	public void unRegBroadCast(){
		NotificationCenter.defaultCenter().unsubscribe(VideoEvent.SendMsg.class, mSendMsgSubscriber);
	}
	
	private void sendComment(String msg){
		// The input is cleared before the request, so the text is gone even when posting fails and
		// only a toast is shown.
		mEditTextView.setText(null);
		reqComment(msg);
	}
	
	private void initAdapter(){

		mListViewAdapter = new CommonAdapter<CommentInfo>(mActivity, mCommentList, R.layout.tga_item_video_comment_view) {
			@Override
			public void convert(ViewHolder helper, CommentInfo item) {
				CommmentItemView itemView = helper.getView(R.id.comment_item_view);
				itemView.setData(item,mFont);
			}

		};
		mListView.setAdapter(mListViewAdapter);
		mListView.invalidate();
		// BOTH is set here, but reqCommentList immediately switches to PULL_FROM_END until its
		// response decides the mode.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		reqCommentList(0);
	}
	
	
	private void showCommentEditText() {
		// The current text becomes the popup's draft, and the input is cleared 50 ms later; a
		// SendMsg event with isSend false is how text can come back into it.
		String draft = mEditTextView.getText().toString().trim();
		ChatPopwindow popwindow = new ChatPopwindow(mActivity, 200);
		popwindow.setHitText(R.string.tga_hint_live_comment_fullscreen);
		popwindow.type = 1;
		if (popwindow.popWindow.isShowing()) {
			return;
		}
		popwindow.show(mEditTextView, draft);
		mEditTextView.postDelayed(new Runnable() {
			
			public void run() {
				mEditTextView.setText("");
			}
		}, 50);
	}
	
	
	private void reqComment(final String msg){
		mHolder.commentProxyParam.videoId = mVid;
		mHolder.commentProxyParam.machine_code = VersionUtil.getMachineCode(mActivity);
		mHolder.commentProxyParam.commentContent = msg;
		mHolder.commentProxy.postReq(new NetProxy.Callback() {
			
			@Override
			public void onSuc(int code) {
				TGALogToFile.e(TAG, String.format("reqComment onSuc code =%d",code));
				// Success needs both a transport code of 0 and a result of 0 in the response;
				// anything else shows the failure toast.
				if (0 == code && mHolder.commentProxyParam.commitCommentRsp!=null && mHolder.commentProxyParam.commitCommentRsp.result!=null && mHolder.commentProxyParam.commitCommentRsp.result.intValue()==0){
					NotificationCenter.defaultCenter().publish(new VideoEvent.SendMsgNum());
					CommentInfo.Builder builder;
					try {
						//检测当前评论列表中是否包含当前评论的评论ID
						for (CommentInfo info : mCommentList){
							if (PBDataUtils.byteString2String(info.comment_id).equals(PBDataUtils.byteString2String(mHolder.commentProxyParam.commitCommentRsp.comment_id))){
								return;
							}
						}
						//将当前评论加到评论列表中
						builder = new CommentInfo.Builder().comment_time((int)(System.currentTimeMillis()/1000L)).content(PBDataUtils.string2ByteString(msg));
						if (!TextUtils.isEmpty(UnityBean.getmInstance().nikeName)){
							builder.user_name(PBDataUtils.string2ByteString(UnityBean.getmInstance().nikeName));
						}
						// Decoding the uid bytes as UTF-8 can throw UnsupportedEncodingException,
						// which the catch below logs.
						builder.user_id(PBDataUtils.string2ByteString(new String(Sessions.globalSession().getUid(), "utf-8")));
						if (mHolder.commentProxyParam.commitCommentRsp.comment_id!=null){
							builder.comment_id(mHolder.commentProxyParam.commitCommentRsp.comment_id);
						}else{
							// When the response carries no id, the literal "1" is used.
							builder.comment_id(PBDataUtils.string2ByteString("1"));
						}
						mCommentList.add(mCommentList.size(), builder.build());
						mListViewAdapter.notifyDataSetChanged();

						// Scrolls to the newly appended last row.
						mListView.getRefreshableView().setSelection(mCommentList.size()-1);
					} catch (Exception e) {
						TGALogToFile.e(TAG,e.getMessage());
					}
				}else{
					ToastUtil.show(mActivity, "评论失败");
				}
				
			}
			
			@Override
			public void onFail(int errorCode) {
				ToastUtil.show(mActivity, "评论失败");
				TGALogToFile.e(TAG, String.format("reqComment errorCode errorCode =%d",errorCode));
			}
		} ,mHolder.commentProxyParam);
	}

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks that NoDoubleClickUtils reports as double clicks are dropped.
			if (NoDoubleClickUtils.isDoubleClick()) {
				return;
			}
			int id = v.getId();
			if (id == R.id.video_comment_colse) {
				dismiss();
			} else if (id == R.id.edit_text) {
				showCommentEditText();
			} else if (id == R.id.video_comment_send) {
				String content = null;
				if (mEditTextView!=null){
					content = mEditTextView.getText().toString();
				}
				// Only empty text is rejected; whitespace-only text is sent because it is not
				// trimmed here.
				if (!TextUtils.isEmpty(content)){
					sendComment(content);
				}
			}
		}
	};
	
	@Override
	public void show() {
		try {
			super.show();
			// Uses the inherited context rather than mActivity; if it is not an Activity the cast
			// throws after super.show, so the dialog stays at its default size and the error is
			// logged.
			Display display = ((Activity) (context)).getWindowManager().getDefaultDisplay();
			WindowManager.LayoutParams params = getWindow().getAttributes();
			// Width takes the longer side and height the shorter, so a 1080x1920 display gives
			// 1920x1080, a landscape-sized window.
			int width = display.getWidth() > display.getHeight() ? display.getWidth() : display.getHeight();
			int height = display.getWidth() > display.getHeight() ? display.getHeight() : display.getWidth();
			    params.width = width;
			    params.height = height;
			getWindow().setAttributes(params);
		} catch (Exception e) {
			TGALogToFile.e(TAG, "show dialog exception "+e.getMessage());
		}

	}

	/**
	 * Allows one list request at a time; both callbacks reset it.
	 */
	boolean isReqing = false;
	@SuppressWarnings("unchecked")
	private void reqCommentList(final int start){
		TGALogToFile.e(TAG, String.format("reqCommentList start = %d isReqing = %s", start,isReqing));
		// The mode is set even when the call is skipped because a request is in flight; the
		// response later sets the final mode.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		if (isReqing){
			return;
		}
		isReqing = true;
		mHolder.commentListProxyParam.videoId = mVid;
		mHolder.commentListProxyParam.start = start;
		mHolder.commentListProxy.postReq(new NetProxy.Callback() {
			
			@Override
			public void onSuc(int code) {
				try {
					isReqing = false;
					mListView.onRefreshComplete();
					if (mHolder.commentListProxyParam.getCommentListRsp!=null){
						if (mHolder.commentListProxyParam.getCommentListRsp.comment_list!=null && mHolder.commentListProxyParam.getCommentListRsp.comment_list.size()>0){
							// A request from 0 replaces the list instead of extending it.
							if (start == 0){
								mCommentList.clear();
								mListViewAdapter.notifyDataSetChanged();
							}
							for(CommentInfo info :mHolder.commentListProxyParam.getCommentListRsp.comment_list){
								mCommentList.add(0, info);
								TGALogToFile.e(TAG,PBDataUtils.byteString2String(info.user_name)+":"+PBDataUtils.byteString2String(info.content));
							}
				
							mListViewAdapter.notifyDataSetChanged();
							TGALogToFile.e(TAG, String.format("reqCommentList onSuc code =%d",mHolder.commentListProxyParam.getCommentListRsp.comment_list.size()));
						}else{
							// An empty page shows the "no comments" view without a retry button;
							// rows already loaded stay.
							setEmptyDataView();
						}
						// is_finish of 1 leaves only pulling from the end; any other value
						// re-enables pulling from both ends.
						if (mHolder.commentListProxyParam.getCommentListRsp.is_finish.intValue() == 1){
							mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
						}else{
							mListView.setMode(PullToRefreshBase.Mode.BOTH);
						}
						// After loading the first page, the list jumps to the last row.
						if (start == 0){
							mListView.getRefreshableView().setSelection(mCommentList.size()-1);
						}
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onFail(int errorCode) {
				isReqing = false;
				mListView.onRefreshComplete();
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				// The error view with a retry button appears only when nothing has been loaded
				// yet.
				if (mCommentList!=null && mCommentList.size()<=0)
					setAbnormalDataView();
				TGALogToFile.e(TAG, String.format("reqCommentList onFail errorCode =%d",errorCode));
			}
		} ,mHolder.commentListProxyParam);
	}
	

}
