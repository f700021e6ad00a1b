/*
 * Builds a paged tab strip from remote app configuration. The activity-scoped config LiveData
 * supplies a theme color and the tab list. initTab merges that list with the user's saved tab
 * selection, persists it, keeps the selected supported tabs and creates one child fragment per
 * tab. A RefreshTabs event reruns initTab after a new selection is saved, reopening the tab it
 * names. The selected tab's title is shown larger, and both pager swipes and tab taps keep it in
 * step.
 */
package com.pelnelix.ventures.shldujsbde.activity

import android.util.TypedValue
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.listener.OnTabSelectListener
import com.mirivo.utils.Ext
import com.mirivo.utils.adapter.MyFragmentStatePagerAdapter
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.activity.event.RefreshTabs
import com.pelnelix.ventures.shldujsbde.activity.index.CardFragment
import com.pelnelix.ventures.shldujsbde.activity.index.FilterActivity
import com.pelnelix.ventures.shldujsbde.activity.index.SimpleFragment
import com.pelnelix.ventures.shldujsbde.activity.index.WebFragment
import com.pelnelix.ventures.shldujsbde.base.BaseFragment
import com.pelnelix.ventures.shldujsbde.databinding.FragmentIndexBinding
import com.pelnelix.ventures.shldujsbde.entity.AppTabBean
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository
import com.pelnelix.ventures.shldujsbde.utils.toColor
import com.pelnelix.ventures.shldujsbde.viewmodel.AppConfigViewModel
import rxhttp.wrapper.utils.GsonUtil

class IndexFragment : BaseFragment<FragmentIndexBinding>() {
    /**
     * Scoped to the hosting activity, so anything else asking that activity for this view model
     * gets the same instance and config.
     */
    private val viewModel by lazy {
        ViewModelProvider(requireActivity())
            .get(AppConfigViewModel::class.java)
    }

    /**
     * Holds the val of the tab to show after the next rebuild. A value not found among the shown
     * tabs leaves the first tab selected.
     */
    private var openedTab: String? = null

    override fun isRegisterEventBus(): Boolean {
        return true
    }

    override fun initListener() {
        super.initListener()
        viewModel.appConfigBean.observe(this) {
            // An empty theme color is ignored, so the previously stored color stays in effect for
            // the tab indicator.
            it.themeColor?.also {
                if (it.isNotEmpty()) {
                    MMKVRepository.themeColor = it
                }
            }
            // Only the first module of type "10" is used, and its modConfig is parsed as the tab
            // list. Without such a module this update builds no tabs.
            it.modList?.find { it?.modType == "10" }?.also {
                appTabBean = GsonUtil.fromJson(it.modConfig, AppTabBean::class.java)
                initTab()
            }
        }
    }

    companion object {
        fun getInstance(): IndexFragment {
            val fragment = IndexFragment()
            return fragment
        }
    }

    /**
     * Holds the latest tab list from the config, with isSelect merged in by initTab. A RefreshTabs
     * rebuild reads this copy, not the stored one.
     */
    private var appTabBean: AppTabBean? = null

    override fun receiveEvent(event: Any) {
        super.receiveEvent(event)
        if (event is RefreshTabs) {
            // The position is one in the list just saved (the filter's order); the tab there is
            // opened once the tabs are rebuilt. A missing position falls back to the first tab.
            openedTab = MMKVRepository.appTabBean?.tableData?.getOrNull(event.position ?: 0)?.`val`
            initTab()
        }
    }

    private fun initTab() {
        val localAppTabBean = MMKVRepository.appTabBean
        // On a first run with nothing saved, the first ten entries start selected. For example, of
        // 12 entries, indexes 0–9 are shown and 10–11 are not.
        if (localAppTabBean == null) {
            appTabBean?.also {
                it.tableData?.forEachIndexed { index, tableData ->
                    tableData?.isSelect = index < 10
                }
            }
            MMKVRepository.appTabBean = appTabBean
        } else {
            val localAppTabBean = MMKVRepository.appTabBean
            appTabBean?.also { services ->
                services.tableData?.forEach {
                    // Entries absent from the saved list default to selected, so tabs newly added
                    // to the config appear. A match on val then copies the saved choice, and a
                    // saved null hides the tab.
                    it?.isSelect = true
                    localAppTabBean?.tableData?.forEach { oldBean ->
                        if (it?.`val` == oldBean?.`val` && it != null) {
                            it.isSelect = oldBean?.isSelect
                        }
                    }
                }
            }
            // The merged list replaces the saved one, so entries dropped from the config are
            // forgotten.
            MMKVRepository.appTabBean = appTabBean
        }
        // A null type becomes "null" and is dropped here.
        val filter = appTabBean?.tableData?.filter {
            it?.isSelect == true && it?.type.toString() in listOf("系统默认", "2", "3", "4")
        }
        // Titles follow the same order as fragmentList, so title i names page i.
        val distinctBy = filter?.map { it?.name }?.toTypedArray()
        // For example, shown vals [a, b, c] with openedTab b give 1. A val that is not found gives
        // -1, which is raised to 0.
        val tabPosition = filter?.indexOfFirst { it?.`val` == openedTab }?.coerceAtLeast(0) ?: 0

        val fragmentList = arrayListOf<Fragment>()
        filter?.forEach {
            // Every tab here has one of the handled types, so each adds exactly one fragment.
            when (it?.type.toString()) {
                "系统默认" -> {
                    fragmentList.add(SimpleFragment.getInstance())
                }
                "2" -> {
                    fragmentList.add(CardFragment.getInstance("2",it?.`val`.toString()))
                }
                "3" -> {
                    fragmentList.add(CardFragment.getInstance( "3",it?.`val`.toString()))
                }
                "4" -> {
                    fragmentList.add(WebFragment.getInstance(it?.`val`.toString()))
                }
            }
        }
        binding.vp.adapter = MyFragmentStatePagerAdapter(childFragmentManager, fragmentList)
        binding.tab.setIndicatorColor(MMKVRepository.themeColor.toColor())
        binding.tab.setViewPager(binding.vp, distinctBy)

        binding.tab.setCurrentTab(1)
        binding.tab.setCurrentTab(tabPosition)

        // Only the starting tab is enlarged here; later changes go through setTabTextSize.
        binding.tab.getTitleView(tabPosition).apply {
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, Ext.getDimension(R.dimen.sp_15))
        }

        binding.vp.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            // Swipes reach this listener and taps on the strip reach onTabSelect below; both
            // resize the titles.
            override fun onPageSelected(position: Int) {
                setTabTextSize(position)
            }
        })

        binding.tab.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                setTabTextSize(position)
            }
        })

        // Ignores clicks that come within a second of the previous one
        var lastClick = 0L
        // lastClick starts at 0, so the first click always passes. Every click resets it,
        // including ignored ones, so steady rapid clicking stays ignored.
        binding.tvFilter.setOnClickListener {
            val interval = System.currentTimeMillis() - lastClick
            lastClick = System.currentTimeMillis()
            if (interval < 1000) {
                return@setOnClickListener
            }
            FilterActivity.startAction(requireActivity())
        }
    }

    /**
     * Resets every title: the one at position gets sp_15 and all others sp_13, so the previously
     * enlarged title shrinks back.
     */
    private fun setTabTextSize(position: Int) {
        for (i in 0..binding.tab.tabCount - 1) {
            if (i == position) {
                binding.tab.getTitleView(i)
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, Ext.getDimension(R.dimen.sp_15))
            } else {
                binding.tab.getTitleView(i)
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, Ext.getDimension(R.dimen.sp_13))
            }
        }
    }

}
