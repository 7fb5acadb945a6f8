/*
 * Shows a report dialog in the anchor live room: the user picks one violation type from a grid,
 * can type a description and a contact, and submits them over HTTP. The companion object keeps one
 * shared Builder. launchDialog creates it once and calls create, which inflates the layout, builds
 * the adapter list and wires the listeners; showDialog then fills that list and shows the dialog.
 * The selection lives in the QuestionBean flags and mCurrentPosition, which the grid click handler
 * and submitQuestion share. Dismissing the dialog runs releaseDialog, which clears the shared
 * builder so the next launch starts fresh.
 */
package com.tencent.tga.liveplugin.live.anchor.room

import android.app.Activity
import android.content.Context
import android.graphics.Typeface
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils
import com.tencent.tga.liveplugin.base.util.ToastUtil
import com.tencent.tga.liveplugin.base.util.commonadapter.CommonAdapter
import com.tencent.tga.liveplugin.base.util.commonadapter.ViewHolder
import com.tencent.tga.liveplugin.base.view.BaseDialog
import com.tencent.tga.liveplugin.live.anchor.event.AnchorLiveViewEvent
import com.tencent.tga.liveplugin.live.anchor.proxy.DoCfmReportHttpProxy
import com.tencent.tga.liveplugin.live.title.bean.QuestionBean
import com.tencent.tga.liveplugin.live.title.view.QuestionItem
import com.tencent.tga.liveplugin.networkutil.NetUtils
import com.tencent.tga.liveplugin.networkutil.UserInfo
import com.tencent.tga.plugin.R

import java.io.UnsupportedEncodingException
import java.lang.ref.WeakReference
import java.util.ArrayList

import org.json.JSONObject

class LiveRoomReportDialog(context: Context, theme: Int) : BaseDialog(context, theme) {

