package com.pelnelix.ventures.tm_qing_news.viewbinder;

/**
 * A news_right_img entry without a picture: a plain text row.
 */
public class RightNewsItem0Binder extends NewsItem0Binder {
}
