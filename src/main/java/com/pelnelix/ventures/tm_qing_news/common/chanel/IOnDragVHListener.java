/*
 * ItemDragHelperCallback lets only holders implementing this move, calls onItemSelected when a
 * drag starts and onItemFinish from clearView when it ends.
 */
package com.pelnelix.ventures.tm_qing_news.common.chanel;

/**
 * A view holder that can be dragged; it is told when the drag starts and ends.
 */
public interface IOnDragVHListener {
    void onItemSelected();

    void onItemFinish();
}
