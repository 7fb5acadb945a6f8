/*
 * Carries chat messages from any caller to the right panel through TGARouter. showChatMsg sends
 * type TYPE_SHOW_CHAT with the entity, and execute, on the registered instance, passes it to the
 * container's ChatView.
 */
package com.tencent.tga.liveplugin.live.right.event

import com.tencent.tga.liveplugin.base.routerCenter.BaseEvent
import com.tencent.tga.liveplugin.base.routerCenter.TGARouter
import com.tencent.tga.liveplugin.live.right.LiveRightContainer
import com.tencent.tga.liveplugin.live.right.chat.bean.ChatMsgEntity
import com.tencent.tga.liveplugin.live.right.presenter.RightViewPresenter

/**
 * Router event of the right panel, registered by RightViewPresenter.attach under
 * RightViewPresenter's class name.
 */
class RightViewEvent(private val container: LiveRightContainer) : BaseEvent(container) {

    companion object {
        private const val TYPE_SHOW_CHAT = 1

        /**
         * Puts one message into the chat list of the registered right panel.
         */
        fun showChatMsg(entity: ChatMsgEntity?) {
            TGARouter.execute(RightViewPresenter::class.java.name, RightViewEvent::class.java.name, TYPE_SHOW_CHAT, entity)
        }
    }

    /**
     * Returns Unit for a handled type and null for any other, including a null type. A first
     * parameter that is not a ChatMsgEntity fails the cast with a ClassCastException, while null
     * passes through to addChatMsg.
     */
    override fun execute(type: Int?, vararg params: Any?): Any? {
        when (type) {
            TYPE_SHOW_CHAT -> container.mChatView.addChatMsg(params[0] as ChatMsgEntity?)
            else -> return null
        }
        return Unit
    }
}
