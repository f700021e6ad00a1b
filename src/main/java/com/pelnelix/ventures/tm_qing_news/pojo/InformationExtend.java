package com.pelnelix.ventures.tm_qing_news.pojo;

/**
 * Client-side layout facts of an entry shown in a grid: its index in the plate, the entries per
 * row and the width to height ratio.
 */
public class InformationExtend {
    public int posInGroup;
    public int row;
    public float widthHeight;
}
