/*
 * Shows a Discover section header. Binding only writes the DiscoverTitle's typeName; the holder's
 * constructor sets up the rest once. The header icon is tinted with the theme color and placed
 * left of the name. The more button opens the Discover screen through
 * TMNewsNavigateActivity.navigate2Discover, whichever title is bound.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.DiscoverTitle;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsNavigateActivity;

import me.drakeet.multitype.ItemViewBinder;

public class DiscoverTitleBinder extends ItemViewBinder<DiscoverTitle, DiscoverTitleBinder.DiscoverTitlteViewHolder> {
    @Override
    @NonNull
    protected DiscoverTitlteViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_tm_qing_new_discover_title, parent, false);
        return new DiscoverTitlteViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull DiscoverTitlteViewHolder holder, @NonNull DiscoverTitle title) {
        holder.typeName.setText(title.typeName);
    }

    /**
     * Inner, with a private constructor that onCreateViewHolder in the enclosing binder can still
     * call.
     */
    class DiscoverTitlteViewHolder extends RecyclerView.ViewHolder {
        private TextView typeName;

        private DiscoverTitlteViewHolder(View itemView) {
            super(itemView);
            this.typeName = (TextView) itemView.findViewById(R.id.typeName);
            TextView tvMore = (TextView) itemView.findViewById(R.id.discover_more_btn);
            // Header icon tinted with the theme color
            Drawable drawable = ContextCompat.getDrawable(itemView.getContext(), R.mipmap.tm_qing_news_discover_header);
            // wrap then mutate gives this holder its own drawable state, so setTint doesn't
            // recolor other users of the same mipmap resource.
            Drawable wrap = DrawableCompat.wrap(drawable);
            Drawable tintDrawable = wrap.mutate();
            DrawableCompat.setTint(tintDrawable, ServerConfig.getThemeColor(itemView.getContext()));
            // Only the left slot is set; null clears top, right and bottom.
            this.typeName.setCompoundDrawablesWithIntrinsicBounds(tintDrawable, null, null, null);
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    TMNewsNavigateActivity.navigate2Discover(itemView.getContext());
                }
            });
        }
    }
}
