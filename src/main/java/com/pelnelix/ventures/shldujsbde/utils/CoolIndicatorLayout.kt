/*
 * Gives AgentWeb a loading indicator that shows a modal XPopup loading dialog instead of drawing
 * progress inside the page layout.
 */
package com.pelnelix.ventures.shldujsbde.utils

import android.content.Context
import android.view.ViewGroup
import android.widget.FrameLayout
import com.just.agentweb.BaseIndicatorView
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.impl.LoadingPopupView

class CoolIndicatorLayout(context: Context) : BaseIndicatorView(context) {
    /**
     * The popup is built on first use and reused for later calls. Touching outside does not
     * dismiss it, so it closes only through hide().
     */
    private val loading: LoadingPopupView by lazy {
        XPopup.Builder(context)
            .dismissOnTouchOutside(false)
            .asLoading("加载中...")
    }

    override fun show() {
        loading.show()
    }

    override fun hide() {
        loading.dismiss()
    }

    /**
     * The view only wraps its content, because the popup shows the visible progress.
     */
    override fun offerLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
