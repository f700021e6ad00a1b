/*
 * Assembles a PictureSelectorStyle from three parts: a main style whose complete button sits
 * relative to the top bar with white ps_send_num text, a title bar with its cancel button hidden,
 * and a bottom bar. The getter builds a new object on every access, so changing one result does
 * not affect later ones.
 */
package com.pelnelix.ventures.shldujsbde.utils

import android.graphics.Color
import com.luck.picture.lib.R
import com.luck.picture.lib.style.BottomNavBarStyle
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.style.TitleBarStyle
import com.mirivo.utils.Ext

object PictureStyleUtils {

    /**
     * 仿微信样式
     */
    val weChatStyle: PictureSelectorStyle
        get() {
            val selectorStyle = PictureSelectorStyle()

            // 右上角完成样式
            val selectMainStyle = SelectMainStyle()
            selectMainStyle.isCompleteSelectRelativeTop = true
            selectMainStyle.selectTextColor = Color.WHITE
            selectMainStyle.selectBackgroundResources = R.drawable.ps_select_complete_bg
            selectMainStyle.setSelectText(R.string.ps_send_num)
            selectMainStyle.selectNormalBackgroundResources = R.drawable.ps_select_complete_normal_bg
            selectorStyle.selectMainStyle = selectMainStyle

            // 标题栏样式
            val titleBarStyle = TitleBarStyle()
            titleBarStyle.isHideCancelButton = true // 隐藏返回按钮
            selectorStyle.titleBarStyle = titleBarStyle

            // 底部栏样式
            val adapterStyle = BottomNavBarStyle()
            // Selected preview text uses the app's own white color, while the library's R supplies
            // the drawables and strings above.
            adapterStyle.bottomPreviewSelectTextColor = Ext.getColor(com.pelnelix.ventures.shldujsbde.R.color.white)
            adapterStyle.bottomPreviewNormalTextSize = 16
            adapterStyle.setCompleteCountTips(false)
            selectorStyle.bottomBarStyle = adapterStyle
            return selectorStyle
        }
}
