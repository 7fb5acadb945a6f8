/*
 * A popup list of preset phrases tied to the chat presenter's view. The constructor loads the
 * phrases, wires taps to PlayView.sendMsg and leaves the window at zero size. show then sizes and
 * places it from the chat view's position, so the panel only gets a usable size through show.
 */
package com.tencent.tga.liveplugin.live.player.ui.video.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.talvadex.dynamicload.internal.DLPluginLayoutInflater;
import com.tencent.protocol.tga.chatMsg.MsgType;
import com.tencent.tga.liveplugin.live.player.PlayView;
import com.tencent.tga.liveplugin.live.right.chat.presenter.ChatPresenter;
import com.tencent.tga.plugin.R;

/**
 * Panel of preset phrases over the chat list. A tap sends the phrase as a hot word (its id is its
 * position + 1) and closes the panel; every close calls the listener given at construction.
 */
public class HotWordDialog extends PopupWindow {

    private final ChatPresenter mPresenter;
    private final ListView mListView;

    public HotWordDialog(ChatPresenter presenter, PopupWindow.OnDismissListener listener) {
        super(DLPluginLayoutInflater.getInstance(presenter.getView().getContext())
                .inflate(R.layout.tga_hot_word_dialog, null), 0, 0, false);
        mPresenter = presenter;
        Context context = presenter.getView().getContext();
        // Final so the click listener can read the phrase at the tapped position.
        final String[] words = context.getResources().getStringArray(R.array.tga_hot_words);
        mListView = (ListView) getContentView().findViewById(R.id.hot_word_list);
        mListView.setAdapter(new ArrayAdapter<String>(context, R.layout.tga_hot_word_item, R.id.hot_word_text, words));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first phrase goes out with id 1, the third with id 3.
                PlayView.sendMsg(words[position], true, position + 1, false, MsgType.kMsgTypeNormaL.getValue());
                dismiss();
            }
        });
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setOnDismissListener(listener);
    }

    /**
     * Shows the panel over the chat view: its width, the given height, its top paddingTop below
     * the chat view's top and its bottom paddingBottom above the chat view's bottom.
     */
    public void show(int width, int height, int paddingTop, int paddingBottom) {
        View anchor = mPresenter.getView();
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        setWidth(width);
        // A negative height is treated as 0.
        setHeight(Math.max(height, 0));
        mListView.setPadding(0, 0, 0, 0);
        // Puts the bottom edge paddingBottom above the chat view's bottom, but never above the top
        // padding line. Example: a chat view at y=200 with height 600, paddingBottom 50 and height
        // 300 gives 450. With height 700 it gives 50, which is raised to 200 + paddingTop.
        int top = location[1] + anchor.getHeight() - paddingBottom - Math.max(height, 0);
        showAtLocation(anchor, Gravity.TOP | Gravity.LEFT, location[0], Math.max(top, location[1] + paddingTop));
    }
}
