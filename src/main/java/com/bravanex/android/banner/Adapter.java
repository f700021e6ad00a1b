/*
 * Holds its own copy of the items and maps ViewPager pages to them. A cyclic adapter reports
 * CYCLIC_COUNT pages, and toItemPosition folds any page back onto an item with modulo; otherwise
 * pages and items are one to one. Banner switches the cyclic mode and picks the start page, so
 * subclasses only supply getItemView.
 */
package com.bravanex.android.banner;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a Banner, one view per item. In a cyclic Banner with more than one item the pages
 * repeat without end: page p shows item p % size.
 */
public abstract class Adapter<T> extends PagerAdapter {
    /** Pages of a cyclic banner: large enough to be endless in practice. */
    static final int CYCLIC_COUNT = 100_000;
    private final List<T> items = new ArrayList<>();
    private boolean cyclic;

    @NonNull
    public abstract View getItemView(@NonNull ViewGroup parent, @NonNull T item, int position);

    public List<T> getItems() {
        return items;
    }

    /**
     * Copies the given items into this adapter's own list; null leaves the list empty.
     */
    public void setItems(List<T> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    void setCyclic(boolean cyclic) {
        // Only a real change notifies the pager.
        if (this.cyclic != cyclic) {
            this.cyclic = cyclic;
            notifyDataSetChanged();
        }
    }

    boolean isCyclic() {
        // With zero or one item the adapter never cycles, so a single item gives one page and not
        // a run of copies.
        return cyclic && items.size() > 1;
    }

    /** The item a page shows. */
    int toItemPosition(int page) {
        // With 3 items, page 50000 shows item 50000 % 3 = 2; the empty case returns 0, so nothing
        // is divided by zero.
        return items.isEmpty() ? 0 : page % items.size();
    }

    @Override
    public int getCount() {
        return isCyclic() ? CYCLIC_COUNT : items.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int index = toItemPosition(position);
        View view = getItemView(container, items.get(index), index);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, so
        // changed items are redrawn.
        return POSITION_NONE;
    }
}
