/*
 * Shows a bottom-docked dialog with year, month and day wheels bounded by a start and an end date.
 * Builder collects the range and the initial date, snaps an out-of-range initial date to the
 * start, then calls initView for styling and initTime to fill the wheels. Wheel items are
 * formatted labels, and mValueMap turns a label back into its number. When the year or month wheel
 * moves, onChanged rebuilds the month and day lists so the bound years respect the range and each
 * month gets its real length, keeping the old selection where possible.
 */
package me.bravanex.android.views.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import me.bravanex.android.views.R;
import me.bravanex.android.views.wheelview.OnWheelChangedListener;
import me.bravanex.android.views.wheelview.Wheel3DView;
import me.bravanex.android.views.wheelview.WheelView;

/**
 * 日期选择器
 */
public class DatePicker extends Dialog implements View.OnClickListener, OnWheelChangedListener {

    private static final int MODEL_YEAR_MONTH = 1;//仅选择年月
    private static final int MODEL_MONTH_DAY = 2;//仅选择月日
    /**
     * Each format has its own suffix, so year, month and day labels never collide as keys of
     * mValueMap.
     */
    private static final String FORMAT_YEAR = "%d年";
    private static final String FORMAT_MONTH = "%02d月";
    private static final String FORMAT_DAY = "%02d日";

    private TextView mTvTitle;
    private Wheel3DView mWVYear, mWVMonth, mWVDay;
    private int mStartYear, mStartMonth, mStartDay;
    /**
     * No end year is kept; the end year is recognised as the last index of the year wheel.
     */
    private int mEndMonth, mEndDay;
    private List<CharSequence> mYearList = new ArrayList<>();
    private List<CharSequence> mMonthList = new ArrayList<>();
    private List<CharSequence> mDayList = new ArrayList<>();
    /**
     * Label-to-number lookup shared by all three wheels.
     */
    private Map<CharSequence, Integer> mValueMap = new LinkedHashMap<>();
    private Calendar mCalendar = Calendar.getInstance();
    private OnDateSelectedListener mOnDateSelectedListener;

