/*
 * Draws a vertical wheel of text entries whose centre row is the current one, driven by a single
 * pixel offset, mScroll. The current index, the drawing positions and the colours are all derived
 * from it. Touch moves mScroll directly. On release an OverScroller flings or snaps, and the
 * mScrollStep runnable copies the scroller's position into mScroll on each animation frame until
 * the wheel rests on a whole item. setIndex is the only place the index changes and the listener
 * is told. In cyclic mode mScroll may leave the list's range and is wrapped by floorMod wherever
 * it is read.
 */
package me.bravanex.android.views.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮：竖直排列的若干项，中间一项为当前项；拖动或快速滑动后停在最近的一项上
 */
public class WheelView extends View {

    /**
     * The number of rows the measured height holds. onDraw also paints one extra row above and
     * below, so rows sliding in at the edges appear.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final List<CharSequence> mEntries = new ArrayList<>();
    /**
     * -1 exactly while there are no entries; otherwise a valid index into mEntries.
     */
    private int mCurrentIndex = -1;
    private boolean mCyclic;
    private int mTextColor = 0xFF999999;
    private int mSelectedTextColor = 0xFF333333;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint();
    private int mItemHeight;
    /** 滚动位置（像素），第 i 项居中时为 i * mItemHeight */
    private int mScroll;
    private final OverScroller mScroller;
    private VelocityTracker mVelocityTracker;
    private final int mMinFlingVelocity, mMaxFlingVelocity;
    /**
     * The Y of the previous touch event, so each move adds only the distance since then.
     */
    private float mLastY;
    @Nullable private OnWheelChangedListener mOnWheelChangedListener;

    private final Runnable mScrollStep = new Runnable() {
        @Override public void run() {
            // While the scroller runs, mScroll follows it, the listener hears each index passed,
            // and the runnable reposts itself for the next frame.
            if (mScroller.computeScrollOffset()) {
                mScroll = mScroller.getCurrY();
                updateIndex();
                invalidate();
                postOnAnimation(this);
            } else if (mScroll % mItemHeight != 0) {
                snap();
            } else if (mCyclic && !mEntries.isEmpty()) {
                // Once aligned, cyclic mode folds mScroll back into the first lap without changing
                // the item. With 5 entries 70 px high, 770 becomes 70, which is item 1 either way.
                mScroll = Math.floorMod(mScroll, mEntries.size() * mItemHeight);
            }
        }
    };

