/*
 * Binds a TopicListBean to item_card with its title, a time and read-count line, and a cover
 * loaded with Glide. The image row is shown or hidden by whether coverUrl is null or empty, and
 * the time row by whether pushTime is.
 */
package com.pelnelix.ventures.shldujsbde.view

import android.widget.ImageView
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.entity.TopicListBean
import com.pelnelix.ventures.shldujsbde.utils.getImageUrl
import com.pelnelix.ventures.shldujsbde.utils.glide
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

class CardAdapter : BaseRecyclerAdapter<TopicListBean>(R.layout.item_card) {
    override fun bindView(holder: BaseByViewHolder<TopicListBean>, bean: TopicListBean, position: Int) {
        holder.setText(R.id.textView4,bean.title)
        holder.setText(R.id.tv_time,"${bean.pushTimes} | 阅读量 ${bean.browseCount}")
        holder.getView<ImageView>(R.id.imageView2).glide(bean.coverUrl?.getImageUrl().toString())
        holder.setGone(R.id.imageView2,!bean.coverUrl.isNullOrEmpty())
        holder.setGone(R.id.tv_time,!bean.pushTime.isNullOrEmpty())
    }
}
