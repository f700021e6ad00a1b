/*
 * Gson parses PhotoItem from a gallery reply, and TMNewsPhotosFragment receives it through a
 * Bundle as a Parcelable. Its three strings go into the parcel and come back out in one fixed
 * order.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One photo of a gallery.
 */
public class PhotoItem implements Parcelable {
    @SerializedName("title")
    public String title;
    @SerializedName("intro")
    public String intro;
    @SerializedName("img_path")
    public String imgPath;

    /**
     * No-arg constructor, so a PhotoItem can be made by Gson or built in code.
     */
    public PhotoItem() {
    }

    /**
     * Reads title, intro and imgPath in the order writeToParcel writes them. Changing one order
     * without the other shifts every field into the wrong place.
     */
    protected PhotoItem(Parcel in) {
        title = in.readString();
        intro = in.readString();
        imgPath = in.readString();
    }

    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {
        @Override
        public PhotoItem createFromParcel(Parcel in) {
            return new PhotoItem(in);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(intro);
        dest.writeString(imgPath);
    }
}
