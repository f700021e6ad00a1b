package me.bravanex.android.views.pickerview;

/**
 * 日期选择回调
 */
public interface OnDateSelectedListener {

    /**
     * @param year 年
     * @param month 1-12
     * @param day 1-31
     */
    void onDataSelected(int year, int month, int day);

}
