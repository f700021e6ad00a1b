/*
 * Drives a channel-management grid in one RecyclerView. Row 0 is the my-channels header, rows 1..N
 * hold mMyChannelItems, row N+1 is the other-channels header, and the remaining rows hold
 * mOtherChannelItems; with N=5 and 3 others there are 10 rows and the other header sits at 6. The
 * header button toggles isEditMode, which every bind reads to choose edit icons and colors. In
 * edit mode, tapping a my channel moves it to the front of the other list, tapping an other
 * channel appends it to the my list, and holding then dragging a my channel reorders it through
 * onItemMove. The two lists are the ones passed in and are changed in place.
 */
package com.pelnelix.ventures.tm_qing_news.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.common.chanel.IOnDragVHListener;
import com.pelnelix.ventures.tm_qing_news.common.chanel.IOnItemMoveListener;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.PCategory;

import java.util.List;

/**
 * Description:
 * 频道管理适配器
 */
public class TMNewsChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements IOnItemMoveListener {
    /**
     * Delay in milliseconds before a delayed move is reported to the RecyclerView; used only by
     * moveOtherToMyWithDelay.
     */
    private static final long ANIM_TIME = 360;

    /**
     * Single receiver for tap and edit-finished events; it may stay null, and each use checks for
     * that.
     */
    private OnChannelListener channelListener;

    /** 我的頻道、我的頻道标题栏类型 */
    public static final int TYPE_MY = 1;
    public static final int TYPE_MY_CHANNEL_HEADER = 0;
    /** 其他頻道、其他頻道标题栏类型 */
    public static final int TYPE_OTHER = 3;
    public static final int TYPE_OTHER_CHANNEL_HEADER = 2;
    /** header count */
    private static final int COUNT_PRE_MY_HEADER = 1;
    private static final int COUNT_PRE_OTHER_HEADER = 2;
    /** 可编辑item的起始位置，之前的不可编辑 */
    private int mFixIndex;
    /**
     * Read by binds and click handlers; changed only by startEditMode and cancelEditMode.
     */
    private boolean isEditMode;
    private ItemTouchHelper mItemTouchHelper;
    private LayoutInflater mInflater;

    private List<PCategory.Category> mMyChannelItems;

    private List<PCategory.Category> mOtherChannelItems;
    /**
     * Minimum time in milliseconds between the finger going down and a move before a drag starts.
     */
    private static final long SPACE_TIME = 100;
    /**
     * Time of the last ACTION_DOWN on an editable my item; one field shared by all rows, reset to
     * 0 on up or cancel.
     */
    private long startTime;
    /**
     * Created on the thread that builds the adapter, so delayed notifications run on that thread's
     * looper.
     */
    private Handler delayHandler = new Handler();
    private int themeColor;

    public TMNewsChannelAdapter(Context context, ItemTouchHelper helper,
                                List<PCategory.Category> myChannelItems, List<PCategory.Category> otherChannelItems,
                                int fixSize) {
        mInflater = LayoutInflater.from(context);
        this.mItemTouchHelper = helper;
        this.mMyChannelItems = myChannelItems;
        this.mOtherChannelItems = otherChannelItems;
        // Adds the header row to turn the fixed count into the first editable adapter position.
        this.mFixIndex = fixSize + COUNT_PRE_MY_HEADER;
        themeColor = ServerConfig.getThemeColor(context);
    }

    /** 判断当前position的item是否可以编辑 */
    private boolean canEditItem(int position) {
        return position >= mFixIndex ? true : false;
    }

