/*
 * Acts as the fallback event for lookups that find nothing: it logs an error and returns null.
 */
package com.tencent.tga.liveplugin.base.routerCenter

import com.tencent.common.log.tga.TGALog

class NotFoundEvent : BaseEvent() {

    override fun execute(type: Int?, vararg params: Any?): Any? {
        TGALog.e("NotFoundEvent",  "NotFoundEvent ..... " )

        return null
    }
}