    private DatePicker(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.tv_confirm) {
            if (mOnDateSelectedListener != null) {
                int year = getValue(mWVYear.getCurrentItem(), 1970);
                int month = getValue(mWVMonth.getCurrentItem(), 1);
                int day = getValue(mWVDay.getCurrentItem(), 1);
                mOnDateSelectedListener.onDataSelected(year, month, day);
            }
        }
        // Both cancel and confirm close the dialog; only confirm calls the listener.
        dismiss();
    }

    /**
     * 滚轮位置改变，旧位置为-1时不处理
     * @param wheelView 滚轮
     * @param oldIndex 旧位置
     * @param newIndex 新位置
     */
    @Override public void onChanged(WheelView wheelView, int oldIndex, int newIndex) {
        if (oldIndex == -1) return;
        // Moves of the day wheel are ignored, since no other list depends on the day.
        int id = wheelView.getId();
        if (id == R.id.wv_year) {
            onChangedYear(oldIndex, newIndex);
        } else if (id == R.id.wv_month) {
            onChangeMonth(oldIndex, newIndex);
        }
    }

    /**
     * 年份改变
     * @param oldIndex 旧位置
     * @param newIndex 新位置
     */
    private synchronized void onChangedYear(int oldIndex, int newIndex) {
        /*更新月份列表*/
        boolean isUpdateM = false;
        // Index 0 is the start year, whose months begin at mStartMonth; the last index is the end
        // year, whose months end at mEndMonth; leaving either bound restores the full 1 to 12
        // list. Moving between two middle years keeps the list as it is.
        if (newIndex == 0) {
            mMonthList.clear();
            setListData(mMonthList, mStartMonth, 12, FORMAT_MONTH);
            isUpdateM = true;
        } else if (newIndex == mWVYear.getItemSize() - 1) {
            mMonthList.clear();
            setListData(mMonthList, 1, mEndMonth, FORMAT_MONTH);
            isUpdateM = true;
        } else if (oldIndex == 0 || oldIndex == mWVYear.getItemSize() - 1) {
            mMonthList.clear();
            setListData(mMonthList, 1, 12, FORMAT_MONTH);
            isUpdateM = true;
        }
        /*保持currentMonth不变*/
        CharSequence oldMonth = mWVMonth.getCurrentItem();
        if (isUpdateM) {
            // The listener is detached while entries and position are replaced, so these
            // programmatic changes are not handled as user moves by onChanged.
            mWVMonth.setOnWheelChangedListener(null);
            mWVMonth.setEntries(mMonthList);
            resetPosition(mWVMonth, mMonthList, oldMonth);
            mWVMonth.setOnWheelChangedListener(this);
        }
        /*更新日期列表*/
        CharSequence oldDay;
        CharSequence month = mWVMonth.getCurrentItem();
        int monthValue = getValue(month, 1);
        // No explicit clear is needed here, because getMonthMaxDay empties mDayList as a side
        // effect before returning.
        if (newIndex == 0 && monthValue == mStartMonth) {
            int maxDay = getMonthMaxDay(newIndex, monthValue);
            setListData(mDayList, mStartDay, maxDay, FORMAT_DAY);
            // Taken while the day wheel still shows its old entries, so resetPosition can keep the
            // same day label.
            oldDay = mWVDay.getCurrentItem();
        } else if (newIndex == mWVYear.getItemSize() - 1 && monthValue == mEndMonth) {
            // This branch skips getMonthMaxDay, so the list must be cleared by hand.
            mDayList.clear();
            setListData(mDayList, 1, mEndDay, FORMAT_DAY);
            oldDay = mWVDay.getCurrentItem();
        } else if (!TextUtils.equals(month, oldMonth) || monthValue == 2 || newIndex == 0 || oldIndex == 0
                || newIndex == mWVYear.getItemSize() - 1 || oldIndex == mWVYear.getItemSize() - 1) {
            // Example: mStartYear 2000, newIndex 1 and month 2 give February 2001, so the days run
            // from 1 to 28.
            int maxDay = getMonthMaxDay(newIndex, monthValue);
            setListData(mDayList, 1, maxDay, FORMAT_DAY);
            oldDay = mWVDay.getCurrentItem();
        } else return;
        mWVDay.setOnWheelChangedListener(null);
        mWVDay.setEntries(mDayList);
        resetPosition(mWVDay, mDayList, oldDay);
        mWVDay.setOnWheelChangedListener(this);
    }

    /**
     * 获取某年某月的最大日期
     * @param posY 年份的position
     * @param month 月份
     * @return 天数
     */
    private int getMonthMaxDay(int posY, int month) {
        // Callers that refill mDayList right after this call rely on it being cleared here.
        mDayList.clear();
        mCalendar.clear();
        // The year wheel's index counts from the start year, and Calendar months are zero-based.
        // Example: posY 0, mStartYear 2000 and month 2 give February 2000, which returns 29.
        mCalendar.set(Calendar.YEAR, posY + mStartYear);
        mCalendar.set(Calendar.MONTH, month - 1);
        return mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /**
     * 月份改变
     * @param oldIndex 旧位置
     * @param newIndex 新位置
     */
    private synchronized void onChangeMonth(int oldIndex, int newIndex) {
        int yearIndex = mWVYear.getCurrentIndex();
        // In the start year the first month item is mStartMonth, whose days begin at mStartDay.
        if (yearIndex == 0 && newIndex == 0) {
            int maxDay = getMonthMaxDay(yearIndex, newIndex + mStartMonth);
            setListData(mDayList, mStartDay, maxDay, FORMAT_DAY);
        } else if (yearIndex == mWVYear.getItemSize() - 1 && newIndex == mWVMonth.getItemSize() - 1) {
            mDayList.clear();
            setListData(mDayList, 1, mEndDay, FORMAT_DAY);
        } else {
            // Turns the wheel index into a month: in the start year the list begins at
            // mStartMonth, elsewhere at 1. Example: mStartMonth 10, yearIndex 0 and newIndex 2
            // give month 12.
            int maxDay = yearIndex == 0 ? getMonthMaxDay(yearIndex, newIndex + mStartMonth)
                    : getMonthMaxDay(yearIndex, newIndex + 1);
            setListData(mDayList, 1, maxDay, FORMAT_DAY);
        }
        // Read before setEntries, so it still holds the previously shown day label.
        CharSequence oldDay = mWVDay.getCurrentItem();
        mWVDay.setOnWheelChangedListener(null);
        mWVDay.setEntries(mDayList);
        resetPosition(mWVDay, mDayList, oldDay);
        mWVDay.setOnWheelChangedListener(this);
    }

    /**
     * 将滚轮重置position
     * @param target 滚轮
     * @param list 滚轮内focusItem，需和滚轮itemsLists保持一致
     * @param oldItem 旧的focusItem
     */
    private void resetPosition(WheelView target, List<CharSequence> list, CharSequence oldItem) {
        // If the same label exists it is kept; otherwise the position is clamped by value.
        // Example: old day 31 against days 1 to 30 is not below 1, so the last item, day 30, is
        // chosen; old month 3 against a list starting at month 5 goes to index 0.
        int pos = list.indexOf(oldItem);
        if (pos < 0) {
            int itemValue = getValue(oldItem, 1);
            int firstValue = getValue(target.getItem(0), 1);
            pos = itemValue < firstValue ? 0 : target.getItemSize() - 1;
        }
        target.setCurrentIndex(pos, false);
    }

    /**
     * 初始化View
     * @param opts Option
     */
    private void initView(@NonNull Options opts) {
        // Inflated without a parent, so the layout params are supplied to setContentView below.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.views_dialog_date_picker, null, false);
        View vLine = root.findViewById(R.id.line);
        TextView tvConfirm = root.findViewById(R.id.tv_confirm);
        TextView tvCancel = root.findViewById(R.id.tv_cancel);
        mTvTitle = root.findViewById(R.id.tv_title);
        mWVYear = root.findViewById(R.id.wv_year);
        mWVMonth = root.findViewById(R.id.wv_month);
        mWVDay = root.findViewById(R.id.wv_day);
        tvCancel.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        setWheelView(mWVYear, opts);
        setWheelView(mWVMonth, opts);
        setWheelView(mWVDay, opts);
        vLine.setBackgroundColor(opts.themeColor);
        mTvTitle.setTextColor(opts.titleTextColor);
        mTvTitle.setTextSize(opts.titleTextSize);
        // An empty cancel or confirm text hides that button entirely.
        if (TextUtils.isEmpty(opts.cancelText)) {
            tvCancel.setVisibility(View.GONE);
        } else {
            tvCancel.setVisibility(View.VISIBLE);
            tvCancel.setText(opts.cancelText);
            tvCancel.setTextColor(opts.cancelTextColor);
            tvCancel.setTextSize(opts.cancelTextSize);
        }
        if (TextUtils.isEmpty(opts.confirmText)) {
            tvConfirm.setVisibility(View.GONE);
        } else {
            tvConfirm.setVisibility(View.VISIBLE);
            tvConfirm.setText(opts.confirmText);
            tvConfirm.setTextColor(opts.confirmTextColor);
            tvConfirm.setTextSize(opts.confirmTextSize);
        }
        setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setCancelable(opts.cancelable);
        setCanceledOnTouchOutside(opts.cancelableOutside);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(opts.backgroundColor));
            window.setGravity(Gravity.BOTTOM);
            // A resource id of 0 keeps the window's default animations.
            if (opts.windowAnimationsResId != 0) window.setWindowAnimations(opts.windowAnimationsResId);
            // Zeroed decor padding together with full-width attributes makes the dialog span the
            // screen edge to edge at the bottom.
            window.getDecorView().setPadding(0, 0, 0, 0);
            WindowManager.LayoutParams attr = window.getAttributes();
            attr.width = WindowManager.LayoutParams.MATCH_PARENT;
            attr.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(attr);
        }
    }

    /**
     * Applies the same look to each wheel; the divider uses the theme colour, like the separator
     * line vLine.
     */
    private void setWheelView(WheelView wheel, Options opts) {
        wheel.setCyclic(opts.isCyclic);
        wheel.setTextColor(opts.textColor);
        wheel.setTextSize(opts.textSize);
        wheel.setSelectedTextColor(opts.selectedTextColor);
        wheel.setDividerColor(opts.themeColor);
    }

    /**
     * 初始化各个时间
     * @param startYear 开始年份
     * @param startMonth 1-12
     * @param startDay 1-end
     * @param endYear 结束年份
     * @param endMonth 1-12
     * @param endDay 1-end
     * @param currentYear startY <= currentY <= endY
     * @param currentMonth 1-12
     * @param currentDay 1-end
     */
    private void initTime(int startYear, int startMonth, int startDay,
                          int endYear, int endMonth, int endDay,
                          int currentYear, int currentMonth, int currentDay) {
        this.mStartYear = startYear;
        this.mStartMonth = startMonth;
        this.mStartDay = startDay;
        this.mEndMonth = endMonth;
        this.mEndDay = endDay;

        // Each position is the offset of the current value from the first item of its list.
        // Example: with start month 5 and current month 7 in the start year, months 5 to 12 are
        // listed and monthPos is 2; July then gives days 1 to 31, and current day 3 gives dayPos
        // 2.
        int yearPos, monthPos, dayPos;

        mYearList.clear();
        mMonthList.clear();
        mDayList.clear();
        setListData(mYearList, startYear, endYear, FORMAT_YEAR);
        yearPos = currentYear - startYear;

        // In the start year, months begin at startMonth, and they also stop at endMonth when start
        // and end share a year.
        if (currentYear == startYear) {
            setListData(mMonthList, startMonth, currentYear == endYear ? endMonth : 12, FORMAT_MONTH);
            monthPos = currentMonth - startMonth;
        } else if (currentYear == endYear) {
            setListData(mMonthList, 1, endMonth, FORMAT_MONTH);
            monthPos = currentMonth - 1;
        } else {
            setListData(mMonthList, 1, 12, FORMAT_MONTH);
            monthPos = currentMonth - 1;
        }

        mCalendar.clear();
        mCalendar.set(Calendar.YEAR, currentYear);
        mCalendar.set(Calendar.MONTH, currentMonth - 1);
        int currentMaxDays = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // In the start month the days begin at startDay, and in the end month they stop at endDay;
        // both apply when start and end fall in the same month.
        if (currentYear == startYear && currentMonth == startMonth) {
            setListData(mDayList, startDay,
                    currentYear == endYear && currentMonth == endMonth ? endDay : currentMaxDays, FORMAT_DAY);
            dayPos = currentDay - startDay;
        } else if (currentYear == endYear && currentMonth == endMonth) {
            setListData(mDayList, 1, endDay, FORMAT_DAY);
            dayPos = currentDay - 1;
        } else {
            setListData(mDayList, 1, currentMaxDays, FORMAT_DAY);
            dayPos = currentDay - 1;
        }

        mWVYear.setEntries(mYearList);
        mWVYear.setCurrentIndex(yearPos, false);
        mWVMonth.setEntries(mMonthList);
        mWVMonth.setCurrentIndex(monthPos, false);
        mWVDay.setEntries(mDayList);
        mWVDay.setCurrentIndex(dayPos, false);
        // Listeners are attached only after the initial positions are set, so this setup does not
        // run onChanged.
        mWVYear.setOnWheelChangedListener(this);
        mWVMonth.setOnWheelChangedListener(this);
        mWVDay.setOnWheelChangedListener(this);
    }

    /**
     * Appends one label per value from start to end inclusive, so a start greater than end adds
     * nothing. Locale.CHINESE fixes how the numbers are formatted regardless of the device locale.
     */
    private void setListData(List<CharSequence> itemList, int start, int end, String format) {
        for (int i = start; i <= end; i++) {
            String item = String.format(Locale.CHINESE, format, i);
            itemList.add(item);
            // Only the first number stored for a label is kept; any given label always comes from
            // the same number anyway.
            if (!mValueMap.containsKey(item)) {
                mValueMap.put(item, i);
            }
        }
    }

    private int getValue(CharSequence key, int defaultValue) {
        Integer integer = mValueMap.get(key);
        return null == integer ? defaultValue : integer;
    }

    public static class Builder {

        private Context mContext;
        private int mThemeResId;
        //design style
        private Options mOpts;
        //callback
        private OnDateSelectedListener mOnDateSelectedListener;
        //header
        private CharSequence mTitle;
        /**
         * Holds MODEL_YEAR_MONTH or MODEL_MONTH_DAY; when left at 0, no wheel is hidden.
         */
        private int mModel;
        //start time, create Wheel3DView from start-->end.
        private int mStartYear, mStartMonth, mStartDay;
        //end time
        private int mEndYear, mEndMonth, mEndDay;
        //current select time, will locate to this time
        private int mCurrentYear, mCurrentMonth, mCurrentDay;

        /**
         * @param context 不能为null
         */
        public Builder(@NonNull Context context) {
            this(context, 0);
        }

        public Builder(@NonNull Context context, int themeResId) {
            this.mContext = context;
            this.mThemeResId = themeResId;
        }

        public Builder setOptions(Options options) {
            this.mOpts = options;
            return this;
        }

        public Builder setOnDateSelectedListener(OnDateSelectedListener listener) {
            this.mOnDateSelectedListener = listener;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.mTitle = title;
            return this;
        }

        public Builder setStartTime(int year, int month, int day) {
            this.mStartYear = year;
            this.mStartMonth = month;
            this.mStartDay = day;
            return this;
        }

        public Builder setEndTime(int year, int month, int day) {
            this.mEndYear = year;
            this.mEndMonth = month;
            this.mEndDay = day;
            return this;
        }

        public Builder setCurrentTime(int year, int month, int day) {
            this.mCurrentYear = year;
            this.mCurrentMonth = month;
            this.mCurrentDay = day;
            return this;
        }

        /**仅展示年月*/
        public Builder onlyYearMonth() { this.mModel = MODEL_YEAR_MONTH; return this; }
        /**仅展示月日*/
        public Builder onlyMonthDay() { this.mModel = MODEL_MONTH_DAY; return this; }

        public DatePicker create() {
            // Dates are compared as millisecond timestamps, and an initial date before the start
            // or after the end is replaced by the start date.
            long startTimeStamp = getTimestamp(mStartYear, mStartMonth, mStartDay);
            long endTimeStamp = getTimestamp(mEndYear, mEndMonth, mEndDay);
            long currentTimeStamp = getTimestamp(mCurrentYear, mCurrentMonth, mCurrentDay);
            if (currentTimeStamp < startTimeStamp || currentTimeStamp > endTimeStamp) {
                mCurrentYear = mStartYear;
                mCurrentMonth = mStartMonth;
                mCurrentDay = mStartDay;
            }
            DatePicker pv = new DatePicker(mContext, mThemeResId);
            // initView must run before the title is set and before initTime, because it assigns
            // mTvTitle and the three wheels.
            pv.initView(mOpts != null ? mOpts : new Options());
            pv.mOnDateSelectedListener = mOnDateSelectedListener;
            pv.mTvTitle.setText(mTitle);
            pv.initTime(mStartYear, mStartMonth, mStartDay, mEndYear, mEndMonth, mEndDay,
                    mCurrentYear, mCurrentMonth, mCurrentDay);
            // A hidden wheel still holds a value, so confirm reports its number too, for example
            // the day in year-month mode.
            switch (mModel) {
                case MODEL_YEAR_MONTH:
                    pv.mWVDay.setVisibility(View.GONE);
                    break;
                case MODEL_MONTH_DAY:
                    pv.mWVYear.setVisibility(View.GONE);
                    break;
            }
            return pv;
        }

        private long getTimestamp(int year, int month, int day) {
            Calendar calendar = Calendar.getInstance();
            // clear zeroes the time of day, so dates compare only by year, month and day; the
            // month is converted to Calendar's zero-based form.
            calendar.clear();
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month - 1);
            calendar.set(Calendar.DAY_OF_MONTH, day);
            return calendar.getTime().getTime();
        }

    }

}