    public WheelView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * The fling thresholds come from the platform's scaled touch settings. setTextSize(16) runs
     * last because it derives mItemHeight from the text paint.
     */
    public WheelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mScroller = new OverScroller(context);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = vc.getScaledMaximumFlingVelocity();
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        mDividerPaint.setColor(0xFFDDDDDD);
        setTextSize(16);
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        mSelectedTextColor = color;
        invalidate();
    }

    public void setDividerColor(int color) {
        mDividerPaint.setColor(color);
        invalidate();
    }

    /**
     * @param size 文字大小，单位sp
     */
    public void setTextSize(float size) {
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        // A row is 2.2 text heights, and at least 1 px so the divisions by mItemHeight never
        // divide by zero. For example, 16 sp where 1 sp is 2 px gives 32 px text and 70 px rows.
        // mScroll is rebuilt from the current index (0 while there is none), so the same item
        // stays centred at the new height.
        mItemHeight = Math.max(1, (int) (mTextPaint.getTextSize() * 2.2f));
        mScroll = Math.max(mCurrentIndex, 0) * mItemHeight;
        requestLayout();
        invalidate();
    }

    /**
     * 设置内容（复制一份）；当前位置保持不变，超出新内容时落在最后一项
     */
    public void setEntries(List<CharSequence> entries) {
        // Stopping first keeps a running animation from moving mScroll after it is reset.
        stopScrolling();
        mEntries.clear();
        mEntries.addAll(entries);
        // The old index is kept, clamped to the new list: index 7 with 5 new entries becomes 4,
        // and an empty list gives -1. The listener fires only if the number changes, so an
        // unchanged index fires nothing even when the entry at it differs.
        int index = mEntries.isEmpty() ? -1 : Math.min(Math.max(mCurrentIndex, 0), mEntries.size() - 1);
        mScroll = Math.max(index, 0) * mItemHeight;
        setIndex(index);
        requestLayout();
        invalidate();
    }

    public CharSequence getCurrentItem() {
        // Returns null while the wheel is empty.
        return mCurrentIndex < 0 ? null : mEntries.get(mCurrentIndex);
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public int getItemSize() {
        return mEntries.size();
    }

    public CharSequence getItem(int index) {
        return mEntries.get(index);
    }

    /**
     * @param index 新位置
     * @param animate 是否滚动过去
     */
    public void setCurrentIndex(int index, boolean animate) {
        if (mEntries.isEmpty()) return;
        // Does nothing on an empty wheel. An index out of range is clamped to the first or last
        // item.
        index = Math.min(Math.max(index, 0), mEntries.size() - 1);
        stopScrolling();
        // Folding mScroll into the first lap first keeps the animated distance within one lap. At
        // 770 over 5 rows of 70 px, going to index 3 moves from 70 to 210.
        if (mCyclic) mScroll = Math.floorMod(mScroll, mEntries.size() * mItemHeight);
        if (animate) {
            // An animated move reports each index it passes through mScrollStep. The jump below
            // reports only the final one.
            mScroller.startScroll(0, mScroll, 0, index * mItemHeight - mScroll);
            postOnAnimation(mScrollStep);
        } else {
            mScroll = index * mItemHeight;
            setIndex(index);
            invalidate();
        }
    }

    public void setOnWheelChangedListener(@Nullable OnWheelChangedListener listener) {
        mOnWheelChangedListener = listener;
    }

    private void stopScrolling() {
        // Both steps are needed. With only forceFinished, a frame already posted would find the
        // scroller stopped between items and snap, undoing the stop.
        mScroller.forceFinished(true);
        removeCallbacks(mScrollStep);
    }

    /** 由滚动位置得出当前项 */
    private void updateIndex() {
        if (mEntries.isEmpty()) return;
        // Rounds to the nearest row, then wraps (cyclic) or clamps. With 70 px rows, scroll 110
        // gives 1.57, which is row 2. In cyclic mode with 5 entries, scroll -70 gives row -1,
        // which wraps to 4.
        int raw = Math.round((float) mScroll / mItemHeight);
        setIndex(mCyclic ? Math.floorMod(raw, mEntries.size()) : Math.min(Math.max(raw, 0), mEntries.size() - 1));
    }

    private void setIndex(int index) {
        // Calls the listener with the previous index, and only on a real change.
        if (index == mCurrentIndex) return;
        int old = mCurrentIndex;
        mCurrentIndex = index;
        if (mOnWheelChangedListener != null) mOnWheelChangedListener.onChanged(this, old, index);
    }

    private int maxScroll() {
        // Non-cyclic bounds stop with the first or last item at the centre. Cyclic bounds are half
        // the int range, so adding a drag distance to a clamped mScroll cannot overflow.
        return mCyclic ? Integer.MAX_VALUE / 2 : (mEntries.size() - 1) * mItemHeight;
    }

    private int minScroll() {
        return mCyclic ? Integer.MIN_VALUE / 2 : 0;
    }

    /** 滚到最近的一项 */
    private void snap() {
        // With 70 px rows and mScroll 130, 1.86 rounds to 2, so a 200 ms scroll of +10 ends at
        // 140.
        int target = Math.round((float) mScroll / mItemHeight) * mItemHeight;
        mScroller.startScroll(0, mScroll, 0, target - mScroll, 200);
        postOnAnimation(mScrollStep);
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        // An empty wheel returns false, so the touch goes to other views. The velocity tracker
        // lives from the first event until UP or CANCEL recycles it.
        if (mEntries.isEmpty()) return false;
        if (mVelocityTracker == null) mVelocityTracker = VelocityTracker.obtain();
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopScrolling();
                mLastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up makes mLastY - y positive, so mScroll grows and later items
                // move toward the centre. The result is clamped to the scroll bounds.
                mScroll = Math.min(Math.max(mScroll + (int) (mLastY - event.getY()), minScroll()), maxScroll());
                mLastY = event.getY();
                updateIndex();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                // The sign is flipped: an upward flick has a negative Y velocity but must increase
                // mScroll.
                int velocity = -(int) mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                // Only an UP faster than the minimum fling speed flings; a CANCEL or a slow
                // release just snaps. The fling keeps to the same bounds as dragging, and
                // mScrollStep snaps it if it stops between items.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(velocity) > mMinFlingVelocity) {
                    mScroller.fling(0, mScroll, 0, velocity, 0, 0, minScroll(), maxScroll());
                    postOnAnimation(mScrollStep);
                } else {
                    snap();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float width = 0;
        for (CharSequence entry : mEntries) width = Math.max(width, mTextPaint.measureText(entry, 0, entry.length()));
        // Asks for the widest entry plus padding plus one row height of side room, and exactly
        // VISIBLE_ITEMS rows plus padding in height. resolveSize lets the parent's spec override
        // both.
        int desiredWidth = (int) width + getPaddingLeft() + getPaddingRight() + mItemHeight;
        int desiredHeight = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        // The two divider lines bound the centre row and are drawn even when there are no entries.
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mDividerPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mDividerPaint);
        int size = mEntries.size();
        if (size == 0) return;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        int first = Math.floorDiv(mScroll, mItemHeight);
        // Row p sits at p * mItemHeight - mScroll from the centre, and rows from first - 3 to
        // first + 3 are tried. With 70 px rows and scroll 100, first is 1, row 1 is at -30 and row
        // 2 at +40. Only row 1 is under half a row from the centre, so only it gets the selected
        // colour. Cyclic mode wraps p with floorMod; otherwise rows outside the list are skipped.
        for (int p = first - VISIBLE_ITEMS / 2 - 1; p <= first + VISIBLE_ITEMS / 2 + 1; p++) {
            if (!mCyclic && (p < 0 || p >= size)) continue;
            int offset = p * mItemHeight - mScroll;
            mTextPaint.setColor(Math.abs(offset) * 2 < mItemHeight ? mSelectedTextColor : mTextColor);
            CharSequence entry = mEntries.get(Math.floorMod(p, size));
            // Subtracting half of ascent plus descent centres the text vertically on its row.
            canvas.drawText(entry, 0, entry.length(), centerX, centerY + offset - (fm.ascent + fm.descent) / 2, mTextPaint);
        }
    }

}
