/*
 * Shows a grid of topics, each with a cover image and a name, and opens a topic's card screen when
 * one is tapped. The refresh listener set in initView is the only caller of getData. getData reads
 * topic ids from the cached app config, fetches those topics through Api and hands them to the
 * adapter.
 */
package com.pelnelix.ventures.shldujsbde.activity.index

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.mirivo.utils.Ext
import com.mirivo.utils.activitymessenger.putExtras
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.base.BaseTitleActivity
import com.pelnelix.ventures.shldujsbde.databinding.ActivityTopicMoreBinding
import com.pelnelix.ventures.shldujsbde.entity.AppTopicBean
import com.pelnelix.ventures.shldujsbde.entity.TopicBean
import com.pelnelix.ventures.shldujsbde.http.Api
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository
import com.pelnelix.ventures.shldujsbde.utils.finish
import com.pelnelix.ventures.shldujsbde.utils.getImageUrl
import com.pelnelix.ventures.shldujsbde.utils.glide
import kotlinx.coroutines.launch
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter
import me.jingbin.library.decoration.GridSpaceItemDecoration
import rxhttp.wrapper.utils.GsonUtil

class TopicMoreActivity : BaseTitleActivity<ActivityTopicMoreBinding>() {
    private val mAdapter by lazy {
        object : BaseRecyclerAdapter<TopicBean>(R.layout.item_topic) {
            override fun bindView(holder: BaseByViewHolder<TopicBean>, bean: TopicBean, position: Int) {
                holder.getView<ImageView>(R.id.imageView).glide(bean.cover?.getImageUrl().toString())
                holder.setText(R.id.textView, bean.topicName)
            }
        }
    }


    override fun initView() {
        super.initView()
        binding.byRecyclerView.apply {
            addItemDecoration(GridSpaceItemDecoration(Ext.getDimension(R.dimen.dp_10).toInt(), true).apply {
                setEndFromSize(0)
            })
            adapter = mAdapter
            // The tapped item's id is passed to CardActivity together with the fixed type "2".
            setOnItemClickListener { v, position ->
                CardActivity.startAction(this@TopicMoreActivity, "2", mAdapter.data[position].id.toString())
            }
            setOnRefreshListener {
                getData()
            }
            isRefreshing = true
        }

    }

    private fun getData() {
        // Topic ids are read from the config of the first module with type "14"
        val list = MMKVRepository.appConfig?.modList?.filter { it?.modType == "14" }
        // Without a module of type "14" or a parsable modConfig, refreshing stops and nothing is
        // loaded.
        val appTopicBean: AppTopicBean =
            GsonUtil.fromJson<AppTopicBean>(list?.firstOrNull()?.modConfig, AppTopicBean::class.java)
                ?: run {
                    binding.byRecyclerView.isRefreshing = false
                    return
                }
        // The topic ids are joined with commas into one request argument, so ids 3 and 7 become
        // "3,7".
        val ids = appTopicBean.tableData?.map {
            it?.topicId
        }?.joinToString(",")

        // The request runs in lifecycleScope, so it is tied to this activity's lifecycle rather
        // than outliving it.
        lifecycleScope.launch {
            val topics = Api.getTopicInfo(ids.toString())
            // A null result leaves the adapter's current items untouched.
            if (topics != null) {
                // The full result list and its size go to finish together, so each refresh
                // delivers all topics in one call.
                mAdapter.finish(topics, true, topics.size)
            }
        }
    }

    override fun setTitle(): String = "更多专题"

    companion object {
        /**
         * putExtras gets no arguments, because this screen takes its data from the cached config
         * and not from the intent.
         */
        fun startAction(context: Context): Unit = context.startActivity(Intent(context, TopicMoreActivity::class.java).putExtras())
    }

}
