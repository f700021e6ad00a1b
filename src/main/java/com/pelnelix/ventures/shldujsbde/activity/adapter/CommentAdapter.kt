/*
 * Binds a flat list of comment beans into three row styles, chosen per item. Top-level rows show
 * avatar, nickname, text and time. Reply rows fold the reply author, the target and the text into
 * one styled TextView. A "more" row only exposes a click on tv_more. The bean's own itemType picks
 * the holder, so the list order alone decides where replies and more-rows sit under their
 * top-level comment.
 */
package com.pelnelix.ventures.shldujsbde.activity.adapter

import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SpanUtils
import com.mirivo.utils.Ext
import com.pelnelix.ventures.shldujsbde.R
import com.pelnelix.ventures.shldujsbde.entity.CommentListBean
import com.pelnelix.ventures.shldujsbde.utils.glide
import me.jingbin.library.adapter.BaseByRecyclerViewAdapter
import me.jingbin.library.adapter.BaseByViewHolder

class CommentAdapter : BaseByRecyclerViewAdapter<CommentListBean, BaseByViewHolder<CommentListBean>>() {

    /**
     * The item type comes straight from the bean, so each bean's itemType should match one of the
     * three constants in the companion object.
     */
    override fun getItemViewType(position: Int): Int {
        return data[position].itemType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseByViewHolder<CommentListBean> {
        // Any view type other than the three constants falls back to a MainHolder inflated from
        // item_card_plus, whose bind looks up the same view ids as item_comment.
        return when (viewType) {
            MAIN_COMMEND -> MainHolder(parent, R.layout.item_comment)
            CHILD_COMMEND -> ChildHolder(parent, R.layout.item_comment_child)
            MORE_COMMEND -> MoreHolder(parent, R.layout.item_comment_more)
            else -> MainHolder(parent, R.layout.item_card_plus)
        }
    }

    private class MainHolder(viewGroup: ViewGroup?, layoutId: Int) : BaseByViewHolder<CommentListBean>(viewGroup, layoutId) {

        override fun onBaseBindView(holder: BaseByViewHolder<CommentListBean>, bean: CommentListBean, position: Int) {
            val iv_icon = holder.getView<ImageView>(R.id.imageView5)
            iv_icon.glide(bean.fkUserAvatar.toString(), R.drawable.img_touxiang)
            holder.setText(R.id.textView7, bean.fkUserNickName)
            holder.setText(R.id.textView10, bean.context)
            holder.setText(R.id.textView12, bean.createTime)
        }
    }

    private class ChildHolder(viewGroup: ViewGroup?, layoutId: Int) : BaseByViewHolder<CommentListBean>(viewGroup, layoutId) {

        override fun onBaseBindView(holder: BaseByViewHolder<CommentListBean>, bean: CommentListBean, position: Int) {
            val iv_icon = holder.getView<ImageView>(R.id.imageView5)
            iv_icon.glide(bean.fkUserAvatar.toString(), R.drawable.img_touxiang)

            // SpanUtils styles the segment appended last, so only the two names are bold and only
            // the time is grey at 11sp. appendLine ends the comment text with a line break, which
            // puts the time on the line below.
            SpanUtils.with(holder.getView<TextView>(R.id.tv_content))
                .append("${bean.fkUserNickName}：@${bean.fkToUserNickName} ")
                .setBold()
                .appendLine(bean.context.toString())
                .append("${bean.createTime}")
                .setForegroundColor(Ext.getColor(R.color.m999999))
                .setFontSize(Ext.getDimension(R.dimen.sp_11).toInt())
                .create()
        }
    }

    private class MoreHolder(viewGroup: ViewGroup?, layoutId: Int) : BaseByViewHolder<CommentListBean>(viewGroup, layoutId) {

        override fun onBaseBindView(holder: BaseByViewHolder<CommentListBean>, bean: CommentListBean, position: Int) {
            // Binds no bean data; it only registers tv_more so that its clicks reach the adapter's
            // item child click listener.
            holder.addOnClickListener(R.id.tv_more)
        }
    }

    companion object {
        const val MAIN_COMMEND = 0 //一级评论
        const val CHILD_COMMEND = 1 //二级评论
        const val MORE_COMMEND = 2 //更多评论
    }
}
