/*
 * A popup chat input. show fills it and opens it over an anchor, Send or the keyboard's action key
 * runs send, and every close ends in handOver. handOver routes the text by type, either as an
 * actual send or as a returned draft. The mSent flag decides which of the two a dismissal
 * produces, so send must set it before dismissing.
 */
package com.tencent.tga.liveplugin.live.player.ui.video.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.tencent.protocol.tga.chatMsg.MsgType;
import com.tencent.tga.liveplugin.live.LiveInfo;
import com.tencent.tga.liveplugin.live.anchor.event.AnchorPlayViewEvent;
import com.tencent.tga.liveplugin.live.player.PlayView;
import com.tencent.tga.liveplugin.notification.NotificationCenter;
import com.tencent.tga.liveplugin.video.VideoEvent;
import com.tencent.tga.plugin.R;

/**
 * Full-width input line over the screen's bottom: an edit box limited to maxLen characters and a
 * Send button. type picks the receiver: 0 match-room chat, 1 video comment, 2 anchor room.
 * Dismissing without sending hands the draft back to the receiver.
 */
public class ChatPopwindow {
    public PopupWindow popWindow;
    /**
     * 1 and 2 select the video and anchor receivers; every other value gets the match-room
     * handling.
     */
    public int type = 0;

    private final Context mContext;
    private final EditText mEditText;
    private View mAnchor;
    /**
     * Set by send so that the dismiss listener does not also hand the sent text back as a draft.
     */
    private boolean mSent = false;

    public ChatPopwindow(Context ctx, int maxLen) {
        mContext = ctx;
        View root = DLPluginLayoutInflater.getInstance(ctx).inflate(R.layout.tga_chat_popwindow, null);
        mEditText = (EditText) root.findViewById(R.id.chat_pop_edit);
        // The filter also applies to text set in code, so a draft longer than maxLen passed to
        // show is cut to maxLen characters.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLen)});
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                // Any editor action ends here, not only Send, and returning true consumes it.
                send();
                return true;
            }
        });
        Button sendBtn = (Button) root.findViewById(R.id.chat_pop_send);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        if (LiveInfo.mFont != null) {
            mEditText.setTypeface(LiveInfo.mFont);
            sendBtn.setTypeface(LiveInfo.mFont);
        }
        // Focusable, so the edit box inside the popup can take keyboard input.
        popWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background must be set for outside touches to close the window; a transparent one
        // keeps it invisible.
        popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popWindow.setOutsideTouchable(true);
        // Resize keeps the line above the keyboard, and always-visible asks for the keyboard when
        // the window gets focus.
        popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (!mSent) {
                    handOver(mEditText.getText().toString(), false);
                }
            }
        });
    }

    public void setHitText(String hint) {
        mEditText.setHint(hint);
    }

    public void setHitText(int resId) {
        mEditText.setHint(resId);
    }

    /**
     * Opens the line over the anchor's window, pre-filled with text, keyboard up.
     */
    public void show(View anchor, String text) {
        if (anchor == null) {
            return;
        }
        mAnchor = anchor;
        // A null text opens an empty line. The cursor goes to the end so typing continues the
        // draft.
        mEditText.setText(text == null ? "" : text);
        mEditText.setSelection(mEditText.getText().length());
        popWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void send() {
        String text = mEditText.getText().toString();
        // Blank input, such as three spaces, is ignored and the window stays open. Otherwise the
        // text is sent untrimmed.
        if (text.trim().length() == 0) {
            return;
        }
        // Must come before dismiss, because the dismiss listener would otherwise hand the same
        // text back as an unsent draft.
        mSent = true;
        handOver(text, true);
        mEditText.setText("");
        popWindow.dismiss();
    }

    private void handOver(String text, boolean isSend) {
        int normal = MsgType.kMsgTypeNormaL.getValue();
        // Example: with type 0, a dismissed draft "gg" is written into the anchor when the anchor
        // is a TextView, while a sent "gg" goes to PlayView.sendMsg with the normal message type.
        if (type == 1) {
            VideoEvent.SendMsg event = new VideoEvent.SendMsg();
            event.isSend = isSend;
            event.msg = text;
            NotificationCenter.defaultCenter().publish(event);
        } else if (type == 2) {
            AnchorPlayViewEvent.Companion.sendAnchorMessage(text, isSend, normal, 0);
        } else if (isSend) {
            PlayView.sendMsg(text, false, 0, false, normal);
        } else if (mAnchor instanceof TextView) {
            ((TextView) mAnchor).setText(text);
        }
    }
}
