/*
 * Builds a home-style feed screen from the module configuration that the host activity publishes
 * through a shared view model. When that configuration arrives, modules of types 11 to 14 become
 * banner, grid, card or topic header views. Each card and topic view fetches its own data in the
 * fragment's lifecycle scope. A final news card is paged through getData, with pageNum as the
 * shared cursor that the load-more listener raises and getData reads. onLazyLoad wires the list
 * and its listeners, while initListener starts observing the configuration, and pull-to-refresh
 * only posts a RefreshTabs event on the event bus.
 */
package com.pelnelix.ventures.shldujsbde.activity.index

import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.mirivo.utils.Ext
import com.mirivo.utils.eventBus.REventBus
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.activity.event.RefreshTabs
import com.pelnelix.ventures.shldujsbde.base.BaseFragment
import com.pelnelix.ventures.shldujsbde.databinding.FragmentSimpleBinding
import com.pelnelix.ventures.shldujsbde.entity.AppBannerBean
import com.pelnelix.ventures.shldujsbde.entity.AppCardBean
import com.pelnelix.ventures.shldujsbde.entity.AppGridBean
import com.pelnelix.ventures.shldujsbde.entity.AppTopicBean
import com.pelnelix.ventures.shldujsbde.entity.TopicListBean
import com.pelnelix.ventures.shldujsbde.http.Api
import com.pelnelix.ventures.shldujsbde.utils.addHeadSpliter
import com.pelnelix.ventures.shldujsbde.utils.pageAfterFailedLoad
import com.pelnelix.ventures.shldujsbde.view.BannerView
import com.pelnelix.ventures.shldujsbde.view.CardView
import com.pelnelix.ventures.shldujsbde.view.CardViewBanner
import com.pelnelix.ventures.shldujsbde.view.CardViewPlus
import com.pelnelix.ventures.shldujsbde.view.GridView
import com.pelnelix.ventures.shldujsbde.view.TopicView
import com.pelnelix.ventures.shldujsbde.viewmodel.AppConfigViewModel
import kotlinx.coroutines.launch
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter
import me.jingbin.library.decoration.SpacesItemDecoration
import rxhttp.wrapper.utils.GsonUtil

class SimpleFragment() : BaseFragment<FragmentSimpleBinding>() {

    /**
     * 卡片视图
     */
    private var cardView: CardView? = null

    //与Activity共享的页面配置
    private val viewModel: AppConfigViewModel by lazy {
        // The lazy delegate defers requireActivity until the first use in initListener, because
        // requireActivity throws while the fragment is not attached. Using the activity as the
        // store owner gives the same instance the activity holds.
        ViewModelProvider(requireActivity()).get(AppConfigViewModel::class.java)
    }

    /**
     * Row layout item_index. It is attached to byRecyclerView in onLazyLoad, and the header views
     * added in initListener are shown through that list.
     */
    private val mAdapter: BaseRecyclerAdapter<TopicListBean> by lazy {
        object : BaseRecyclerAdapter<TopicListBean>(R.layout.item_index) {
            override fun bindView(
                holder: BaseByViewHolder<TopicListBean>,
                bean: TopicListBean,
                position: Int
            ) {

            }
        }
    }

    companion object {
        /**
         * Returns a new fragment with no arguments set.
         */
        fun getInstance(): SimpleFragment {
            val fragment = SimpleFragment()
            return fragment
        }
    }

    /**
     * Page cursor for the news card. The value 1 marks the first page, for which getData passes
     * true as its first-page flag.
     */
    private var pageNum = 1

    override fun onLazyLoad() {
        super.onLazyLoad()
        binding.byRecyclerView.adapter = mAdapter
        // The dp_12 dimension is converted with toInt, which truncates, so a pixel value such as
        // 36.75 becomes 36.
        binding.byRecyclerView.addItemDecoration(
            SpacesItemDecoration(
                requireActivity(),
                1,
                2,
                0
            ).apply { setParam(R.color.mainBg, Ext.getDimension(R.dimen.dp_12).toInt()) }
        )
        // Refreshing does not call getData or reset pageNum here. It only posts RefreshTabs(0) on
        // REventBus.
        binding.byRecyclerView.setOnRefreshListener {
            REventBus.sendEvent(RefreshTabs(0))
        }
        binding.byRecyclerView.setOnLoadMoreListener {
            // The page number is raised before the request. A failed or null response rolls it
            // back, so the same page is requested on the next load-more.
            pageNum++
            getData()
        }

    }

