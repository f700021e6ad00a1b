/*
 * Shows a header title, an optional "more" link and a single row of topics that scrolls sideways.
 * A caller supplies the topics through refreshData and sets up the header through initCardTitle.
 * The initView and initListener overrides connect the clicks. Tapping a topic opens CardActivity
 * with the constant "2" and that topic's id. Tapping "more" opens TopicMoreActivity.
 */
package com.pelnelix.ventures.shldujsbde.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ScreenUtils
import com.mirivo.utils.Ext
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.activity.index.CardActivity
import com.pelnelix.ventures.shldujsbde.activity.index.TopicMoreActivity
import com.pelnelix.ventures.shldujsbde.base.BaseView
import com.pelnelix.ventures.shldujsbde.databinding.ViewTopicBinding
import com.pelnelix.ventures.shldujsbde.entity.TopicBean
import com.pelnelix.ventures.shldujsbde.utils.finish
import com.pelnelix.ventures.shldujsbde.utils.getImageUrl
import com.pelnelix.ventures.shldujsbde.utils.glide
import com.mirivo.utils.setOnSafeClickListener
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter
import me.jingbin.library.decoration.GridSpaceItemDecoration

class TopicView(context: Context, attributeSet: AttributeSet? = null) : BaseView<ViewTopicBinding>(context, attributeSet) {

  private var ids = ""

  private val mAdapter by lazy {
    object : BaseRecyclerAdapter<TopicBean>(R.layout.item_topic) {
      override fun bindView(holder: BaseByViewHolder<TopicBean>, bean: TopicBean, position: Int) {
        holder.getView<ImageView>(R.id.imageView).glide(bean.cover?.getImageUrl().toString())
        holder.setText(R.id.textView, bean.topicName)
        holder.itemView.apply {
          layoutParams = (layoutParams as RecyclerView.LayoutParams).apply {
            // Each item's width is set to a quarter of the screen width, so about four items show
            // at once. For example, a 1080px-wide screen gives 270px per item, before the 10dp
            // spacing.
            width = (ScreenUtils.getScreenWidth() / 4)
          }
        }
      }
    }
  }

  override fun initView() {
    super.initView()
    binding.byRecyclerView.apply {

      // 表格布局
      layoutManager = GridLayoutManager(mContext, 1, GridLayoutManager.HORIZONTAL, false)
      // 边距
      addItemDecoration(GridSpaceItemDecoration(Ext.getDimension(R.dimen.dp_10).toInt(), false).apply {
        setEndFromSize(0)
      })
      adapter = this@TopicView.mAdapter
      // The position indexes the adapter's current data, so the id comes from the same bean that
      // was bound at that position.
      setOnItemClickListener { _, position ->
        CardActivity.startAction(mContext, "2", mAdapter.data[position].id.toString())
      }
    }
  }

  fun refreshData(topicBeans: List<TopicBean>) {
    mAdapter.finish(topicBeans, true, topicBeans.size)
  }

  fun initCardTitle(title: String, showMore: String, isShowTitle : String) {
    binding.title.text = title
    // Only the exact string "1" shows either view. A hidden title uses INVISIBLE and keeps its
    // space, while a hidden "more" uses GONE and gives its space up.
    binding.title.visibility = if (isShowTitle == "1") View.VISIBLE else View.INVISIBLE
    binding.more.visibility = if (showMore == "1") View.VISIBLE else View.GONE
  }

  override fun initListener() {
    super.initListener()
    binding.more.setOnSafeClickListener {
      TopicMoreActivity.startAction(mContext)
    }
  }

}
