// Stand-in for ByRecyclerView (me.jingbin.library, not served): an adapter over a list of beans;
// each holder binds itself in onBaseBindView. setPageData ends the ByRecyclerView's refresh,
// appends pages and switches its load-more footer and empty view.
package me.jingbin.library.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.ByRecyclerView;

public abstract class BaseByRecyclerViewAdapter<T, K extends BaseByViewHolder<T>> extends RecyclerView.Adapter<K> {
    private List<T> data = new ArrayList<>();
    private ByRecyclerView recyclerView;

    public BaseByRecyclerViewAdapter() {
    }

    public BaseByRecyclerViewAdapter(List<T> data) {
        if (data != null) this.data = new ArrayList<>(data);
    }

    /** Set by ByRecyclerView.setAdapter. */
    public void setRecyclerView(ByRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull K holder, int position) {
        holder.onBaseBindView(holder, data.get(position), position);
    }

    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<>() : new ArrayList<>(data);
        if (recyclerView != null) recyclerView.onFirstPageLoaded();
        notifyDataSetChanged();
    }

    public void addData(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }

    public void addData(int position, T item) {
        data.add(position, item);
        notifyItemInserted(position);
    }

    public void addData(List<T> items) {
        int start = data.size();
        data.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void addData(int position, List<T> items) {
        data.addAll(position, items);
        notifyItemRangeInserted(position, items.size());
    }

    public void removeData(int position) {
        data.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * First page: replaces the list, and an empty or null page shows the empty layout. Later pages:
     * appends, and an empty or null page means there is nothing more to load.
     */
    public void setPageData(boolean isFirstPage, List<T> pageData, int emptyLayoutId) {
        boolean empty = pageData == null || pageData.isEmpty();
        if (isFirstPage) {
            if (empty && recyclerView != null) recyclerView.setEmptyView(emptyLayoutId);
            setNewData(pageData);
        } else if (!empty) {
            addData(pageData);
            if (recyclerView != null) recyclerView.loadMoreComplete();
        }
        if (empty && recyclerView != null) recyclerView.loadMoreEnd();
    }
}
