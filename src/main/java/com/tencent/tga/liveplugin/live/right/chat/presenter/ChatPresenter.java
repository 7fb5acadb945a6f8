/*
 * Presenter for the chat panel. It acts on clicks on three views. The hot-word button opens or
 * closes the hot-word panel and swaps its arrow icon. The input field opens a chat popup seeded
 * with the typed text or hint. The tips view jumps the list to the newest message. onTouch and
 * onScroll share the isUpdate and isOnTouch flags to track whether the user has moved away from
 * the bottom of the list. While away, the tips view is shown; on return, disMissChatTips hides it
 * and calls the view's addCacheChatMsg. getSysNotice builds a message bean in the system-name
 * color.
 */
package com.tencent.tga.liveplugin.live.right.chat.presenter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import com.tencent.common.log.tga.TGALogToFile;
import com.tencent.tga.liveplugin.base.presenter.BasePresenter;
import com.tencent.tga.livesdk.uitl.NoDoubleClickUtils;
import com.tencent.tga.liveplugin.base.util.releaseLeak.AnnotationReleaseLeak;
import com.tencent.tga.liveplugin.base.utils.LOGExpandKt;
import com.tencent.tga.liveplugin.live.LiveInfo;
import com.tencent.tga.liveplugin.live.liveView.LiveView;
import com.tencent.tga.liveplugin.live.player.ui.video.view.ChatPopwindow;
import com.tencent.tga.liveplugin.live.player.ui.video.view.HotWordDialog;
import com.tencent.tga.liveplugin.live.right.chat.ChatView;
import com.tencent.tga.liveplugin.live.right.chat.bean.ChatMsgBean;
import com.tencent.tga.liveplugin.live.right.chat.model.ChatModel;
import com.tencent.tga.liveplugin.report.ReportManager;
import com.tencent.tga.plugin.R;

@AnnotationReleaseLeak
public class ChatPresenter extends BasePresenter<ChatView,ChatModel> implements View.OnClickListener, AbsListView.OnScrollListener, View.OnTouchListener {


    /**
     * Creates one ChatModel on first call and returns that same cached instance afterwards.
     */
    @Override
    protected ChatModel getModel() {
        if (mChatModel == null) {
            mChatModel = new ChatModel();
        }
        return mChatModel;
    }

    /**
     * Cache for getModel; null until getModel first runs.
     */
    private ChatModel mChatModel;
    /**
     * 是否正在 touch
     */
    public boolean isOnTouch = false;

