/*
 * A plain mutable holder with every field public and no checks, so null strings and zero ids are
 * possible.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * Header row of a news_service plate; type is the number after "news_service".
 */
public class DiscoverTitle {
    public String typeName;
    public int type;
    public int plateId;
    public String style;
    public String jxRow;
    public String jxWH;
}
