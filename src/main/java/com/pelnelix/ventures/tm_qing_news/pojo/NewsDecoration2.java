package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * Marker item: a thin divider line.
 */
public class NewsDecoration2 {
}
