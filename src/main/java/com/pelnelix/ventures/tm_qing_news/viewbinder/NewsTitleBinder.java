/*
 * Binds a NewsTitle to a section header showing its name, a background color from the item or a
 * gray default, a theme-colored prefix bar and a "more" button. Tapping "more" opens
 * TMNewsListMoreActivity with the section's plate data. The "recommend_matrix" style is the
 * exception: it is routed through reflection to another class, and a toast appears if that call
 * fails.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.NewsTitle;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsListMoreActivity;

import java.lang.reflect.Method;

import me.drakeet.multitype.ItemViewBinder;

public class NewsTitleBinder extends ItemViewBinder<NewsTitle, NewsTitleBinder.ViewHolder> {

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_news_title_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull NewsTitle item) {
        holder.item = item;
        holder.title.setText(item.titleName);
        // A lone "#" is treated like an empty value. parseColor accepts forms such as "#RRGGBB"
        // and "#AARRGGBB" and throws IllegalArgumentException for strings it cannot read.
        if (!TextUtils.isEmpty(item.backColor)&&!"#".equals(item.backColor)) {
            holder.layoutBack.setBackgroundColor(Color.parseColor(item.backColor));
        } else {
            holder.layoutBack.setBackgroundColor(holder.itemView.getResources().getColor(R.color.qing_news_item_gray));
        }

    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private NewsTitle item;
        private TextView title;
        private ConstraintLayout layoutBack;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_group_text);
            layoutBack = itemView.findViewById(R.id.layout_back);
            View view = itemView.findViewById(R.id.group_prefix);
            // Set once per holder rather than per bind, since the color depends only on the theme
            // config.
            view.setBackgroundColor(ServerConfig.getThemeColor(view.getContext()));
            itemView.findViewById(R.id.news_group_more).setOnClickListener(v -> {
                Context context = v.getContext();
                // item is read at tap time, so the most recently bound header decides the target.
                if (!"recommend_matrix".equals(item.style)){
                    // The extras carry the header's title, plate id, style and two jx banner
                    // values for the list screen to read.
                    Intent intent = new Intent(context, TMNewsListMoreActivity.class);
                    intent.putExtra("title", item.titleName);
                    intent.putExtra("plate_id", item.plateId);
                    intent.putExtra("plate_style", item.style);
                    intent.putExtra("jx_banner_wh", item.jxWH);
                    intent.putExtra("jx_banner_row", item.jxRow);
                    context.startActivity(intent);
                }else{
                    try {
                        // The class and method are looked up by name at runtime. A missing class,
                        // a missing method or a failure inside the call all end in the catch
                        // below.
                        Class<?> clz = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
                        Method method = clz.getMethod("startAttentManager", Context.class,int.class);
                        method.invoke(method,v.getContext(),0);
                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtils.showToast(v.getContext(),"跳转失败");
                    }
                }
            });
        }
    }
}
