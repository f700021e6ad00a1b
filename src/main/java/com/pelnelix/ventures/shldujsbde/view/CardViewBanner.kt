/*
 * Shows a titled card whose body is a swiping banner of topic items, each page showing a cover
 * image and a title. initView sets up the indicator, adapter and lifecycle, and makes a page click
 * open either a web page or an article screen. refreshData supplies the rows and keeps them in
 * bannerVOList, so a clicked page index can be mapped back to its item. initCardTitle shows or
 * hides the header parts, and setId records what the "more" button passes on to CardActivity.
 */
package com.pelnelix.ventures.shldujsbde.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.mirivo.utils.Ext
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.activity.index.ArticleDetailsActivity
import com.pelnelix.ventures.shldujsbde.activity.index.CardActivity
import com.pelnelix.ventures.shldujsbde.activity.index.WebActivity
import com.pelnelix.ventures.shldujsbde.base.BaseView
import com.pelnelix.ventures.shldujsbde.databinding.ViewCardBannerBinding
import com.pelnelix.ventures.shldujsbde.entity.TopicListBean
import com.pelnelix.ventures.shldujsbde.http.BaseResponseModelRows
import com.pelnelix.ventures.shldujsbde.utils.getImageUrl
import com.pelnelix.ventures.shldujsbde.utils.glide
import com.mirivo.utils.setOnSafeClickListener
import com.zhpan.bannerview.BannerViewPager
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class CardViewBanner @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
) : BaseView<ViewCardBannerBinding>(context, attributeSet) {

    /**
     * Assigned in initView, so calling refreshData before initView throws for an uninitialized
     * lateinit property.
     */
    private lateinit var bannerView: BannerViewPager<TopicListBean>
    /**
     * Holds the same list last given to the banner, so page index i in the click handler matches
     * item i here; it stays null until the first refreshData.
     */
    private var bannerVOList: List<TopicListBean>? = null

    override fun initView() {
        super.initView()
        bannerView = binding.banner as BannerViewPager<TopicListBean>
        bannerView.setIndicatorSliderGap(Ext.getDimension(R.dimen.dp_4).toInt())
        // The first width (dp_5) is for the normal indicator slider and the second (dp_10) is for
        // the selected one.
        bannerView.setIndicatorSliderWidth(
            Ext.getDimension(R.dimen.dp_5).toInt(),
            Ext.getDimension(R.dimen.dp_10).toInt()
        )
        bannerView.setIndicatorHeight(Ext.getDimension(R.dimen.dp_4).toInt())

        bannerView.setAdapter(mAdapter)
        // The adapter and lifecycle are set before create(), which builds the pager from them.
        bannerView.setLifecycleRegistry(mLifecycle)
        bannerView.create()
        bannerView.setOnPageClickListener { view, i ->
            if(bannerVOList?.get(i)?.manuscriptType == "3"){
                WebActivity.startAction(mContext,bannerVOList?.get(i)?.originalLink.toString(), false)
            }else{
                ArticleDetailsActivity.startAction(mContext, bannerVOList?.get(i)?.id.toString())
            }
        }
    }

    /**
     * Because it is lazy, the adapter is built on first use in initView. Each page inflates
     * item_banner, loads coverUrl through getImageUrl into the image, and sets the title text.
     */
    private val mAdapter by lazy {
        object : BaseBannerAdapter<TopicListBean>() {
            override fun bindData(
                holder: BaseViewHolder<TopicListBean>,
                data: TopicListBean,
                position: Int,
                pageSize: Int,
            ) {
                val view = holder.findViewById<ImageView>(R.id.image)
                view.glide(data.coverUrl?.getImageUrl().toString())
                holder.setText(R.id.title, data.title)
            }

            override fun getLayoutId(viewType: Int): Int {
                return R.layout.item_banner
            }
        }
    }


    /**
     * Set by setId and sent with type to CardActivity when "more" is tapped; both stay empty
     * strings until setId is called.
     */
    private var id: String = ""
    private var type = ""
    override fun initListener() {
        super.initListener()
        binding.more.setOnSafeClickListener {
            CardActivity.startAction(mContext,type, id)
        }
    }

    fun refreshData(it: BaseResponseModelRows<List<TopicListBean>>) {
        bannerVOList = it.rows
        bannerView.refreshData(bannerVOList)
    }

    fun initCardTitle(title: String, showMore: String, isShowTitle: String) {
        binding.title.text = title
        if (isShowTitle == "1") {
            binding.title.visibility = View.VISIBLE
        } else {
            binding.title.visibility = View.GONE
        }

        if (showMore == "1") {
            binding.more.visibility = View.VISIBLE
        } else {
            binding.more.visibility = View.GONE
        }

        // The banner gets a dp_35 top margin only when the title is hidden and "more" is shown.
        // The cast requires the banner's parent to be a LinearLayout, and a later call with other
        // flags does not remove the margin.
        if (isShowTitle != "1" && showMore == "1") {
            binding.banner.layoutParams = binding.banner.layoutParams.apply { this as LinearLayout.LayoutParams
                setMargins(0,Ext.getDimension(R.dimen.dp_35).toInt(),0,0)
            }
        }
    }

    fun setId(id: String,type:String) {
        this.id = id
        this.type= type
    }
}