    @Override
    public int getItemViewType(int position) {
        // Checked in this order so that with an empty my list, position 1 is the other header and
        // not a my item.
        if (position == 0) {
            return TYPE_MY_CHANNEL_HEADER;
        } else if (position == mMyChannelItems.size() + COUNT_PRE_MY_HEADER) {
            return TYPE_OTHER_CHANNEL_HEADER;
        } else if (position > 0 && position < mMyChannelItems.size() + COUNT_PRE_MY_HEADER) {
            return TYPE_MY;
        } else {
            return TYPE_OTHER;
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case TYPE_MY_CHANNEL_HEADER:
                view = mInflater.inflate(
                        R.layout.item_tm_qing_news_channel_my_header, parent, false);
                final MyChannelHeaderViewHolder myHeaderViewHolder = new MyChannelHeaderViewHolder(view);
                myHeaderViewHolder.tvBtnEdit.setTextColor(themeColor);
                myHeaderViewHolder.titleLeft.setBackgroundColor(themeColor);
                // Toggles edit mode; onComplete is reported only when leaving it, after the button
                // text is reset.
                myHeaderViewHolder.tvBtnEdit.setOnClickListener(v -> {
                    if (!isEditMode) {
                        startEditMode((RecyclerView) parent);
                        myHeaderViewHolder.tvBtnEdit.setText("完成");
                    } else {
                        cancelEditMode((RecyclerView) parent);
                        myHeaderViewHolder.tvBtnEdit.setText("管理");
                        if (channelListener != null) {
                            channelListener.onComplete();
                        }
                    }
                });
                holder = myHeaderViewHolder;
                break;
            case TYPE_MY:
                view = mInflater.inflate(R.layout.item_tm_qing_news_chanel, parent, false);
                final MyViewHolder myViewHolder = new MyViewHolder(view);
                myViewHolder.textView.setOnClickListener(v -> {
                    final int position = myViewHolder.getAdapterPosition();
                    // Removal needs edit mode and a position at or past mFixIndex; taps on fixed
                    // rows do nothing here.
                    if (isEditMode && canEditItem(position)) {
                        // At least one my channel must remain, so the last one stays and a toast
                        // is shown instead.
                        if (mMyChannelItems.size() <= 1) {
                            ToastUtils.showToast(myViewHolder.itemView.getContext(), "栏目不能低于1个");
                            return;
                        }
                        moveMyToOther(myViewHolder);

                    }
                    // Outside edit mode the tap reports the index in mMyChannelItems, which is the
                    // adapter position minus the header row.
                    if (!isEditMode) {
                        if (channelListener != null) {
                            channelListener.onClickChannel(myViewHolder.getAdapterPosition() - 1);
                        }
                    }
                });
                // A long press enters edit mode and returns true to consume the event, so no click
                // follows it.
                myViewHolder.textView.setOnLongClickListener(v -> {
                    if (!isEditMode) {
                        startEditMode((RecyclerView) parent);
                        // Child 0 is the topmost attached view, which is row 0's view only when
                        // the header is laid out.
                        View firstItem = ((RecyclerView) parent).getChildAt(0);
                        // 标题栏可见时同步更新按钮文字
                        if (firstItem == ((RecyclerView) parent).getLayoutManager().findViewByPosition(0)) {
                            ((TextView) firstItem.findViewById(R.id.tv_edit)).setText("完成");
                        }
                    }
                    return true;
                });

                // Starts a drag only after the finger has been down longer than SPACE_TIME, so a
                // quick tap still counts as a click; returning false lets the click and long-click
                // listeners see the event too.
                myViewHolder.textView.setOnTouchListener((v, event) -> {
                    int position = myViewHolder.getAdapterPosition();
                    if (isEditMode && canEditItem(position)) {
                        switch (MotionEventCompat.getActionMasked(event)) {
                            case MotionEvent.ACTION_DOWN:
                                startTime = System.currentTimeMillis();
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // A move 150 ms after the down starts a drag; one after 50 ms does
                                // not.
                                long intervals = System.currentTimeMillis() - startTime;
                                if (intervals > SPACE_TIME) {
                                    mItemTouchHelper.startDrag(myViewHolder);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_CANCEL:
                                startTime = 0;
                                break;
                        }
                    }
                    return false;
                });
                holder = myViewHolder;
                break;
            case TYPE_OTHER_CHANNEL_HEADER:
                view = mInflater.inflate(R.layout.item_tm_qing_news_channel_other_header, parent, false);
                // The other header has nothing to bind, so an anonymous holder just wraps its
                // view.
                holder = new RecyclerView.ViewHolder(view) {
                };
                break;
            case TYPE_OTHER:
                view = mInflater.inflate(R.layout.item_tm_qing_news_chanel, parent, false);
                final OtherViewHolder otherViewHolder = new OtherViewHolder(view);
                otherViewHolder.textView.setOnClickListener(v -> {
                    // Outside edit mode other channels ignore taps.
                    if (!isEditMode) {
                        return;
                    }
                    RecyclerView rv = (RecyclerView) parent;
                    RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
                    // 默认移动到我的頻道最后一个位置
                    int targetPos = mMyChannelItems.size() - 1 + COUNT_PRE_MY_HEADER;
                    int curPos = otherViewHolder.getAdapterPosition();

                    View targetEndView = layoutManager.findViewByPosition(targetPos);
                    // 我的頻道最后一个item当前可见
                    if (rv.indexOfChild(targetEndView) >= 0) {
                        targetPos++;
                        // 点击的是最后一个可见item时需要特殊处理
                        GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
                        int spanCount = gridManager.getSpanCount();
                        int lastVisiblePosition = gridManager.findLastVisibleItemPosition();
                        if (curPos == lastVisiblePosition) {
                            // The item's index in the other list, taken modulo spanCount; 0 means
                            // it starts a row.
                            boolean curIsLiefEdge = (curPos - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER) % spanCount == 0;
                            // 如果是最后一行最左边的item，无须延时处理
                            if (!curIsLiefEdge) {
                                targetPos--;
                                // 目标位置不在行首时延时处理
                                if (targetPos % spanCount != 0) {
                                    moveOtherToMyWithDelay(otherViewHolder);
                                    return;
                                }
                            }
                        }
                    }
                    // Reached when the last my item is off screen or no delay case applies; the
                    // move is notified at once.
                    moveOtherToMy(otherViewHolder);


                });
                holder = otherViewHolder;
                break;
            default:
                break;
        }
        // Null only for an unknown view type, which getItemViewType never returns.
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Dispatches on holder class; the other header's anonymous holder matches none and binds
        // nothing.
        if (holder instanceof MyViewHolder) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            // Row 1 maps to list index 0, row 2 to index 1, and so on.
            myViewHolder.textView.setText(mMyChannelItems.get(position - COUNT_PRE_MY_HEADER).plateName);
            if (!isEditMode) {
                // 非编辑状态，不显示item左上角的编辑图标
                myViewHolder.imgEdit.setVisibility(View.INVISIBLE);
                myViewHolder.textView.setTextColor(Color.parseColor("#4B6E9F"));
            } else {
                myViewHolder.imgEdit.setVisibility(View.VISIBLE);
                // 判断是否是可编辑的频道
                if (canEditItem(position)) {
                    myViewHolder.textView.setTextColor(Color.parseColor("#4B6E9F"));
                    myViewHolder.imgEdit.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.textView.setTextColor(Color.parseColor("#70333333"));
                    myViewHolder.imgEdit.setVisibility(View.INVISIBLE);
                }
            }
        } else if (holder instanceof OtherViewHolder) {
            OtherViewHolder otherViewHolder = (OtherViewHolder) holder;
            otherViewHolder.textView.setText(
                    mOtherChannelItems.get(position - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER).plateName);
            otherViewHolder.imgEdit.setVisibility(View.INVISIBLE);
        } else if (holder instanceof MyChannelHeaderViewHolder) {
            MyChannelHeaderViewHolder headerViewHolder = (MyChannelHeaderViewHolder) holder;
            // Every notifyDataSetChanged rebinds this, so the button text follows isEditMode even
            // after the header scrolls away.
            headerViewHolder.tvBtnEdit.setText(isEditMode ? "完成" : "管理");
        }
    }

