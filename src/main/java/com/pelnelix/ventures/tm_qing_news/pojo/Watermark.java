/*
 * Keeps its place in parcels without any content: writeToParcel writes nothing and the constructor
 * reads nothing, so the two stay in step.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Watermark settings of a live module; the feed only carries it along, so none of its fields are read.
 */
public class Watermark implements Parcelable {

    /**
     * Reads no bytes; any field added later must be read here in the order writeToParcel writes
     * it.
     */
    protected Watermark(Parcel in) {
    }

    public static final Creator<Watermark> CREATOR = new Creator<Watermark>() {
        @Override
        public Watermark createFromParcel(Parcel in) {
            return new Watermark(in);
        }

        @Override
        public Watermark[] newArray(int size) {
            return new Watermark[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
