package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * A news_big_img entry with several pictures: the row of three pictures.
 */
public class BigNewsItem3Binder extends NewsItem3Binder {
}
