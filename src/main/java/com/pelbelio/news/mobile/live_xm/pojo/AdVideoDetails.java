/*
 * Parcelable advert data made of a resource address, a click target and a type, so it can travel
 * with its video in intents and bundles.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/** A video advert (pause or watermark) carried by a video item. */
public class AdVideoDetails implements Parcelable {
    private String resource_url;
    private String external_url;
    private int type;

    /**
     * Reads in the same order writeToParcel writes; any new field must be added at the same place
     * in both methods.
     */
    protected AdVideoDetails(Parcel in) {
        resource_url = in.readString();
        external_url = in.readString();
        type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(resource_url);
        dest.writeString(external_url);
        dest.writeInt(type);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AdVideoDetails> CREATOR = new Creator<AdVideoDetails>() {
        @Override
        public AdVideoDetails createFromParcel(Parcel in) {
            return new AdVideoDetails(in);
        }

        @Override
        public AdVideoDetails[] newArray(int size) {
            return new AdVideoDetails[size];
        }
    };
}
