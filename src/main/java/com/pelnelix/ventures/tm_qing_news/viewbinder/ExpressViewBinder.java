/*
 * Shows a plate as a notice strip. bind stores the Plates.Plate, reports each serviceLists entry
 * as shown, passes the entries to NoticeView and loads the plate icon. Flipping starts only when
 * there are several notices. Tapping a notice navigates to that Information; the more button opens
 * TMNewsListMoreActivity for the stored plate, so that button needs a prior bind.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsListMoreActivity;
import com.pelnelix.ventures.tm_qing_news.widget.NoticeView;

import me.drakeet.multitype.ItemViewBinder;

public class ExpressViewBinder extends ItemViewBinder<Plates.Plate, ExpressViewBinder.ViewHolder> {
    @Override
    @NonNull
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View root = layoutInflater.inflate(R.layout.tm_qing_news_express_layout, viewGroup, false);
        return new ViewHolder(root);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder viewHolder, @NonNull Plates.Plate list) {
        viewHolder.bind(list);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageExpress;
        private Plates.Plate item;
        private NoticeView newsTitle;

        ViewHolder(View view) {
            super(view);
            this.newsTitle = (NoticeView) view.findViewById(R.id.news_title);
            this.imageExpress = (ImageView) view.findViewById(R.id.image_express);
            // Receives the clicked notice's Information directly, so it doesn't depend on the
            // stored item.
            this.newsTitle.setOnNoticeClickListener(new NoticeView.OnNoticeClickListener() {
                @Override
                public final void onNotieClick(int i, Information information) {
                    NavigateUtils.navigate(view.getContext(), information);
                }
            });
            view.findViewById(R.id.news_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view2) {
                    openMoreList(view);
                }
            });
        }

        private void openMoreList(View view) {
            Context context = view.getContext();
            String style = null;
            // templateConf may be null; the plate_style extra is then sent as null.
            if (this.item.templateConf != null) {
                style = this.item.templateConf.style;
            }
            Intent intent = new Intent(context, TMNewsListMoreActivity.class);
            intent.putExtra("title", this.item.plateName);
            intent.putExtra("plate_id", this.item.plateId);
            intent.putExtra("plate_style", style);
            context.startActivity(intent);
        }

        private void bind(Plates.Plate plate) {
            this.item = plate;
            // serviceLists must be non-null; an empty list tracks nothing and reaches the
            // stopFlipping branch.
            for (int i = 0; i < plate.serviceLists.size(); i++) {
                Track.showItem(plate.serviceLists.get(i).informationId);
            }
            this.newsTitle.addNotice(plate.serviceLists);
            Glide.with(this.itemView.getContext()).load(plate.icon).into(this.imageExpress);
            // Only scroll the notices when there is more than one
            if (plate.serviceLists.size() > 1) {
                this.newsTitle.startFlipping();
            } else {
                // Runs for 0 or 1 entries, and also halts flipping left running by a multi-notice
                // plate bound earlier to this recycled holder.
                this.newsTitle.stopFlipping();
            }
        }
    }
}
