// Stand-in for TimePickerDialog (com.jzxiang.pickerview, not served): which columns the picker
// shows, in the order year, month, day, hour, minute.
package com.jzxiang.pickerview.data;

public enum Type {
    /**
     * This stub has only this one column layout, while the library's Type also offers others, such
     * as ALL and YEAR_MONTH_DAY.
     */
    MONTH_DAY_HOUR_MIN(false, true, true, true, true);

    public final boolean[] columns;

    Type(boolean... columns) {
        this.columns = columns;
    }
}
