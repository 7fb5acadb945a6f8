/*
 * Shows the anchor room's chat: a clickable input box, a tips label, and a pull-to-refresh list
 * whose adapter reads mChatList. All three widgets are wired to one presenter. Every add, clear or
 * notice call posts its work to the list, so the adapter data changes on the UI thread. Before
 * adding, the add methods check the presenter's isOnTouch. While it is true, messages wait in
 * mCahcheChatList until addCacheChatMsg moves them into mChatList in order.
 */
package com.tencent.tga.liveplugin.live.anchor.room

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshListView
import com.tencent.common.log.tga.TGALog
import com.tencent.tga.liveplugin.base.AnchorBaseFrameView
import com.tencent.tga.liveplugin.base.util.commonadapter.CommonAdapter
import com.tencent.tga.liveplugin.base.util.commonadapter.ViewHolder
import com.tencent.tga.liveplugin.live.LiveInfo
import com.tencent.tga.liveplugin.live.common.util.LimitQueue
import com.tencent.tga.liveplugin.live.right.ChatUitl
import com.tencent.tga.liveplugin.live.right.chat.bean.ChatMsgBean
import com.tencent.tga.liveplugin.live.right.chat.bean.ChatMsgEntity
import com.tencent.tga.plugin.R

class AnchorChatView : AnchorBaseFrameView<AnchorChatPresenter> {

    private var mChatListAda: CommonAdapter<*>? = null

    var mListView: PullToRefreshListView? = null

    var mEditTextView: TextView? = null

    var mChatTips: TextView? = null

    /**
     * Visible messages, created with a limit of 200. The adapter is built on this queue, so every
     * change below is followed by notifyDataSetChanged.
     */
    var mChatList = LimitQueue<ChatMsgBean>(200)

    /**
     * Holds messages that arrive while the reader is away from the bottom. Each access is
     * synchronized on the queue itself.
     */
    var mCahcheChatList: LimitQueue<ChatMsgBean>? = LimitQueue<ChatMsgBean>(20)

    constructor(context: Context): super(context) {
        TGALog.e("getLayoutId", "getLayoutId chatview111")

        initView()

        TGALog.e("getLayoutId", "getLayoutId chatview222")


    }

    override fun getViewPresenter(): AnchorChatPresenter {
        // Uses the base class presenter and creates one only when that is null.
        var presenter = presenter
        if (null == presenter) {
            presenter = AnchorChatPresenter(this)
        }
        return presenter!!
    }

    override fun getLayoutId(): Int {
        return R.layout.tga_anchor_chat_view
    }

    private fun initView() {

        mEditTextView = findViewById<View>(R.id.edit_text) as TextView
        // The same presenter handles clicks on the box and the tips, plus touch and scroll events
        // on the inner list, so its flags follow the whole gesture.
        mEditTextView?.setOnClickListener(getViewPresenter())

        mChatTips = findViewById<View>(R.id.chat_tips) as TextView
        mChatTips?.setOnClickListener(getViewPresenter())

        mListView = findViewById<View>(R.id.pull_refresh_chatlist) as PullToRefreshListView
        mListView?.refreshableView?.setOnTouchListener(getViewPresenter())

        mListView?.refreshableView?.setOnScrollListener(getViewPresenter())

        initAdapter()

        mEditTextView?.typeface = LiveInfo.mFont
        mChatTips?.typeface = LiveInfo.mFont

    }

