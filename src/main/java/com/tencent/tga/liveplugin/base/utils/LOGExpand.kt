/*
 * Logging helpers that pick a tag, defaulting to the caller's simple class name, turn a null
 * message into an empty one, and pass the text to TGALog in chunks.
 */
package com.tencent.tga.liveplugin.base.utils

import com.tencent.common.log.tga.TGALog

fun Any.logV(msg: String?) = logV(this::class.java.simpleName, msg)

fun Any.logI(msg: String?) = logI(this::class.java.simpleName, msg)

fun Any.logD(msg: String?) = logD(this::class.java.simpleName, msg)

fun Any.logW(msg: String?) = logW(this::class.java.simpleName, msg)

fun Any.logE(msg: String?) = logE(this::class.java.simpleName, msg)

fun Any.logV(tag: String, msg: String?) = log(type = 0, tag, msg?:"")

fun Any.logI(tag: String, msg: String?) = log(type = 1, tag, msg?:"")

fun Any.logD(tag: String, msg: String?) = log(type = 2, tag, msg?:"")

fun Any.logW(tag: String, msg: String?) = log(type = 3, tag, msg?:"")

fun Any.logE(tag: String, msg: String?) = log(type = 4, tag, msg?:"")

/**
 * Object-first forms: the tag is the object's simple class name, or the given tag.
 */
@JvmName("logDFor")
fun logD(obj: Any, msg: String?) = log(type = 2, obj::class.java.simpleName, msg?:"")

/**
 * JvmName is required because on the JVM these have the same parameters as the extension forms
 * above, whose receiver becomes the first parameter, so the signatures would otherwise clash.
 */
@JvmName("logDForTag")
fun logD(obj: Any, tag: String, msg: String?) = log(type = 2, tag, msg?:"")

@JvmName("logEFor")
fun logE(obj: Any, msg: String?) = log(type = 4, obj::class.java.simpleName, msg?:"")

/**
 * 按1024字符分段打印日志
 */
private fun log(type: Int, tag: String, msg: String) {
    // Walks the message 1024 characters at a time, so a 2500-character message logs pieces of
    // 1024, 1024 and 452, and an empty message still logs one empty piece.
    for (i in 0..msg.length step 1024) {
        var sub = if (msg.length > (i + 1024)) msg.substring(i, i + 1024) else msg.substring(i)
        when (type) {
            0 -> TGALog.i(tag, sub)
            1 -> TGALog.i(tag, sub)
            2 -> TGALog.d(tag, sub)
            3 -> TGALog.w(tag, sub)
            4 -> TGALog.e(tag, sub)
        }
    }
}
