/*
 * Shows a dimmed alert that ignores keys, with an Instruction's message and the part between "#&#"
 * markers highlighted. Callers use show(instruction), which shows the dialog and then fills in the
 * text and type through update. Both the confirm button and the close icon dismiss it, and only
 * for type InstructionType_Logout do they also run onConfirmListener.
 */
package com.tencent.tga.liveplugin.live.common.views

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.tencent.tga.liveplugin.base.utils.logD
import com.tencent.tga.liveplugin.base.view.BaseDialog
import com.tencent.tga.liveplugin.live.addction.bean.Instruction
import com.tencent.tga.plugin.R

class AddictionFinishAlertDialog(mContext: Context?) : BaseDialog(mContext, R.style.Dialog) {
    companion object{
        // 仅提示
        const val InstructionType_Tips = 1

        // 提示即退出
        const val InstructionType_Logout = 2
    }

    init {

        // Must run before initView, whose findViewById calls need this layout.
        setLayout(R.layout.tga_addction_alert_dialog, null)

        var attributes = window.attributes
        attributes.dimAmount = 0.8f
        window.attributes = attributes
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        setHideBottomBar()

        initView()
        // Returning true consumes every key, including back, so only the two buttons close the
        // dialog.
        setOnKeyListener(
                DialogInterface.OnKeyListener { dialog, keyCode, event ->
                    true
                }
        )
    }

    lateinit var mContent : TextView
    lateinit var mConfirm : Button
    lateinit var mClose : ImageView

    /**
     * Set by update, and decides whether closing runs onConfirmListener.
     */
    var alertType = 0

    var onConfirmListener: (() -> Unit)? = null

    private fun initView() {
        mContent = findViewById(R.id.content)

        mConfirm = findViewById(R.id.confirm_btn)
        mConfirm.setOnClickListener {
            dismiss()
            if(InstructionType_Logout == alertType){
                onConfirmListener?.invoke()
            }
        }

        mClose = findViewById(R.id.close)
        mClose.setOnClickListener {
            dismiss()
            if(InstructionType_Logout == alertType){
                onConfirmListener?.invoke()
            }
        }
    }

    public fun show(instruction: Instruction) {
        super.show()
        update(instruction)
    }

    fun update(instruction: Instruction) {
        var whole = instruction.msg

        // The highlighted part of msg is wrapped in "#&#" markers: the first marker and the next
        // one; without a pair nothing is highlighted.
        var firstIndex = whole.indexOf("#&#")
        // Starting at firstIndex + 3 skips past the first marker's three characters.
        var lastIndex = whole.indexOf("#&#", firstIndex + 3)

        logD("firstIndex : " + firstIndex + ", lastIndex: " + lastIndex + ", whole : " + whole)

        var content = whole.replace(Regex("#&#"), "")


        var spannableStringBuilder = SpannableStringBuilder(content)

        if(firstIndex != -1 && lastIndex != -1){
            // Removing the first marker shifts later text left by 3, hence lastIndex - 3:
            // "ab#&#cd#&#ef" gives 2 and 7, the content "abcdef", and a span of 2..4, which is
            // "cd".
            spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#FAE655")), firstIndex, lastIndex - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        mContent.text = spannableStringBuilder

        // Stored after the text so the buttons act on the latest instruction's type.
        this.alertType = instruction.type
    }
}
