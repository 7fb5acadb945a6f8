/*
 * Shows rule text in one shared dialog. getInstance builds the dialog once and then reuses it, and
 * initData sets the description and shows it. onDestory clears the shared reference so the next
 * getInstance builds a fresh dialog.
 */
package com.tencent.tga.liveplugin.base

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.tencent.tga.liveplugin.base.view.BaseDialog
import com.tencent.tga.liveplugin.live.LiveInfo
import com.tencent.tga.plugin.R

class CommonRuleDialog private constructor(context: Context) : BaseDialog(context, R.style.Dialog) {
    val TAG = "CommonRuleDialog"

    companion object {
        private var instance: CommonRuleDialog? = null

        /**
         * Only the first caller's context is used; later calls get the same dialog whatever
         * context they pass until onDestory clears it.
         */
        fun getInstance(context: Context): CommonRuleDialog {
            if (instance == null) {
                instance = CommonRuleDialog(context)
            }
            return instance as CommonRuleDialog
        }
    }

    var ruleDescription: TextView? = null
    var ruleTitle: TextView? = null

    init {
        initViews()
    }

    fun initViews() {
        setLayout(R.layout.tga_activitypanel_rule_dialog, null)
        ruleDescription = findViewById<TextView>(R.id.activity_rule_text)
        ruleTitle = findViewById<TextView>(R.id.activity_rule_title)
        ruleDescription?.typeface = LiveInfo.mFont
        ruleTitle?.typeface = LiveInfo.mFont

        // Closing only dismisses the dialog, so the shared instance stays alive for reuse.
        findViewById<ImageView>(R.id.close).setOnClickListener {
            dismiss()
        }
    }

    fun initData(description: String) {
        try {
            ruleDescription?.text = description
            show()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun onDestory() {
        instance = null
    }
}
