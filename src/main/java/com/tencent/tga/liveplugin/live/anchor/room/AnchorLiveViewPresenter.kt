/*
 * Presenter for the anchor live room: it sends HTTP requests through proxy classes for anchor
 * info, live status, subscribe status, subscription toggling and message-box pulls, then writes
 * the results back into fields and widgets of AnchorLiveView. The main path runs from
 * getAnchorInfo, which rebuilds the room bean and sets the play state. It then calls
 * reqSubscribeStatus and, unless refreshing, enterRoomAndPlay. That enters the room and calls
 * reqAnchorStatus, which decides whether to start playback. It also handles clicks and the
 * brightness and volume gestures of the play view. initSetting must run before the gestures do
 * anything, and onDown captures the baseline volume and brightness that the next gesture callbacks
 * build on.
 */
package com.tencent.tga.liveplugin.live.anchor.room

import android.content.Context
import android.media.AudioManager
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.loopj.android.tgahttp.Configs.Configs
import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy
import com.tencent.common.log.tga.TGALog
import com.tencent.common.log.tga.TGALogToFile
import com.tencent.tga.apngplayer.ApngImageLoader
import com.google.gson.Gson
import com.tencent.tga.liveplugin.base.AnchorBasePresenter
import com.tencent.tga.liveplugin.base.util.ImageLoaderUitl
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils
import com.tencent.tga.liveplugin.base.util.ToastUtil
import com.tencent.tga.liveplugin.base.util.ViewUtil
import com.tencent.tga.liveplugin.live.LiveAnchorActivityEvent
import com.tencent.tga.liveplugin.live.activitypanel.ActivityPanelManager
import com.tencent.tga.liveplugin.live.anchor.bean.AnchorRoomBean
import com.tencent.tga.liveplugin.live.anchor.bean.GetSmobaAnchorInfoRsp
import com.tencent.tga.liveplugin.live.anchor.bean.RecommendAnchorsInfo
import com.tencent.tga.liveplugin.live.anchor.event.AnchorLiveViewEvent
import com.tencent.tga.liveplugin.live.anchor.event.AnchorPlayViewEvent
import com.tencent.tga.liveplugin.live.anchor.proxy.AnchorLiveRoomEnterProxy
import com.tencent.tga.liveplugin.live.anchor.proxy.AnchorLiveRoomExitProxy
import com.tencent.tga.liveplugin.live.anchor.proxy.DoCfmSubscribeAnchorProxy
import com.tencent.tga.liveplugin.live.anchor.proxy.GetCfmAnchorInfoProxy
import com.tencent.tga.liveplugin.live.anchor.proxy.GetCfmAnchorStatusProxy
import com.tencent.tga.liveplugin.live.anchor.proxy.GetCfmAnchorSubscribeStatusProxy
import com.tencent.tga.liveplugin.live.anchor.view.AnchorSubscribeDialog
import com.tencent.tga.liveplugin.live.common.bean.ConfigInfo
import com.tencent.tga.liveplugin.live.common.bean.NewMessageItem
import com.tencent.tga.liveplugin.live.common.messagebox.MessageBoxHandler
import com.tencent.tga.liveplugin.live.common.proxy.DoCfmPullMessageBoxContentProxy
import com.tencent.tga.liveplugin.live.common.util.BrightnessHelper
import com.tencent.tga.liveplugin.live.common.util.LiveShareUitl
import com.tencent.tga.liveplugin.live.liveView.event.LiveViewEvent
import com.tencent.tga.liveplugin.networkutil.NetProxy
import com.tencent.tga.liveplugin.report.ReportManager
import com.tencent.tga.plugin.R

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

/**
 * Acts as the view's presenter, click listener and gesture listener at once, so all the state
 * below is shared between the network callbacks, the click handler and the gesture callbacks.
 */