    @Override
    public int getItemCount() {
        // N my items plus M others plus the two header rows.
        return mMyChannelItems.size() + mOtherChannelItems.size() + COUNT_PRE_OTHER_HEADER;
    }

    // 将我的频道的tab移动到其他频道的第0个位置
    private void moveMyToOther(MyViewHolder holder) {
        // pos is the index in mMyChannelItems; positions past the end of that list are ignored.
        int position = holder.getAdapterPosition();
        int pos = position - COUNT_PRE_MY_HEADER;
        if (pos > mMyChannelItems.size() - 1) {
            return;
        }
        // get data
        final PCategory.Category channel = mMyChannelItems.get(pos);
        mMyChannelItems.remove(pos);
        mOtherChannelItems.add(0, channel);
        // The target is the first other row after removal: with old N=5 the size becomes 4, the
        // other header moves to 5, and the item lands at 6.
        notifyItemMoved(position, COUNT_PRE_OTHER_HEADER + mMyChannelItems.size());

    }

    // 将其他频道的tab移动到我的频道最后一个位置
    private void moveOtherToMy(OtherViewHolder holder) {
        final int position = processItemRemoveAdd(holder);
        if (position == -1) {
            return;
        }
        // The data has already changed. The move is notified at once, and its target is
        // the new last my position: with old N=5 the size becomes 6 and the target is 6.
        notifyItemMoved(position, mMyChannelItems.size() - 1 + COUNT_PRE_MY_HEADER);
    }

