package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * Response of fcmatrix/appmatrix/getSetting; nothing in the app reads it.
 */
public class MatrixConfig {
}
