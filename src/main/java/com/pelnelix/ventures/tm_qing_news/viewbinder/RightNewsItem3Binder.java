package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * A news_right_img entry with several pictures: the row of three pictures.
 */
public class RightNewsItem3Binder extends NewsItem3Binder {
}
