/*
 * Shows a popup list of stream definitions and reports the one the user picks. show stores the
 * list and the current definition in fields, then attaches a new adapter that reads those fields.
 * The list is drawn in reverse, so row 0 is the last element. Picking a definition other than the
 * current one notifies the listener, saves the choice and dismisses the popup. Every dismiss also
 * calls the listener's onDismiss.
 */
package com.tencent.tga.liveplugin.live.anchor.room

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView
import com.tencent.common.log.tga.TGALog
import com.tencent.superplayer.api.TVideoNetInfo
import com.tencent.tga.liveplugin.base.util.DeviceUtils
import com.tencent.tga.liveplugin.base.view.BasePopWindow
import com.tencent.tga.liveplugin.live.LiveInfo
import com.tencent.tga.liveplugin.live.anchor.event.AnchorPlayViewEvent
import com.tencent.tga.liveplugin.live.common.util.LiveShareUitl
import com.tencent.tga.liveplugin.live.player.ui.video.bean.DefineBean
import com.tencent.tga.plugin.R
import java.util.ArrayList

class AnchorLiveDefineView @SuppressLint("InflateParams")
constructor(parent: AnchorPlayView?, listener: PopupWindow.OnDismissListener?) : BasePopWindow(parent, true, listener) {
    /**
     * Null until show receives a non-empty list. Both the click handler and the adapter index into
     * it.
     */
    private var definitions: ArrayList<DefineBean>? = null
    private val lvDefinition: ListView
    // 变量，用来保存默认选择的清晰度
    private var playVideoDefinition: DefineBean? = null
    private var mChangeListener: VideoDefinChangeListener? = null

    init {
        setLayout(R.layout.tga_anchor_controller_definition_view)
        lvDefinition = root.findViewById<View>(R.id.lv_definition) as ListView
        // Rows map to list elements in reverse, as size - position - 1. With 3 definitions,
        // tapping row 0 selects element 2.
        lvDefinition.setOnItemClickListener { parent, view, position, id ->
            TGALog.d(AnchorLiveDefineView::class.java.simpleName, "setOnItemClickListener ")
            //如果选择新的清晰度不同于之前选择的清晰度，则回调onChangeDefn()进行切流
            if (playVideoDefinition == null || definitions == null || playVideoDefinition!!.define != definitions!![definitions!!.size - position - 1].define) {
                // Without a listener, the choice is neither reported nor saved, but the popup
                // still dismisses below.
                if (definitions != null && definitions!![definitions!!.size - position - 1] != null && mChangeListener != null) {
                    if (mChangeListener != null) {
                        mChangeListener!!.onChangeDefn(definitions!![definitions!!.size - position - 1])
                    }
                    LiveShareUitl.saveLiveTips(parent.context, definitions!![definitions!!.size - position - 1].define)
                }
                // Goes through the overridden dismiss, so the listener also receives onDismiss.
                this@AnchorLiveDefineView.dismiss()
            }
        }
    }

    fun setVideoDefinChangeListener(listener: VideoDefinChangeListener?) {
        mChangeListener = listener
    }

    /**
     * Calls the listener after the popup closes, for every dismissal path.
     */
    override fun dismiss() {
        super.dismiss()
        if (mChangeListener != null) {
            mChangeListener!!.onDismiss()
        }
    }

    /**
     * A null or empty list returns before anything is shown. The popup is positioned 85 dp from
     * the play view's right and bottom edges before the adapter is set.
     */
    fun show(definitions: ArrayList<DefineBean>?, playVideoDefinition: DefineBean?, h: Int) {
        if (null == definitions || definitions.size == 0) {
            return
        }

        showInAnchorPlayViewRightAndBottom(AnchorPlayViewEvent.getAnchorPlayView(), DeviceUtils.dip2px(mContext, 85f))
        this.definitions = definitions

        this.playVideoDefinition = playVideoDefinition
        TGALog.e("LiveDefineView", if (playVideoDefinition != null) playVideoDefinition!!.toString() else "LiveDefineView null")
        val adapter = DefinitionItemAdapter()
        // A new adapter is created on each show, so the rows reflect the fields just assigned.
        lvDefinition.setAdapter(adapter)
    }

    inner class DefinitionItemAdapter : BaseAdapter() {

        override fun getCount(): Int {
            return if (definitions != null) definitions!!.size else 0
        }

        /**
         * Returns the row position rather than the definition bean.
         */
        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Builds a fresh TextView for every row instead of reusing convertView.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val view = TextView(mContext)
            view.layoutParams = AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

            view.setPadding(0, DeviceUtils.dip2px(mContext, 15f), 0, DeviceUtils.dip2px(mContext, 15f))
            view.gravity = Gravity.CENTER
            view.setTextColor(Color.WHITE)
            view.textSize = 12f
            view.isSelected = false
            // Uses the same reversed index as the click handler, so each row shows the element
            // that a tap on it selects.
            val index = (definitions?.size ?: 0) - position - 1
            if (null != definitions && definitions!![index] != null) {

                if (playVideoDefinition != null && playVideoDefinition != null) {
                    // The current definition is matched by display name, and a match gets the
                    // highlight text colour.
                    if (!TextUtils.isEmpty(definitions!![index].define_name)
                            && definitions!![index].define_name == playVideoDefinition!!.define_name) {
                        view.setTextColor(-0x34a3)
                    }
                }
                // A null or empty name leaves that row's text blank.
                if (definitions!![index].define_name != null && "" != definitions!![index].define_name) {
                    view.text = definitions!![index].define_name
                }
            }
            view.typeface = LiveInfo.mFont
            return view
        }
    }

    /**
     * This class calls only onChangeDefn and onDismiss. The other two methods are left to
     * implementers.
     */
    interface VideoDefinChangeListener {
        fun onClick()

        fun onChange(defnInfo: TVideoNetInfo.DefinitionInfo?)

        fun onChangeDefn(defnInfo: DefineBean?)

        fun onDismiss()
    }
}
