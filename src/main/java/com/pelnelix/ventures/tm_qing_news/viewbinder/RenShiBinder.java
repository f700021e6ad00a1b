/*
 * Binds an Information entry into a row showing a date and a title, and opens the entry through
 * NavigateUtils when the row is tapped. onBindViewHolder reports the entry to Track before
 * ViewHolder.bind stores it and fills the two text views.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;

import me.drakeet.multitype.ItemViewBinder;

public class RenShiBinder extends ItemViewBinder<Information, RenShiBinder.ViewHolder> {
    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View itemView = inflater.inflate(R.layout.tm_qing_news_ren_shi_layout, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull Information information) {
        Track.showItem(information.informationId);
        holder.bind(information);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private Information mItem;
        private TextView mTvDate;
        private TextView mTvTitle;

        private ViewHolder(View itemView) {
            super(itemView);
            mTvDate = (TextView) itemView.findViewById(R.id.tv_date);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            // Reads mItem at tap time, so the listener follows whatever entry was bound last.
            itemView.setOnClickListener(v -> NavigateUtils.navigate(itemView.getContext(), mItem));
        }

        private void bind(@NonNull Information item) {
            mItem = item;
            // Only the part before the first space is shown, so "A B" shows "A". Null passes
            // through unchanged, and a string of only spaces splits into an empty array and is
            // shown as it was.
            String time = item.stateTime;
            if (item.stateTime != null) {
                String[] timeArr = item.stateTime.split(" ");
                if (timeArr.length > 0) {
                    time = timeArr[0];
                }
            }

            mTvDate.setText(time);
            mTvTitle.setText(item.informationTitle);
        }

    }
}
