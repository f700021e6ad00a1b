/*
 * Reuses TwoLineHoriBinder with rows() returning 1, which makes it pick a one-row horizontal
 * LinearLayoutManager.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * A news_service7 plate with up to four services: the picture tiles in one row.
 */
public class OneLineHoriBinder extends TwoLineHoriBinder {

    @Override
    protected int rows() {
        return 1;
    }
}
