/*
 * Adds a title bar, colored from the stored theme color, on top of each subclass screen. initView
 * places the lazily built bar in the content frame and gives it a top margin equal to the status
 * bar height. It then pads the subclass layout down by the status bar height plus the title
 * height, so the bar does not cover it. Subclasses supply the title text and can turn off the back
 * icon.
 */
package com.pelnelix.ventures.shldujsbde.base

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.SizeUtils
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.mirivo.utils.Ext
import com.mirivo.utils.tintColor
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository
import com.pelnelix.ventures.shldujsbde.utils.isWhite
import com.pelnelix.ventures.shldujsbde.utils.toColor

abstract class BaseTitleActivity<VB : ViewBinding> : BaseActivity<VB>() {

    /**
     * Theme color, title and icon are read when the bar is first accessed, so later theme changes
     * do not affect an existing bar.
     */
    val titleBar: TitleBar by lazy {
        TitleBar(this).apply {
            this.layoutParams = FrameLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Ext.getDimension(R.dimen.title_height).toInt()
            )
            // getDimension returns pixels, so px2sp converts them back to sp to match the SP unit.
            setTitleSize(TypedValue.COMPLEX_UNIT_SP, SizeUtils.px2sp(Ext.getDimension(R.dimen.sp_16)).toFloat())
            setBackgroundColor(MMKVRepository.themeColor.toColor())
            // A white theme gets dark text, and any other theme gets white text.
            setTitleColor(if (MMKVRepository.themeColor.isWhite()) Ext.getColor(R.color.m333333) else Color.WHITE)
            setLineVisible(true)
            rightView.setTextColor(Ext.getColor(R.color.m333333))
            rightView.setTextSize(TypedValue.COMPLEX_UNIT_PX, Ext.getDimension(R.dimen.sp_14))
            setLeftBackground(null as Drawable?)
            if (isShowBackIcon()) {
                if (MMKVRepository.themeColor.isWhite()) {
                    setLeftIcon(R.drawable.ic_baseline_navigate_before_24)
                } else {
                    setLeftIcon(
                        Ext.getDrawable(R.drawable.ic_baseline_navigate_before_24)?.tintColor(Color.WHITE)
                    )
                }
            } else {
                setLeftIcon(null as Drawable?)
            }
            // The qualified this calls the subclass's abstract setTitle rather than TitleBar's
            // own.
            setTitle(this@BaseTitleActivity.setTitle())
            setTitleStyle(1)
            setOnTitleBarListener(object : OnTitleBarListener {
                override fun onLeftClick(titleBar: TitleBar?) {
                    super.onLeftClick(titleBar)
                    // Tapping the left side of the bar finishes the activity.
                    finish()
                }

            })
        }
    }

    override fun initView() {
        super.initView()
        BarUtils.addMarginTopEqualStatusBarHeight(titleBar)
        BarUtils.setStatusBarColor(this, MMKVRepository.themeColor.toColor())
        (findViewById<FrameLayout>(android.R.id.content)).run {
            // addView appends the bar after the existing content, so it is drawn above it.
            this.addView(titleBar)
            // Child 0 is the subclass layout, because the bar was just added at the end.
            this.getChildAt(0)
                .setPadding(
                    0,
                    BarUtils.getStatusBarHeight() + Ext.getDimension(R.dimen.title_height).toInt(),
                    0,
                    0
                )
        }
    }

    /**
     * Read only once, when titleBar is first created.
     */
    abstract fun setTitle(): String

    /**
     * Return false to build the bar without a left icon.
     */
    open fun isShowBackIcon() = true
}
