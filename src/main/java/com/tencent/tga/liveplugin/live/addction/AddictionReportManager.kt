/*
 * Sends timed play reports for an addiction-limit service: an enter report from init, heartbeats
 * chained through a Handler, and an exit report from release. Each successful enter or heartbeat
 * response resets the timing base, schedules the next heartbeat and passes the response to
 * handleRsp, which shows or updates a dialog for the first instruction. init must run first,
 * because it creates the Handler; when the switch is off, onStop, onRestart and release return
 * early. onStop drops pending heartbeats and onRestart schedules one again.
 */
package com.tencent.tga.liveplugin.live.addction

import android.content.Context
import android.os.Handler
import com.loopj.android.tgahttp.httputil.HttpBaseUrlProxy
import com.tencent.common.log.tga.TGALogToFile
import com.google.gson.Gson
import com.tencent.tga.liveplugin.base.utils.logD
import com.tencent.tga.liveplugin.base.utils.logE
import com.tencent.tga.liveplugin.live.addction.bean.AddictionBean
import com.tencent.tga.liveplugin.live.addction.proxy.AddictionExcuteReportProxy
import com.tencent.tga.liveplugin.live.addction.proxy.AddictionReportProxy
import com.tencent.tga.liveplugin.live.common.bean.UnityBean
import com.tencent.tga.liveplugin.live.common.views.AddictionFinishAlertDialog

class AddictionReportManager {
    /**
     * Seconds between heartbeats. It is sent as the heartbeat duration and multiplied by 1000 for
     * postDelayed.
     */
    var reportInterval = 300;
    private var mHandler:Handler?=null
    /**
     * Holds the time in ms of init or of the last successful enter or heartbeat report. Only an
     * exit report turns it into elapsed ms.
     */
    var exitInterval = 0L
    var addictionSwitch = false
    var mDialog: AddictionFinishAlertDialog?=null
    var finishCallback : OnActivityfinishCallback? = null

    companion object {
        const val TYPE_ENTER = 11
        const val TYPE_HEARBEAT = 12
        const val TYPE_EXIT = 13
        const val TAG = "AddictionReport"
    }

    public fun init(context: Context, addictionSwitch:Boolean){
        this.addictionSwitch = addictionSwitch
        logD(this@AddictionReportManager,"hope switch : $addictionSwitch")
        if (!addictionSwitch) return
        // Handler() binds to the calling thread's Looper, so init must be called on a thread that
        // has one.
        mHandler = Handler()
        exitInterval = System.currentTimeMillis()
        doReport(context, TYPE_ENTER)
    }



    public fun doReport(context: Context, type:Int){
        try {
            logD(this@AddictionReportManager, "$TAG doReport type is $type")
            // Elapsed time since init or the last successful report, e.g. 1,000,090,500 - 1,000,000,000 =
            // 90,500 ms.
            if (type == TYPE_EXIT) exitInterval = System.currentTimeMillis() - exitInterval
            val proxy = AddictionReportProxy()
            val param = AddictionReportProxy.Param().apply {
                fact_type = type
                duration = when (type) {
                    TYPE_HEARBEAT -> reportInterval
                    // The milliseconds are cut to Int and then divided by 1000, so 90,500 ms is
                    // sent as 90 s.
                    TYPE_EXIT -> (exitInterval.toInt() / 1000)
                    else -> 0
                }
                adult_type = UnityBean.getmInstance().greetType.toInt()
            }
            proxy.postReq(context, object : HttpBaseUrlProxy.Callback {
                override fun onSuc(code: Int) {
                    try {
                        logD(this, TAG, "$TAG onSuc response is ${param.response}")
                        val baseBean = Gson().fromJson(param.response,AddictionBean::class.java)
                        TGALogToFile.e(TAG, "doReport $baseBean")
                        // Only result 0 schedules the next heartbeat. Any other result, a parse
                        // error or onFail ends the chain until onRestart posts another.
                        if (baseBean.result == 0){
                            // A next_timespan of 0 or below falls back to 300, so the next
                            // heartbeat runs 300,000 ms later.
                            reportInterval = if (baseBean.next_timespan > 0) baseBean.next_timespan else 300
                            // Exit responses neither reschedule nor show a dialog.
                            if (type != TYPE_EXIT){
                                exitInterval = System.currentTimeMillis()
                                mHandler?.postDelayed({
                                    doReport(context, TYPE_HEARBEAT)
                                }, reportInterval * 1000L)
                                handleRsp(context, baseBean)
                            }
                        }
                    }catch (t:Throwable){
                        logE(this, t.message)
                    }
                }
                override fun onFail(code: Int) {
                    logE(this, "doReport fail")
                }
        }, param)
        }catch (e:Throwable){
            logE(this@AddictionReportManager, "doReport 同步异常 : ${e.message}")
        }
    }

