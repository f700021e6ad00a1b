/*
 * Shows a list of comments in the binding's byRecyclerView, with a different row layout for
 * top-level comments and for replies. The adapter is created lazily on first access. initView
 * attaches a spacing decoration, that adapter, a click toast and a refresh listener to the list.
 * refreshData later hands each new list of CommentListBean to the same adapter instance. Reply
 * rows fill their content text with SpanUtils, while top-level rows leave their layout as
 * inflated.
 */
package com.pelnelix.ventures.shldujsbde.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.mirivo.utils.Ext
import com.mirivo.utils.toast
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.base.BaseView
import com.pelnelix.ventures.shldujsbde.databinding.ViewCommentBinding
import com.pelnelix.ventures.shldujsbde.entity.CommentListBean
import com.pelnelix.ventures.shldujsbde.utils.finish

import me.jingbin.library.adapter.BaseByRecyclerViewAdapter
import me.jingbin.library.adapter.BaseByViewHolder
import me.jingbin.library.decoration.SpacesItemDecoration

class CommentView(
    context: Context,
    attributeSet: AttributeSet? = null
) : BaseView<ViewCommentBinding>(context, attributeSet) {

    /**
     * View type for top-level rows; other classes can read it but only this class can change it,
     * and onCreateViewHolder compares against it.
     */
    var MAIN_COMMEND = 0
        private set
    val CHILD_COMMEND = 1

    private val mAdapter by lazy {
        object : BaseByRecyclerViewAdapter<CommentListBean, BaseByViewHolder<CommentListBean>>() {
            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): BaseByViewHolder<CommentListBean> {
                // Any view type other than the two constants gets a MainHolder inflated from
                // item_card_plus.
                return if (viewType == MAIN_COMMEND)
                    MainHolder(parent, R.layout.item_comment)
                else if (viewType == CHILD_COMMEND)
                    ChildHolder(parent, R.layout.item_comment_child)
                else
                    MainHolder(parent, R.layout.item_card_plus)
            }

            override fun getItemViewType(position: Int): Int {
                // The type comes from the position alone, not from the bean: positions 0, 3 and 6
                // are top-level rows, while positions 1, 2, 4 and 5 are replies.
                return if (position % 3 == 0) MAIN_COMMEND
                else CHILD_COMMEND
            }
        }
    }

    override fun initView() {
        super.initView()
        binding.byRecyclerView.apply {
            val decoration = SpacesItemDecoration(mContext, 1, 2, 0)
            // The divider takes the mainBg color and a dp_1 height in pixels; the two last values
            // are converted from pixels to dp with px2dp before being passed.
            decoration.setParam(
                R.color.mainBg,
                Ext.getDimension(R.dimen.dp_1).toInt(),
                SizeUtils.px2dp(Ext.getDimension(R.dimen.dp_50)),
                SizeUtils.px2dp(Ext.getDimension(R.dimen.dp_12))
            )
            addItemDecoration(decoration)
            adapter = mAdapter
            // A tap shows a toast with the tapped position.
            setOnItemClickListener { _, i -> toast(i.toString()) }
            setOnRefreshListener {

            }
        }
    }

    fun refreshData(commentListBeans: List<CommentListBean>) {
        // Reading mAdapter here creates the adapter if initView has not touched it yet, so both
        // methods always work on one instance.
        mAdapter.finish(commentListBeans)
    }

    class MainHolder(viewGroup: ViewGroup, layout: Int) :
        BaseByViewHolder<CommentListBean>(viewGroup, layout) {
        override fun onBaseBindView(
            holder: BaseByViewHolder<CommentListBean>,
            bean: CommentListBean,
            position: Int
        ) {

        }
    }

    class ChildHolder(viewGroup: ViewGroup, layout: Int) :
        BaseByViewHolder<CommentListBean>(viewGroup, layout) {

        override fun onBaseBindView(
            holder: BaseByViewHolder<CommentListBean>,
            bean: CommentListBean,
            position: Int
        ) {
            holder.getView<TextView>(R.id.tv_content)
            // Builds the text in three spans: a bold lead, a body ended by a line break, then a
            // smaller grey line in m999999 at sp_11; create() writes the result into tv_content.
            // The bean and position are not read.
            SpanUtils.with(holder.getView<TextView>(R.id.tv_content))
                .append("张三：@李四 ")
                .setBold()
                .appendLine("你在说什么？你在说什么？你在说什么？你在说什么？你在说什么？")
                .append("2023年5月18日10:47:22")
                .setForegroundColor(Ext.getColor(R.color.m999999))
                .setFontSize(Ext.getDimension(R.dimen.sp_11).toInt())
                .create()
        }
    }

}
