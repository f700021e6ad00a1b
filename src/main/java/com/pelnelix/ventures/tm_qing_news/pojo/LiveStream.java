/*
 * Gson parses LiveStream, and screens pass it between each other as a Parcelable. Only the HLS
 * address goes into the parcel: it is written as one string and read back in the same order.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One stream of a live module; the feed plays stream.pull_hls.
 */
public class LiveStream implements Parcelable {
    @SerializedName("stream")
    public Stream stream;

    public static class Stream {
        @SerializedName("pull_hls")
        public String pull_hls;
    }

    /**
     * A null string means no stream was set, so stream stays null after unparcelling, the same as
     * the null writeToParcel writes for a missing stream.
     */
    protected LiveStream(Parcel in) {
        String hls = in.readString();
        if (hls != null) {
            stream = new Stream();
            stream.pull_hls = hls;
        }
    }

    public static final Creator<LiveStream> CREATOR = new Creator<LiveStream>() {
        @Override
        public LiveStream createFromParcel(Parcel in) {
            return new LiveStream(in);
        }

        @Override
        public LiveStream[] newArray(int size) {
            return new LiveStream[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly one string, possibly null; the constructor reads exactly one, so the two
        // must change together.
        dest.writeString(stream == null ? null : stream.pull_hls);
    }
}
