/*
 * Shows a paged list of articles for one topic or card column, topped by a banner header, and
 * publishes the column's title to a view model shared through the activity. The "type" and "id"
 * arguments pick the Api calls: type "2" uses the topic endpoints, and any other value, including
 * null, uses the card endpoints. initData fetches the header info, while onLazyLoad sets up the
 * list and its listeners. Refresh resets pageNum to 1, and load-more increments it, before both
 * call getData, so every request reads pageNum as already updated.
 */
package com.pelnelix.ventures.shldujsbde.activity.index

import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.mirivo.utils.Ext
import com.mirivo.utils.activitymessenger.get
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.base.BaseFragment
import com.pelnelix.ventures.shldujsbde.databinding.FragmentCardBinding
import com.pelnelix.ventures.shldujsbde.entity.TopicListBean
import com.pelnelix.ventures.shldujsbde.http.Api
import com.pelnelix.ventures.shldujsbde.utils.addHeadSpliter
import com.pelnelix.ventures.shldujsbde.utils.finish
import com.pelnelix.ventures.shldujsbde.utils.getImageUrl
import com.pelnelix.ventures.shldujsbde.utils.glide
import com.pelnelix.ventures.shldujsbde.utils.pageAfterFailedLoad
import com.pelnelix.ventures.shldujsbde.viewmodel.AppConfigViewModel
import kotlinx.coroutines.launch
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter
import me.jingbin.library.decoration.SpacesItemDecoration

class CardFragment : BaseFragment<FragmentCardBinding>() {

    companion object {

        /**
         * Both values go into the arguments bundle under "type" and "id", the same keys the lazy
         * properties below read back.
         */
        fun getInstance(type: String, id: String): CardFragment {
            val fragment = CardFragment()
            val bundle = Bundle()
            bundle.putString("type", type)
            bundle.putString("id", id)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val type: String? by lazy {
        arguments?.get<String>("type")
    }

    private val id: String? by lazy {
        arguments?.get<String>("id")
    }

    /**
     * Scoped to the activity, so the title that initData writes into topicInfoTitle reaches the
     * host activity and any fragment that shares its view model store.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity()).get(AppConfigViewModel::class.java)
    }

    private val mAdapter by lazy {
        object : BaseRecyclerAdapter<TopicListBean>(R.layout.item_card) {
            override fun bindView(holder: BaseByViewHolder<TopicListBean>, bean: TopicListBean, position: Int) {
                holder.getView<ConstraintLayout>(R.id.item).apply {
                    val params = layoutParams as RecyclerView.LayoutParams
                    // Margins are set on each bind rather than once in the layout, so every
                    // recycled item view gets the 12dp side insets again.
                    params.marginStart = Ext.getDimension(R.dimen.dp_12).toInt()
                    params.marginEnd = Ext.getDimension(R.dimen.dp_12).toInt()
                    layoutParams = params
                }
                bean.run {
                    holder.setText(R.id.textView4, bean.title)
                    holder.setText(R.id.tv_time, "${bean.pushTimes} | 阅读量 ${bean.browseCount}")
                    holder.getView<ImageView>(R.id.imageView2).glide(bean.coverUrl?.let { getImageUrl(it) }.toString())
                    // The image's flag is true only when coverUrl has text, and the time row's
                    // flag checks pushTime even though the row shows pushTimes.
                    holder.setGone(R.id.imageView2, !bean.coverUrl.isNullOrEmpty())
                    holder.setGone(R.id.tv_time, !bean.pushTime.isNullOrEmpty())
                }
            }
        }
    }

    private var pageNum = 1

    override fun onLazyLoad() {
        super.onLazyLoad()
        binding.byRecyclerView.run {
            addItemDecoration(SpacesItemDecoration(requireActivity(), 1, 0, 1).apply {
                setParam(R.color.mainBg, Ext.getDimension(R.dimen.dp_1).toInt())
            })
            adapter = mAdapter
            setOnItemClickListener { view, i ->
                if (mAdapter.data[i].manuscriptType == "3") {
                    WebActivity.startAction(requireActivity(), mAdapter.data[i].originalLink.toString(), false)
                } else {
                    ArticleDetailsActivity.startAction(requireActivity(), mAdapter.data[i].id.toString())
                }
            }
            setOnRefreshListener {
                pageNum = 1
                getData()
            }
            setOnLoadMoreListener {
                // The increment comes before the request. For example, after one load-more on a
                // fresh list, getData asks for page 2.
                pageNum++
                getData()
            }
            setRefreshing(true)
        }
    }

    private fun getData() {
        if (type == "2") {
            lifecycleScope.launch {
                // A null response falls through to the elvis branch, where pageAfterFailedLoad
                // returns the page number to keep, so a failed load-more does not leave pageNum
                // ahead.
                Api.getTopicList(id.toString(), pageNum)?.run {
                    // The first-page flag goes to finish with the rows and total. For example, on
                    // page 3 it is false.
                    mAdapter.finish(this.rows, pageNum == 1, total)
                } ?: run { pageNum = binding.byRecyclerView.pageAfterFailedLoad(pageNum) }
            }
        } else {
            lifecycleScope.launch {
                Api.getCardList(id.toString(), pageNum)?.run {
                    mAdapter.finish(this.rows, pageNum == 1, total)
                } ?: run { pageNum = binding.byRecyclerView.pageAfterFailedLoad(pageNum) }
            }
        }
    }

    override fun initData() {
        super.initData()
        if (type == "2") {
            lifecycleScope.launch {
                Api.getTopicInfo(id.toString())?.run {
                    // Only the first element of the returned info is used: its topicName becomes
                    // the shared title, and its bannerCover becomes the header.
                    viewModel.topicInfoTitle.value = this[0].topicName
                    addHeadView(this[0].bannerCover)
                }
            }
        } else {
            lifecycleScope.launch {
                Api.getCardInfo(id.toString())?.run {
                    viewModel.topicInfoTitle.value = this[0].columnName
                    addHeadView(this[0].bannerCover)
                }
            }
        }
    }

    private fun addHeadView(url: String?) {
        binding.byRecyclerView.run {
            addHeadSpliter()
            // addHeadSpliter has already run, so a blank or missing URL still leaves that spliter
            // but adds no banner or spacer.
            if (url.isNullOrBlank()) return
            // banner image header followed by a spacer
            addHeaderView(ImageFilterView(requireActivity()).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                // Width -1 is MATCH_PARENT, so the banner spans the list minus its 12dp side
                // margins, at a fixed 125dp height.
                layoutParams = FrameLayout.LayoutParams(-1, Ext.getDimension(R.dimen.dp_125).toInt()).apply {
                    setMargins(Ext.getDimension(R.dimen.dp_12).toInt(), 0, Ext.getDimension(R.dimen.dp_12).toInt(), 0)
                }
                setRound(Ext.getDimension(R.dimen.dp_5))
                glide(getImageUrl(url))
            })
            // A TextView with no text, 12dp tall and in the mainBg color, serves only as a gap
            // between the banner and the first item.
            addHeaderView(TextView(requireActivity()).apply {
                setBackgroundColor(Ext.getColor(R.color.mainBg))
                layoutParams = FrameLayout.LayoutParams(-1, Ext.getDimension(R.dimen.dp_12).toInt())
            })
        }
    }

}
