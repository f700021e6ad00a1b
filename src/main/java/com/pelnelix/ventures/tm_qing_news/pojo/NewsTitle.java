/*
 * Public fields only, with no JSON names and no logic; any field not assigned stays null or 0.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * Header row of a news plate.
 */
public class NewsTitle {
    public String titleName;
    public int plateId;
    public String style;
    public String backColor;
    public String jxRow;
    public String jxWH;
}
