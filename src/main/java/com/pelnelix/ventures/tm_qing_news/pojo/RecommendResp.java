package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * Response of the recommendation list; nothing in the app reads it.
 */
public class RecommendResp {
}
