// Stand-in for XPopup 2.x (com.lxj.xpopup, not served): a full-screen image viewer; a ViewPager2
// of images over a coloured background with a "n/total" counter. A tap closes it. There is no
// save button (the only caller turns it off).
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.lxj.xpopup.interfaces.OnImageViewerLongPressListener;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerPopupView extends BasePopupView {
    private int position;
    private final List<Object> urls = new ArrayList<>();
    private boolean isInfinite;
    private boolean isShowPlaceholder = true;
    private int placeholderColor = -1;
    private int placeholderStrokeColor = -1;
    private int placeholderRadius = -1;
    private int bgColor = Color.BLACK;
    private OnSrcViewUpdateListener srcViewUpdateListener;
    private XPopupImageLoader imageLoader;
    private OnImageViewerLongPressListener longPressListener;
    private TextView indicator;

    public ImageViewerPopupView(@NonNull Context context) {
        super(context);
    }

    /** Opens at position; there is no zoom animation from srcView. */
    public ImageViewerPopupView setSrcView(ImageView srcView, int position) {
        this.position = position;
        return this;
    }

    public ImageViewerPopupView setImageUrls(List<Object> urls) {
        this.urls.clear();
        if (urls != null) this.urls.addAll(urls);
        return this;
    }

    public ImageViewerPopupView isInfinite(boolean isInfinite) {
        this.isInfinite = isInfinite;
        return this;
    }

    public ImageViewerPopupView isShowPlaceholder(boolean isShow) {
        this.isShowPlaceholder = isShow;
        return this;
    }

    /** -1 keeps the defaults for each value. */
    public ImageViewerPopupView setPlaceholder(int color, int strokeColor, int radius) {
        this.placeholderColor = color;
        this.placeholderStrokeColor = strokeColor;
        this.placeholderRadius = radius;
        return this;
    }

    public ImageViewerPopupView setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public ImageViewerPopupView setSrcViewUpdateListener(OnSrcViewUpdateListener listener) {
        this.srcViewUpdateListener = listener;
        return this;
    }

    public ImageViewerPopupView setXPopupImageLoader(XPopupImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public ImageViewerPopupView setLongPressListener(OnImageViewerLongPressListener listener) {
        this.longPressListener = listener;
        return this;
    }

    @Override
    protected FrameLayout.LayoutParams createPopupLayoutParams() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected View createImplView() {
        Context context = getContext();
        float density = getResources().getDisplayMetrics().density;
        FrameLayout frame = new FrameLayout(context);
        frame.setBackgroundColor(bgColor);
        ViewPager2 pager = new ViewPager2(context);
        pager.setAdapter(new PageAdapter());
        frame.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setTextSize(16);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (30 * density);
        frame.addView(indicator, lp);
        int size = urls.size();
        int start = size == 0 ? 0 : Math.min(Math.max(position, 0), size - 1);
        pager.setCurrentItem(isInfinite && size > 0 ? size * (PageAdapter.ROUNDS / 2) + start : start, false);
        showIndicator(start);
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int page) {
                if (urls.isEmpty()) return;
                position = page % urls.size();
                showIndicator(position);
                if (srcViewUpdateListener != null) srcViewUpdateListener.onSrcViewUpdate(ImageViewerPopupView.this, position);
            }
        });
        return frame;
    }

    private void showIndicator(int index) {
        indicator.setVisibility(urls.size() > 1 ? VISIBLE : GONE);
        indicator.setText((index + 1) + "/" + urls.size());
    }

    private GradientDrawable placeholder() {
        if (!isShowPlaceholder) return null;
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(placeholderColor != -1 ? placeholderColor : 0xFFF1F1F1);
        if (placeholderStrokeColor != -1) drawable.setStroke((int) density, placeholderStrokeColor);
        if (placeholderRadius != -1) drawable.setCornerRadius(placeholderRadius);
        return drawable;
    }

    private class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        static final int ROUNDS = 1000;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Pages are plain ImageViews with no pinch zoom, while XPopup's viewer pages support
            // zooming.
            ImageView imageView = new ImageView(parent.getContext());
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int page) {
            int index = page % urls.size();
            ImageView imageView = (ImageView) holder.itemView;
            imageView.setOnClickListener(v -> dismiss());
            imageView.setOnLongClickListener(v -> {
                if (longPressListener == null) return false;
                longPressListener.onLongPressed(ImageViewerPopupView.this, index);
                return true;
            });
            if (imageLoader != null) imageLoader.loadImage(index, urls.get(index), imageView, placeholder());
        }

        @Override
        public int getItemCount() {
            return isInfinite ? urls.size() * ROUNDS : urls.size();
        }
    }
}
