/*
 * Wraps a view and gives subclasses empty attach and detach hooks to override.
 */
package com.tencent.tga.liveplugin.base

import android.view.View

open class AnchorBasePresenter<V : View> (v: V) {
    val v: V = v
    open val view: V get() = v
    open fun onAttached() {}
    open fun onDetached() {}
}
