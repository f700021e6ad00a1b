/*
 * A two-field holder matching TMNewsPhotosFragment.newInstance's arguments; that fragment shows
 * the photo when photoItem is set and the related list otherwise.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import java.util.ArrayList;

/**
 * One page of the gallery pager: a photo, or (photoItem null) the related entries.
 */
public class PhotoItemWarp {
    public PhotoItem photoItem;
    public ArrayList<Information> aboutList;

    public PhotoItemWarp(PhotoItem photoItem, ArrayList<Information> aboutList) {
        this.photoItem = photoItem;
        this.aboutList = aboutList;
    }
}
