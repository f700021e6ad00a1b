/*
 * MainActivity builds a bottom-tab screen from remote app config and styles its title bar from the
 * same config. initData fetches the config, turns the nav entry of modType "15" into one page and
 * one tab per visible item, and loads each tab's two icons with Glide. It then saves the config
 * and theme color to MMKVRepository and posts the config to the view model. The observer set up in
 * initListener reacts to that post by styling the title bar. Because the theme color is saved
 * before the post, initTitle reads the new color.
 */
package com.pelnelix.ventures.shldujsbde

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.KeyEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.flyco.tablayout.listener.OnTabSelectListener
import com.google.gson.reflect.TypeToken
import com.mirivo.utils.Ext
import com.mirivo.utils.adapter.MyFragmentPagerAdapter
import com.mirivo.utils.toast
import com.pelnelix.ventures.shldujsbde.activity.IndexFragment
import com.pelnelix.ventures.shldujsbde.activity.MineFragment
import com.pelnelix.ventures.shldujsbde.activity.index.SearchActivity
import com.pelnelix.ventures.shldujsbde.activity.index.WebFragment
import com.pelnelix.ventures.shldujsbde.base.BaseActivity
import com.pelnelix.ventures.shldujsbde.databinding.ActivityMainBinding
import com.pelnelix.ventures.shldujsbde.entity.AppBottomNavBean
import com.pelnelix.ventures.shldujsbde.entity.AppTitleBean
import com.pelnelix.ventures.shldujsbde.http.Api
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository
import com.pelnelix.ventures.shldujsbde.utils.getImageUrl
import com.pelnelix.ventures.shldujsbde.utils.isWhite
import com.pelnelix.ventures.shldujsbde.utils.toColor
import com.pelnelix.ventures.shldujsbde.view.tab.CustomTabEntity
import com.pelnelix.ventures.shldujsbde.viewmodel.AppConfigViewModel
import com.wuyr.activitymessenger.ActivityMessenger
import kotlinx.coroutines.launch
import rxhttp.wrapper.utils.GsonUtil

class MainActivity : BaseActivity<ActivityMainBinding>() {

    /**
     * Set by initTitle and read by the tab listener to restore the configured title when a type
     * "0" tab is selected; it stays null until the config has been observed.
     */
    @JvmField
    var title: String? = null

    /**
     * Created on first access and scoped to this activity, so initListener and initData share the
     * same appConfigBean.
     */
    private val viewModel: AppConfigViewModel by lazy {
        ViewModelProvider(this)[AppConfigViewModel::class.java]
    }

    override fun initListener() {
        super.initListener()
        // ignore clicks within one second of the previous one
        var lastClick = 0L
        binding.titleBar.rightView.setOnClickListener {
            // The interval is measured before lastClick is updated, so the first tap always passes
            // because lastClick starts at 0. Ignored taps also reset the clock: taps 800 ms apart
            // after the first are all dropped.
            val interval = System.currentTimeMillis() - lastClick
            lastClick = System.currentTimeMillis()
            if (interval < 1000L) return@setOnClickListener
            SearchActivity.startAction(this)
        }
        viewModel.appConfigBean.observe(this) {
            // Only the first mod with modType "9" holds the title settings; with none, the title
            // bar keeps its current look.
            val appTitleBean = it.modList?.firstOrNull { mod -> mod?.modType == "9" } ?: return@observe
            val model1 = GsonUtil.fromJson<AppTitleBean>(appTitleBean.modConfig, AppTitleBean::class.java)!!
            initTitle(model1, it.backgroundImg)
        }
    }

