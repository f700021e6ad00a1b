/*
 * A settings row that reads its texts, colors, left icon and visibility flags from SettingItemView
 * XML attributes in init and keeps them in fields. initData copies those fields onto the bound
 * views. The setters after initData change the bound views directly without updating the stored
 * fields.
 */
package com.pelnelix.ventures.shldujsbde.view

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.mirivo.utils.Ext
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.base.BaseView
import com.pelnelix.ventures.shldujsbde.databinding.ViewSettingItemBinding
import com.pelnelix.ventures.shldujsbde.utils.glide

class SettingItemView(
    context: Context,
    attributeSet: AttributeSet? = null
) : BaseView<ViewSettingItemBinding>(context, attributeSet) {

    /**
     * These defaults apply to every attribute left out of the XML, and to rows created in code
     * without attributes.
     */
    private var leftText = ""
    private var rightText = ""
    private var isShowDivide = true
    private var isShowRightIcon = true
    private var leftIcon = 0
    private var isShowRightIconBig = false
    private var isRound = false
    private var rightTextColor = 0
    private var leftTextColor = 0

    init {
        // With defStyleAttr and defStyleRes both 0, only the XML attributes and the theme supply
        // values.
        context.theme.obtainStyledAttributes(
            attributeSet,
            R.styleable.SettingItemView,
            0,
            0
        ).apply {
            try {
                leftIcon = getResourceId(R.styleable.SettingItemView_si_leftIcon, 0)
                // A missing string attribute becomes an empty string through orEmpty instead of
                // null.
                leftText = getString(R.styleable.SettingItemView_si_leftText).orEmpty()
                rightText = getString(R.styleable.SettingItemView_si_rightText).orEmpty()
                isShowDivide = getBoolean(R.styleable.SettingItemView_si_isShowDivide, true)
                isShowRightIcon = getBoolean(R.styleable.SettingItemView_si_isShowRightIcon, true)
                isShowRightIconBig =
                    getBoolean(R.styleable.SettingItemView_si_isShowRightIconBig, false)
                isRound = getBoolean(R.styleable.SettingItemView_si_isRound, false)
                rightTextColor =
                    getColor(R.styleable.SettingItemView_si_rightTextColor, Ext.getColor(R.color.m999999))
                leftTextColor =
                    getColor(R.styleable.SettingItemView_si_leftTextColor, Ext.getColor(R.color.m333333))
            } finally {
                // Recycling in finally returns the TypedArray even when a read throws.
                recycle()
            }
        }

    }

    override fun initData() {
        super.initData()
        binding.apply {
            tvTitle.text = leftText
            tvTitle.setTextColor(leftTextColor)
            tvHint.text = rightText
            tvHint.setTextColor(rightTextColor)
            tvSpliter.visibility = if (isShowDivide) VISIBLE else GONE
            ivImage.visibility = if (isShowRightIcon) VISIBLE else GONE
            ivRightIcon.visibility = if (isShowRightIconBig) VISIBLE else GONE
            iv.visibility = if (leftIcon == 0) INVISIBLE else VISIBLE
            // A leftIcon of 0 means si_leftIcon was not set; the icon is then removed from the
            // layout with GONE, otherwise it is shown with that resource.
            if (leftIcon == 0) {
                iv.visibility = GONE
            } else {
                iv.visibility = VISIBLE
                iv.setImageResource(leftIcon)
            }
        }
    }

    fun setRightText(text: String) {
        binding.tvHint.text = text
    }

    fun setLeftText(text: String) {
        binding.tvTitle.text = text
    }

    fun getRightTextView(): TextView {
        // Looks up tv_hint by id, which is the same view the binding exposes as tvHint.
        return findViewById<TextView>(R.id.tv_hint)
    }

    fun setRightIconBig(url: String) {
        // Only loads the image; whether the big icon is visible still depends on
        // si_isShowRightIconBig as applied in initData.
        binding.ivRightIcon.glide(url)
    }

}
