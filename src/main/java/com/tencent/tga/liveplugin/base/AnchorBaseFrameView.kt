package com.tencent.tga.liveplugin.base

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talvadex.dynamicload.internal.DLPluginLayoutInflater
import com.tencent.common.log.tga.TGALog

/**
 * Base for plugin views that inflate their layout and attach their presenter while still being
 * constructed.
 */
open class AnchorBaseFrameView<M : AnchorBasePresenter<*>> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var presenter: M? = null
        private set


    /**
     * This runs before subclass property initializers, so layoutId and viewPresenter overrides
     * must not read subclass fields.
     */
    init {
        TGALog.e("getLayoutId", "getLayoutId AnchorBaseFrameView111")
        inflateView()
        presenter = viewPresenter
        presenter?.onAttached()
        TGALog.e("getLayoutId", "getLayoutId AnchorBaseFrameView222")
    }

    /**
     * The default returns presenter, which is still null here, so no presenter is attached unless
     * overridden.
     */
    protected open val viewPresenter: M?
        get() = presenter


    protected open val layoutId: Int
        get() = 0

    private fun inflateView() {
        if (layoutId != 0) {
            DLPluginLayoutInflater.getInstance(context).inflate(layoutId, this)
        }
    }

    /**
     * Errors from onDetached are printed, never rethrown.
     */
    open fun onRelease() {
        try {
            presenter?.onDetached()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
