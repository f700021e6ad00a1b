// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served): a layout around one
// content view with a header above it and a footer below it. Pulling the content down past the
// header's height and letting go refreshes (the refresh listener is called, the header stays
// shown until finishRefresh); pulling it up past the footer's height, or scrolling a RecyclerView
// to its end with auto load-more on, loads more (the load-more listener is called, the footer stays
// shown until finishLoadMore). The header and footer slide back when finished.
package com.scwang.smartrefresh.layout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2;

    private ClassicsHeader header;
    private ClassicsFooter footer;
    private View content;
    private View scrollTarget;
    private RecyclerView watchedList;
    private int headerHeight;
    private int footerHeight;
    private boolean enableRefresh = true;
    private boolean enableAutoLoadMore = true;
    private boolean scrollContentWhenLoaded = true;
    private boolean disableContentWhenRefresh;
    private boolean disableContentWhenLoading;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private int state = IDLE;
    private float offset;
    private ValueAnimator animator;
    private final int touchSlop;
    private float downY;
    private int dragDirection; // 1 pulling down, -1 pulling up, 0 not dragging

    private final RecyclerView.OnScrollListener endWatcher = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (dy > 0 && enableAutoLoadMore && state == IDLE && dragDirection == 0 && canLoadMore()
                    && !recyclerView.canScrollVertically(1)) {
                startLoadMore();
            }
        }
    };

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The header height is fixed here at 60dp, with no setter. The library defaults it to
        // 100dp and lets it be set.
        headerHeight = (int) (60 * density);
        footerHeight = (int) (60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only ClassicsHeader and ClassicsFooter children are recognised here. The library also
        // takes any child that implements RefreshHeader or RefreshFooter as the header or footer.
        if (child instanceof ClassicsHeader) header = (ClassicsHeader) child;
        else if (child instanceof ClassicsFooter) footer = (ClassicsFooter) child;
        else if (content == null) content = child;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (header == null) setRefreshHeader(new ClassicsHeader(getContext()));
        if (footer == null) setRefreshFooter(new ClassicsFooter(getContext()));
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) animator.cancel();
        super.onDetachedFromWindow();
    }

    // ---- RefreshLayout ----

    @Override
    public RefreshLayout setRefreshHeader(ClassicsHeader newHeader) {
        // Takes only a ClassicsHeader. The library's setRefreshHeader accepts any RefreshHeader.
        // The same holds for the footer below.
        if (header != null) removeView(header);
        addView(newHeader, new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        return this;
    }

    @Override
    public RefreshLayout setRefreshFooter(ClassicsFooter newFooter) {
        if (footer != null) removeView(footer);
        newFooter.setNoMoreData(noMoreData);
        addView(newFooter, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
        return this;
    }

    @Override
    public RefreshLayout setFooterHeight(float dp) {
        footerHeight = (int) (dp * getResources().getDisplayMetrics().density);
        if (footer != null) footer.getLayoutParams().height = footerHeight;
        requestLayout();
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableAutoLoadMore(boolean enabled) {
        enableAutoLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        scrollContentWhenLoaded = enabled;
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenRefresh(boolean disable) {
        disableContentWhenRefresh = disable;
        return this;
    }

    @Override
    public RefreshLayout setDisableContentWhenLoading(boolean disable) {
        disableContentWhenLoading = disable;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public boolean autoRefresh() {
        if (state != IDLE || !enableRefresh) return false;
        // Posted, so a call made before the layout is attached runs once it is.
        post(() -> {
            if (state == IDLE && enableRefresh) startRefresh();
        });
        return true;
    }

    @Override
    public RefreshLayout finishRefresh() {
        return finishRefresh(true);
    }

    @Override
    public RefreshLayout finishRefresh(boolean success) {
        if (state == REFRESHING) {
            state = IDLE;
            if (header != null) header.onFinish(success);
            animateTo(0, 300);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        return finishLoadMore(0, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        return finishLoadMore(delayed, true, false);
    }

    @Override
    public RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore(0, success, false);
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        return finishLoadMore(0, true, true);
    }

    private RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMore) {
        Runnable finish = () -> {
            if (noMore) {
                noMoreData = true;
                if (footer != null) footer.setNoMoreData(true);
            }
            if (state != LOADING) return;
            state = IDLE;
            if (footer != null) footer.onFinish(success);
            View target = findScrollTarget();
            if (success && scrollContentWhenLoaded && offset < 0 && target != null && target.canScrollVertically(1)) {
                // The new items take the footer's place: the list moves up as the content moves down.
                int shown = (int) -offset;
                setOffset(0);
                target.scrollBy(0, shown);
            } else {
                animateTo(0, 0);
            }
        };
        if (delayed > 0) postDelayed(finish, delayed);
        else finish.run();
        return this;
    }

    public RefreshLayout setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
        if (footer != null) footer.setNoMoreData(noMoreData);
        return this;
    }

    // ---- refresh / load-more ----

    private boolean canLoadMore() {
        return loadMoreListener != null && footer != null && !noMoreData;
    }

    private void startRefresh() {
        state = REFRESHING;
        noMoreData = false;
        if (footer != null) footer.setNoMoreData(false);
        if (header != null) header.onRefreshing();
        animateTo(headerHeight, 0);
        if (refreshListener != null) refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        state = LOADING;
        if (footer != null) footer.onLoading();
        animateTo(-footerHeight, 0);
        loadMoreListener.onLoadMore(this);
    }

    private void animateTo(float target, long startDelay) {
        if (animator != null) animator.cancel();
        if (offset == target) return;
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.setStartDelay(startDelay);
        animator.addUpdateListener(a -> setOffset((Float) a.getAnimatedValue()));
        animator.start();
    }

    private void setOffset(float value) {
        offset = value;
        if (content != null) content.setTranslationY(value);
        if (header != null) header.setTranslationY(value);
        if (footer != null) footer.setTranslationY(value);
    }

    /** The view inside the content that scrolls, so the pull only starts at its top or end. */
    private View findScrollTarget() {
        if (scrollTarget == null || !isAncestorOf(scrollTarget)) {
            scrollTarget = content == null ? null : findScrollable(content);
            if (scrollTarget == null) scrollTarget = content;
        }
        return scrollTarget;
    }

    private boolean isAncestorOf(View view) {
        for (Object p = view.getParent(); p instanceof View; p = ((View) p).getParent()) {
            if (p == this) return true;
        }
        return false;
    }

    private static View findScrollable(View view) {
        if (view instanceof RecyclerView || view instanceof AbsListView || view instanceof ScrollView
                || view instanceof NestedScrollView || view instanceof WebView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private void watchList() {
        View target = findScrollTarget();
        RecyclerView list = target instanceof RecyclerView ? (RecyclerView) target : null;
        if (list == watchedList) return;
        if (watchedList != null) watchedList.removeOnScrollListener(endWatcher);
        watchedList = list;
        if (list != null) list.addOnScrollListener(endWatcher);
    }

    // ---- touch ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if ((state == REFRESHING && disableContentWhenRefresh) || (state == LOADING && disableContentWhenLoading)) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev.getY());
                break;
            default:
                break;
        }
        return dragDirection != 0;
    }

    private void checkStartDrag(float y) {
        if (dragDirection != 0 || state != IDLE) return;
        float dy = y - downY;
        View target = findScrollTarget();
        if (dy > touchSlop && enableRefresh && header != null && (target == null || !target.canScrollVertically(-1))) {
            dragDirection = 1;
        } else if (dy < -touchSlop && loadMoreListener != null && footer != null
                && (target == null || !target.canScrollVertically(1))) {
            dragDirection = -1;
        }
        if (dragDirection != 0) {
            if (animator != null) animator.cancel();
            downY = y - offset * 2;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(ev.getY());
                if (dragDirection == 0) return true;
                float pulled = (ev.getY() - downY) / 2;
                if (dragDirection == 1) {
                    setOffset(Math.max(0, Math.min(pulled, headerHeight * 2)));
                    header.onPulling(offset >= headerHeight);
                } else {
                    setOffset(Math.min(0, Math.max(pulled, -footerHeight * 2)));
                    footer.onPulling(-offset >= footerHeight);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int direction = dragDirection;
                dragDirection = 0;
                if (direction == 1 && offset >= headerHeight) {
                    startRefresh();
                } else if (direction == -1 && -offset >= footerHeight && canLoadMore()) {
                    startLoadMore();
                } else if (direction != 0) {
                    animateTo(0, 0);
                }
                return true;
            default:
                return true;
        }
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int contentHeight = 0;
        if (content != null) {
            measureChildWithMargins(content, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            contentHeight = content.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
                width = Math.min(width, content.getMeasuredWidth() + lp.leftMargin + lp.rightMargin);
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(height, contentHeight) : contentHeight;
        }
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (header != null) header.measure(exactWidth, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        if (footer != null) footer.measure(exactWidth, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            MarginLayoutParams lp = (MarginLayoutParams) content.getLayoutParams();
            int left = getPaddingLeft() + lp.leftMargin;
            int top = getPaddingTop() + lp.topMargin;
            content.layout(left, top, left + content.getMeasuredWidth(), top + content.getMeasuredHeight());
        }
        if (header != null) header.layout(0, -headerHeight, width, 0);
        if (footer != null) footer.layout(0, height, width, height + footerHeight);
        setOffset(offset);
        watchList();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
