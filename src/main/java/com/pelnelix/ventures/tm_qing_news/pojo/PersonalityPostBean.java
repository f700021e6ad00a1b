package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * JSON body of the personalised list request; nothing in the app sends it.
 */
public class PersonalityPostBean {
}
