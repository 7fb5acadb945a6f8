/*
 * Collects a prize winner's name, phone, QQ number and mailing address in a dialog and posts them
 * for an activity set through setData. A confirm click validates the four fields, builds a fresh
 * request param and posts it, then sends a report event. A close click hides this dialog and shows
 * a second confirmation dialog that either dismisses this one or shows it again. The activity id
 * and type are held as shared state and read only when a request is built.
 */
package com.tencent.tga.liveplugin.live.activitypanel.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy
import com.tencent.tga.liveplugin.base.util.ToastUtil
import com.tencent.tga.liveplugin.base.view.BaseDialog
import com.tencent.tga.liveplugin.live.LiveInfo
import com.tencent.tga.liveplugin.live.activitypanel.proxy.doCfmActivityLotteryReportAddressProxy
import com.tencent.tga.liveplugin.live.common.util.HttpAuthUtil
import com.tencent.tga.liveplugin.networkutil.UserInfo
import com.tencent.tga.liveplugin.report.ReportManager
import com.tencent.tga.plugin.R

import java.util.regex.Matcher
import java.util.regex.Pattern

import org.json.JSONObject

/**
 * Builds its whole view in the constructor, so the fields below are bound by the time the dialog
 * can be shown.
 */
class ActivityTurnplateGiftAddressDialog(context: Context?, themeResId: Int) : BaseDialog(context, themeResId) {
    private var TAG = ActivityTurnplateGiftAddressDialog::class.java!!.getSimpleName()
    /**
     * Created lazily on the first close click and reused after that, so its listener is attached
     * only once.
     */
    var addressConfirmDialog: ActivityTurnplateAddressConfirmDialog? = null
    private var mWriteAddressTitle: TextView? = null
    private var mWriteAddressTip: TextView? = null
    private var mName: TextView? = null
    private var mNameEdit: EditText? = null
    private var mTelNum: TextView? = null
    private var mTelNumEdit: EditText? = null
    private var mQQ: TextView? = null
    private var mQQEdit: EditText? = null
    private var mAddress: TextView? = null
    private var mAddressEdit: EditText? = null
    private var mWriteWarnins: TextView? = null
    private var mSureBtn: Button? = null
    private var mCloseImg: ImageView? = null
    /**
     * Both proxy fields are replaced on every submission rather than reused.
     */
    private var addressProxy: doCfmActivityLotteryReportAddressProxy? = null
    private var addressProxyParam: doCfmActivityLotteryReportAddressProxy.Param? = null
    private var activityId: String? = null//活动ID
    /**
     * Stays null until setData is called, and is then sent unchanged as the request's
     * activity_type.
     */
    private var activityType: Int? = null

    /**
     * The layout must be set before initView, because the view lookups search it, and the
     * listeners need the views that initView found.
     */
    init {
        setLayout(R.layout.tga_activitypanel_gift_address_dialog, null)
        initView()
        initListener()
    }

    private fun initView() {
        mWriteAddressTitle = this.findViewById(R.id.mTvLotteryAddressTitle)
        mWriteAddressTip = this.findViewById(R.id.mTvWinnerTip)
        mName = this.findViewById(R.id.mTvWinnerNameTag)
        mNameEdit = this.findViewById(R.id.mEtWinnerName)
        mTelNum = this.findViewById(R.id.mTvWinnerMobileTag)
        mTelNumEdit = this.findViewById(R.id.mEtWinnerMobile)
        mQQ = this.findViewById(R.id.mTvWinnerQQTag)
        mQQEdit = this.findViewById(R.id.mEtWinnerQQ)
        mAddress = this.findViewById(R.id.mTvWinnerAddressTag)
        mAddressEdit = this.findViewById(R.id.mEtWinnerAddress)
        mWriteWarnins = this.findViewById(R.id.mTvWinnerWarningTag)
        mSureBtn = this.findViewById(R.id.mBtnLotteryAddressEnsure)
        mCloseImg = this.findViewById(R.id.mIvLotteryAddressClose)
        // The custom font goes to every label, input and the button, but only when one is loaded;
        // otherwise the layout's own typeface stays.
        if (LiveInfo.mFont != null) {
            mWriteAddressTitle?.setTypeface(LiveInfo.mFont)
            mWriteAddressTip?.setTypeface(LiveInfo.mFont)
            mName?.setTypeface(LiveInfo.mFont)
            mNameEdit?.setTypeface(LiveInfo.mFont)
            mTelNum?.setTypeface(LiveInfo.mFont)
            mTelNumEdit?.setTypeface(LiveInfo.mFont)
            mQQ?.setTypeface(LiveInfo.mFont)
            mQQEdit?.setTypeface(LiveInfo.mFont)
            mAddress?.setTypeface(LiveInfo.mFont)
            mAddressEdit?.setTypeface(LiveInfo.mFont)
            mWriteWarnins?.setTypeface(LiveInfo.mFont)
            mSureBtn?.setTypeface(LiveInfo.mFont)
        }
    }

