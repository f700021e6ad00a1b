/*
 * Binds video comments into rows showing nickname, time, like count, emoticon-rendered content,
 * avatar and a like checkbox. Constructor flags decide whether a reply button with the child count
 * appears (isFirst) and whether like controls are hidden (isDYinComeIn). Delete visibility
 * compares the logged-in user id with the comment author and, when videoMatrixId is positive, also
 * compares videoMatrixId with matrixId; both are set through setters before binding. Reply, delete
 * and report taps go out through listener interfaces, while likes are sent directly through
 * VideoPlayRequest. removeComment drops one item and animates only that row's removal.
 */
package com.pelbelio.news.mobile.live_xm.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.bravanex.emoticions.xlh.XlhResolverFactory;
import cn.bravanex.emoticons.def.DefResolverFactory;
import cn.bravanex.emoticons.emoticons.XEmoticon;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelbelio.news.mobile.base.rep.VideoCommentResult;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.pelbelio.news.mobile.live_xm.video.VideoPlayRequest;
import com.pelbelio.news.mobile.live_xm.view.pop.ReportPop;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VideoCommentAdapter extends RecyclerView.Adapter<VideoCommentAdapter.VideoCommentHolder> {
    private List<VideoCommentResult.ListBean> mList;
    private Context mContext;
    private boolean isFirst;
    public int matrixId;
    private VideoCommentItemClickListener listener;
    private boolean isDYinComeIn = false;
    /**
     * Built identically in both constructors, with the Xlh and default resolver factories added in
     * that order.
     */
    private final XEmoticon xEmoticon;

    /**
     * 从母体人进入
     */
    private int videoMatrixId;

    /**
     * The default head image is shown both while the avatar loads and when the load fails.
     */
    private RequestOptions options = new RequestOptions().placeholder(R.mipmap.live_xm_default_head)
            .error(R.mipmap.live_xm_default_head);

    public VideoCommentAdapter(List<VideoCommentResult.ListBean> mList, Context mContext, boolean isFirst) {
        this.mList = mList;
        this.mContext = mContext;
        this.isFirst = isFirst;

        xEmoticon = new XEmoticon.Builder()
                .addResolverFactory(XlhResolverFactory.create())
                .addResolverFactory(DefResolverFactory.create())
                .build();
    }

    /* isDYinComeIn--是否隐藏点赞数 isFirst--是否出现回复 */
    public VideoCommentAdapter(List<VideoCommentResult.ListBean> mList, Context mContext, boolean isFirst, boolean isDYinComeIn) {
        this.mList = mList;
        this.mContext = mContext;
        this.isFirst = isFirst;
        this.isDYinComeIn = isDYinComeIn;

        xEmoticon = new XEmoticon.Builder()
                .addResolverFactory(XlhResolverFactory.create())
                .addResolverFactory(DefResolverFactory.create())
                .build();
    }


    public void setMatrixId(int matrixId) {
        this.matrixId = matrixId;
    }

    public void setMatrixComein(int matrixId) {
        this.videoMatrixId = matrixId;
    }

    /**
     * Finds the bean with indexOf, which uses equals, and removes the first match. It does nothing
     * for a null list, a null bean or a bean not in the list. notifyItemRemoved updates only that
     * position instead of rebinding every row.
     */
    public void removeComment(VideoCommentResult.ListBean bean) {
        if(mList == null) {
            return;
        }
        if(bean == null) {
            return;
        }
        int index = mList.indexOf(bean);
        if(index != -1) {
            mList.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public VideoCommentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the constructor's context rather than the parent's.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.item_video_comment, parent, false);

        return new VideoCommentHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoCommentHolder holder, int position) {
        final VideoCommentResult.ListBean bean = mList.get(position);
        // Saved so the report popup works with the item bound to this row.
        holder.mItem = bean;

        // The reply listener receives getAdapterPosition, which is RecyclerView.NO_POSITION (-1)
        // if the row has just been removed.
        if (!isFirst) {
            holder.tvCommentButton.setVisibility(View.GONE);
        } else {
            holder.tvCommentButton.setVisibility(View.VISIBLE);
            //子评论条数
            holder.tvCommentButton.setText(bean.getChild_count() + "回复");
            holder.tvCommentButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null)
                        listener.onReplyClick(holder.getAdapterPosition());
                }
            });
        }

        // Concatenating with an empty string turns any value into text, so a null nickname or time
        // shows as "null".
        holder.tvUserName.setText(bean.getMember_nickname() + "");
        holder.tvTime.setText(bean.getComment_time() + "");

        holder.praiseCountTv.setText(bean.getLike_count() + "");

        xEmoticon.displayEmoticon(holder.tvContent, bean.getComment_content());

        Glide.with(mContext).load(bean.getHead_pic()).apply(options).into(holder.ivHeadPhoto);

        // Any like_id other than 0 checks the box.
        holder.cbPraise.setChecked(bean.getLike_id() != 0);


        // INVISIBLE hides the like controls but keeps their space, so the row layout does not
        // shift.
        if (isDYinComeIn) {
            holder.cbPraise.setVisibility(View.INVISIBLE);
            holder.praiseCountTv.setVisibility(View.INVISIBLE);
        } else {
            holder.cbPraise.setVisibility(View.VISIBLE);
            holder.praiseCountTv.setVisibility(View.VISIBLE);
        }


        // When videoMatrixId is positive, delete is shown if it equals matrixId or if the user
        // wrote the comment. For example, videoMatrixId 5 and matrixId 5 show delete on every
        // comment. Otherwise only the author sees it.
        if (videoMatrixId > 0) { //是母体人进入
            //母体人用户自己  或者 本人 显示删除
            if (videoMatrixId == matrixId || ServerConfig.getUserId(mContext) == bean.getMember_id())
                holder.tvDelet.setVisibility(View.VISIBLE);
            else
                holder.tvDelet.setVisibility(View.GONE);
        } else {
            if (ServerConfig.getUserId(mContext) == bean.getMember_id())
                holder.tvDelet.setVisibility(View.VISIBLE);
            else
                holder.tvDelet.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if(mList == null)
            return 0;
        return mList.size();
    }

    class VideoCommentHolder extends RecyclerView.ViewHolder {
        private CircleImageView ivHeadPhoto;
        private TextView tvUserName, tvContent, tvTime, tvCommentButton, tvDelet;
        private CheckBox cbPraise;
        private TextView praiseCountTv;
        private VideoCommentResult.ListBean mItem;

        VideoCommentHolder(View itemView) {
            super(itemView);
            ivHeadPhoto = itemView.findViewById(R.id.iv_head_photo);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvCommentButton = itemView.findViewById(R.id.tv_comment_button);
            cbPraise = itemView.findViewById(R.id.praise_count_ib);
            praiseCountTv = itemView.findViewById(R.id.praise_count_tv);
            tvDelet = itemView.findViewById(R.id.tv_delet);
            View iv_close = itemView.findViewById(R.id.iv_close);


            // The checkbox is disabled before the request is sent, which blocks repeat taps while
            // it runs. isChecked already holds the state toggled by this click. The item is looked
            // up by the current layout position.
            cbPraise.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cbPraise.setEnabled(false);
                    VideoPlayRequest request = new VideoPlayRequest(mContext, mList.get(getLayoutPosition()));
                    request.commentPrasise(cbPraise.isChecked(), cbPraise, praiseCountTv);
                }
            });

            // Only forwards the bean. The row stays until the caller calls removeComment.
            tvDelet.setOnClickListener(v -> {
                if (deleteComment != null)
                    deleteComment.onDeleteListener(mList.get(getLayoutPosition()));
            });

            // Passes the last bound item; a null report listener is passed on as is.
            iv_close.setOnClickListener(v -> ReportPop.show(v, onReportListener, mItem));
        }
    }


    /**
     * 字符串unicode转字符：格式\uF910\uF917
     */
    public static String unicodeToString(String str) {

        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{2,4}))");
        Matcher matcher = pattern.matcher(str);
        char ch;
        while (matcher.find()) {
            //单个字符
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            //替换原字符串中的unicode编码
            str = str.replace(matcher.group(1), ch + "");
        }
        return str;
    }


    /**
     * Receives reply-button taps, and only when isFirst made the button visible.
     */
    public void setOnItemClickListener(VideoCommentItemClickListener listener) {
        this.listener = listener;
    }

    private OnDeleteComment deleteComment;

    public void setDeleteComment(OnDeleteComment deleteComment) {
        this.deleteComment = deleteComment;
    }

    /**
     * Implemented by the caller, which does the deletion itself.
     */
    public interface OnDeleteComment {
        void onDeleteListener(VideoCommentResult.ListBean data);
    }

    public interface VideoCommentItemClickListener {
        void onReplyClick(int position);
    }

    private ReportPop.OnReportListener<VideoCommentResult.ListBean> onReportListener;

    /**
     * The listener is handed to ReportPop when the close icon is tapped.
     */
    public void setOnReportListener(ReportPop.OnReportListener<VideoCommentResult.ListBean> listener) {
        this.onReportListener = listener;
    }
}
