/*
 * Binds an Information item to a three-image news row. onBindViewHolder records the impression
 * through Track and delegates the view work to ViewHolder.bind. bind stores the item, fills
 * source, date and title, and loads three thumbnails from the comma-separated thumbnail string. It
 * then shows a navigation-type badge when NavigateUtils reports one and rebuilds the tag labels.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.LabelHelper;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.TagHelper;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.drakeet.multitype.ItemViewBinder;

public class NewsItem3Binder extends ItemViewBinder<Information, NewsItem3Binder.ViewHolder> {

    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.tm_qing_news_news_item3_layout, parent, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information item) {
        Track.showItem(item.informationId);
        holder.bind(item);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private Information item;
        private TextView title;
        private TextView newsDate;
        private TextView newsSource;
        private ImageView iv1;
        private ImageView iv2;
        private ImageView iv3;
        private TextView tvType;
        private LinearLayout linearLabel;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.news_title);
            newsDate = itemView.findViewById(R.id.news_date);
            newsSource = itemView.findViewById(R.id.news_source);
            iv1 = itemView.findViewById(R.id.frame1_iv);
            iv2 = itemView.findViewById(R.id.frame2_iv);
            iv3 = itemView.findViewById(R.id.frame3_iv);
            tvType = itemView.findViewById(R.id.type);
            linearLabel = itemView.findViewById(R.id.linear_label);
            // Reads the item field at click time, not a captured value, so a recycled holder opens
            // whatever it last bound.
            itemView.setOnClickListener(v -> NavigateUtils.navigate(v.getContext(), item));
        }

        void bind(Information item) {
            this.item = item;
            if (TextUtils.isEmpty(item.resource)) {
                newsSource.setVisibility(View.GONE);
            } else {
                newsSource.setVisibility(View.VISIBLE);
                newsSource.setText(item.resource);
            }
            newsDate.setText(item.time);
            LabelHelper.showTopTitle(title, item, 3);

            // Slots 1 and 2 read indexes 0 and 1, so the string needs at least two comma-separated
            // URLs; "a,b,c" loads a, b and c.
            String[] thumbs = item.thumbnail.split(",");
            GlideApp.with(iv1)
                    .load(thumbs[0])
                    .placeholder(R.mipmap.tm_qing_news_placeholder)
                    .error(R.mipmap.tm_qing_news_placeholder)
                    .into(iv1);
            GlideApp.with(iv2)
                    .load(thumbs[1])
                    .placeholder(R.mipmap.tm_qing_news_placeholder)
                    .error(R.mipmap.tm_qing_news_placeholder)
                    .into(iv2);
            // The third slot loads an image only when the split gives exactly three entries. For
            // "a,b" it loads null, and with no fallback set Glide shows the error drawable, which
            // here is the same placeholder.
            GlideApp.with(iv3)
                    .load(thumbs.length == 3 ? thumbs[2] : null)
                    .placeholder(R.mipmap.tm_qing_news_placeholder)
                    .error(R.mipmap.tm_qing_news_placeholder)
                    .into(iv3);

            NavigateUtils.Type type = NavigateUtils.getNavigateType(item);
            // Unlike the single-image row there is no live branch. A missing type only hides the
            // badge, which keeps its space.
            if (type == null) {
                tvType.setVisibility(View.INVISIBLE);
            } else {
                tvType.setVisibility(View.VISIBLE);
                Drawable drawable = tvType.getContext().getDrawable(type.resId);
                // Swaps in the type icon as the left drawable and keeps the existing top, right
                // and bottom drawables at indexes 1 to 3.
                tvType.setCompoundDrawablesWithIntrinsicBounds(drawable, tvType.getCompoundDrawables()[1], tvType.getCompoundDrawables()[2], tvType.getCompoundDrawables()[3]);
                tvType.setText(type.name);
            }

            //显示标签
            linearLabel.removeAllViews();
            if (!TextUtils.isEmpty(item.tagWords)) {
                String[] tags = item.tagWords.split("[|]");
                for (int i = 0; i < tags.length; i++) {
                    View labelItem = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_tm_qing_news_label_layout, linearLabel, false);
                    TextView textView = (TextView) labelItem.findViewById(R.id.lable_type);
                    textView.setText(tags[i]);
                    TagHelper.setBackGround(labelItem);
                    linearLabel.addView(labelItem, i);
                }
            }
        }
    }
}
