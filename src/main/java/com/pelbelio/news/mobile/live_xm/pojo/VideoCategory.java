/*
 * Plate model that compares equal by plate_id alone. This lets the contains check in ChannelUtils
 * match a chosen plate to the server's copy even when the name or other fields differ.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

/** A plate (channel) of the video, audio or live tabs. */
public class VideoCategory {
    private int plate_id;
    private String plate_name;
    private int template_id;
    private int is_component;
    private String component_id;
    private int other_plate_id;

    public int getPlate_id() {
        return plate_id;
    }

    public String getPlate_name() {
        return plate_name;
    }

    public int getTemplate_id() {
        return template_id;
    }

    public int getIs_component() {
        return is_component;
    }

    public String getComponent_id() {
        return component_id;
    }

    public int getOther_plate_id() {
        return other_plate_id;
    }

    /**
     * equals and hashCode both use only plate_id, which keeps them consistent for hash-based
     * collections.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof VideoCategory && ((VideoCategory) o).plate_id == plate_id;
    }

    @Override
    public int hashCode() {
        return plate_id;
    }
}
