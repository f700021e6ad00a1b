/*
 * Binds shipping-address entries to rows and reports edit and delete taps to one listener.
 * refreshData replaces the whole internal list and redraws every row, so callers pass the full
 * list each time. Each bind sets fresh click listeners that capture that row's bean, so a recycled
 * row always reports the entry it currently shows.
 */
package com.pelnelix.ventures.usercenter.view.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.server.bean.UserAddressList;

import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表：姓名、手机号、地址、默认标记，每项可编辑、删除
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.ViewHolder> {

    /**
     * refreshData copies entries into this list, so later changes to the caller's list do not
     * reach the adapter until the next refresh.
     */
    private final List<UserAddressList.UserAddressBean> data = new ArrayList<>();
    /**
     * May be null, and taps are then ignored.
     */
    private OnItemSelectListener listener;

    public interface OnItemSelectListener {
        void itemEdit(UserAddressList.UserAddressBean bean);

        void itemDelete(UserAddressList.UserAddressBean bean);
    }

    public void setListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    /**
     * A null list throws NullPointerException from addAll; an empty list clears all rows.
     */
    public void refreshData(List<UserAddressList.UserAddressBean> list) {
        data.clear();
        data.addAll(list);
        // Redraws every row, since no finer change information is tracked.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.uc_item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final UserAddressList.UserAddressBean bean = data.get(position);
        holder.nameTv.setText(bean.getReal_name());
        holder.mobileTv.setText(bean.getMobile());
        // Parts are joined without separators, and a null part appears as the text "null".
        holder.detailTv.setText(bean.getProvince() + bean.getCity() + bean.getDistrict() + bean.getDetails());
        // Only is_default == 1 shows the marker. Any other value sets it to GONE, which also frees
        // its space.
        holder.defaultTv.setVisibility(bean.getIs_default() == 1 ? View.VISIBLE : View.GONE);
        holder.editTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.itemEdit(bean);
                }
            }
        });
        holder.deleteTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.itemDelete(bean);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up all six views once per row, so binding does not repeat findViewById.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView nameTv, mobileTv, detailTv, defaultTv, editTv, deleteTv;

        ViewHolder(View itemView) {
            super(itemView);
            nameTv = itemView.findViewById(R.id.address_name_tv);
            mobileTv = itemView.findViewById(R.id.address_mobile_tv);
            detailTv = itemView.findViewById(R.id.address_detail_tv);
            defaultTv = itemView.findViewById(R.id.address_default_tv);
            editTv = itemView.findViewById(R.id.address_edit_tv);
            deleteTv = itemView.findViewById(R.id.address_delete_tv);
        }
    }
}