    /**
     * Only the first instruction is used. The dialog is created once and reused, and its confirm
     * listener is replaced on each call so that it captures the latest instruction and traceid.
     */
    fun handleRsp(context: Context, baseBean: AddictionBean){
        baseBean.let { bean ->
            bean.instructions?.let {
                if (it.size > 0){
                    val instruction = it[0]
                    mDialog = mDialog ?: AddictionFinishAlertDialog(context)
                    mDialog?.onConfirmListener = {
                        if (instruction.type == AddictionFinishAlertDialog.InstructionType_Logout) {
                            doReportExcute(context, baseBean.traceid, instruction.rule_name)
                            finishCallback?.onFinish()
                        }
                    }
                    // If the dialog is already on screen, its content is updated rather than shown
                    // a second time.
                    if (mDialog?.isShowing?:false) mDialog?.update(instruction) else mDialog?.show(instruction)
                    if (instruction.type == AddictionFinishAlertDialog.InstructionType_Logout){
                        logD(mDialog as Any, "auto quit")
                        // A logout instruction closes the dialog 5 s later, whether or not it was
                        // confirmed. This posted runnable is also cleared by onStop and release.
                        mHandler?.postDelayed({ mDialog?.dismiss() }, 5000)
                    }
                }
            }
        }
    }

    /**
     * Reports that a rule was carried out. A null traceId or ruleName is sent as an empty string,
     * and the outcome is only logged.
     */
    public fun doReportExcute(context: Context, traceId:String?, ruleName:String?){
        try {
            logD(this@AddictionReportManager, "$TAG doReportExcute")
            val proxy = AddictionExcuteReportProxy()
            val param = AddictionExcuteReportProxy.Param().apply {
                traceid = traceId ?: ""
                rule_name = ruleName ?: ""
            }
            proxy.postReq(context, object : HttpBaseUrlProxy.Callback {
                override fun onSuc(code: Int) {
                    logD(this, "doReportExcute sucess")
                }

                override fun onFail(code: Int) {
                    logD(this, "doReportExcute fail")
                }
            }, param)
        }catch (e:Throwable){
            logE(this@AddictionReportManager, "doReportExcute 同步异常 : ${e.message}")
        }
    }

    fun onStop(){
        logD(this@AddictionReportManager,"onStop")
        if (!addictionSwitch) return
        // A null token removes every pending callback, both heartbeats and the delayed dialog
        // dismiss.
        mHandler?.removeCallbacksAndMessages(null)
    }

    fun onRestart(context: Context){
        logD(this@AddictionReportManager, "onRestart")
        if (!addictionSwitch) return
        // Waits a full reportInterval again, not the time left from before onStop.
        mHandler?.postDelayed({
            doReport(context, TYPE_HEARBEAT)
        },reportInterval * 1000L)
    }

    fun release(context: Context){
        logD(this@AddictionReportManager, "$TAG release")
        try {
            if (!addictionSwitch) return
            // The exit report reads exitInterval before the Handler is cleared. Its response only
            // logs, since exit responses schedule nothing.
            doReport(context, TYPE_EXIT)
            mHandler?.removeCallbacksAndMessages(null)
            mHandler = null
            finishCallback = null
            mDialog?.dismiss()
            mDialog = null
        }catch (e:Exception){
            logE(this@AddictionReportManager, "$TAG release异常 ：${e.message}")
        }
    }

    /**
     * Called after the user confirms a logout instruction, right after the execute report is sent.
     */
    interface OnActivityfinishCallback{
        fun onFinish()
    }
}