class AnchorLiveViewPresenter(val anchorLiveView: AnchorLiveView) : AnchorBasePresenter<AnchorLiveView>(anchorLiveView), AnchorPlayView.VideoGestureListener, View.OnClickListener {
    val TAG = AnchorLiveViewPresenter::class.java.simpleName
    /**
     * Set from the server by reqSubscribeStatus and flipped by doSubscribe only after a successful
     * response. It picks both the subscribe request's operation_type and the "2"/"1" value sent in
     * the subscription reports.
     */
    var isSubscribedAnchor = false
    private var mBrightnessHelper: BrightnessHelper? = null
    private var mAudioManager: AudioManager? = null
    private var mWindow: Window? = null
    private var mLayoutParams: WindowManager.LayoutParams? = null
    /**
     * Filled in by initSetting; onVolumeGesture divides the play view height by it to get pixels
     * per volume step.
     */
    private var maxVolume = 0
    /**
     * Stream volume captured in onDown; onVolumeGesture adds the drag distance to this baseline
     * rather than to the live volume.
     */
    private var oldVolume = 0
    private var oldProgress = 0
    private var newProgress = 0
    /**
     * Window brightness baseline in the 0..1 range, refreshed in onDown; the window may report -1
     * here until onDown converts it.
     */
    private var brightness = 1.0f

    init {
        TGALog.e(TAG, "init AnchorLiveViewPresenter")
    }

    /**
     * Toggles the subscription. operation_type is "1" while currently subscribed and "0"
     * otherwise, and the success branch treats "1" as an unsubscribe. Only a result of 0 flips
     * isSubscribedAnchor and swaps the icon; anything else leaves the state as it was.
     */
    fun doSubscribe() {
        val getProxy = DoCfmSubscribeAnchorProxy()
        val param = DoCfmSubscribeAnchorProxy.Param()
        param.anchor_id = anchorLiveView.mAnchorRoomBean?.recommendAnchorsInfo?.anchor_id
        param.operation_type = if (isSubscribedAnchor) "1" else "0"
        param.plat_id = anchorLiveView.mAnchorRoomBean?.recommendAnchorsInfo?.plat_id

        getProxy.postReq(anchorLiveView.context, object : HttpBaseUrlProxy.Callback {
            override fun onSuc(code: Int) {
                try {
                    // A null result counts as failure as well, so a response the proxy could not
                    // fill in shows the retry toast and changes no state.
                    if (param.result == null || param.result != 0) {
                        ToastUtil.show(anchorLiveView.context, "提交失败，请重试")
                    } else {
                        TGALog.e(TAG, "展示主播订阅成功对话框")
                        if (isSubscribedAnchor) {
                            isSubscribedAnchor = false
                            ToastUtil.show(anchorLiveView.context, "取消订阅成功")
                            anchorLiveView.mIvSubImg?.setImageResource(R.drawable.tga_anchor_tab_room_subscrib_anchor_img)

                        } else {
                            isSubscribedAnchor = true
                            ToastUtil.show(anchorLiveView.context, "订阅成功")
                            anchorLiveView.mIvSubImg?.setImageResource(R.drawable.tga_anchor_tab_room_has_subscribed_bg)

                        }
                    }
                } catch (e: Exception) {
                    TGALog.e(TAG, "onClickSubscribe onSuc error : ${e.message}")
                }
            }

            override fun onFail(code: Int) {
                ToastUtil.show(anchorLiveView.context, "提交失败，请重试")
                TGALog.e(TAG, "doSubscribe onFail : ${code}")
            }
        }, param)
    }

