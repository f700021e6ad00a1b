package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * A news_big_img entry without a picture: a plain text row.
 */
public class BigNewsItem0Binder extends NewsItem0Binder {
}
