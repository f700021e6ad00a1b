package com.pelnelix.ventures.tm_qing_news.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Watermark settings of a live module; carried along, not drawn by the feed.
 */
public class Watermark implements Parcelable {
    @SerializedName("url")
    public String url;
    @SerializedName("position")
    public int position;

    protected Watermark(Parcel in) {
        url = in.readString();
        position = in.readInt();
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
        dest.writeString(url);
        dest.writeInt(position);
    }
}
