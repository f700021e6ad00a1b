/*
 * Pairs a category id with its display name; DialogUtil shows only the names.
 */
package com.pelbelio.news.mobile.base.entity;

/** A live category the anchor picks when creating a live. */
public class LiveType {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
