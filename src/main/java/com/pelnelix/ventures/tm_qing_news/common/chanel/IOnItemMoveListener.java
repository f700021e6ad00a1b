/*
 * ItemDragHelperCallback calls onItemMove with adapter positions, header included, on every
 * accepted step of a drag.
 */
package com.pelnelix.ventures.tm_qing_news.common.chanel;

/**
 * An adapter whose items can be dragged to another position.
 */
public interface IOnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