    private fun initListener() {
        mSureBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A failed check has already shown its own toast, so the click just ends without
                // sending anything.
                if (!checkInfoAvailable()) {
                    return
                }
                submitLotteryAddressInfo(mNameEdit?.text.toString(), mTelNumEdit?.text.toString(), mQQEdit?.text.toString(), mAddressEdit?.text.toString())
                // This report goes out as soon as the request is posted, before any reply, so it
                // counts clicks rather than successful submissions.
                ReportManager.getInstance().commonReportFun("RealAwardInfoClick", false, LiveInfo.mRoomId, "1", activityId)
            }
        })
        mCloseImg?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Hiding instead of dismissing keeps the typed values, so returnToFill can show
                // the same form again.
                hide()
                showAdressConfirmDialog()
                ReportManager.getInstance().commonReportFun("RealAwardCheckExpose", false, LiveInfo.mRoomId, "1", activityId)
            }
        })
    }

    /**
     * ensureClose dismisses this form for good, and returnToFill shows it again; each also reports
     * which choice was made.
     */
    private fun showAdressConfirmDialog() {
        if (addressConfirmDialog == null) {
            addressConfirmDialog = ActivityTurnplateAddressConfirmDialog(context, R.style.Dialog)
            addressConfirmDialog?.show()
            addressConfirmDialog?.setOnCloseListener(object : ActivityTurnplateAddressConfirmDialog.OnCloseListener {
                override fun ensureClose() {
                    dismiss()
                    ReportManager.getInstance().commonReportFun("RealAwardCheckClick", false, LiveInfo.mRoomId, "1", activityId, "1")
                }

                override fun returnToFill() {
                    show()
                    ReportManager.getInstance().commonReportFun("RealAwardCheckClick", false, LiveInfo.mRoomId, "1", activityId, "2")
                }
            })
        } else {
            // Later close clicks just show the existing confirmation dialog again.
            addressConfirmDialog?.show()
        }
    }

    private fun submitLotteryAddressInfo(name: String, telNum: String, qq: String, address: String) {
        // A new proxy and param are made per click, so a second click starts a separate request.
        addressProxy = doCfmActivityLotteryReportAddressProxy()
        addressProxyParam = doCfmActivityLotteryReportAddressProxy.Param()
        // The callback reads its reply through this local copy, so it still sees this request's
        // param even if a later click replaces addressProxyParam.
        val param = addressProxyParam
        addressProxyParam?.activity_id = activityId
        addressProxyParam?.activity_type = activityType
        addressProxyParam?.nick = UserInfo.getInstance().mNickName
        addressProxyParam?.name = name
        addressProxyParam?.phone = telNum
        addressProxyParam?.QQ = qq
        addressProxyParam?.address = address
        // The auth parameters are fetched at send time, not cached with the dialog.
        addressProxyParam?.msdk_params_str = HttpAuthUtil.getHttpMsdkParam()
        addressProxy?.postReq(context, object : HttpBaseUrlProxy.Callback {
            override fun onSuc(code: Int) {
                // The reply is read from this request's param, which the proxy filled in. A result
                // of 0 means accepted; any other value shows the server's msg and leaves the dialog
                // open, so the user can correct and resend. An empty or unreadable reply counts as
                // a failed request.
                val json = try { JSONObject(param?.response) } catch (e: Exception) { onFail(code); return }
                if (json.optInt("result") == 0) {
                    ToastUtil.show(context, "提交成功，奖品将在14个工作日内为您发货")
                    dismiss()
                } else {
                    ToastUtil.show(context, json.optString("msg"))
                }
            }

            // Any failure, including an unreadable reply passed on from onSuc, shows the same
            // network prompt and leaves the dialog open with its input intact.
            override fun onFail(code: Int) {
                ToastUtil.show(context, "网络不可用，请检查网络提交")
            }
        }, addressProxyParam)
    }

    /**
     * Checks run in a fixed order: the four empty checks first, then the digit checks, and only
     * the first failure is shown. An empty phone number reports "missing" and never reaches the
     * digit check.
     */
    private fun checkInfoAvailable(): Boolean {
        if (TextUtils.isEmpty(mNameEdit?.getText())) {
            ToastUtil.show(context, "请填写姓名")
            return false
        } else if (TextUtils.isEmpty(mTelNumEdit?.getText())) {
            ToastUtil.show(context, "请填写手机号")
            return false
        } else if (TextUtils.isEmpty(mQQEdit?.getText())) {
            ToastUtil.show(context, "请填写QQ号")
            return false
        } else if (TextUtils.isEmpty(mAddressEdit?.getText())) {
            ToastUtil.show(context, "请填写邮寄地址")
            return false
        } else if (!isNumeric(mTelNumEdit?.text)) {
            ToastUtil.show(context, "手机号填写错误，请检查后重新提交")
            return false
        } else if (!isNumeric(mQQEdit?.text)) {
            ToastUtil.show(context, "QQ号填写错误，请检查后重新提交")
            return false
        }
        return true
    }

    /**
     * matches() must match the whole text, so "12345" passes and "123a" fails. The pattern also
     * accepts an empty string, but the empty checks above run first.
     */
    fun isNumeric(str: Editable?): Boolean {
        var pattern: Pattern = Pattern.compile("[0-9]*")
        var matcher: Matcher = pattern.matcher(str)
        if (matcher.matches()) {
            return true
        }
        return false
    }

    /**
     * Call this before the user can submit, since submitLotteryAddressInfo copies these values
     * into the request at click time.
     */
    fun setData(activityId: String?, activityType: Int?) {
        this.activityId = activityId
        this.activityType = activityType
    }

}
