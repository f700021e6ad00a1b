/*
 * Keeps DiscoverViewBinder's grid but makes the column count equal to the number of services, so
 * they fill one row.
 */
package com.pelnelix.ventures.tm_qing_news.viewbinder;

import com.pelnelix.ventures.tm_qing_news.pojo.Plates;

/**
 * A news_service plate with up to four services: one row, the services sharing its width.
 */
public class DiscoverOneViewBinder extends DiscoverViewBinder {

    @Override
    protected int spanCount(Plates.Plate plate) {
        // Three services give three columns. A null list gives 1, and an empty list gives 0, which
        // the base class raises to 1.
        return plate.serviceLists == null ? 1 : plate.serviceLists.size();
    }
}
