/*
 * Binds each banner page of item_banner by loading the cover image with Glide and showing or
 * hiding the title. The title follows the owning BannerView's isShowTitle flag, which is read
 * again on every bind.
 */
package com.pelnelix.ventures.shldujsbde.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.entity.BannerVOList
import com.pelnelix.ventures.shldujsbde.utils.getImageUrl
import com.pelnelix.ventures.shldujsbde.utils.glide
import com.zhpan.bannerview.BaseBannerAdapter
import com.zhpan.bannerview.BaseViewHolder

class BannerAdapter(private val bannerView: BannerView) : BaseBannerAdapter<BannerVOList>() {
    override fun bindData(
        holder: BaseViewHolder<BannerVOList>,
        data: BannerVOList,
        position: Int,
        pageSize: Int
    ) {
        // When bannerCover is null, toString gives the text "null", and that text is passed to
        // glide.
        holder.findViewById<ImageView>(R.id.image).glide(data.bannerCover?.getImageUrl().toString())
        holder.findViewById<TextView>(R.id.title).visibility = if (bannerView.isShowTitle) View.VISIBLE else View.GONE
        holder.setText(R.id.title, data.title)
    }

    override fun getLayoutId(viewType: Int): Int = R.layout.item_banner
}
