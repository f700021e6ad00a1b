/*
 * Shows a list of comments whose content is rendered with emoticons by XEmoticon, and holds the
 * list that setData replaces or extends and removeComment shrinks. The reply, like, delete and
 * report listeners are handed to each ViewHolder when it is created, so they must be set before
 * the RecyclerView creates rows; holders that already exist keep the listeners they were given.
 * Binding fills a row and decides whether its delete control shows, from matrixId, infoMatrixId
 * and the current user id. Like taps update the count and icon before the like listener runs.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravanex.emoticions.xlh.XlhResolverFactory;
import cn.bravanex.emoticons.def.DefResolverFactory;
import cn.bravanex.emoticons.emoticons.XEmoticon;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CropCircleTransformation;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.Comment;
import com.pelnelix.ventures.tm_qing_news.widget.pop.ReportPop;

import java.util.ArrayList;
import java.util.List;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.ViewHolder> {
    /**
     * When infoMatrixId is positive and equal to this value, the delete control shows on every
     * comment.
     */
    private int matrixId;
    /**
     * Zero or negative turns off the matrix rule, leaving delete visible only on the current
     * user's own comments.
     */
    private int infoMatrixId;

    public void setMatrixId(int matrixId) {
        this.matrixId = matrixId;
    }

    public void setMatrixComeIn(int infoMatrixId) {
        this.infoMatrixId = infoMatrixId;
    }

    private final XEmoticon xEmoticon;

    /**
     * Only type 1 shows the reply count control.
     */
    private int type;

    /*
    评论列表
     */
    private List<Comment> data;

    public CommentsAdapter(int type) {
        this.type = type;
        data = new ArrayList<>();

        xEmoticon = new XEmoticon.Builder()
                .addResolverFactory(XlhResolverFactory.create())
                .addResolverFactory(DefResolverFactory.create())
                .build();
    }

    public void setData(List<Comment> newData, boolean isLoadMore) {
        // A refresh (isLoadMore false) clears first, so a null or empty newData then leaves the
        // list empty. A load-more appends to the end.
        if (!isLoadMore) {
            data.clear();
        }
        if (newData != null && !newData.isEmpty()) {
            data.addAll(newData);
        }
        notifyDataSetChanged();
    }

    public void removeComment(Comment comment) {
        if (data == null || comment == null) {
            return;
        }
        // indexOf compares by the Comment's equals and removes only the first match;
        // notifyItemRemoved updates just that row.
        int i = data.indexOf(comment);
        if (i != -1) {
            data.remove(i);
            notifyItemRemoved(i);
        }
    }


    private OnItemClickListener<Comment> replyClickListener;
    private OnItemClickListener<Comment> likeClickListener;
    private OnItemClickListener<Comment> delteCommentListener;

    private ReportPop.OnReportListener<Comment> onReportListener;

    public void setReplyClickListener(OnItemClickListener<Comment> replyClickListener) {
        this.replyClickListener = replyClickListener;
    }

    public void setLikeClickListener(OnItemClickListener<Comment> likeClickListener) {
        this.likeClickListener = likeClickListener;
    }

    public void setDeleteCommentListener(OnItemClickListener<Comment> delteCommentListener) {
        this.delteCommentListener = delteCommentListener;
    }


    public void setOnReportListener(ReportPop.OnReportListener<Comment> onReportListener) {
        this.onReportListener = onReportListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_qing_news_comments_item, parent, false);
        return new ViewHolder(view, replyClickListener, likeClickListener, delteCommentListener, onReportListener);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Comment comment = data.get(position);
        holder.item = comment;
        // Stored on the holder so the click callbacks can report it; it reflects the position at
        // bind time.
        holder.position = holder.getAdapterPosition();
        holder.tvName.setText(comment.nickname);
        xEmoticon.displayEmoticon(holder.tvContent, comment.content);

        holder.tvDate.setText(comment.commentTime);
        if (type == 1) {
            // Label text followed by childCount; a row with 2 children gets the count 2 appended
            // to the label.
            holder.replyNum.setText("回复" + comment.childCount);
            holder.replyNum.setVisibility(View.VISIBLE);
        } else {
            holder.replyNum.setVisibility(View.GONE);
        }


        GlideApp.with(holder.ivmHead)
                .load(comment.headPic)
                .placeholder(R.mipmap.tm_qing_news_default_head)
                .transform(new CropCircleTransformation())
                .into(holder.ivmHead);

        holder.startNum.setText(String.valueOf(comment.likeCount));

        // A non-zero likeId means the current user has liked the comment, which selects the red
        // icon.
        setLike(holder.startNum, comment.likeId != 0);
        // With infoMatrixId 5 and matrixId 5, every row shows delete. With infoMatrixId 0, only
        // rows whose memberId equals the user id show it.
        if (infoMatrixId > 0 ){
            if (infoMatrixId == matrixId || ServerConfig.getUserId(holder.itemView.getContext()) == comment.memberId) {
                holder.delet.setVisibility(View.VISIBLE);
            } else {
                holder.delet.setVisibility(View.GONE);
            }
        }else if (ServerConfig.getUserId(holder.itemView.getContext()) == comment.memberId){
            holder.delet.setVisibility(View.VISIBLE);
        } else {
            holder.delet.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private static void setLike(TextView view, boolean like) {
        // Only the left drawable changes; the top, right and bottom compound drawables are copied
        // from the view's current ones.
        Drawable drawable = like ? view.getContext().getDrawable(R.mipmap.tm_qing_news_comment_like_red) : view.getContext().getDrawable(R.mipmap.tm_qing_news_comment_like);
        view.setCompoundDrawablesWithIntrinsicBounds(drawable, view.getCompoundDrawables()[1], view.getCompoundDrawables()[2], view.getCompoundDrawables()[3]);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private Comment item;
        private int position;
        private ImageView ivmHead;
        private TextView tvName;
        private TextView tvContent;
        private TextView tvDate;
        private TextView replyNum;
        private TextView startNum;
        private TextView delet;

        /**
         * The listeners are captured here once; the lambdas read item and position, which
         * onBindViewHolder rewrites on each bind, so each tap acts on the row's current comment.
         */
        ViewHolder(View itemView,
                   OnItemClickListener<Comment> replyClickListener,
                   OnItemClickListener<Comment> likeClickListener,
                   OnItemClickListener<Comment> delteCommentListener,
                   ReportPop.OnReportListener<Comment> onReportListener) {
            super(itemView);
            ivmHead = itemView.findViewById(R.id.ivm_head);
            tvName = itemView.findViewById(R.id.name);
            tvContent = itemView.findViewById(R.id.content);
            tvDate = itemView.findViewById(R.id.date);
            replyNum = itemView.findViewById(R.id.reply_num);
            startNum = itemView.findViewById(R.id.star_num);
            delet = itemView.findViewById(R.id.delet);
            View close = itemView.findViewById(R.id.iv_close);

            replyNum.setOnClickListener((v) -> {
                if (replyClickListener != null) {
                    replyClickListener.onItemClick(v, item, position);
                }
            });

            /*
            点赞
             */
            startNum.setOnClickListener((v) -> {
                if (likeClickListener != null) {
                    TMUser user = TMSharedPUtil.getTMUser(itemView.getContext());
                    // For a logged-in user (member id > 0), the count and icon flip before the
                    // listener runs: likeCount 3 with likeId 0 shows 4 in red, and a non-zero
                    // likeId shows 2. The Comment itself is not changed here, so a rebind shows
                    // its stored values again.
                    if (user != null && user.getMember_id() > 0) {//已登录
                        startNum.setText(String.valueOf(item.likeId == 0 ? item.likeCount + 1 : item.likeCount - 1));
                        setLike(startNum, item.likeId == 0);
                    }
                    // Called whether or not the user is logged in, so the listener sees taps from
                    // logged-out users too.
                    likeClickListener.onItemClick(v, item, position);
                }
            });

            //删除评论
            delet.setOnClickListener((v) -> {
                if (delteCommentListener != null) {
                    // Passes the like-count view as the view argument, not the tapped delete view.
                    delteCommentListener.onItemClick(startNum, item, position);
                }
            });

            /**
             * 列表举报
             */
            close.setOnClickListener((v) -> {
                // Anchors the report popup at the close icon and passes onReportListener as it was
                // when this holder was created, which may be null.
                ReportPop.show(v, onReportListener, item);
            });
        }
    }
}
