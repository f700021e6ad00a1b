package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * Marker item: a gap before a jx_banner plate that has no header.
 */
public class NewsDecoration {
}