    fun reqAnchorStatus() {
        try {
            val getProxy = GetCfmAnchorStatusProxy()
            val param = GetCfmAnchorStatusProxy.Param()
            param.anchor_id = anchorLiveView.mAnchorRoomBean?.recommendAnchorsInfo?.anchor_id?.toDouble()
            param.plat_id = anchorLiveView.mAnchorRoomBean?.recommendAnchorsInfo?.plat_id
            getProxy.postReq(anchorLiveView.context, object : HttpBaseUrlProxy.Callback {
                override fun onSuc(code: Int) {
                    try {
                        // An empty response, a non-zero result or a network failure leaves the
                        // play state and UI untouched.
                        if (!TextUtils.isEmpty(param.response)) {
                            var jsonObject = JSONObject(param.response)
                            if (jsonObject.optInt("result") == 0) {
                                if (jsonObject.optInt("is_forbided") == 0) {
                                    // OFFLIVE was set earlier by getAnchorInfo when the anchor's
                                    // open flag was 0. In that case only the no-living UI is
                                    // refreshed and playback is not started.
                                    if (anchorLiveView.mPlayState == AnchorLiveView.PLAY_STATE_OFFLIVE) {
                                        anchorLiveView.mAnchorPlayView?.mAnchorPlayerStateView?.updateNoLivingUi(anchorLiveView.mPlayState)
                                    } else {
                                        // Every state other than OFFLIVE is forced to NORMAL
                                        // before AnchorPlayViewEvent.doPlay starts playback.
                                        anchorLiveView.mPlayState = AnchorLiveView.PLAY_STATE_NORMAL
                                        anchorLiveView.mAnchorPlayView?.mAnchorPlayerStateView?.updateNoLivingUi(anchorLiveView.mPlayState)
                                        AnchorPlayViewEvent.doPlay()
                                    }
                                } else{
                                    // Any non-zero is_forbided value puts the view into the
                                    // forbidden state without starting playback.
                                    anchorLiveView.mPlayState  = AnchorLiveView.PLAY_STATE_FORBIDEN
                                    anchorLiveView.mAnchorPlayView?.mAnchorPlayerStateView?.updateNoLivingUi(anchorLiveView.mPlayState)
                                }
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFail(code: Int) {

                }
            }, param)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun reqSubscribeStatus() {
        try {
            // When the anchor_subscribe_switch config is off, no request is made, so mIvSubImg is
            // never made visible by this method.
            if (!ConfigInfo.getmInstance().getConfig("anchor_subscribe_switch")) return
            var getProxy = GetCfmAnchorSubscribeStatusProxy()
            var param = GetCfmAnchorSubscribeStatusProxy.Param()
            param.anchor_id = anchorLiveView.mAnchorRoomBean?.recommendAnchorsInfo?.anchor_id?.toDouble()
            param.plat_id = anchorLiveView.mAnchorRoomBean?.recommendAnchorsInfo?.plat_id

            getProxy.postReq(anchorLiveView.context, object : HttpBaseUrlProxy.Callback {
                override fun onSuc(code: Int) {
                    try {
                        TGALog.d(TAG, "reqSubscribeStatus onSuc : $code")
                        // Both branches make the subscribe icon visible; isSubscribe 0 means not
                        // subscribed, and any other value counts as subscribed.
                        if (param.result != null && param.result == 0) {
                            if (param.isSubscribe == 0) {
                                isSubscribedAnchor = false
                                anchorLiveView.mIvSubImg?.visibility = View.VISIBLE
                                anchorLiveView.mIvSubImg?.setImageResource(R.drawable.tga_anchor_tab_room_subscrib_anchor_img)

                            } else {
                                isSubscribedAnchor = true
                                anchorLiveView.mIvSubImg?.visibility = View.VISIBLE
                                anchorLiveView.mIvSubImg?.setImageResource(R.drawable.tga_anchor_tab_room_has_subscribed_bg)

                            }
                            ViewUtil.setTouchDelegate(anchorLiveView.mIvSubImg, 6)
                            // Reports "2" when subscribed and "1" when not. The last argument is
                            // "1" here and "2" in the click handler, which keeps the two reporting
                            // points apart.
                            ReportManager.getInstance().commonReportFun("SubscriptionButtonSetting",false,anchorLiveView?.mAnchorRoomBean?.recommendAnchorsInfo?.anchor_id,if (isSubscribedAnchor)"2" else"1","1")

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onFail(code: Int) {
                    TGALog.d(TAG, "reqSubscribeStatus onFail : $code")
                }

            }, param)
        } catch (e: Exception) {
            TGALog.e(TAG, "reqSubscribeStatus error : ${e.message}")
            e.printStackTrace()
        }
    }

    /**
     * isRefresh true only refreshes the room info and subscribe state. False also enters the room
     * and checks whether to play.
     */
    fun getAnchorInfo(isRefresh: Boolean) {
        try {
            var getProxy = GetCfmAnchorInfoProxy()
            var param = GetCfmAnchorInfoProxy.Param()
            param.anchor_id = anchorLiveView.mAnchorRoomBean?.recommendAnchorsInfo?.anchor_id?.toDouble()
            param.plat_id = anchorLiveView.mAnchorRoomBean?.recommendAnchorsInfo?.plat_id

            getProxy.postReq(anchorLiveView.context, object : HttpBaseUrlProxy.Callback {
                override fun onSuc(code: Int) {
                    try {
                        if (!TextUtils.isEmpty(param.response)) {
                            TGALog.d(TAG, "getAnchorInfo response : ${param.response}")
                            var entity = Gson().fromJson(param.response, GetSmobaAnchorInfoRsp::class.java)
                            if (entity.result == 0) {
                                // The bean is rebuilt around the fresh anchor_info while keeping
                                // the old entrysource. If the view has no bean yet, casting null
                                // to Int throws, the catch below logs it, and none of the later
                                // steps run.
                                anchorLiveView?.mAnchorRoomBean = AnchorRoomBean(anchorLiveView?.mAnchorRoomBean?.entrysource as Int, entity.anchor_info)
                                anchorLiveView?.mTvRoomTitle?.text = "${anchorLiveView.mAnchorRoomBean?.recommendAnchorsInfo?.anchor_name}的直播间"
                                ImageLoaderUitl.loadRoundImageForImageView(anchorLiveView.mAnchorRoomBean?.recommendAnchorsInfo?.avatar, anchorLiveView.mIvAnchorFace)
                                if (anchorLiveView?.mAnchorPlayView != null) {
                                    anchorLiveView?.mAnchorPlayView?.updateRoomInfo(anchorLiveView.mAnchorRoomBean?.recommendAnchorsInfo)
                                }

                                // open 0 marks the room off-live and any other value marks it
                                // normal; reqAnchorStatus reads this state later to decide whether
                                // to call doPlay.
                                if (entity.anchor_info.open == 0) {
                                    anchorLiveView.mPlayState = AnchorLiveView.PLAY_STATE_OFFLIVE

                                } else {
                                    anchorLiveView.mPlayState = AnchorLiveView.PLAY_STATE_NORMAL
                                }
                                reqSubscribeStatus()
                                // Skipped on refresh, so a refresh does not enter the room again
                                // or restart playback.
                                if (!isRefresh) {
                                    enterRoomAndPlay()
                                }
                            }
                        } else {
                            TGALog.d(TAG, "getAnchorInfo response null")

                        }
                    } catch (e: Exception) {
                        TGALog.e(TAG, "getAnchorInfo error : ${e.message}")
                        e.printStackTrace()
                    }
                }

                override fun onFail(code: Int) {
                    TGALog.d(TAG, "getAnchorInfo onFail : $code")
                }

            }, param)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Kept as fields, so every reqAnchorMessageBox call reuses the same proxy and param object,
     * and the callback reads the response from that shared param.
     */
    var doCfmPullMessageBoxContentProxy = DoCfmPullMessageBoxContentProxy()
    var doCfmPullMessageBoxContentProxyParam = DoCfmPullMessageBoxContentProxy.Param()
    var mMessageBoxHandler = MessageBoxHandler()

    fun reqAnchorMessageBox() {
        doCfmPullMessageBoxContentProxyParam.seq = LiveShareUitl.getMessageBoxSeq()
        doCfmPullMessageBoxContentProxy.postReq(anchorLiveView.context, object : HttpBaseUrlProxy.Callback {
            override fun onSuc(code: Int) {
                if (doCfmPullMessageBoxContentProxyParam.response!!.isNotEmpty()) {
                    try {
                        val jSONObject = JSONObject(doCfmPullMessageBoxContentProxyParam.response)
                        if (jSONObject.optInt("result") == 0) {
                            LiveShareUitl.saveMessgeBoxSeq(jSONObject.optLong("seq"))
                            val messageArr = jSONObject.optJSONArray("message_list")
                            val messageList = ArrayList<NewMessageItem>()
                            // A missing message_list counts as length 0, and an empty list is
                            // still handed to the handler.
                            for (index in 0 until (messageArr?.length() ?: 0)) {
                                messageList.add(NewMessageItem(messageArr.optJSONObject(index).optInt("message_type"), messageArr.optJSONObject(index).optString("message_content")))
                            }
                            mMessageBoxHandler.handleAnchorMessageBox(messageList, anchorLiveView, "")
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }
            }

            override fun onFail(code: Int) {

            }

        }, doCfmPullMessageBoxContentProxyParam)
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_sub_img -> {
                // Reported before doSubscribe, so the "2"/"1" value reflects the state before the
                // toggle.
                ReportManager.getInstance().commonReportFun("SubscriptionButtonSetting",false,anchorLiveView?.mAnchorRoomBean?.recommendAnchorsInfo?.anchor_id,if (isSubscribedAnchor)"2" else"1","2")
                doSubscribe()
            }
            R.id.subscribe_icon -> {
                ReportManager.getInstance().commonReportFun("SubscriptionIconClick",false,"1")
                var mDialog = AnchorSubscribeDialog(anchorLiveView.context, R.style.Dialog)
                mDialog.setAnchorDialogListener(object : AnchorSubscribeDialog.AnchorDialogListener {
                    // Picking an anchor in the dialog switches this same view to that anchor's
                    // room, with entry source 2.
                    override fun enterAnchorRoom(recommendAnchorsInfo: RecommendAnchorsInfo) {

                        refreshRoomInfo(AnchorRoomBean(2, recommendAnchorsInfo))
                    }

                })
                mDialog.show()
            }
            R.id.feedback_icon -> {
                LiveAnchorActivityEvent.launchFeedBackDialog()
            }
            R.id.back_icon -> {
                // Back is ignored while the player is fullscreen, so the activity is not finished
                // from that state.
                if (AnchorPlayView.isFullscreen) return
                LiveAnchorActivityEvent.finish()
            }
            R.id.activity_enter_layout -> {
                // Repeated fast taps are dropped, so the activity panel is opened at most once per
                // click burst.
                if (NoDoubleClickUtils.isDoubleClick())
                    return
                try {
                    ActivityPanelManager.getInstance(anchorLiveView.context, ActivityPanelManager.FIX_ENTER, "").showPanel()
                } catch (e: Exception) {
                    TGALogToFile.e(TAG, "FeedbackDialog.launchDialog error : ${e.message}")
                }
            }

        }
    }

    /**
     * Does nothing when the red-dot view is absent. When on, it shows the dot and plays the APNG
     * icon with Int.MAX_VALUE as the play count. When off, it hides the dot and restores the
     * static drawable.
     */
    fun updateActivityEntryRedpot(isOn: Boolean) {
        if (null != anchorLiveView.mActivityCenterRedpot) {
            if (isOn) {
                anchorLiveView.mActivityCenterRedpot?.visibility = View.VISIBLE
                ApngImageLoader.getInstance().displayApng("assets://tga_activitycenter_enter_icon_act.png", anchorLiveView.mActivityImg, ApngImageLoader.ApngConfig(Int.MAX_VALUE, true, true))
            } else {
                anchorLiveView.mActivityCenterRedpot?.visibility = View.GONE
                anchorLiveView.mActivityImg?.setImageResource(R.drawable.tga_activitypanel_enter_icon)
            }
        }
    }

    fun enterRoom(roomid: String?) {
        // The red-dot update runs before the room id check, so it still happens when there is no
        // room to enter.
        if (LiveViewEvent.redpotState) {
            updateActivityEntryRedpot(true)
        }
        if (TextUtils.isEmpty(roomid)) {
            return
        }
        TGALog.d(TAG, "xyz enterRoom")
        val getProxy = AnchorLiveRoomEnterProxy()
        val param = AnchorLiveRoomEnterProxy.Param()
        param.roomid = roomid

        getProxy.postReq(object : NetProxy.Callback {
            override fun onFail(responseCode: Int) {
                TGALog.d(TAG, "进入主播房间失败 " + responseCode)
            }

            override fun onSuc(responseCode: Int) {
                // Any non-zero response code goes through the failure log, and only code 0
                // continues to reqHello.
                if (responseCode != 0) return onFail(responseCode)
                TGALog.e(TAG, "进入主播房间成功 " + roomid)
                anchorLiveView.reqHello()
            }
        }, param)

    }

    /**
     * The guard checks the room id held by AnchorLiveViewEvent, not the roomid argument. flag is
     * only used in the debug log.
     */
    fun exitRoom(type: Int, flag: Boolean, roomid: String?) {
        if (TextUtils.isEmpty(AnchorLiveViewEvent.getAnchorRoomId())) {
            return
        }
        val getProxy = AnchorLiveRoomExitProxy()
        val param = AnchorLiveRoomExitProxy.Param()
        param.roomid = roomid
        param.leaType = type
        getProxy.postReqWithOutRepeat(object : NetProxy.Callback {
            override fun onFail(responseCode: Int) {
                TGALog.e("exitRoom", "退出主播房间失败 " + responseCode)
            }

            override fun onSuc(responseCode: Int) {
                if (Configs.Debug) {
                    TGALog.e("exitRoom", "退出主播房间成功 " + flag + "  " + type + " " + AnchorLiveViewEvent.getAnchorRoomId())
                }
            }
        }, param)

    }

    fun getAnchorCfg() {
        // Both strings come from the config and are kept on the view. refreshRoomInfo reuses
        // mEnterRoomWord when it resets the chat.
        anchorLiveView?.mQuestionString = ConfigInfo.getmInstance().getStringConfig("anchor_feedback_cfg")
        anchorLiveView?.mEnterRoomWord = ConfigInfo.getmInstance().getStringConfig("enter_anchor_room_wording")
        // Falls back to the built-in notice text when no entry wording is configured.
        anchorLiveView?.chatView?.addSysNotice(if (TextUtils.isEmpty(anchorLiveView?.mEnterRoomWord)) "官方倡导绿色直播，请文明观赛，拒绝低俗言论，对任何传播违法、低俗、涉黄、暴力等不良信息将进行封禁处理。" else anchorLiveView?.mEnterRoomWord)
    }

    /**
     * Must run before the gestures work: onDown and onVolumeGesture return early while
     * mAudioManager is null. The non-null cast throws if the play view or its context is missing.
     */
    fun initSetting() {
        mAudioManager = anchorLiveView?.mAnchorPlayView?.mContext?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        maxVolume = mAudioManager!!.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        mBrightnessHelper = BrightnessHelper(anchorLiveView?.mAnchorPlayView?.mContext)
        mWindow = LiveAnchorActivityEvent.getActivity()?.window
        mLayoutParams = mWindow?.attributes
        // Takes the window's current screenBrightness as the first baseline. It may be -1 here,
        // and onDown converts that case.
        mLayoutParams?.let { brightness = it.screenBrightness }
    }

    /**
     * dProgress is the upward drag as a fraction of the play view height, added to the onDown
     * baseline. Example: height 1000, e1.y 800, e2.y 500 gives 0.3; with a baseline of 0.5 the
     * result is 0.8 and progress 80. A null e1 gives 0, which sets the darkest level.
     */
    override fun onBrightnessGesture(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float) {
        TGALog.d(TAG, "onBrightnessGesture: old${brightness}")

        val height = anchorLiveView.mAnchorPlayView?.height ?: 0
        val dProgress: Float = if (e1 != null)
            if (e2 == null || anchorLiveView.mAnchorPlayView == null) 0f else (e1.y - e2.y) / height.toFloat()
        else
            0f
        var newProgress = if (e1 != null) brightness + dProgress else 0f
        TGALog.d(TAG, "onBrightnessGesture: new$newProgress")

        // Clamps to the window's 0..1 range, so 0.9 plus 0.3 becomes 1.0 and progress 100.
        when {
            newProgress < 0 -> newProgress = 0f
            newProgress > 1f -> newProgress = 1f
        }

        mLayoutParams?.screenBrightness = newProgress
        // The params object is assigned back to the window because setting the attributes is what
        // applies the new brightness.
        mWindow?.attributes = mLayoutParams
        anchorLiveView.mAnchorPlayView?.mAnchorPlayerStateView?.setProgress((newProgress * 100).toInt())
        anchorLiveView.mAnchorPlayView?.mAnchorPlayerStateView?.updateBrightUi()
        anchorLiveView.mAnchorPlayView?.mAnchorPlayerStateView?.show()
    }

    override fun onSingleTapGesture(e: MotionEvent?) {
        TGALog.d(TAG, "onSingleTapGesture: ")

    }

    override fun onDoubleTapGesture(e: MotionEvent?) {
        TGALog.d(TAG, "onDoubleTapGesture: ")

    }

    /**
     * Runs at the start of each gesture and captures the volume and brightness baselines, so later
     * scroll events measure from the gesture start instead of adding up.
     */
    override fun onDown(e: MotionEvent?) {
        try {
            if (mAudioManager == null) return
            oldProgress = newProgress
            oldVolume = mAudioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
            mLayoutParams?.let { brightness = it.screenBrightness }
            // -1 means the window follows the system brightness
            if (brightness == -1f && mBrightnessHelper != null) {
                // The helper's value is read as a 0..255 level, so 128 becomes about 0.5 on the
                // window's 0..1 scale.
                brightness = mBrightnessHelper!!.brightness.toFloat() / 255
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun onVolumeGesture(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float) {
        if (mAudioManager == null) return

        val height = anchorLiveView.mAnchorPlayView?.height ?: 0
        // Integer pixels per volume step. Example: height 1500 and maxVolume 15 give 100. With
        // oldVolume 5 and a 300 px upward drag, newVolume is 5 plus 3, so 8.
        val value = height / maxVolume
        var newVolume = 0
        // If either event is null, newVolume stays 0 and the stream is set to 0.
        if (e1?.y != null && e2?.y != null) {
            newVolume = (oldVolume + (e1.y - e2.y) / value).toInt()
        }
        mAudioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0)
        TGALog.d(TAG, "onVolumeGesture: value$value")
        TGALog.d(TAG, "onVolumeGesture: newVolume $newVolume")

        // Converts the step to a percentage for the overlay: 8 of 15 gives 53. The voice icon
        // shows open only when the percentage is above 0.
        val volume = (newVolume.toFloat() / maxVolume * 100).toInt()
        if (volume > 0) {
            anchorLiveView.mAnchorPlayView?.mAnchorPlayerStateView?.voiceIsOpen(true)
        } else {
            anchorLiveView.mAnchorPlayView?.mAnchorPlayerStateView?.voiceIsOpen(false)
        }
        anchorLiveView.mAnchorPlayView?.mAnchorPlayerStateView?.setProgress(volume)
        anchorLiveView.mAnchorPlayView?.mAnchorPlayerStateView?.show()
    }


    /**
     * Switches to another anchor. The old room id is read before setAnchorRoomBean replaces the
     * bean, so the exit request targets the previous room. Broadcast messages, chat and danmaku
     * are then cleared, and the entry notice is added again.
     */
    fun refreshRoomInfo(anchorRoomBean: AnchorRoomBean) {
        try {
            reportViewLiveDetail()
            var roomId = anchorLiveView?.mAnchorRoomBean?.recommendAnchorsInfo?.roomid
            exitRoom(0, false, roomId);
            anchorLiveView?.setAnchorRoomBean(anchorRoomBean)

            anchorLiveView?.anchorPlayBroadcastMananger?.msg?.clear()
            anchorLiveView?.chatView?.clear()
            if (TextUtils.isEmpty(anchorLiveView?.mEnterRoomWord)) {
                anchorLiveView?.chatView?.addSysNotice("官方倡导绿色直播，请文明观赛，拒绝低俗言论，对任何传播违法、低俗、涉黄、暴力等不良信息将进行封禁处理。")
            } else {
                anchorLiveView?.chatView?.addSysNotice(anchorLiveView?.mEnterRoomWord)
            }
            anchorLiveView?.mAnchorPlayView?.mAnchorPlayerStateView?.clearDanma()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * enterRoom and reqAnchorStatus send independent async requests, so playback may start before
     * the room entry succeeds.
     */
    fun enterRoomAndPlay() {
        TGALog.d(TAG, "enterRoomAndPlay")
        var roomId = anchorLiveView?.mAnchorRoomBean?.recommendAnchorsInfo?.roomid
        enterRoom(roomId)
        reqAnchorStatus()
    }


    /**
     * Restarts the view's watch timer at the current time; any exception is dropped.
     */
    fun reportViewLiveDetail() {
        try {
            anchorLiveView.mAnchorRoomBean?.recommendAnchorsInfo

            anchorLiveView.begin_watch_time = System.currentTimeMillis()
        } catch (e: Exception) {
        }

    }
}
