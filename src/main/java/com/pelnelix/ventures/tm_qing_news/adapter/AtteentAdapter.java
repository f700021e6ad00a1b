/*
 * Shows followable matrix accounts in a RecyclerView grid; each cell has a round logo, a name, an
 * optional view count and a follow button. addList replaces the whole data list, and binding draws
 * the follow state from each item. A button click goes through attendListener, which calls
 * MatrixAttentUtils and writes the reply back into the list. Items that stay in place are redrawn
 * with notifyItemChanged and the new item as payload, which the three-argument onBindViewHolder
 * applies; a newly followed item moves to the end and the whole list is refreshed.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.MatrixAttentUtils;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.MatrixListInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class AtteentAdapter extends RecyclerView.Adapter<AtteentAdapter.AttenViewHolder> {


    /**
     * List owned by the adapter: addList copies entries in, and attendListener edits it in place
     * after follow requests.
     */
    private List<MatrixListInfo> matrixlists = new ArrayList<>();

    @Override
    public AttenViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AttenViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.tm_qing_news_matrix_item_attent_grid, parent, false));

    }

    @Override
    public void onBindViewHolder(AttenViewHolder holder, int position) {
        // Saved on the holder because the logo click listener set in the constructor reads the
        // matrix id from it.
        holder.matrixlist = matrixlists.get(position);
        holder.text_from.setText(matrixlists.get(position).getMatrix_name());

        Glide.with(holder.itemView.getContext()).load(matrixlists.get(position).getMatrix_logo()).apply(new RequestOptions().circleCrop()).into(holder.matrix_head);

        // Changes this row's own copy of the background (mutate); this assumes the layout
        // background is a GradientDrawable, otherwise the cast fails.
        GradientDrawable drawable = (GradientDrawable) holder.text_attent.getBackground().mutate();
        // A follow value of 1 means followed and gets grey text and border; any other value shows
        // the add label in the theme colour.
        if (matrixlists.get(position).getFollow() == 1) {
            holder.text_attent.setText("已关注");
            holder.text_attent.setTextColor(Color.parseColor("#D4D4D4"));
            drawable.setStroke(2, Color.parseColor("#D4D4D4"));
            holder.text_attent.setBackground(drawable);
        } else {
            holder.text_attent.setText("+ 关注");
            holder.text_attent.setTextColor(holder.themeColor);
            drawable.setStroke(2, holder.themeColor);
            holder.text_attent.setBackground(drawable);
        }
        holder.scan_num.setText(String.valueOf(matrixlists.get(position).getScan_num()));
        // The view-count row shows only when ServerConfig.showScanNum is 1.
        if (ServerConfig.showScanNum == 1){
            holder.linear_scan.setVisibility(View.VISIBLE);
        }else {
            holder.linear_scan.setVisibility(View.GONE);
        }
        // The lambda reads matrixlists.get(position) when clicked, not when bound, so after
        // attendListener replaces the entry at this position a later click sees the new item.
        holder.text_attent.setOnClickListener(view -> {
            attendListener(holder.itemView.getContext(), holder.add_attentioned, holder.text_attent, holder.animation, matrixlists.get(position), position);
        });


    }

    @Override
    public void onBindViewHolder(AttenViewHolder holder, int position, List<Object> payloads) {
        // Without a payload this is an ordinary full bind.
        if (payloads == null || payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Payloads come from notifyItemChanged in attendListener, which passes a
            // MatrixListInfo, and only the first is applied; the click listener is not reset here,
            // so the one from the last full bind stays.
            MatrixListInfo info = (MatrixListInfo) payloads.get(0);
            holder.matrixlist = info;
            holder.text_from.setText(info.getMatrix_name());

            Glide.with(holder.itemView.getContext()).load(info.getMatrix_logo()).apply(new RequestOptions().circleCrop()).into(holder.matrix_head);

            GradientDrawable drawable = (GradientDrawable) holder.text_attent.getBackground().mutate();
            if (info.getFollow() == 1) {
                holder.text_attent.setText("已关注");
                holder.text_attent.setTextColor(Color.parseColor("#D4D4D4"));
                drawable.setStroke(2, Color.parseColor("#D4D4D4"));
                holder.text_attent.setBackground(drawable);
            } else {
                holder.text_attent.setText("+ 关注");
                holder.text_attent.setTextColor(holder.themeColor);
                drawable.setStroke(2, holder.themeColor);
                holder.text_attent.setBackground(drawable);
            }
            holder.scan_num.setText(String.valueOf(info.getScan_num()));
            if (ServerConfig.showScanNum == 1){
                holder.linear_scan.setVisibility(View.VISIBLE);
            }else {
                holder.linear_scan.setVisibility(View.GONE);
            }
            // Unlike the full bind, this path also forces the cell container visible.
            holder.linear_grid_default.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return matrixlists.size();
    }

    /**
     * Replaces rather than appends: old entries are dropped, the given ones are copied in and
     * every row is redrawn; a null list throws from addAll.
     */
    public void addList(List<MatrixListInfo> matrixlists) {
        this.matrixlists.clear();
        this.matrixlists.addAll(matrixlists);
        notifyDataSetChanged();
    }


    /**
     * Holds one cell's views, the theme colour and loading animation (both set up once per
     * holder), and the item last bound to it.
     */
    public class AttenViewHolder extends RecyclerView.ViewHolder {

        private final ImageView matrix_head;
        private final TextView text_from;
        private final TextView text_attent;
        private final ImageView add_attentioned;
        private final LinearLayout linear_grid_default;
        private final Animation animation;
        private final TextView scan_num;
        private final LinearLayout linear_scan;
        /**
         * Read once from ServerConfig when the holder is built, so a theme change shows only in
         * holders created afterwards.
         */
        private int themeColor;
        private MatrixListInfo matrixlist;

        public AttenViewHolder(View itemView) {
            super(itemView);
            matrix_head = itemView.findViewById(R.id.matrix_head);
            text_from = itemView.findViewById(R.id.text_from);
            scan_num = itemView.findViewById(R.id.scan_num);
            text_attent = itemView.findViewById(R.id.text_attent);
            add_attentioned = itemView.findViewById(R.id.add_attentioned);
            linear_grid_default = itemView.findViewById(R.id.linear_grid_default);
            linear_scan = itemView.findViewById(R.id.linear_scan);

            // Each cell is a quarter of the window width; for example, 1080 pixels gives 270, and
            // the int cast drops any fraction.
            int windowWidth = UIUtils.getWindowWidth(itemView.getContext());
            ViewGroup.LayoutParams layoutParams = linear_grid_default.getLayoutParams();
            layoutParams.width = (int)(windowWidth / 4.0);
            linear_grid_default.setLayoutParams(layoutParams);
            themeColor = ServerConfig.getThemeColor(itemView.getContext());
            // Opens the matrix page for the item saved in matrixlist; any exception from the
            // lookup or the call is logged and shown as a toast instead of crashing.
            matrix_head.setOnClickListener(view -> {
                try {
                    // the matrix module is optional, so it is opened by reflection
                    Class<?> startClass = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
                    Method method = startClass.getMethod("startPersonMatrix", Context.class, int.class);
                    method.invoke(method,itemView.getContext(),matrixlist.getMatrix_id());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(itemView.getContext(), "跳转失败");
                }
            });
            animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.tm_qing_news_matrix_loading_animation);
            // A linear interpolator keeps the animation at a constant rate.
            animation.setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * Runs one follow or unfollow request for a cell. It hides the button behind the animated
     * image and sends the current follow state to MatrixAttentUtils; both callbacks stop the
     * animation and show the button again.
     */
    private void attendListener(Context context, final ImageView add_attentioned, final TextView text_attent, final Animation animation, MatrixListInfo matrixlist, final int position) {
        // A null from CommonUtils.toLogin ends the click here, before any view changes or any
        // request is sent.
        if (CommonUtils.toLogin(context) == null){
            return;
        }
        add_attentioned.setVisibility(View.VISIBLE);
        text_attent.setVisibility(View.GONE);
        add_attentioned.startAnimation(animation);
        MatrixAttentUtils.followOrCancel(matrixlist.getMatrix_id(), ServerConfig.getUserId(context),
                matrixlist.getFollow(), new MatrixAttentUtils.FollowCallBack() {
                    @Override
                    public void onSucc(MatrixListInfo info, String msg) {
                        // A returned item replaces the local one. A followed item is removed
                        // (List.remove matches by equals) and appended so it moves to the end,
                        // which shifts positions and needs a full refresh.
                        if (info != null) {
                            if (info.getFollow() == 1) {
                                matrixlists.remove(matrixlist);
                                matrixlists.add(info);
                                notifyDataSetChanged();
                            } else {
                                // Otherwise the item keeps its position, and only that row is
                                // redrawn through the payload bind.
                                matrixlists.set(position, info);
                                notifyItemChanged(position, info);
                            }
                        } else {
                            // Without a returned item the follow flag is flipped locally: 1
                            // becomes 0, and any other value becomes 1.
                            if (matrixlist.getFollow() == 1) {
                                matrixlist.setFollow(0);
                            } else {
                                matrixlist.setFollow(1);
                            }
                            matrixlists.set(position, matrixlist);
                            notifyItemChanged(position, matrixlist);
                        }
                        ToastUtils.showToast(context, msg);
                        add_attentioned.clearAnimation();
                        add_attentioned.setVisibility(View.GONE);
                        text_attent.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFail(String msg) {
                        // On failure the list is left unchanged; only the button comes back and
                        // the message is shown.
                        add_attentioned.clearAnimation();
                        add_attentioned.setVisibility(View.GONE);
                        text_attent.setVisibility(View.VISIBLE);
                        ToastUtils.showToast(context, msg);
                    }
                });
    }
}