    companion object {

        private const val TAG = "LiveRoomReportDialog"

        /**
         * Shared across launches: null until the first launchDialog, and set back to null by
         * releaseDialog when the dialog is dismissed.
         */
        var dialog_builder: Builder? = null

        val VIDEO_FEEDBACK = "视频中心意见反馈"
        val TV_FEEDBACK = "电视台意见反馈"

        /**
         * questionList uses the ";;" and "::" format parsed by handleQuestionList. If create
         * throws, the builder stays stored and showDialog still runs on it.
         */
        fun launchDialog(activity: Activity?, questionList: String, title: String) {
            activity ?: return
            // An existing builder is reused, so calling again while the dialog is visible only
            // refreshes the title and list, because showDialog returns early when the dialog is
            // already showing.
            if (dialog_builder == null) {
                try {
                    dialog_builder = Builder(activity)
                    dialog_builder?.create()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            dialog_builder?.showDialog(questionList, title)
        }
    }

    class Builder {

        /**
         * Index of the selected grid item, or -1 when none is selected; setListSelect toggles it.
         */
        private var mCurrentPosition = -1

        private val mDoCfmReportHttpProxy: DoCfmReportHttpProxy = DoCfmReportHttpProxy()
        /**
         * Every toast, the adapter and the HTTP call reach the activity through this reference, so
         * they receive null once the activity has been collected.
         */
        private val mWeakReferenceActivity: WeakReference<Activity>
        private var dialog: LiveRoomReportDialog? = null
        var mHandler: Handler? = null

        /**
         * The dialog object is created here but has no content until create runs.
         */
        @Throws(UnsupportedEncodingException::class)
        constructor(activity: Activity) {

            mWeakReferenceActivity = WeakReference(activity)
            val context = mWeakReferenceActivity.get() as Context
            dialog = LiveRoomReportDialog(context, R.style.Dialog)
        }

        /**
         * Called from the dismiss listener. Clearing dialog_builder makes the next launchDialog
         * build a new Builder, dialog and layout.
         */
        fun releaseDialog() {
            try {
                if (dialog != null) {
                    dialog?.cancel()
                    dialog = null
                }
                dialog_builder = null
            } catch (e: Exception) {
            }
        }

        /**
         * The order matters. The font must be read before initUI and the adapter's convert use it,
         * and initUI must find the views before initAdapter attaches to mGvQuestion and
         * initListener sets their listeners.
         */
        fun create(): LiveRoomReportDialog {

            font = AnchorLiveViewEvent.getAnchorFont()
            val layout = dialog?.setLayout(R.layout.tga_anchor_liveroom_report_dialog, null)
            mHandler = Handler()
            initUI(layout)
            initAdapter()
            initListener()
            return dialog as LiveRoomReportDialog
        }

        private var mIvClose: ImageView? = null
        private var mTvQuestion: TextView? = null
        private var mTvDescription: TextView? = null
        private var mTvContacts: TextView? = null
        private var mTvFeedBackTitle: TextView? = null
        private var mBtnEnsure: Button? = null
        private var mEtDescription: EditText? = null
        private var mGvQuestion: GridView? = null
        private var mRlyAllIn: RelativeLayout? = null
        private var mRlyAllOut: RelativeLayout? = null
        private var mEtContacts: EditText? = null
        /**
         * Looks the views up once. If layout is null, every view field stays null and the later
         * safe calls on them do nothing.
         */
        private fun initUI(layout: View?) {

            if (layout != null) {
                mIvClose = layout.findViewById<View>(R.id.mIvClose) as ImageView?
                mTvQuestion = layout.findViewById<View>(R.id.mTvQuestion) as TextView?
                mTvDescription = layout.findViewById<View>(R.id.mTvDescription) as TextView?
                mTvContacts = layout.findViewById<View>(R.id.mTvContacts) as TextView?
                mTvFeedBackTitle = layout.findViewById<View>(R.id.mTvFeedBackTitle) as TextView?
                mBtnEnsure = layout.findViewById<View>(R.id.mBtnEnsure) as Button?

                mEtDescription = layout.findViewById<View>(R.id.mEtDescription) as EditText?
                mEtContacts = layout.findViewById<View>(R.id.mEtContacts) as EditText?
                mGvQuestion = layout.findViewById<View>(R.id.mGvQuestion) as GridView?
            }
            // Without an anchor font, the typefaces from the layout are kept.
            if (font != null) {
                mTvQuestion?.typeface = font
                mTvDescription?.typeface = font
                mTvContacts?.typeface = font
                mTvFeedBackTitle?.typeface = font
                mBtnEnsure?.typeface = font
                mEtDescription?.typeface = font
                mEtContacts?.typeface = font
            }
        }

        private var mQuestionlist: MutableList<QuestionBean>? = null
        private var mQuestionlistAdapter: CommonAdapter<QuestionBean>? = null

        private var font: Typeface? = null
        /**
         * The adapter wraps the same mQuestionlist instance that showDialog clears and refills, so
         * notifyDataSetChanged is enough to redraw it.
         */
        private fun initAdapter() {

            mQuestionlist = ArrayList()
            mQuestionlistAdapter = object : CommonAdapter<QuestionBean>(mWeakReferenceActivity.get(), mQuestionlist, R.layout.tga_common_question_list_item_view) {

                override fun convert(holder: ViewHolder, questionBean: QuestionBean) {

                    (holder.getView(R.id.mQuestionItem) as QuestionItem).setData(questionBean, font)
                }
            }
            mGvQuestion?.adapter = mQuestionlistAdapter
        }

        /**
         * Half opacity marks the button as disabled. A null button throws on the !! and the
         * exception is swallowed.
         */
        internal fun setBtnSureClickAble(isClickAble: Boolean) {
            try {
                mBtnEnsure!!.isClickable = isClickAble
                mBtnEnsure!!.alpha = if (isClickAble) 1f else 0.5f
            } catch (e: Exception) {
            }

        }

        private fun initListener() {

            mBtnEnsure?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (NoDoubleClickUtils.isDoubleClick()) {
                        return
                    }

                    // submitQuestion disables the button only when it actually sends a request.
                    // The timer below re-enables it after 2000 ms whether or not the request has
                    // finished.
                    submitQuestion()
                    if (mHandler != null) {
                        mHandler!!.postDelayed(object : Runnable {
                            override fun run() {
                                setBtnSureClickAble(true)
                            }
                        }, 2000)
                    }
                }
            })

            mIvClose?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (NoDoubleClickUtils.isDoubleClick()) {
                        return
                    }
                    // Cancelling fires the dismiss listener, which releases the builder.
                    if (dialog != null) {
                        dialog!!.cancel()
                    }
                }
            })

            mGvQuestion?.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                    // setListSelect changes only the flags, so the grid must be told to redraw.
                    setListSelect(position)
                    if (mQuestionlistAdapter != null) {
                        mQuestionlistAdapter!!.notifyDataSetChanged()
                    }
                }
            }

            if (dialog != null) {
                // Ties the builder's lifetime to this dialog being on screen.
                dialog!!.setOnDismissListener { dialog -> releaseDialog() }
            }

        }

        /**
         * Single-choice toggle: all flags are cleared first, then the tapped item is selected
         * unless it was already the current one. Example: tapping 2 selects it and sets
         * mCurrentPosition to 2; tapping 2 again clears everything and sets -1; tapping 3 after 2
         * leaves only 3 selected.
         */
        fun setListSelect(position: Int) {

            if (mQuestionlist != null) {
                for (i in mQuestionlist!!.indices) {
                    mQuestionlist!![i].setIsSelect(false)
                }
                if (mCurrentPosition != position) {
                    mCurrentPosition = position
                    mQuestionlist!![mCurrentPosition].setIsSelect(true)
                } else {
                    mCurrentPosition = -1
                }
            }

        }

        /**
         * Returns true only when a request was sent. If several flags were set, the last selected
         * bean wins.
         */
        internal fun submitQuestion(): Boolean {

            var qb: QuestionBean? = null
            if (mQuestionlist != null) {
                for (i in mQuestionlist!!.indices) {
                    if (mQuestionlist!![i].isSelect) {
                        qb = mQuestionlist!![i]
                    }
                }
            }

            // With no type chosen but a non-blank description, the fallback bean has id "0" and an
            // empty name. The name check below then stops it whenever an openid is present, so no
            // request is sent without a selected type.
            if (qb == null) {
                // A null EditText gives the string "null" here, which is not blank.
                val description = (if (mEtDescription != null) mEtDescription!!.text else null).toString()
                if (TextUtils.isEmpty(description.trim { it <= ' ' })) {
                    ToastUtil.show(mWeakReferenceActivity.get(), "请选择内容违规类型")
                    return false
                } else {
                    qb = QuestionBean("0", "", false)
                }
            }

            // Without an openid, the dialog closes with no message and no request.
            if (TextUtils.isEmpty(UserInfo.getInstance().mOpenid)) {
                if (dialog != null) {
                    dialog!!.dismiss()
                }
                return false
            } else if (qb != null && qb!!.name == "") {
                ToastUtil.show(mWeakReferenceActivity.get(), "请选择内容违规类型")
                return false
            }
            // Disabling the button before the request blocks repeated taps from sending duplicates
            // until onFail or the timer re-enables it.
            setBtnSureClickAble(false)

            reqReportFeedBackHttp(qb, (if (mEtDescription != null) mEtDescription!!.text else null).toString(), (if (mEtContacts != null) mEtContacts!!.text else null).toString())
            return true
        }

        /**
         * One param object is reused for every request; onSuc reads the server reply from its
         * response field.
         */
        private val mDoCfmReportHttpProxyParam = DoCfmReportHttpProxy.Param()

        private fun reqReportFeedBackHttp(qb: QuestionBean?, description: String, contact: String) {

            // A null or non-numeric id leaves FeedbackType at 0.
            var id = 0
            try {
                id = Integer.valueOf(qb?.id)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            mDoCfmReportHttpProxyParam.FeedbackType = id
            mDoCfmReportHttpProxyParam.FeedbackContent = qb?.name
            mDoCfmReportHttpProxyParam.FeedbackDetail = description
            mDoCfmReportHttpProxyParam.ContactAccount = contact
            mDoCfmReportHttpProxyParam.roomid = AnchorLiveViewEvent.getAnchorRoomId()
            mDoCfmReportHttpProxyParam.anchor_id = AnchorLiveViewEvent.getAnchorId()
            mDoCfmReportHttpProxyParam.anchor_gameid = AnchorLiveViewEvent.getAnchorGameId()
            mDoCfmReportHttpProxyParam.plat_id = AnchorLiveViewEvent.getAnchorPlatId()
            mDoCfmReportHttpProxy.postReq(mWeakReferenceActivity.get(), object : HttpBaseUrlProxy.Callback {

                // Success means the JSON field result equals 0; a missing or non-integer result
                // reads as -1. On success the dialog is dismissed, which also releases the
                // builder. JSON parse errors are only printed.
                override fun onSuc(code: Int) {

                    try {
                        if (!TextUtils.isEmpty(mDoCfmReportHttpProxyParam.response)) {
                            val json = JSONObject(mDoCfmReportHttpProxyParam.response)
                            val result = json.optInt("result", -1)
                            if (result == 0) {
                                if (dialog != null) {
                                    ToastUtil.show(mWeakReferenceActivity.get(), "提交成功")
                                    if (dialog != null) {
                                        dialog!!.dismiss()
                                    }
                                }
                            } else {
                                ToastUtil.show(mWeakReferenceActivity.get(), "服务器异常")
                            }
                        } else {
                            ToastUtil.show(mWeakReferenceActivity.get(), "服务器异常")
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }

                override fun onFail(code: Int) {

                    // Chooses between two toasts by checking current connectivity, then lets the
                    // user retry by re-enabling the button.
                    if (NetUtils.isNetworkAvailable(mWeakReferenceActivity.get())) {
                        ToastUtil.show(mWeakReferenceActivity.get(), "网络异常，请重试")
                    } else {
                        ToastUtil.show(mWeakReferenceActivity.get(), "请求超时")
                    }

                    setBtnSureClickAble(true)
                }
            }, mDoCfmReportHttpProxyParam)
        }

        // Entries are separated by ";;", each entry holds id and name separated by "::"
        private fun handleQuestionList(src: String): MutableList<QuestionBean> {

            // Example: "3::Spam;;5::Abuse" yields beans (3, Spam) and (5, Abuse). Each entry must
            // contain "::" and the string must not end with ";;", because infoStr[1] is read for
            // every entry and the exception reaches the caller of showDialog.
            val questionBeanList = ArrayList<QuestionBean>()

            if (TextUtils.isEmpty(src)) {
                return questionBeanList
            }
            val qusetions = src.split(";;".toRegex()).toTypedArray()
            for (qusetion in qusetions) {
                val infoStr = qusetion.split("::".toRegex()).toTypedArray()
                questionBeanList.add(QuestionBean(infoStr[0], infoStr[1], false))
            }

            return questionBeanList
        }

        /**
         * Requires create to have run, since it uses mQuestionlist and the adapter with !!. The
         * title and list are refreshed even when the dialog is already visible.
         */
        fun showDialog(questionList:String, title:String){
            if (!TextUtils.isEmpty(title)) {
                mTvFeedBackTitle?.text = title
            }
            mQuestionlist!!.clear()
            mQuestionlist!!.addAll(handleQuestionList(questionList))
            mQuestionlistAdapter!!.notifyDataSetChanged()
            // Skips show when the activity is finishing, the dialog was released, or the dialog is
            // already on screen. The !! throws if the activity has been collected.
            if (mWeakReferenceActivity.get()!!.isFinishing || dialog == null || dialog!!.isShowing) {
                return
            }
            dialog!!.show()
        }
    }
}