    // 移动数据后延时通知item移动
    private void moveOtherToMyWithDelay(OtherViewHolder holder) {
        // The data changes now, but the RecyclerView learns of the move only after ANIM_TIME.
        final int position = processItemRemoveAdd(holder);
        if (position == -1) {
            return;
        }
        // The target is taken now, so a tap within ANIM_TIME does not move it.
        final int target = mMyChannelItems.size() - 1 + COUNT_PRE_MY_HEADER;
        delayHandler.postDelayed(() -> notifyItemMoved(position, target), ANIM_TIME);
    }

    // 处理数据的移动
    private int processItemRemoveAdd(OtherViewHolder holder) {
        // The index uses the my-list size before the add, so with N=5 row 8 is index 1. Returns -1
        // when the index falls past the other list; otherwise returns the adapter position the
        // item left.
        final int position = holder.getAdapterPosition();
        int pos = position - mMyChannelItems.size() - COUNT_PRE_OTHER_HEADER;
        if (pos > mOtherChannelItems.size() - 1) {
            return -1;
        }
        // get data
        PCategory.Category channel = mOtherChannelItems.get(pos);
        // Appends to the end of the my list; callers must notify afterwards, since the data has
        // already changed.
        mOtherChannelItems.remove(pos);
        mMyChannelItems.add(channel);
        return position;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Converts both adapter positions to list indexes and does remove then add, so dragging
        // row 2 to row 4 takes index 1 out and reinserts it at index 3.
        mMyChannelItems.add(toPosition - COUNT_PRE_MY_HEADER, mMyChannelItems.remove(fromPosition - COUNT_PRE_MY_HEADER));
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Rebinds every row so icons, colors and header text follow the new mode.
     */
    private void startEditMode(RecyclerView parent) {
        isEditMode = true;
        notifyDataSetChanged();
    }

    /**
     * Leaves edit mode and rebinds all rows; it does not call the listener itself.
     */
    private void cancelEditMode(RecyclerView parent) {
        isEditMode = false;
        notifyDataSetChanged();
    }

    /**
     * Holder for my-channel rows; it changes its background when a drag selects it and restores it
     * when the drag ends.
     */
    class MyViewHolder extends RecyclerView.ViewHolder implements IOnDragVHListener {
        private TextView textView;
        private ImageView imgEdit;

        public MyViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv);
            imgEdit = (ImageView) itemView.findViewById(R.id.img_edit);
        }

        @Override
        public void onItemSelected() {
            textView.setBackgroundColor(Color.parseColor("#C64238"));
        }

        @Override
        public void onItemFinish() {
            textView.setBackgroundColor(Color.parseColor("#EFEFEF"));
        }
    }

    /**
     * Holder for other-channel rows, built from the same item layout as my rows.
     */
    static class OtherViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;
        private ImageView imgEdit;

        public OtherViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.tv);
            imgEdit = (ImageView) itemView.findViewById(R.id.img_edit);
        }
    }

    /**
     * Holder for the my-channel header; tvBtnEdit is the edit toggle and titleLeft takes the theme
     * color.
     */
    static class MyChannelHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView tvBtnEdit;
        private View titleLeft;

        public MyChannelHeaderViewHolder(View itemView) {
            super(itemView);
            tvBtnEdit = (TextView) itemView.findViewById(R.id.tv_edit);
            titleLeft = itemView.findViewById(R.id.title_left);
        }
    }

    /**
     * 频道点击和编辑完成的回调
     */
    public interface OnChannelListener {

        /** 点击完成按钮，完成排序，退出编辑模式 */
        void onComplete();

        /** 非编辑模式下点击某个item */
        void onClickChannel(int position);
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setOnMyChannelItemClickListener(OnChannelListener channelListener) {
        this.channelListener = channelListener;
    }
}
