/*
 * Horizontal bar of equal-width cells built by setTabData, each an icon above a title. Clicks
 * update currentTab and notify the listener. updateTabs repaints every cell from the tab entries,
 * so icons set on the entries later appear on the next repaint.
 */
package com.pelnelix.ventures.shldujsbde.view.tab

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.flyco.tablayout.listener.OnTabSelectListener

/**
 * The bottom tab bar: one cell a tab, its title under its icon; the icons are Bitmaps (one for each
 * selection state) that may arrive after the titles.
 */
class CommonTabLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private var tabs: List<CustomTabEntity> = emptyList()
    private var listener: OnTabSelectListener? = null
    private var textSelectColor = Color.parseColor("#E53935")
    private var textUnselectColor = Color.parseColor("#666666")
    var currentTab = 0
        private set

    init {
        orientation = HORIZONTAL
    }

    fun setTabData(tabData: ArrayList<CustomTabEntity>) {
        tabs = tabData
        removeAllViews()
        // 24dp converted to pixels for the screen's density.
        val iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt()
        tabData.forEachIndexed { index, _ ->
            addView(LinearLayout(context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER
                addView(ImageView(context), LayoutParams(iconSize, iconSize))
                addView(TextView(context).apply { textSize = 12f; gravity = Gravity.CENTER })
                setOnClickListener {
                    // A tap on the current tab only reports a reselect. Otherwise currentTab and
                    // the cells change before onTabSelect, so the listener already sees the new
                    // selection.
                    if (index == currentTab) listener?.onTabReselect(index) else {
                        currentTab = index
                        updateTabs()
                        listener?.onTabSelect(index)
                    }
                }
            }, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        // The selection survives when the new list still has that index; a shorter list falls back
        // to the first tab.
        if (currentTab >= tabData.size) currentTab = 0
        updateTabs()
    }

    private fun updateTabs() {
        // Child i is the cell for tabs[i], a pairing set up by setTabData; before any tab data
        // there are no children and nothing happens.
        for (i in 0 until childCount) {
            val cell = getChildAt(i) as LinearLayout
            val tab = tabs[i]
            val selected = i == currentTab
            (cell.getChildAt(0) as ImageView).setImageBitmap(if (selected) tab.tabSelectedIcon else tab.tabUnselectedIcon)
            (cell.getChildAt(1) as TextView).apply {
                text = tab.tabTitle
                setTextColor(if (selected) textSelectColor else textUnselectColor)
            }
        }
    }

    fun setTextSelectColor(color: Int) {
        textSelectColor = color
        updateTabs()
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        this.listener = listener
    }
}
