/*
 * Wraps a BannerViewPager that pages through BannerVOList items using BannerAdapter, and opens the
 * tapped banner's url in WebActivity. initView must run before setConfig or refreshData, because
 * both use the lateinit bannerView. refreshData also keeps the list so the click handler can look
 * up the url at the clicked position.
 */
package com.pelnelix.ventures.shldujsbde.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.mirivo.utils.Ext
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.activity.index.WebActivity
import com.pelnelix.ventures.shldujsbde.base.BaseView
import com.pelnelix.ventures.shldujsbde.databinding.ViewBannerBinding
import com.pelnelix.ventures.shldujsbde.entity.AppBannerBean
import com.pelnelix.ventures.shldujsbde.entity.BannerVOList
import com.zhpan.bannerview.BannerViewPager

class BannerView constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : BaseView<ViewBannerBinding>(context, attributeSet) {
    private val mAdapter by lazy { BannerAdapter(this) }
    private lateinit var bannerView: BannerViewPager<BannerVOList>
    private var bannerVOList : List<BannerVOList>?=null
    @JvmField
    var isShowTitle =true
    override fun initView() {
        super.initView()
        // The unchecked cast assumes the layout's banner pager holds BannerVOList pages.
        bannerView = binding.banner as BannerViewPager<BannerVOList>
        bannerView.setIndicatorSliderGap(Ext.getDimension(R.dimen.dp_4).toInt())
        bannerView.setIndicatorSliderWidth(
            Ext.getDimension(R.dimen.dp_5).toInt(),
            Ext.getDimension(R.dimen.dp_10).toInt()
        )
        bannerView.setIndicatorHeight(Ext.getDimension(R.dimen.dp_4).toInt())
        bannerView.setAdapter(mAdapter)
        // Hands the pager this view's lifecycle so it can react to that lifecycle's events.
        bannerView.setLifecycleRegistry(mLifecycle)
        bannerView.create()
        bannerView.setOnPageClickListener { clickedView: View?, position: Int ->
            val url = bannerVOList?.get(position)?.url
            // A banner with a null or empty url opens nothing when tapped.
            if (url.isNullOrEmpty()) return@setOnPageClickListener
            WebActivity.startAction(mContext, bannerVOList?.get(position)?.url.toString())
        }
    }

    fun setConfig(appBannerBean: AppBannerBean) {
        with(bannerView) {
            setAutoPlay(appBannerBean.isAutoplay == true)
            // A new isShowTitle value only affects pages bound after this call, so call setConfig
            // before refreshData.
            isShowTitle = appBannerBean.bannerShowTitle == "1"
            appBannerBean.apply {
                if (this.isAutoplay == true)
                    // showNum counts seconds. A null showNum falls back to 3, which gives 3000 ms,
                    // and a showNum of 5 gives 5000 ms. The interval is only set when autoplay is
                    // true.
                    setInterval((showNum ?: 3) * 1000)
            }
        }
    }

    fun refreshData(bannerVOList: List<BannerVOList>?) {
        this.bannerVOList = bannerVOList
        bannerView.refreshData(bannerVOList)
    }
}
