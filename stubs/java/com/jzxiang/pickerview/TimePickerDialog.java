// Stand-in for TimePickerDialog (com.jzxiang.pickerview, not served): a support DialogFragment at the
// bottom of the screen with a bar in the theme colour (cancel, title, sure) over one wheel per column
// of the type. Each wheel only offers values that keep the time between the minimum and the maximum;
// columns not shown keep the current time's value. Sure reports the chosen time in milliseconds.
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE};

    private OnDateSetListener callBack;
    private String cancelText = "取消";
    private String sureText = "确定";
    private String titleText = "";
    /**
     * The hour and minute labels always stay 时 and 分 here, because this Builder has no setHourText
     * or setMinuteText, unlike the library's Builder, which offers both.
     */
    private final String[] labels = {"年", "月", "日", "时", "分"};
    private boolean cyclic = true;
    private long minMillis;
    private long maxMillis = Long.MAX_VALUE;
    private long currentMillis = System.currentTimeMillis();
    private int themeColor = 0xFFE60012;
    private Type type = Type.MONTH_DAY_HOUR_MIN;
    private int normalColor = 0xFF999999;
    private int selectorColor = 0xFF404040;
    private int textSize = 12;

    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final int[] value = new int[FIELDS.length];
    private final int[] min = new int[FIELDS.length];
    private final int[] max = new int[FIELDS.length];

    private static void split(long millis, int[] into) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        for (int i = 0; i < FIELDS.length; i++) {
            into[i] = c.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
        }
    }

    private long millis() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(value[0], value[1] - 1, value[2], value[3], value[4], 0);
        return c.getTimeInMillis();
    }

    private int daysIn(int year, int month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Recomputes the allowed range of each column from the given one on, and clamps its value. */
    private void refresh(int from) {
        for (int i = from; i < FIELDS.length; i++) {
            boolean atMin = true;
            boolean atMax = true;
            for (int j = 0; j < i; j++) {
                atMin &= value[j] == min[j];
                atMax &= value[j] == max[j];
            }
            int natural = i == 1 ? 12 : i == 2 ? daysIn(value[0], value[1]) : i == 3 ? 23 : i == 4 ? 59 : max[0];
            int lo = atMin ? min[i] : (i == 1 || i == 2 ? 1 : i == 0 ? min[0] : 0);
            int hi = atMax ? Math.min(max[i], natural) : natural;
            value[i] = Math.max(lo, Math.min(hi, value[i]));
            NumberPicker wheel = wheels[i];
            if (wheel != null) {
                wheel.setMinValue(Math.min(lo, wheel.getMinValue()));
                wheel.setMaxValue(hi);
                wheel.setMinValue(lo);
                wheel.setValue(value[i]);
                wheel.setWrapSelectorWheel(cyclic);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        long lowest = Math.min(minMillis, maxMillis);
        split(lowest, min);
        split(Math.max(minMillis, maxMillis), max);
        split(Math.max(lowest, Math.min(maxMillis, currentMillis)), value);

        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (15 * density);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(getActivity());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(themeColor);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (44 * density)));
        TextView cancel = barText(cancelText, 16);
        cancel.setPadding(pad, 0, pad, 0);
        bar.addView(cancel);
        TextView title = barText(titleText, 17);
        title.setGravity(Gravity.CENTER);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView sure = barText(sureText, 16);
        sure.setPadding(pad, 0, pad, 0);
        bar.addView(sure);

        LinearLayout row = new LinearLayout(getActivity());
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < FIELDS.length; i++) {
            if (!type.columns[i]) continue;
            NumberPicker wheel = new NumberPicker(getActivity());
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            // The wheel paints the values around the centre; its own text field shows the centre one.
            wheel.setTextColor(normalColor);
            if (wheel.getChildAt(0) instanceof TextView) ((TextView) wheel.getChildAt(0)).setTextColor(selectorColor);
            wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
            final String label = labels[i];
            final int column = i;
            wheel.setFormatter(v -> (column >= 3 && v < 10 ? "0" + v : String.valueOf(v)) + label);
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                value[column] = newVal;
                refresh(column + 1);
            });
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            wheels[i] = wheel;
        }
        refresh(0);

        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        cancel.setOnClickListener(v -> dismiss());
        sure.setOnClickListener(v -> {
            if (callBack != null) callBack.onDateSet(this, millis());
            dismiss();
        });
        return dialog;
    }

    private TextView barText(String text, int sp) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setTextSize(sp);
        view.setTextColor(Color.WHITE);
        return view;
    }

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.callBack = listener;
            return this;
        }

        public Builder setCancelStringId(String text) {
            dialog.cancelText = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            dialog.sureText = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            dialog.titleText = text;
            return this;
        }

        public Builder setYearText(String text) {
            dialog.labels[0] = text;
            return this;
        }

        public Builder setMonthText(String text) {
            dialog.labels[1] = text;
            return this;
        }

        public Builder setDayText(String text) {
            dialog.labels[2] = text;
            return this;
        }

        /** Whether the wheels wrap around from their last value to their first. */
        public Builder setCyclic(boolean cyclic) {
            dialog.cyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millis) {
            dialog.minMillis = millis;
            return this;
        }

        public Builder setMaxMillseconds(long millis) {
            dialog.maxMillis = millis;
            return this;
        }

        public Builder setCurrentMillseconds(long millis) {
            dialog.currentMillis = millis;
            return this;
        }

        /** Colour of the title bar. */
        public Builder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            dialog.type = type;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            dialog.normalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            dialog.selectorColor = color;
            return this;
        }

        /** Wheel text size in sp. */
        public Builder setWheelItemTextSize(int size) {
            dialog.textSize = size;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
