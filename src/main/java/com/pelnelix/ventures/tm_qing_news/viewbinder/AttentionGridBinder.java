/*
 * Renders a follow plate: a header with the plate name and a horizontal strip of MatrixListInfo
 * entries fed to an AtteentAdapter. Each holder keeps its own copy of the list it last showed in
 * matrixlists. The plain bind compares against that copy to skip rebinding the same data, while a
 * bind with payloads always replaces the strip and shows the header. Tapping the header starts a
 * screen through a class found by name at runtime.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.AtteentAdapter;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.MatrixListInfo;
import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 关注
 */
public class AttentionGridBinder extends ItemViewBinder<Plates.Plate, AttentionGridBinder.AttetGridViewHolder> {
    @NonNull
    @Override
    protected AttetGridViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return new AttetGridViewHolder(inflater.inflate(R.layout.item_tm_news_qing_layout_grid, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull AttetGridViewHolder holder, @NonNull Plates.Plate item) {
        // containsAll turns this bind into a no-op when every incoming entry is already held, so
        // binding the same plate again does not push its entries into the adapter a second time.
        // An empty matrixListInfos list always counts as contained, so it changes nothing here.
        if (!holder.matrixlists.containsAll(item.matrixListInfos)) {
            holder.text_title.setText(item.plateName);
            holder.matrixlists.clear();
            holder.matrixlists.addAll(item.matrixListInfos);
            holder.atteentAdapter.addList(item.matrixListInfos);
        }

    }

    @Override
    protected void onBindViewHolder(@NonNull AttetGridViewHolder holder, @NonNull Plates.Plate item, @NonNull List<Object> payloads) {

        // Any non-empty payload takes the partial path: the header is made visible and the strip
        // is refreshed unconditionally, while the title keeps whatever it showed before.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, item);
        } else {
            holder.linear_head.setVisibility(View.VISIBLE);
            holder.matrixlists.clear();
            holder.matrixlists.addAll(item.matrixListInfos);
            holder.atteentAdapter.addList(item.matrixListInfos);
        }

    }

    class AttetGridViewHolder extends RecyclerView.ViewHolder {

        private RecyclerView grid_recycler;
        private TextView text_title;
        private AtteentAdapter atteentAdapter;
        private List<MatrixListInfo> matrixlists = new ArrayList<>();
        private LinearLayout linear_head;
        private View image;

        public AttetGridViewHolder(View itemView) {
            super(itemView);
            grid_recycler = itemView.findViewById(R.id.grid_recycler);
            text_title = itemView.findViewById(R.id.text_title);
            linear_head = itemView.findViewById(R.id.linear_head);
            image = itemView.findViewById(R.id.image);
            image.setBackgroundColor(ServerConfig.getThemeColor(itemView.getContext()));

            // A horizontal LinearLayoutManager lays the entries out as one scrolling row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(itemView.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            grid_recycler.setLayoutManager(layoutManager);

            atteentAdapter = new AtteentAdapter();
            grid_recycler.setAdapter(atteentAdapter);

            // The target class and its startAttentManager(Context, int) method are resolved by
            // reflection, so this module needs no compile-time reference to them. Any failure,
            // such as the class being absent or the call throwing, is printed and shown to the
            // user as the toast "跳转失败".
            linear_head.setOnClickListener(view -> {
                try {
                    Class<?> aClass = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
                    Method getChannelDetail = aClass.getMethod("startAttentManager", Context.class, int.class);
                    getChannelDetail.invoke(getChannelDetail, itemView.getContext(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast(itemView.getContext(), "跳转失败");
                }

            });

        }
    }


}
