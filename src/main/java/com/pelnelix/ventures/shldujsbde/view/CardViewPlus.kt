/*
 * Shows a titled card holding a RecyclerView of topic items, where the first item uses a large
 * layout and the rest use a compact row. initView adds a divider, attaches the lazily built
 * adapter and handles taps by opening a web page or an article. refreshData passes the loaded rows
 * and total to the adapter through the finish helper. initCardTitle sets up the header, and setId
 * stores the id and modType that the "more" button sends to CardActivity.
 */
package com.pelnelix.ventures.shldujsbde.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.mirivo.utils.Ext
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.activity.index.ArticleDetailsActivity
import com.pelnelix.ventures.shldujsbde.activity.index.CardActivity
import com.pelnelix.ventures.shldujsbde.activity.index.WebActivity
import com.pelnelix.ventures.shldujsbde.base.BaseView
import com.pelnelix.ventures.shldujsbde.databinding.ViewCardBinding
import com.pelnelix.ventures.shldujsbde.entity.TopicListBean
import com.pelnelix.ventures.shldujsbde.http.BaseResponseModelRows
import com.pelnelix.ventures.shldujsbde.utils.finish
import com.pelnelix.ventures.shldujsbde.utils.getImageUrl
import com.pelnelix.ventures.shldujsbde.utils.glide
import com.mirivo.utils.setOnSafeClickListener
import me.jingbin.library.adapter.BaseByRecyclerViewAdapter
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.decoration.SpacesItemDecoration
import me.jingbin.library.view.OnItemFilterClickListener

class CardViewPlus @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null,
) : BaseView<ViewCardBinding>(context, attributeSet) {

    override fun initView() {
        super.initView()
        binding.byRecyclerView.run {
            val spacesItemDecoration = SpacesItemDecoration(mContext, 1, 0, 0)
            // Draws dividers between items in the mainBg colour at a thickness of dp_1.
            spacesItemDecoration.setParam(R.color.mainBg, Ext.getDimension(R.dimen.dp_1).toInt())
            addItemDecoration(spacesItemDecoration)
            adapter = mAdapter
            setOnItemClickListener(object : OnItemFilterClickListener(){
                override fun onSingleClick(v: View?, position: Int) {
                    // The tapped item is read from the adapter's data at the clicked position.
                    // manuscriptType "3" opens its originalLink in WebActivity, and any other
                    // value opens ArticleDetailsActivity with its id.
                    if(mAdapter.data[position].manuscriptType == "3"){
                        WebActivity.startAction(mContext,mAdapter.data[position].originalLink.toString(), false)
                    }else{
                        ArticleDetailsActivity.startAction(mContext, mAdapter.data[position].id.toString())
                    }
                }
            })
        }
    }

    private val mAdapter by lazy {
        object : BaseByRecyclerViewAdapter<TopicListBean, BaseByViewHolder<TopicListBean>>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int,
            ): BaseByViewHolder<TopicListBean> {
                // Only the first item uses the large card layout
                return if (viewType == 0) PlusHolder(parent, R.layout.item_card_plus)
                else NormalHolder(parent,R.layout.item_card)
            }

            /**
             * Returning the position makes viewType 0 only for position 0, which is how
             * onCreateViewHolder picks PlusHolder; for example, position 3 has viewType 3 and gets
             * a NormalHolder. Because RecyclerView pools holders by view type, each position also
             * has a pool of its own.
             */
            override fun getItemViewType(position: Int): Int {
                return position
            }
        }
    }


    /**
     * Binds the large first card from item_card_plus, which shows the title and cover image but no
     * time.
     */
    class PlusHolder(viewGroup: ViewGroup, layoutId: Int) : BaseByViewHolder<TopicListBean>(viewGroup, layoutId) {
        override fun onBaseBindView(
            holder: BaseByViewHolder<TopicListBean>,
            bean: TopicListBean,
            position: Int
        ) {
            holder.setText(R.id.tv_title,bean.title)
            holder.getView<ImageView>(R.id.iv_image).glide(bean.coverUrl?.getImageUrl().toString())
        }
    }

    /**
     * Compact row from item_card with title, time and cover. The time text comes from pushTimes,
     * while its visibility is decided from pushTime.
     */
    class NormalHolder(viewGroup: ViewGroup, layoutId: Int) : BaseByViewHolder<TopicListBean>(viewGroup,layoutId) {
        override fun onBaseBindView(
            holder: BaseByViewHolder<TopicListBean>,
            bean: TopicListBean,
            position: Int
        ) {
            holder.run {
                setText(R.id.textView4,bean.title)
                setText(R.id.tv_time,bean.pushTimes)
                getView<ImageView>(R.id.imageView2).glide(bean.coverUrl?.getImageUrl().toString())
                // The image and time visibility depend on whether coverUrl and pushTime are null
                // or empty, passed negated to setGone.
                setGone(R.id.imageView2,!bean.coverUrl.isNullOrEmpty())
                setGone(R.id.tv_time,!bean.pushTime.isNullOrEmpty())
            }
        }
    }


    /**
     * Stored by setId and sent with modType to CardActivity from the "more" button; both are empty
     * strings until setId runs.
     */
    private var id: String = ""
    private var modType = ""
    override fun initListener() {
        super.initListener()
        binding.more.setOnSafeClickListener {
            CardActivity.startAction(mContext, modType, id)
        }
    }

    fun refreshData(it: BaseResponseModelRows<List<TopicListBean>>) {
        // Hands the rows and total to the project's finish extension on the adapter, with true as
        // its second argument.
        mAdapter.finish(it.rows, true, it.total)
    }

    fun initCardTitle(title: String, showMore: String, isShowTitle: String) {
        binding.title.text = title
        if (isShowTitle == "1") {
            binding.title.visibility = View.VISIBLE
        } else {
            // Unlike the banner card, a hidden title here is INVISIBLE rather than GONE, so it
            // still takes up its space in the layout.
            binding.title.visibility = View.INVISIBLE
        }

        if (showMore == "1") {
            binding.more.visibility = View.VISIBLE
        } else {
            binding.more.visibility = View.GONE
        }
    }

    fun setId(id: String,modType:String) {
        this.id = id
        this.modType= modType
    }
}