    /**
     * 清空消息
     */
    fun clear() {
        try {
            mChatList.clear()
            // disMissChatTips also posts a cache flush, so messages cached before clear are
            // appended to the emptied list afterwards.
            getViewPresenter().disMissChatTips()
            mChatListAda?.notifyDataSetChanged()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun onDestroy() {
        // Release is handed to the base class.
        onRelease()
    }

    /**
     * 设置编辑框数据
     * @param editText
     */
    fun setmEditText(editText: String?) {
        if (mEditTextView == null) {
            return
        }
        // Null or empty text clears the box and restores the hint.
        if (TextUtils.isEmpty(editText)) {
            mEditTextView?.text = ""
            mEditTextView?.setHint(R.string.tga_hint_live_chat)
        } else {
            mEditTextView?.setText(editText)
        }
    }

    fun onStop() {
    }

    fun onStart(isReal: Boolean) {}

    /**
     * 初始化适配器
     */
    private fun initAdapter() {
        mChatListAda = object : CommonAdapter<ChatMsgBean>(context, mChatList.queue, R.layout.tga_common_chat_item_view) {
            override fun convert(holder: ViewHolder?, chatMsgBean: ChatMsgBean?) {
                // Rows with a null bean or empty text are left as the recycled view had them.
                // Otherwise, text and color come from the bean.
                if (chatMsgBean == null || TextUtils.isEmpty(chatMsgBean.text)) {
                    return
                }
                var textView = holder?.getView<TextView>(R.id.chat_context)
                textView?.text = chatMsgBean.text
                textView?.setTextColor(chatMsgBean.textColor)
            }
        }
        mListView?.setAdapter(mChatListAda)

        mListView?.invalidate()
        // Pull-to-refresh is switched off, so the wrapper acts as a plain list.
        mListView?.mode = PullToRefreshBase.Mode.DISABLED
    }

    /**
     * 新增聊天消息
     * @param chatMsgEntity 聊天消息
     */
    @Synchronized
    fun addChatMsg(chatMsgEntity: ChatMsgEntity?) {

        // If mListView is null, nothing is posted and the message is dropped. @Synchronized only
        // covers the posting; the body runs later on the UI thread.
        mListView?.post(Runnable {
            try {
                var bean: ChatMsgBean? = null

                try {
                    // A conversion failure leaves bean null, so the message is skipped. Beans that
                    // convert are forced to the white text color.
                    bean = ChatUitl.mInstance.getMsg(chatMsgEntity, true)
                    bean!!.textColor = Color.parseColor("#ffffff")
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                if (bean != null) {
                    if (!getViewPresenter().isOnTouch) {
                        mChatList.offer(bean)
                        mChatListAda?.notifyDataSetChanged()

                        // Scrolls smoothly to the new last row, whereas the bean overload jumps
                        // there with setSelection.
                        mListView?.refreshableView?.smoothScrollToPosition(mChatList.size() - 1)
                    } else {
                        val cacheList = mCahcheChatList
                        if (cacheList != null) {
                            synchronized(cacheList) {
                                cacheList.offer(bean)
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        })
    }

    /**
     * 新增聊天消息
     * @param chatMsgBean 聊天消息
     */
    @Synchronized
    fun addChatMsg(chatMsgBean: ChatMsgBean?) {
        mListView?.post(Runnable {
            try {
                if (!getViewPresenter().isOnTouch) {
                    if (chatMsgBean != null) {
                        mChatList.offer(chatMsgBean)
                        mChatListAda?.notifyDataSetChanged()
                        mListView?.refreshableView?.setSelection(mChatList.size() - 1)
                    }
                } else {
                    val cacheList = mCahcheChatList
                    // A null bean is ignored on both paths.
                    if (cacheList != null && chatMsgBean != null) {
                        synchronized(cacheList) {
                            cacheList.offer(chatMsgBean)
                        }
                    }
                }
            } catch (e: Exception) {
                TGALog.e("ChatView", e.message)
            }
        })
    }

    /**
     * 将缓存的消息加入列表
     */
    @Synchronized
    fun addCacheChatMsg() {
        mListView?.post(Runnable {
            try {
                val cacheList = mCahcheChatList
                if (cacheList != null) {
                    synchronized(cacheList) {
                        if (cacheList.size() > 0) {
                            // Moves cached beans in queue order and keeps the selection on the
                            // last row. It then empties the cache while still holding its lock.
                            for (bean in cacheList.queue) {
                                mChatList.offer(bean)
                                mChatListAda?.notifyDataSetChanged()
                                mListView?.refreshableView?.setSelection(mChatList.size() - 1)
                            }
                            cacheList.clear()
                            mChatListAda?.notifyDataSetChanged()
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * 新增系统公告消息
     * @param notice 公告内容
     */
    @Synchronized
    fun addSysNotice(notice: String?) {
        mListView?.post(Runnable {
            try {
                // Replaces the whole list with the notice; a null notice leaves the list empty.
                mChatList.clear()
                if (notice != null)
                    mChatList.offer(getViewPresenter().getSysNotice(notice))
                mChatListAda?.notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    companion object {

        private val TAG = "AnchorChatView"
    }

}
