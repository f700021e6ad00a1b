// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): a row of titles from
// a CommonNavigatorAdapter with the adapter's indicator under them. In adjust mode the titles share
// the width; otherwise the row scrolls sideways and keeps the selected title in the middle. Titles
// and indicator follow the pager events the MagicIndicator passes on.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.ArrayList;
import java.util.List;

public class CommonNavigator extends FrameLayout implements IPagerNavigator {

    private CommonNavigatorAdapter adapter;
    private boolean adjustMode;
    private boolean skimOver;
    private boolean attached;

    private HorizontalScrollView scrollView;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private final List<PositionData> positions = new ArrayList<>();

    private int currentIndex;
    private int lastIndex;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;

    public CommonNavigator(Context context) {
        super(context);
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        // Only stores the adapter and rebuilds when attached; no observer is registered on it,
        // whereas the library's CommonNavigator listens to the adapter so that the adapter's own
        // notifyDataSetChanged rebuilds the titles.
        this.adapter = adapter;
        if (attached) build();
    }

    /** Titles share the navigator's width instead of scrolling. */
    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
    }

    /** When false, a jump over several pages does not light up the titles passed on the way. */
    public void setSkimOver(boolean skimOver) {
        this.skimOver = skimOver;
    }

    @Override
    public void onAttachToMagicIndicator() {
        attached = true;
        build();
    }

    @Override
    public void onDetachFromMagicIndicator() {
        attached = false;
    }

    @Override
    public void notifyDataSetChanged() {
        build();
    }

    private int count() {
        return titleContainer == null ? 0 : titleContainer.getChildCount();
    }

    private void build() {
        removeAllViews();
        scrollView = null;
        titleContainer = null;
        indicator = null;
        positions.clear();
        if (adapter == null) return;
        Context context = getContext();
        FrameLayout row;
        if (adjustMode) {
            row = this;
        } else {
            scrollView = new HorizontalScrollView(context);
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            row = new FrameLayout(context);
            scrollView.addView(row, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        FrameLayout indicatorContainer = new FrameLayout(context);
        row.addView(indicatorContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        titleContainer = new LinearLayout(context);
        titleContainer.setOrientation(LinearLayout.HORIZONTAL);
        row.addView(titleContainer, new LayoutParams(adjustMode ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT));

        int total = adapter.getCount();
        for (int i = 0; i < total; i++) {
            IPagerTitleView title = adapter.getTitleView(context, i);
            if (!(title instanceof View)) continue;
            LinearLayout.LayoutParams lp = adjustMode
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            titleContainer.addView((View) title, lp);
        }
        indicator = adapter.getIndicator(context);
        if (indicator instanceof View) {
            indicatorContainer.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (currentIndex >= count()) currentIndex = Math.max(0, count() - 1);
        lastIndex = currentIndex;
        applySelection();
        if (indicator != null) indicator.onPageScrolled(currentIndex, 0, 0);
    }

    private IPagerTitleView title(int i) {
        return (IPagerTitleView) titleContainer.getChildAt(i);
    }

    private void applySelection() {
        int total = count();
        for (int i = 0; i < total; i++) {
            if (i == currentIndex) title(i).onSelected(i, total);
            else title(i).onDeselected(i, total);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (titleContainer == null) return;
        positions.clear();
        for (int i = 0; i < count(); i++) {
            View v = titleContainer.getChildAt(i);
            PositionData d = new PositionData();
            d.mLeft = v.getLeft();
            d.mTop = v.getTop();
            d.mRight = v.getRight();
            d.mBottom = v.getBottom();
            int innerLeft = v.getLeft() + v.getPaddingLeft();
            int innerWidth = v.getWidth() - v.getPaddingLeft() - v.getPaddingRight();
            // Content bounds come from the TextView's measured text, centred in its padded area;
            // the library instead asks titles that implement IMeasurablePagerTitleView for them
            // and otherwise uses the title's whole bounds.
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                float textWidth = Math.min(innerWidth, t.getPaint().measureText(t.getText().toString()));
                d.mContentLeft = (int) (innerLeft + (innerWidth - textWidth) / 2);
                d.mContentRight = (int) (d.mContentLeft + textWidth);
            } else {
                d.mContentLeft = innerLeft;
                d.mContentRight = innerLeft + innerWidth;
            }
            positions.add(d);
        }
        if (indicator != null) indicator.onPositionDataProvide(positions);
        if (scrollState == ViewPager.SCROLL_STATE_IDLE) scrollToCenter(currentIndex, 0, false);
    }

    private void scrollToCenter(int index, float offset, boolean smooth) {
        if (scrollView == null || positions.isEmpty()) return;
        int i = Math.min(index, positions.size() - 1);
        int j = Math.min(i + 1, positions.size() - 1);
        float from = (positions.get(i).mLeft + positions.get(i).mRight) / 2f;
        float to = (positions.get(j).mLeft + positions.get(j).mRight) / 2f;
        // The scroll pivot is fixed at the middle of the navigator, while the library lets
        // setScrollPivotX move it.
        int x = (int) (from + (to - from) * offset - getWidth() / 2f);
        if (smooth) scrollView.smoothScrollTo(x, 0);
        else scrollView.scrollTo(x, 0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (indicator != null) indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
        int total = count();
        if (total == 0) return;
        scrollToCenter(position, positionOffset, false);
        boolean jumping = scrollState == ViewPager.SCROLL_STATE_SETTLING && Math.abs(currentIndex - lastIndex) > 1;
        if (!skimOver && jumping) {
            applySelection();
            return;
        }
        for (int i = 0; i < total; i++) {
            if (i == position) title(i).onLeave(i, total, positionOffset, true);
            else if (i == position + 1) title(i).onEnter(i, total, positionOffset, true);
            else title(i).onDeselected(i, total);
        }
    }

    @Override
    public void onPageSelected(int position) {
        lastIndex = currentIndex;
        currentIndex = position;
        if (indicator != null) indicator.onPageSelected(position);
        if (scrollState == ViewPager.SCROLL_STATE_IDLE && position < count()) {
            // Selected without scrolling (a jump or a tap with no pager): show it at once.
            applySelection();
            if (indicator != null) indicator.onPageScrolled(position, 0, 0);
            scrollToCenter(position, 0, true);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        scrollState = state;
        if (indicator != null) indicator.onPageScrollStateChanged(state);
        if (state == ViewPager.SCROLL_STATE_IDLE && currentIndex < count()) {
            lastIndex = currentIndex;
            applySelection();
        }
    }
}
