/*
 * Holds one plate heading for a list. Name, plate id and icon are fixed at construction. bg, type
 * and backColor are set afterwards and stay 0 or null until then. VideoTitleBinder reads all six
 * when it draws the row and when it opens the more page.
 */
package com.pelbelio.news.mobile.live_xm.video.pojo;

/**
 * A title row above a plate's items: name, plate id (its "more" page) and icon; bg 1 or 2 picks
 * the look, type the kind of "more" page ("video", "live2"), backColor the row's colour.
 */
public class VideoTitle {
    private final String name;
    private final int plateId;
    private final String icon;
    /**
     * Stays 0 unless set; VideoTitleBinder applies backColor only when this is 2.
     */
    private int bg;
    private String type;
    private String backColor;

    public VideoTitle(String name, int plateId, String icon) {
        this.name = name;
        this.plateId = plateId;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public int getPlateId() {
        return plateId;
    }

    public String getIcon() {
        return icon;
    }

    public int getBg() {
        return bg;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBackColor() {
        return backColor;
    }

    public void setBackColor(String backColor) {
        this.backColor = backColor;
    }
}
