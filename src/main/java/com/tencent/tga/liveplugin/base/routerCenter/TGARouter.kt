/*
 * Routes calls through a two-level map of provider name, then event class name, to registered
 * BaseEvent instances. registerEvent fills the map, execute looks an event up and runs it, and
 * release empties the map. A miss yields a NotFoundEvent that returns null.
 */
package com.tencent.tga.liveplugin.base.routerCenter

import com.tencent.common.log.tga.TGALog

object TGARouter {
    private val providerHashMap = HashMap<String, HashMap<String, BaseEvent>>()
    private val sTAG = TGARouter::class.java.name

    fun registerEvent(providerName: String, event: BaseEvent) {
        try {
            val map = providerHashMap[providerName] ?: HashMap<String, BaseEvent>()
            // Events are keyed by fully qualified class name, so registering another instance of
            // the same class replaces the first, and eventName must match that name.
            map[event::class.java.name] = event
            providerHashMap[providerName] = map
            TGALog.e(sTAG, "registerProvider by  providerName    $providerName")
            TGALog.e(sTAG, "registerProvider by  event::class.java.name    ${event::class.java.name}")
        } catch (e: Exception) {
            TGALog.e(sTAG, "registerProvider by  provider  exception :  ${e.message}")
        }

    }

    fun release() {
        providerHashMap.clear()
    }

    fun execute(providerName: String, eventName: String, type: Int, vararg args: Any?): Any? {
        return try {
            getEvent(providerName, eventName).execute(type, *args)
        } catch (e: Throwable) {
            // Errors thrown by the event are printed and turned into null, the same result as a
            // lookup miss.
            e.printStackTrace()
            null
        }
    }

    fun getEvent(providerName: String, eventName: String): BaseEvent {
        // A new NotFoundEvent is created for each miss.
        return providerHashMap[providerName]?.get(eventName) ?: NotFoundEvent()
    }
}
