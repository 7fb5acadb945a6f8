/*
 * Shows the room's chat messages in a list and keeps it scrolled to the newest row unless the
 * reader is touching the list. ChatPresenter is built lazily and listens to the three buttons and
 * to the list's touches and scrolls. Its isOnTouch flag decides whether addChatMsg appends to the
 * shown list or to the cache, and addCacheChatMsg later moves the cached rows over. Both methods
 * post their work to the view's UI thread, where the list and the adapter are changed. The adapter
 * reads mChatList's own backing queue, so an offer followed by notifyDataSetChanged is all a new
 * row needs.
 */
package com.tencent.tga.liveplugin.live.right.chat;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.tencent.tga.liveplugin.base.util.commonadapter.CommonAdapter;
import com.tencent.tga.liveplugin.base.util.commonadapter.ViewHolder;
import com.tencent.tga.liveplugin.base.view.BaseView;
import com.tencent.tga.liveplugin.live.LiveInfo;
import com.tencent.tga.liveplugin.live.common.util.LimitQueue;
import com.tencent.tga.liveplugin.live.player.ui.video.view.HotWordDialog;
import com.tencent.tga.liveplugin.live.right.ChatUitl;
import com.tencent.tga.liveplugin.live.right.chat.bean.ChatMsgBean;
import com.tencent.tga.liveplugin.live.right.chat.bean.ChatMsgEntity;
import com.tencent.tga.liveplugin.live.right.chat.presenter.ChatPresenter;
import com.tencent.tga.plugin.R;

import java.util.List;

/**
 * Chat panel of the match room: message list, inline input line, hot-word button and the
 * "new messages" tip. Rows arriving while the reader has scrolled away are cached.
 */
public class ChatView extends BaseView<ChatPresenter> {

    public HotWordDialog mHotWordDialog;
    public TextView mEditTextView;
    public TextView mHot;
    public TextView mChatTips;
    public PullToRefreshListView mListView;
    /**
     * Rows on screen, created with a limit of 200 and shared with the adapter through its queue.
     */
    public LimitQueue<ChatMsgBean> mChatList;
    /**
     * Rows that arrive while isOnTouch is set, with a limit of 20; both methods lock on it while
     * touching it.
     */
    private LimitQueue<ChatMsgBean> mCacheChatList;
    private CommonAdapter<ChatMsgBean> mChatListAda;

    public ChatView(Context context) {
        super(context);
        mChatList = new LimitQueue<>(200);
        mCacheChatList = new LimitQueue<>(20);
        DLPluginLayoutInflater.getInstance(context).inflate(R.layout.tga_live_chat_view, this);
        mHot = (TextView) findViewById(R.id.edit_hot);
        mEditTextView = (TextView) findViewById(R.id.edit_text);
        mChatTips = (TextView) findViewById(R.id.chat_tips);
        mListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_chatlist);
        // getPresenter creates the presenter on this first call and returns the same one
        // afterwards, so every listener shares its isOnTouch state.
        mHot.setOnClickListener(getPresenter());
        mEditTextView.setOnClickListener(getPresenter());
        mChatTips.setOnClickListener(getPresenter());
        mListView.getRefreshableView().setOnTouchListener(getPresenter());
        mListView.getRefreshableView().setOnScrollListener(getPresenter());
        initAdapter();
        mHot.setTypeface(LiveInfo.mFont);
        mEditTextView.setTypeface(LiveInfo.mFont);
        mChatTips.setTypeface(LiveInfo.mFont);
    }

    @Override
    protected ChatPresenter getPresenter() {
        if (presenter == null) {
            presenter = new ChatPresenter();
        }
        return presenter;
    }

    @SuppressWarnings("unchecked")
    private void initAdapter() {
        // The cast hands the adapter mChatList's own queue, not a copy, so rows offered to
        // mChatList appear on the next notifyDataSetChanged.
        mChatListAda = new CommonAdapter<ChatMsgBean>(getContext(), (List<ChatMsgBean>) mChatList.queue, R.layout.tga_common_chat_item_view) {
            @Override
            public void convert(ViewHolder holder, ChatMsgBean bean) {
                // A null bean or empty text leaves the row unbound.
                if (bean == null || TextUtils.isEmpty(bean.text)) {
                    return;
                }
                TextView textView = holder.getView(R.id.chat_context);
                textView.setText(bean.text);
                textView.setTextColor(bean.textColor);
                textView.setTypeface(LiveInfo.mFont);
            }
        };
        mListView.setAdapter(mChatListAda);
        mListView.invalidate();
        // Pull-to-refresh is switched off, so the widget only serves as a scrolling list.
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    /**
     * Adds one room message; callable from any thread. While the reader has scrolled away the row
     * waits in the cache.
     */
    public void addChatMsg(final ChatMsgEntity entity) {
        // Converting the entity and changing the list and adapter all happen inside the posted
        // runnable on the UI thread.
        post(new Runnable() {
            @Override
            public void run() {
                ChatMsgBean bean = ChatUitl.mInstance.getMsg(entity, true);
                // A null result from getMsg means the entity yields no row, so nothing is added or
                // cached.
                if (bean == null) {
                    return;
                }
                // While the presenter reports a touch, the list is left still so the reader's
                // position is kept. Otherwise the row is shown and the list jumps to the last
                // index; for example, size 200 selects 199.
                if (!getPresenter().isOnTouch) {
                    mChatList.offer(bean);
                    mChatListAda.notifyDataSetChanged();
                    mListView.getRefreshableView().setSelection(mChatList.size() - 1);
                } else {
                    synchronized (mCacheChatList) {
                        mCacheChatList.offer(bean);
                    }
                }
            }
        });
    }

    /**
     * Moves the rows cached while scrolled away into the list and jumps to the newest.
     */
    public void addCacheChatMsg() {
        post(new Runnable() {
            @Override
            public void run() {
                synchronized (mCacheChatList) {
                    // An empty cache returns before notifying, so no jump to the bottom happens.
                    if (mCacheChatList.size() <= 0) {
                        return;
                    }
                    for (ChatMsgBean bean : mCacheChatList.queue) {
                        mChatList.offer(bean);
                    }
                    // Clearing inside the same lock, right after the copy, means no row can be
                    // cached between the copy and the clear.
                    mCacheChatList.clear();
                }
                // Notifying and jumping happen after the lock is released; the jump selects the
                // last index of mChatList.
                mChatListAda.notifyDataSetChanged();
                mListView.getRefreshableView().setSelection(mChatList.size() - 1);
            }
        });
    }

}
