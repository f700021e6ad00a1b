/*
 * Shows the signed-in user's comments as a paged list that supports pull-to-refresh and load-more,
 * and opens the commented article when a row is tapped. The adapter binds each CommentListBean to
 * a row. The refresh and load-more listeners adjust pageNum, the one piece of paging state, and
 * then call getData. getData fetches that page and hands the rows back to the adapter.
 */
package com.pelnelix.ventures.shldujsbde.activity.mine

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import com.blankj.utilcode.util.SpanUtils
import com.mirivo.utils.Ext
import com.mirivo.utils.activitymessenger.putExtras
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.activity.index.ArticleDetailsActivity
import com.pelnelix.ventures.shldujsbde.base.BaseTitleActivity
import com.pelnelix.ventures.shldujsbde.databinding.ActivityCommentBinding
import com.pelnelix.ventures.shldujsbde.entity.CommentListBean
import com.pelnelix.ventures.shldujsbde.http.Api
import com.pelnelix.ventures.shldujsbde.utils.addHeadSpliter
import com.pelnelix.ventures.shldujsbde.utils.finish
import com.pelnelix.ventures.shldujsbde.utils.glide
import com.pelnelix.ventures.shldujsbde.utils.pageAfterFailedLoad
import kotlinx.coroutines.launch
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.adapter.BaseRecyclerAdapter
import me.jingbin.library.decoration.SpacesItemDecoration

class CommentActivity : BaseTitleActivity<ActivityCommentBinding>() {

    override fun setTitle(): String {
        return "评论列表"
    }

    /**
     * Each row shows the commenter's avatar, name, text and time, plus an optional block for the
     * comment being replied to, and the title of the item that was commented on.
     */
    private val mAdapter by lazy {
        object : BaseRecyclerAdapter<CommentListBean>(R.layout.item_comment_mine) {
            override fun bindView(
                holder: BaseByViewHolder<CommentListBean>,
                bean: CommentListBean,
                position: Int
            ) {
                holder.getView<ImageView>(R.id.imageView5).glide(bean.fkUserAvatar.toString())
                holder.setText(R.id.textView7, bean.fkUserNickName)
                holder.setText(R.id.textView10, bean.context)
                holder.setText(R.id.textView12, bean.createTime)

                // Whether fkToUserId is set controls the visibility of the reply block, so only
                // replies show the target user's avatar and quoted text.
                holder.setGone(R.id.ll_to, bean.fkToUserId != null)
                holder.getView<ImageView>(R.id.toUserIcon).glide(bean.fkToUserAvatar.toString())

                // Builds a line with a bold "@nickname " followed by the parent comment's text,
                // for example "@Tom nice post".
                SpanUtils.with(holder.getView(R.id.toUserName)).append("@" + bean.fkToUserNickName + " ").setBold()
                    .append(bean.parentContext.toString()).create()

                holder.setText(R.id.tv_content, "内容：" + bean.simpleVO?.title)
            }
        }
    }

    /**
     * This is the 1-based page to request next. Refresh resets it to 1, and load-more increments
     * it before fetching.
     */
    private var pageNum = 1

    companion object {
        fun startAction(context: Context) {
            context.startActivity(Intent(context, CommentActivity::class.java).putExtras())
        }
    }

    override fun initView() {
        super.initView()
        binding.byRecyclerView.addHeadSpliter()
        val spacesItemDecoration = SpacesItemDecoration(this, 1, 0, 0)
        spacesItemDecoration.setParam(R.color.mainBg, Ext.getDimension(R.dimen.dp_1).toInt())
        binding.byRecyclerView.addItemDecoration(spacesItemDecoration)
        binding.byRecyclerView.setAdapter(mAdapter)

        binding.byRecyclerView.setOnRefreshListener { pageNum = 1; getData() }
        // The tapped row's simpleVO id is the article id passed to the details screen.
        binding.byRecyclerView.setOnItemClickListener { view, position ->
            ArticleDetailsActivity.startAction(this, mAdapter.data[position].simpleVO?.id.toString())
        }
        binding.byRecyclerView.setOnLoadMoreListener { pageNum++; getData() }
        // Starts the list in its refreshing state as the screen opens.
        binding.byRecyclerView.setRefreshing(true)
    }

    private fun getData() {
        lifecycleScope.launch {
            val data = Api.getUserCommentList(pageNum)
            // A null response changes nothing. After a failed load-more, pageNum is rolled back.
            data?.let {
                // pageNum == 1 marks a first page, for example after a refresh. Later pages arrive
                // with pageNum 2, 3, and so on. The total is passed as well.
                mAdapter.finish(it.rows, pageNum == 1, it.total)
            } ?: run { pageNum = binding.byRecyclerView.pageAfterFailedLoad(pageNum) }
        }
    }
}
