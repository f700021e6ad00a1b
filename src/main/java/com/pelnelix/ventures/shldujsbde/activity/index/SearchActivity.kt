/*
 * A search screen that takes a keyword, saves it to a persisted history set and pages through
 * results from Api.findManuscript. beginSearch checks the input, stores it, hides the keyboard and
 * switches the result list into refreshing. The refresh and load-more listeners set pageNum and
 * call getData, which either passes the rows to the adapter or rolls pageNum back through
 * pageAfterFailedLoad. keywords and pageNum are state shared between these listeners and getData.
 * The history list is shown while the keyboard is open or the field is empty.
 */
package com.pelnelix.ventures.shldujsbde.activity.index

import android.content.Context
import android.content.Intent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.KeyboardUtils
import com.google.android.flexbox.FlexboxLayoutManager
import com.mirivo.utils.text
import com.mirivo.utils.toast
import com.mirivo.utils.activitymessenger.putExtras
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.base.BaseActivity
import com.pelnelix.ventures.shldujsbde.databinding.ActivitySearchBinding
import com.pelnelix.ventures.shldujsbde.entity.TopicListBean
import com.pelnelix.ventures.shldujsbde.http.Api
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository
import com.pelnelix.ventures.shldujsbde.utils.finish
import com.pelnelix.ventures.shldujsbde.utils.getImageUrl
import com.pelnelix.ventures.shldujsbde.utils.glide
import com.pelnelix.ventures.shldujsbde.utils.pageAfterFailedLoad
import com.pelnelix.ventures.shldujsbde.utils.setDisabled
import com.mirivo.utils.setOnSafeClickListener
import kotlinx.coroutines.launch
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter

class SearchActivity : BaseActivity<ActivitySearchBinding>() {

    companion object {
        fun startAction(context: Context) {
            context.startActivity(
                Intent(context, SearchActivity::class.java).putExtras()
            )
        }
    }

    /**
     * Assigned only in beginSearch, so refresh and load-more keep using the last submitted term
     * even if the field has been edited since.
     */
    private var keywords = ""

    /**
     * Counts from 1, and page 1 makes getData tell the adapter to replace its data instead of
     * appending to it.
     */
    private var pageNum = 1
    private val mAdapterHistory by lazy {
        object : BaseRecyclerAdapter<String>(R.layout.item_text_history) {
            override fun bindView(
                holder: BaseByViewHolder<String>,
                bean: String,
                position: Int
            ) {
                holder.setText(
                    R.id.tv_text,
                    bean
                )
            }
        }
    }

    private val mAdapter by lazy {
        object : BaseRecyclerAdapter<TopicListBean>(R.layout.item_card) {
            override fun bindView(
                holder: BaseByViewHolder<TopicListBean>,
                bean: TopicListBean,
                position: Int
            ) {
                holder.setText(R.id.textView4, bean.title)
                holder.setText(R.id.tv_time, bean.pushTimes)
                holder.getView<ImageView>(R.id.imageView2).glide(bean.coverUrl?.getImageUrl().toString())
                // setGone takes "visible": shown only when there is content
                holder.setGone(R.id.imageView2, !bean.coverUrl.isNullOrEmpty())
                holder.setGone(R.id.tv_time, !bean.pushTime.isNullOrEmpty())
            }
        }
    }

    override fun initView() {
        super.initView()
        binding.tvSearch.setDisabled(false)
        // Posting delays the focus request until the queued view work has run, rather than making
        // it during initView.
        binding.et.post {
            binding.et.requestFocus()
        }
        binding.byRecyclerViewHistory.run {
            layoutManager = FlexboxLayoutManager(this@SearchActivity)
            adapter = mAdapterHistory
            // Writes the tapped entry into the field first, because beginSearch reads the term
            // from the field and not from the list.
            setOnItemClickListener { _, i ->
                binding.et.setText(mAdapterHistory.data[i])
                beginSearch()
            }
        }
        binding.byRecyclerView.run {
            adapter = mAdapter
            setOnRefreshListener {
                pageNum = 1
                getData()
            }
            setOnLoadMoreListener {
                // Raised before the request is sent, and getData rolls it back if no result comes
                // in.
                pageNum++
                getData()
            }
            setOnItemClickListener { _, i ->
                if (mAdapter.data[i].manuscriptType == "3") {
                    WebActivity.startAction(
                        this@SearchActivity,
                        mAdapter.data[i].originalLink.toString(),
                        false
                    )
                } else {
                    ArticleDetailsActivity.startAction(
                        this@SearchActivity,
                        id = mAdapter.data[i].id.toString(),
                    )
                }
            }
        }
    }

    fun beginSearch() {
        // On empty input only the toast is shown, so history and keywords stay as they were.
        if (text(binding.et).isEmpty()) {
            "请输入搜索内容".toast()
            return
        }
        // The term goes into the set and the property is assigned again so MMKVRepository stores
        // it; because it is a set, repeated searches are kept once.
        MMKVRepository.history = (MMKVRepository.history as HashSet<String>).apply {
            add(text(binding.et))
        }
        KeyboardUtils.hideSoftInput(this)
        binding.layoutHistory.visibility = View.GONE
        keywords = text(binding.et)
        // The query is not sent from here; it starts through the list's refreshing state, whose
        // refresh listener resets pageNum to 1 and calls getData.
        binding.byRecyclerView.setRefreshing(true)
    }

    private fun getData() {
        lifecycleScope.launch {
            // A null response counts as a failed load, and pageAfterFailedLoad works out which
            // page number to keep, so a failed load-more does not skip a page.
            Api.findManuscript(keywords, pageNum)?.let {
                mAdapter.finish(it.rows, pageNum == 1, it.total)
            } ?: run { pageNum = binding.byRecyclerView.pageAfterFailedLoad(pageNum) }
        }
    }

    override fun initListener() {
        super.initListener()
        KeyboardUtils.registerSoftInputChangedListener(this) {
            // 0 means the keyboard has closed: history stays visible only if the field is empty,
            // for example after the user clears the text.
            if (it == 0) {
                if (text(binding.et).isEmpty()) {
                    binding.layoutHistory.visibility = View.VISIBLE
                } else {
                    binding.layoutHistory.visibility = View.GONE
                }
            } else {
                binding.layoutHistory.visibility = View.VISIBLE
                // History is reloaded from storage each time the keyboard opens, so terms saved by
                // beginSearch appear there.
                mAdapterHistory.setNewData(MMKVRepository.history.toMutableList().reversed())
            }
        }
        binding.titleBar.leftView.setOnSafeClickListener {
            finish()
        }
        binding.tvSearch.setOnSafeClickListener {
            beginSearch()
        }
        binding.et.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                beginSearch()
                true
            } else {
                false
            }
        }
    }
}
