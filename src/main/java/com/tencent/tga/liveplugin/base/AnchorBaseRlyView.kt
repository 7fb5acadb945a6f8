/*
 * A frame layout that sets itself up during construction: it inflates its layout through the
 * plugin inflater, takes its presenter from viewPresenter and calls onAttached. onRelease later
 * calls onDetached. Subclass overrides of layoutId and viewPresenter are read from this base init,
 * before the subclass's own properties are initialized.
 */
package com.tencent.tga.liveplugin.base

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.talvadex.dynamicload.internal.DLPluginLayoutInflater

open class AnchorBaseRlyView<M : AnchorBasePresenter<*>> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    var presenter: M? = null
        private set

    init {
        inflateView()
        presenter = viewPresenter
        presenter?.onAttached()
    }

    /**
     * By default this returns the still-null presenter, so no presenter is attached unless a
     * subclass overrides it.
     */
    protected open val viewPresenter: M?
        get() = presenter


    protected open val layoutId: Int
        get() = 0

    private fun inflateView() {
        // Zero means no layout, so nothing is inflated.
        if (layoutId != 0) {
            DLPluginLayoutInflater.getInstance(context).inflate(layoutId, this)
        }
    }

    open fun onRelease() {
        try {
            presenter?.onDetached()
        } catch (throwable: Throwable) {
            throwable.printStackTrace()
        }
    }
}