    @Override
    public void onClick(View v) {
        // Clicks that NoDoubleClickUtils reports as repeats are dropped before any view is
        // touched.
        if (NoDoubleClickUtils.isDoubleClick()) {
            return;
        }

        int viewId = v.getId();
        if (viewId == R.id.edit_hot) {
            // The hot-word dialog is built once and cached on the view. Its dismiss listener calls
            // setHotUp, so the icon returns to the up arrow however the panel closes.
            if (getView().mHotWordDialog == null)
                getView().mHotWordDialog = new HotWordDialog(this, new PopupWindow.OnDismissListener() {

                    @Override
                    public void onDismiss() {
                        setHotUp();
                    }
                });
            // Acts as a toggle: a hidden panel is opened with LiveView's static paddings, and a
            // showing panel is closed. An exception from setHotDown is only logged.
            if (!getView().mHotWordDialog.isShowing())
                try {
                    setHotDown(LiveView.mScrollPaddingRight, LiveView.mScrollPaddingBottom);
                } catch (Exception e) {
                    TGALogToFile.e("BasePresenter", "edit_hot setHotDown error : " + e.getMessage());

                }
            else
                setHotUp();
        } else if (viewId == R.id.edit_text) {
            // The trimmed text and hint are read now because the field is cleared 50 ms later.
            // Because of the trim, whitespace-only input counts as empty.
            final String text = getView().mEditTextView.getText().toString().trim();
            String hint = getView().mEditTextView.getHint().toString().trim();
            // A new popup is built on every click; if its window reports showing, the click ends
            // here.
            ChatPopwindow pop = new ChatPopwindow(getView().getContext(), 20);
            if (pop.popWindow.isShowing()) {
                return;
            }

            // Closes the hot-word panel first so it does not stay open under the chat popup.
            if ((getView().mHotWordDialog != null) && getView().mHotWordDialog.isShowing()) {
                setHotUp();
            }
            // There are three cases. With no text and no hint, the popup shows "". With no text
            // but a hint, the popup gets the hint and shows the empty text. Otherwise the typed
            // text is carried into the popup.
            if (text == null || "".equals(text)) {
                if (TextUtils.isEmpty(hint)) {
                    pop.show(getView().mEditTextView, "");
                } else {
                    pop.setHitText(hint);
                    pop.show(getView().mEditTextView, text);
                }
            } else {
                pop.show(getView().mEditTextView, text);
            }
            // After 50 ms the inline field is emptied, leaving the text only in the popup; any
            // Throwable is printed and swallowed.
            getView().mEditTextView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        getView().mEditTextView.setText("");
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }, 50);

        } else if (viewId == R.id.chat_tips) {
            // Clicking the tips clears the touch flag, hides the tips and selects index size-1,
            // the newest message.
            isOnTouch = false;
            getView().mChatTips.setVisibility(View.GONE);
            getView().mListView.getRefreshableView().setSelection(getView().mChatList.size() - 1);
        }
    }

    /**
     * 弹出悬浮窗
     */
    public void setHotDown(int mScrollPaddingRight, int mScrollPaddingBottom) {
        // Switches the icon to the down arrow. Bounds must be set because setCompoundDrawables
        // draws with the drawable's own bounds.
        Drawable nav_down = getView().getContext().getResources().getDrawable(
                R.drawable.tga_hotword_notfullscreen_down);
        nav_down.setBounds(0, 0, nav_down.getIntrinsicWidth(), nav_down
                .getMinimumHeight()); // 设置边界
        getView().mHot.setCompoundDrawables(null, null, nav_down, null); // 设置图片位置

        int left_container_height = (int) getView().getContext().getResources().getDimension(R.dimen.tga_live_left_container_height);
        int hotword_height = (int) getView().getContext().getResources().getDimension(R.dimen.tga_right_hotword_height);
        // The int cast binds before the doubling, so a 7.5px margin becomes 7 and then 14.
        int margin_bottom = (int) getView().getContext().getResources().getDimension(R.dimen.tga_right_hotword_margin_bottom) * 2;

        int panelWidth = getView().getWidth();
        // Example: view height 800, container 300, hot-word bar 60, doubled margin 20 gives a
        // panel height of 420.
        int panelHeight = getView().getHeight() - left_container_height - hotword_height - margin_bottom;
        LOGExpandKt.logD(this, "setHotDown padding : " + mScrollPaddingRight + ", panelWidth : " + panelWidth);

        // The right padding is used as the top offset, plus the notch height on notch screens; for
        // example 24 + 80 = 104.
        int paddingTop = mScrollPaddingRight;
        if (LiveInfo.notchInfo != null && LiveInfo.notchInfo.isNotch()) {
            paddingTop += LiveInfo.notchInfo.getNotchHeight();
        }

        // The bottom offset stacks the hot-word bar, the bottom padding and the doubled margin,
        // for example 60 + 30 + 20 = 110. The panel click is then reported with the room id.
        getView().mHotWordDialog.show(panelWidth, panelHeight, paddingTop, hotword_height + mScrollPaddingBottom + margin_bottom);

        ReportManager.getInstance().report_TVWordBarragePanelClick(LiveInfo.mRoomId, 0);
    }

    /**
     * 收起浮窗
     */
    public void setHotUp() {
        // Mirrors setHotDown: the up arrow is set and the panel dismissed. mHotWordDialog must be
        // non-null, which onClick ensures by creating it before any toggle.
        Drawable nav_up = getView().getContext().getResources().getDrawable(
                R.drawable.tga_hotword_notfullscreen_up);
        nav_up.setBounds(0, 0, nav_up.getIntrinsicWidth(), nav_up
                .getMinimumHeight()); // 设置边界
        getView().mHot.setCompoundDrawables(null, null, nav_up, null); // 设置图片位置
        getView().mHotWordDialog.dismiss();
    }

    /**
     * Null or empty text falls back to the default system-tips string resource.
     */
    public ChatMsgBean getSysNotice(String text) {
        Resources res = getView().getResources();

        if (TextUtils.isEmpty(text)) {
            text = res.getString(R.string.tga_sys_chat_tips);
        }
        ChatMsgBean bean = new ChatMsgBean();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        ForegroundColorSpan sysNameSpan = new ForegroundColorSpan(
                res.getColor(R.color.tga_chat_list_msg_name_sys));

        // The span runs from 0 to length-1 exclusive, so for "abc" it colors "ab".
        builder.setSpan(sysNameSpan, 0, text.length() - 1,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        bean.text = builder;
        // textColor uses the same color resource as the span, so bean color and span agree.
        int sysNameColor = res.getColor(R.color.tga_chat_list_msg_name_sys);

        bean.textColor = sysNameColor;
        return bean;
    }

    /**
     * 隐藏提示信息
     */
    public void disMissChatTips() {
        // Cached messages are added before the flag is reset and the tips hidden. Exceptions are
        // printed so the scroll and touch callbacks carry on.
        try {
            getView().addCacheChatMsg();
            isOnTouch = false;
            getView().mChatTips.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scroll state changes are ignored; all decisions are made in onScroll and onTouch.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * 滚动监听
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        try {
            // isUpdate is false between ACTION_DOWN and ACTION_UP or ACTION_CANCEL, so scrolling during a
            // drag is ignored here and onTouch decides on release.
            if (isUpdate) {
                // The list counts as scrolled up when more than five rows lie past the visible
                // ones. For example, first 10 + visible 8 + 5 = 23 < 24 total shows the tips; with
                // 23 total they are dismissed.
                if (firstVisibleItem + visibleItemCount + 5 < totalItemCount) {
                    //手动上滑
                    isOnTouch = true;

                    if (getView().mChatTips.getVisibility() != View.VISIBLE) {
                        getView().mChatTips.setVisibility(View.VISIBLE);
                    }
                } else {
                    disMissChatTips();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gates onScroll; it starts true, so scrolls with no finger down, including flings after
     * release, are evaluated.
     */
    boolean isUpdate = true;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            // On finger down, onScroll is suspended and touching is flagged until release.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isUpdate = false;
                isOnTouch = true;
            } else if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
                isUpdate = true;
                // On release or cancel, a last visible row plus 4 below the message count means
                // away from bottom. With 50 messages, row 44 gives 48 < 50 and shows the tips,
                // while row 46 gives 50 and dismisses them.
                if (getView().mListView.getRefreshableView().getLastVisiblePosition() + 4 < getView().mChatList.size()) {
                    //手动上滑
                    isOnTouch = true;

                    if (getView().mChatTips.getVisibility() != View.VISIBLE) {
                        getView().mChatTips.setVisibility(View.VISIBLE);
                    }
                } else {
                    disMissChatTips();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Returning false leaves the touch to the list so it still scrolls.
        return false;
    }
}