    private fun initTitle(appTitleBean: AppTitleBean, backgroundImg: String?) {
        //修改title
        binding.titleBar.setTitle(appTitleBean.title)
        title = appTitleBean.title
        // The live config's theme color wins, and the stored color is the fallback when the posted
        // config has none.
        val color = viewModel.appConfigBean.value?.themeColor?.toColor() ?: MMKVRepository.themeColor.toColor()
        binding.titleBar.setBackgroundColor(color)
        BarUtils.setStatusBarColor(this, color)
        BarUtils.setStatusBarLightMode(this, true)
        //修改右侧按钮
        binding.titleBar.setRightIcon(Ext.getDrawable(R.drawable.baseline_search_24))
        //修改高度
        binding.titleBar.layoutParams = (binding.titleBar.layoutParams as ConstraintLayout.LayoutParams).apply {
            height = (Ext.getDimension(R.dimen.title_height) + BarUtils.getStatusBarHeight()).toInt()
        }
        binding.titleBar.setPadding(0, BarUtils.getStatusBarHeight(), 0, 0)
        // This checks the stored color. initData saves it before posting the config, so it matches
        // the config's color whenever the config has one. A white theme keeps dark icons and a
        // light status bar.
        if (!MMKVRepository.themeColor.isWhite()) {
            binding.titleBar.titleView.setTextColor(Color.WHITE)
            binding.titleBar.setRightIcon(Ext.getDrawable(R.drawable.baseline_search_24_whiite))
            BarUtils.setStatusBarLightMode(this, false)
        }

        // Without a background image the solid theme color stays. Otherwise the bars turn
        // transparent and use white content so the image shows behind the status bar.
        if (backgroundImg.isNullOrBlank()) return
        //修改背景图
        BarUtils.setStatusBarColor(this, Color.TRANSPARENT)
        BarUtils.setStatusBarLightMode(this, false)
        binding.titleBar.setBackgroundColor(Color.TRANSPARENT)
        binding.titleBar.titleView.setTextColor(Color.WHITE)
        binding.titleBar.setRightIcon(Ext.getDrawable(R.drawable.baseline_search_24_whiite))
        Glide.with(this)
            .asDrawable()
            .load(backgroundImg.getImageUrl())
            .into(object : CustomTarget<Drawable>() {
                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable?>?
                ) {
                    // onLoadCleared does nothing, so the loaded drawable stays as the background
                    // once set.
                    binding.titleBar.background = resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }

            })
    }

    override fun initData() {
        super.initData()
        // Runs in lifecycleScope, so the setup is cancelled if the activity is destroyed
        // mid-request.
        lifecycleScope.launch {
            // With no config there is nothing to build, but the update check still runs, as it
            // does at the end of the normal path.
            val config = Api.getAppConfig() ?: run {
                checkAppUpdate(false)
                return@launch
            }
            val navs = config.modList
            if (navs.isNullOrEmpty()) {
                toast("请先去后台配置底部导航栏")
                return@launch
            }
            // If several entries have modType "15", the last one wins. If there is none, its null
            // modConfig reaches fromJson, and a null result lands in the toast branch below.
            val bottomNavModList = navs.lastOrNull { it?.modType == "15" }

            val bottomNavList = GsonUtil.fromJson<List<AppBottomNavBean>>(
                bottomNavModList?.modConfig,
                object : TypeToken<List<AppBottomNavBean>>() {}.type
            )?.filter { it.formModel?.showStatus == "1" } ?: run {
                toast("请先去后台配置底部导航栏")
                return@launch
            }

            //初始化viewPager
            val fragments = ArrayList<Fragment>()
            // Pages are added in the same order as bottomNavList, so tab position i, page i and
            // bottomNavList[i] all refer to the same entry. This is what onTabSelect relies on.
            for (bottomNavBean in bottomNavList) {
                when (bottomNavBean.formModel?.type) {
                    "0" -> fragments.add(IndexFragment.getInstance())
                    "1" -> fragments.add(MineFragment.getInstance())
                    else -> fragments.add(
                        WebFragment.getInstance(
                            bottomNavBean.formModel?.url.toString()
                        )
                    )
                }
            }
            binding.vp.adapter = MyFragmentPagerAdapter(supportFragmentManager, fragments)
            //初始化底部导航栏
            val tabList = bottomNavList.map {
                CustomTabEntity(
                    it.formModel?.title
                )
            } as ArrayList<CustomTabEntity>
            // A white theme keeps the tab layout's default selected text color.
            if (config.themeColor != null && !config.themeColor.isWhite()) {
                binding.tab.setTextSelectColor(config.themeColor.toColor())
            }
            binding.tab.setTabData(tabList)

            binding.tab.setOnTabSelectListener(object : OnTabSelectListener {
                // Each selection first shows the bar and its search icon, then type "0" shows the
                // stored title, type "1" hides the bar, and web tabs hide the search icon and show
                // the entry's own title.
                override fun onTabSelect(position: Int) {
                    binding.vp.currentItem = position
                    binding.titleBar.visibility = View.VISIBLE
                    binding.titleBar.rightView.visibility = View.VISIBLE
                    when (bottomNavList[position].formModel?.type) {
                        "0" -> {
                            binding.titleBar.setTitle(title)
                        }

                        "1" -> {
                            binding.titleBar.visibility = View.GONE
                        }

                        else -> {
                            binding.titleBar.rightView.visibility = View.GONE
                            binding.titleBar.setTitle(bottomNavList[position].formModel?.title)
                        }
                    }
                }

                override fun onTabReselect(position: Int) {}
            })

            // Each tab's two icons load separately and each callback carries only one of them.
            // Suppose the unselected icon for tab 2 arrives first: it fills only that slot, and
            // the selected icon fills the other slot later. An icon that is already set is never
            // overwritten, and setTabData redraws the tabs after every arrival.
            val completeListener = object : OnCompleteListener {
                override fun loadComplete(index: Int, unBitmap: Bitmap?, bitmap: Bitmap?) {
                    if (tabList[index].tabSelectedIcon == null) {
                        tabList[index].tabSelectedIcon = bitmap
                    }

                    if (tabList[index].tabUnselectedIcon == null) {
                        tabList[index].tabUnselectedIcon = unBitmap
                    }
                    binding.tab.setTabData(tabList)
                }

            }

            // logoFileList[0] holds the unselected icon and [1] the selected one; the index passed
            // to loadComplete ties each bitmap to its tab.
            for ((index, bottomNavBean) in bottomNavList.withIndex()) {
                Glide.with(this@MainActivity)
                    .asBitmap()
                    .load(bottomNavBean.formModel?.logoFileList?.get(0)?.icon?.getImageUrl())
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap?>?
                        ) {
                            completeListener.loadComplete(index, resource, null)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })

                Glide.with(this@MainActivity)
                    .asBitmap()
                    .load(bottomNavBean.formModel?.logoFileList?.getOrNull(1)?.icon?.getImageUrl())
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap?>?
                        ) {
                            completeListener.loadComplete(index, null, resource)
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
            }

            MMKVRepository.appConfig = config
            config.themeColor?.let { MMKVRepository.themeColor = it }

            viewModel.appConfigBean.value = config

            checkAppUpdate(false)
        }

    }

    private interface OnCompleteListener {
        fun loadComplete(index: Int, unBitmap: Bitmap? = null, bitmap: Bitmap? = null)
    }

    /**
     * A WebFragment on top gets the first chance at every key, for example to go back in its own
     * web history. An unhandled back press sends the task to the background instead of finishing
     * the activity, and other keys get the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        //返回，优先交给WebFragment处理
        val topFragment = FragmentUtils.getTopShow(supportFragmentManager)
        if (topFragment is WebFragment) {
            if (topFragment.webView?.handleKeyEvent(keyCode, event) == true) return true
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event)
        return moveTaskToBack(true)
    }

    companion object {
        fun startAction(context: Context) {
            ActivityMessenger.startActivity<MainActivity>(context)
        }
    }
}
