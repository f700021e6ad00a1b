// Stand-in for ByRecyclerView (me.jingbin.library, not served): an AndroidX RecyclerView that
// wraps its adapter with header views, an empty view and a load-more footer, has pull-to-refresh
// (drawn spinner at the top) and item / item-child click listeners. Positions given to the
// listeners are positions in the wrapped adapter's data, headers not counted.
package me.jingbin.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import me.jingbin.library.adapter.BaseByRecyclerViewAdapter;
import me.jingbin.library.adapter.BaseByViewHolder;

public class ByRecyclerView extends RecyclerView {

    public interface OnItemClickListener {
        void onClick(View v, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(View view, int position);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private static final int TYPE_HEADER = -1000;
    private static final int TYPE_EMPTY = -2;
    private static final int TYPE_LOAD_MORE = -3;
    private static final int LOAD_NORMAL = 0;
    private static final int LOAD_LOADING = 1;
    private static final int LOAD_END = 2;

    private final List<View> headerViews = new ArrayList<>();
    private View emptyView;
    private int emptyLayoutId;
    private WrapAdapter wrapAdapter;
    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener itemChildClickListener;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int loadMoreState = LOAD_NORMAL;
    private LoadMoreView loadMoreView;

    private boolean refreshing;
    private float pullStartY = -1;
    private float pullDistance;
    private final float refreshTrigger;
    private final Paint spinnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF spinnerRect = new RectF();
    private float spinnerAngle;

    public ByRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public ByRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ByRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        float density = getResources().getDisplayMetrics().density;
        refreshTrigger = 64 * density;
        spinnerPaint.setStyle(Paint.Style.STROKE);
        spinnerPaint.setStrokeWidth(3 * density);
        spinnerPaint.setColor(Color.GRAY);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 || dx > 0) checkLoadMore();
            }
        });
    }

    // ---- adapter and headers

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        if (adapter == null) {
            wrapAdapter = null;
            super.setAdapter(null);
            return;
        }
        if (getLayoutManager() == null) setLayoutManager(new LinearLayoutManager(getContext()));
        if (adapter instanceof BaseByRecyclerViewAdapter) {
            ((BaseByRecyclerViewAdapter<?, ?>) adapter).setRecyclerView(this);
        }
        wrapAdapter = new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public void setLayoutManager(@Nullable LayoutManager layout) {
        super.setLayoutManager(layout);
        if (layout instanceof GridLayoutManager
                && !(((GridLayoutManager) layout).getSpanSizeLookup() instanceof FullSpanLookup)) {
            GridLayoutManager grid = (GridLayoutManager) layout;
            grid.setSpanSizeLookup(new FullSpanLookup(grid));
        }
    }

    /** Headers, the empty view and the footer take a whole row of a grid. */
    private class FullSpanLookup extends GridLayoutManager.SpanSizeLookup {
        private final GridLayoutManager grid;
        private final GridLayoutManager.SpanSizeLookup inner;

        FullSpanLookup(GridLayoutManager grid) {
            this.grid = grid;
            this.inner = grid.getSpanSizeLookup();
        }

        @Override
        public int getSpanSize(int position) {
            if (!isDataPosition(position)) return grid.getSpanCount();
            return inner.getSpanSize(position - getHeaderCount());
        }
    }

    public void addHeaderView(View view) {
        headerViews.add(view);
        if (wrapAdapter != null) wrapAdapter.notifyItemInserted(headerViews.size() - 1);
    }

    public int getHeaderCount() {
        return headerViews.size();
    }

    /** Whether the wrapped adapter position holds an item of the caller's adapter. */
    public boolean isDataPosition(int position) {
        return wrapAdapter != null && wrapAdapter.isData(position);
    }

    public void setEmptyView(int layoutId) {
        if (layoutId == 0 || (layoutId == emptyLayoutId && emptyView != null)) return;
        emptyLayoutId = layoutId;
        setEmptyView(LayoutInflater.from(getContext()).inflate(layoutId, this, false));
    }

    public void setEmptyView(View view) {
        emptyView = view;
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    // ---- listeners

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        itemChildClickListener = listener;
    }

    /** Called by BaseByViewHolder.addOnClickListener views. */
    public void performItemChildClick(View view, RecyclerView.ViewHolder holder) {
        int position = holder.getAbsoluteAdapterPosition();
        if (itemChildClickListener != null && position != NO_POSITION) {
            itemChildClickListener.onItemChildClick(view, position - getHeaderCount());
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (wrapAdapter != null) wrapAdapter.notifyDataSetChanged();
    }

    // ---- load more

    public void loadMoreComplete() {
        setLoadMoreState(LOAD_NORMAL);
    }

    public void loadMoreEnd() {
        setLoadMoreState(LOAD_END);
    }

    private void setLoadMoreState(int state) {
        loadMoreState = state;
        if (loadMoreView != null) loadMoreView.show(state);
    }

    private boolean showsLoadMore() {
        return loadMoreListener != null && !showsEmpty();
    }

    private boolean showsEmpty() {
        return emptyView != null && wrapAdapter != null && wrapAdapter.inner.getItemCount() == 0;
    }

    private void checkLoadMore() {
        if (!showsLoadMore() || loadMoreState != LOAD_NORMAL || refreshing || getChildCount() == 0) return;
        int last = getChildAdapterPosition(getChildAt(getChildCount() - 1));
        if (last != wrapAdapter.getItemCount() - 1) return;
        setLoadMoreState(LOAD_LOADING);
        post(() -> {
            if (loadMoreListener != null) loadMoreListener.onLoadMore();
        });
    }

    // ---- refresh

    public boolean isRefreshing() {
        return refreshing;
    }

    /** true shows the spinner and runs the refresh listener; false hides the spinner. */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        invalidate();
        if (refreshing) {
            post(() -> {
                if (this.refreshing && refreshListener != null) refreshListener.onRefresh();
            });
        }
    }

    /** Called when the first page arrives: ends the refresh and allows loading more again. */
    public void onFirstPageLoaded() {
        setRefreshing(false);
        loadMoreComplete();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (refreshListener != null && !refreshing) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    pullStartY = canScrollVertically(-1) ? -1 : e.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (pullStartY < 0 && !canScrollVertically(-1)) pullStartY = e.getY();
                    if (pullStartY >= 0) {
                        pullDistance = Math.max(0, (e.getY() - pullStartY) / 2);
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    boolean trigger = pullDistance >= refreshTrigger && e.getActionMasked() == MotionEvent.ACTION_UP;
                    pullStartY = -1;
                    pullDistance = 0;
                    invalidate();
                    if (trigger) setRefreshing(true);
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    /**
     * The pull-to-refresh spinner here is only an arc drawn over the list while dragging or
     * refreshing, and the rows never move down. The library's ByRecyclerView shows its refresh
     * header as a view inside the list instead.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!refreshing && pullDistance <= 0) return;
        float density = getResources().getDisplayMetrics().density;
        float radius = 10 * density;
        float cy = refreshing ? refreshTrigger / 2 : Math.min(pullDistance, refreshTrigger) / 2;
        float cx = getWidth() / 2f;
        spinnerRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        float sweep = refreshing ? 270 : 270 * Math.min(1f, pullDistance / refreshTrigger);
        canvas.drawArc(spinnerRect, spinnerAngle, sweep, false, spinnerPaint);
        if (refreshing) {
            spinnerAngle = (spinnerAngle + 10) % 360;
            postInvalidateOnAnimation();
        }
    }

    // ---- the wrapping adapter

    private class WrapAdapter extends Adapter<ViewHolder> {
        final Adapter inner;

        WrapAdapter(Adapter inner) {
            this.inner = inner;
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    if (showsEmpty()) notifyDataSetChanged();
                    else notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                    if (showsEmpty()) notifyDataSetChanged();
                    else notifyItemRangeChanged(positionStart + getHeaderCount(), itemCount, payload);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    // Inserting into an empty list also removes the empty view.
                    if (emptyView != null && inner.getItemCount() == itemCount) notifyDataSetChanged();
                    else notifyItemRangeInserted(positionStart + getHeaderCount(), itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    if (showsEmpty()) notifyDataSetChanged();
                    else notifyItemRangeRemoved(positionStart + getHeaderCount(), itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        boolean isData(int position) {
            int p = position - getHeaderCount();
            return p >= 0 && !showsEmpty() && p < inner.getItemCount();
        }

        @Override
        public int getItemCount() {
            return getHeaderCount() + (showsEmpty() ? 1 : inner.getItemCount()) + (showsLoadMore() ? 1 : 0);
        }

        @Override
        public int getItemViewType(int position) {
            if (position < getHeaderCount()) return TYPE_HEADER - position;
            if (showsEmpty()) return position == getHeaderCount() ? TYPE_EMPTY : TYPE_LOAD_MORE;
            int p = position - getHeaderCount();
            if (p < inner.getItemCount()) return inner.getItemViewType(p);
            return TYPE_LOAD_MORE;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_LOAD_MORE) {
                loadMoreView = new LoadMoreView(parent.getContext());
                loadMoreView.show(loadMoreState);
                return new ViewHolder(loadMoreView) {
                };
            }
            if (viewType == TYPE_EMPTY || viewType <= TYPE_HEADER) {
                FrameLayout container = new FrameLayout(parent.getContext());
                container.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                return new ViewHolder(container) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            int type = holder.getItemViewType();
            if (type == TYPE_LOAD_MORE) {
                loadMoreView = (LoadMoreView) holder.itemView;
                loadMoreView.show(loadMoreState);
                return;
            }
            if (type == TYPE_EMPTY || type <= TYPE_HEADER) {
                View content = type == TYPE_EMPTY ? emptyView : headerViews.get(position);
                FrameLayout container = (FrameLayout) holder.itemView;
                if (content.getParent() != container) {
                    if (content.getParent() != null) ((ViewGroup) content.getParent()).removeView(content);
                    container.removeAllViews();
                    container.addView(content);
                }
                return;
            }
            if (holder instanceof BaseByViewHolder) ((BaseByViewHolder<?>) holder).setByRecyclerView(ByRecyclerView.this);
            holder.itemView.setOnClickListener(v -> {
                int p = holder.getAbsoluteAdapterPosition();
                if (itemClickListener != null && p != NO_POSITION) itemClickListener.onClick(v, p - getHeaderCount());
            });
            inner.onBindViewHolder(holder, position - getHeaderCount());
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            if (holder.getItemViewType() > TYPE_HEADER && holder.getItemViewType() != TYPE_EMPTY
                    && holder.getItemViewType() != TYPE_LOAD_MORE) {
                inner.onViewRecycled(holder);
            }
        }
    }

    /** The footer: a spinner with "loading", or a "no more" line. */
    private static class LoadMoreView extends LinearLayout {
        private final ProgressBar progressBar;
        private final TextView textView;

        LoadMoreView(Context context) {
            super(context);
            float density = getResources().getDisplayMetrics().density;
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
            setGravity(Gravity.CENTER);
            setOrientation(HORIZONTAL);
            progressBar = new ProgressBar(context);
            int size = (int) (20 * density);
            addView(progressBar, new LayoutParams(size, size));
            textView = new TextView(context);
            textView.setTextColor(Color.GRAY);
            textView.setTextSize(13);
            LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = (int) (8 * density);
            addView(textView, lp);
        }

        void show(int state) {
            progressBar.setVisibility(state == LOAD_END ? GONE : VISIBLE);
            textView.setText(state == LOAD_END ? "没有更多数据了" : "正在加载...");
        }
    }
}
