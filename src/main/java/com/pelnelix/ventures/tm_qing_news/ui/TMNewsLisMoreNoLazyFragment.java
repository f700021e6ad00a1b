package com.pelnelix.ventures.tm_qing_news.ui;

/**
 * The "more" list as the only content of TMNewsListMoreActivity: the same paged list as
 * TMNewsLisMoreFragment, which loads as soon as its view is ready, since a fragment outside a
 * pager is visible from the start.
 */
public class TMNewsLisMoreNoLazyFragment extends TMNewsLisMoreFragment {
}
