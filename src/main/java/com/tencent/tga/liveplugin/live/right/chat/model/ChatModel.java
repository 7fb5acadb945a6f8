/*
 * Gives the chat presenter a model slot. getPresenter returns the inherited presenter field as it
 * stands, with no lazy creation, so it may be null until something assigns it.
 */
package com.tencent.tga.liveplugin.live.right.chat.model;

import com.tencent.tga.liveplugin.base.model.BaseModelInter;
import com.tencent.tga.liveplugin.live.right.chat.presenter.ChatPresenter;

/**
 * Model of the chat panel; the panel keeps its rows in the view, so it holds no data.
 */
public class ChatModel extends BaseModelInter<ChatPresenter> {
    @Override
    protected ChatPresenter getPresenter() {
        return presenter;
    }
}
