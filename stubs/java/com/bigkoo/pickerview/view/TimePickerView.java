// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served): a picker with one wheel per
// shown field of year, month, day, hour, minute and second, starting at the current time; the day
// wheel follows the chosen month. Submit reports the chosen time (fields not shown keep the current
// time's value).
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final int[] MIN = {1900, 1, 1, 0, 0, 0};
    private static final int[] MAX = {2100, 12, 31, 23, 59, 59};

    private final Calendar time = Calendar.getInstance();
    private final NumberPicker[] columns = new NumberPicker[FIELDS.length];

    public TimePickerView(PickerOptions options) {
        super(options);
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= options.type.length || !options.type[i]) continue;
            final String label = i < options.labels.length && options.labels[i] != null ? options.labels[i] : "";
            NumberPicker wheel = addWheel();
            wheel.setMinValue(MIN[i]);
            wheel.setMaxValue(MAX[i]);
            wheel.setFormatter(value -> value + label);
            wheel.setValue(get(i));
            final int field = i;
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                set(field, newVal);
                updateDays();
            });
            columns[i] = wheel;
        }
        updateDays();
    }

    private int get(int i) {
        return time.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
    }

    private void set(int i, int value) {
        if (FIELDS[i] == Calendar.MONTH) {
            // Keep the day inside the new month (31 January -> February gives its last day).
            int day = time.get(Calendar.DAY_OF_MONTH);
            time.set(Calendar.DAY_OF_MONTH, 1);
            time.set(Calendar.MONTH, value - 1);
            time.set(Calendar.DAY_OF_MONTH, Math.min(day, time.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else if (FIELDS[i] == Calendar.YEAR) {
            int day = time.get(Calendar.DAY_OF_MONTH);
            time.set(Calendar.DAY_OF_MONTH, 1);
            time.set(Calendar.YEAR, value);
            time.set(Calendar.DAY_OF_MONTH, Math.min(day, time.getActualMaximum(Calendar.DAY_OF_MONTH)));
        } else {
            time.set(FIELDS[i], value);
        }
    }

    private void updateDays() {
        NumberPicker days = columns[2];
        if (days == null) return;
        days.setMaxValue(time.getActualMaximum(Calendar.DAY_OF_MONTH));
        days.setValue(time.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    protected void returnData() {
        if (options.timeSelectListener != null) {
            time.set(Calendar.MILLISECOND, 0);
            // In this stub the view is always null; the library passes the view that was clicked.
            options.timeSelectListener.onTimeSelect(time.getTime(), null);
        }
    }
}
