/*
 * Shows a paged list of the user's collected or liked topics, chosen by the "type" extra passed to
 * startAction. Each row shows a title, a cover image and a cancel button. initView wires refresh,
 * load-more, row taps and cancel taps onto the recycler view. The refresh and load-more listeners
 * share the mutable pageNum with getData. Confirming a cancel calls the collect or like API with
 * the topic id, removes the row and posts a RefreshUserInfoEvent.
 */
package com.pelnelix.ventures.shldujsbde.activity.mine

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.mirivo.utils.Ext
import com.mirivo.utils.toast
import com.mirivo.utils.activitymessenger.get
import com.mirivo.utils.activitymessenger.putExtras
import com.mirivo.utils.eventBus.REventBus
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.activity.event.RefreshUserInfoEvent
import com.pelnelix.ventures.shldujsbde.activity.index.ArticleDetailsActivity
import com.pelnelix.ventures.shldujsbde.base.BaseTitleActivity
import com.pelnelix.ventures.shldujsbde.databinding.ActivityCollectBinding
import com.pelnelix.ventures.shldujsbde.entity.TopicListBean
import com.pelnelix.ventures.shldujsbde.http.Api
import com.pelnelix.ventures.shldujsbde.utils.addHeadSpliter
import com.pelnelix.ventures.shldujsbde.utils.finish
import com.pelnelix.ventures.shldujsbde.utils.getImageUrl
import com.pelnelix.ventures.shldujsbde.utils.glide
import com.pelnelix.ventures.shldujsbde.utils.pageAfterFailedLoad
import com.pelnelix.ventures.shldujsbde.utils.showConfirmDialog
import kotlinx.coroutines.launch
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter
import me.jingbin.library.decoration.SpacesItemDecoration

/**
 * 收藏 / 点赞列表
 */
class CollectActivity : BaseTitleActivity<ActivityCollectBinding>() {

    companion object {
        fun startAction(context: Context, type: String) {
            // The extra key "type" must match the key read back in the lazy type property.
            context.startActivity(Intent(context, CollectActivity::class.java).putExtras("type" to type))
        }
    }

    override fun setTitle() = if (isCollect()) "收藏" else "点赞"

    private val type by lazy { intent?.get<String>("type") }
    /**
     * Any other value, including null when the extra is missing, selects the like list, its title
     * and its API calls.
     */
    private fun isCollect() = "collect" == type

    /**
     * Starts at 1; refresh resets it, load-more increments it, and a failed load passes it through
     * pageAfterFailedLoad.
     */
    private var pageNum = 1
    private val mAdapter by lazy {
        object : BaseRecyclerAdapter<TopicListBean>(R.layout.item_collect) {

            override fun bindView(
                holder: BaseByViewHolder<TopicListBean>,
                bean: TopicListBean,
                position: Int
            ) {
                holder.setText(R.id.textView6, if (isCollect()) "取消收藏" else "取消点赞")
                holder.addOnClickListener(R.id.textView6)
                holder.setText(R.id.textView4, bean.title)
                val imageView2 = holder.getView<ImageView>(R.id.imageView2)
                imageView2.glide(getImageUrl(bean.coverUrl.toString()))
                // Visibility follows whether coverUrl is null or empty, but the glide call above
                // runs either way, with toString turning a null URL into "null".
                holder.setGone(R.id.imageView2, !bean.coverUrl.isNullOrEmpty())
            }
        }
    }

    override fun initView() {
        super.initView()
        binding.byRecyclerView.run {
            addHeadSpliter()
            addItemDecoration(SpacesItemDecoration(this@CollectActivity, 1, 0, 1).apply {
                setParam(R.color.mainBg, Ext.getDimension(R.dimen.dp_1).toInt())
            })
            adapter = mAdapter
            // Refresh restarts at page 1, while load-more raises the page first, so two load-mores
            // after a refresh request page 3.
            setOnRefreshListener {
                pageNum = 1
                getData()
            }
            setOnLoadMoreListener {
                pageNum++
                getData()
            }
            setOnItemClickListener { _, i ->
                ArticleDetailsActivity.startAction(this@CollectActivity, mAdapter.data[i].id.toString())
            }
            setOnItemChildClickListener { _, i ->
                val action = if (isCollect()) "收藏" else "点赞"
                showConfirmDialog("取消${action}会从列表中移除，确定取消${action}吗？") {
                    lifecycleScope.launch {
                        // The index i captured at tap time is read only after the user confirms
                        // and the coroutine starts.
                        val id = mAdapter.data[i].id.toString()
                        val res = if (isCollect()) Api.collect(id) else Api.like(id)
                        // A null result leaves the row in place and shows no toast.
                        res?.let { _ ->
                            toast("已取消$action")
                            mAdapter.removeData(i)
                            REventBus.sendEvent(RefreshUserInfoEvent())
                        }
                    }
                }
            }
            setRefreshing(true)
        }
    }

    private fun getData() {
        lifecycleScope.launch {
            (if (isCollect()) Api.getUserCollectList(pageNum)
            else Api.getUserLikeList(pageNum))?.let {
                // The flag is true only for page 1, so a page-3 result passes false along with its
                // rows and the total.
                mAdapter.finish(it.rows, pageNum == 1, it.total)
            } ?: run { pageNum = binding.byRecyclerView.pageAfterFailedLoad(pageNum) }
        }
    }
}