    override fun initListener() {
        super.initListener()

        // Observed with the fragment as owner. Each emission runs the whole block: it adds the
        // splitter, then one header per kept module in modList order, and then the news card.
        viewModel.appConfigBean.observe(this, {
            binding.byRecyclerView.addHeadSpliter()

            // Keeps only modules whose type is one of 11 to 14. Null entries and entries with any
            // other or a null type are dropped, so every entry reaching the when matches one of
            // its four branches.
            it.modList?.filter {
                it?.modType in listOf<String>("11", "12", "13", "14")
            }?.forEach {
                when (it?.modType) {

                    "11" -> {
                        binding.byRecyclerView.addHeaderView(
                            BannerView(requireActivity()).apply {
                                init(lifecycle)
                                layoutParams = ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT, Ext.getDimension(R.dimen.dp_160).toInt()
                                )
                                // Settings and data come from the same module. The banner's
                                // settings are parsed from the modConfig JSON string, while its
                                // items come from bannerVOList with null entries removed.
                                setConfig(GsonUtil.fromJson<AppBannerBean>(it.modConfig, AppBannerBean::class.java))
                            }.apply {
                                refreshData(it.bannerVOList?.filterNotNull())
                            }
                        )
                    }

                    "12" -> {
                        binding.byRecyclerView.addHeaderView(
                            GridView(requireActivity()).apply {
                                init(lifecycle)
                                refreshData(GsonUtil.fromJson<AppGridBean>(it.modConfig, AppGridBean::class.java))
                            }
                        )
                    }

                    "13" -> {
                        // showStyle picks the view: "1" gives CardViewPlus, "2" gives CardView,
                        // and any other value, null included, gives CardViewBanner. All three get
                        // the same title and id calls and the same first-page fetch.
                        val cardConfig = GsonUtil.fromJson<AppCardBean>(it.modConfig, AppCardBean::class.java)

                        if (cardConfig.showStyle == "1") {
                            binding.byRecyclerView.addHeaderView(
                                CardViewPlus(requireActivity()).apply {
                                    init(lifecycle)
                                    initCardTitle(
                                        "${cardConfig.cardTitle}",
                                        "${cardConfig.showMore}",
                                        "${cardConfig.cardName}"
                                    )
                                    setId("${cardConfig.columnId}", "3")
                                }.apply {
                                    // The coroutine runs in the fragment's lifecycleScope, so it
                                    // is cancelled when the fragment's lifecycle is destroyed.
                                    // Only page 1 is fetched, sized by showNum, and a null result
                                    // leaves the card without data, with no retry.
                                    lifecycleScope.launch {
                                        val dataList = Api.getCardList("${cardConfig.columnId}", 1,cardConfig.showNum)
                                        if (dataList != null) {
                                            refreshData(dataList)
                                        }
                                    }

                                }
                            )
                        } else if (cardConfig.showStyle == "2") {
                            binding.byRecyclerView.addHeaderView(
                                CardView(requireActivity()).apply {
                                    init(lifecycle)
                                    initCardTitle(
                                        "${cardConfig.cardTitle}",
                                        "${cardConfig.showMore}",
                                        "${cardConfig.cardName}"
                                    )
                                    setId("${cardConfig.columnId}", "3")
                                }.apply {
                                    lifecycleScope.launch {
                                        val dataList = Api.getCardList("${cardConfig.columnId}", 1,cardConfig.showNum)
                                        if (dataList != null) {
                                            refreshData(dataList)
                                        }
                                    }
                                }
                            )
                        } else {
                            binding.byRecyclerView.addHeaderView(
                                CardViewBanner(requireActivity()).apply {
                                    init(lifecycle)
                                    initCardTitle(
                                        "${cardConfig.cardTitle}",
                                        "${cardConfig.showMore}",
                                        "${cardConfig.cardName}"
                                    )
                                    setId("${cardConfig.columnId}", "3")
                                }.apply {
                                    lifecycleScope.launch {
                                        val dataList = Api.getCardList("${cardConfig.columnId}", 1,cardConfig.showNum)
                                        if (dataList != null) {
                                            refreshData(dataList)
                                        }
                                    }
                                }
                            )
                        }
                    }

                    "14" -> {
                        val topicConfig = GsonUtil.fromJson<AppTopicBean>(it.modConfig, AppTopicBean::class.java)
                        binding.byRecyclerView.addHeaderView(
                            TopicView(requireActivity()).apply {
                                init(lifecycle)
                                initCardTitle(
                                    "${topicConfig.cardNameVal}",
                                    "${topicConfig.showMore}",
                                    "${topicConfig.cardName}"
                                )
                                // 专题id以逗号拼接后一次请求
                                val onlyThreeIds = topicConfig.tableData?.map { it?.topicId }?.joinToString(",")
                                lifecycleScope.launch {
                                    // For tableData with topicIds 5, 8 and 13, the single request
                                    // receives "5,8,13".
                                    val topicList = Api.getTopicInfo("$onlyThreeIds")
                                    if (topicList != null) {
                                        refreshData(topicList)
                                    }
                                }
                            }
                        )
                    }
                }

            }

            // 最新资讯卡片，分页数据由getData加载
            val newsView = CardView(requireActivity())
            newsView.init(lifecycle)
            newsView.initCardTitle("最新资讯", "0", "1")
            // Stored before getData is called on the next line, because getData reads cardView
            // when its response arrives.
            cardView = newsView
            getData()
            binding.byRecyclerView.addHeaderView(newsView)

        })

    }


    /**
     * Fetches page pageNum of column "156" and hands its rows to the news card, with the
     * first-page flag true only when pageNum is 1. It then compares the card's dataSize with the
     * server total. For a total of 25, a dataSize of 20 keeps loading open through
     * loadMoreComplete, while 25 calls loadMoreEnd. A null response goes to the run branch
     * instead.
     */
    private fun getData() {
        lifecycleScope.launch {

            Api.getCardList("156", pageNum)?.apply {
                // rows.orEmpty() turns a null rows list into an empty one, so a page with no rows
                // still reaches the card and the total check.
                cardView?.refreshDataWithLoadMore(rows.orEmpty(), pageNum == 1, total)
                if (cardView?.dataSize!! < total) {
                    binding.byRecyclerView.loadMoreComplete()
                } else {
                    binding.byRecyclerView.loadMoreEnd()
                }
            } ?: run { pageNum = binding.byRecyclerView.pageAfterFailedLoad(pageNum) }

        }
    }
}
