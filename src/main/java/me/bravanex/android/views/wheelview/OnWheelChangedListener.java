package me.bravanex.android.views.wheelview;

/**
 * 滚轮位置改变回调
 */
public interface OnWheelChangedListener {

    /**
     * @param wheelView 滚轮
     * @param oldIndex 旧位置，首次设置内容时为-1
     * @param newIndex 新位置
     */
    void onChanged(WheelView wheelView, int oldIndex, int newIndex);

}
