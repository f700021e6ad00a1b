/*
 * Gson fills it from the detail response's keys, and Parcelable carries it whole through an
 * Intent, including the photo list and related entries. writeToParcel and the parcel constructor
 * walk the twelve fields in the same order, ints and strings interleaved. The two lists go as
 * typed lists read back with the CREATORs of PhotoItem and Information, so those types must be
 * Parcelable too.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of a gallery: its photos, counts, the member's star and the related entries. Passed on
 * to the comments screen as an extra.
 */
public class InformationDetails implements Parcelable {
    @SerializedName("information_id")
    public int informationId;
    @SerializedName("information_title")
    public String informationTitle;
    @SerializedName("comment_count")
    public int commentCount;
    /** Non-zero when the member starred it. */
    @SerializedName("star_id")
    public int starId;
    @SerializedName("star_count")
    public int starCount;
    /** 1 allows sharing. */
    @SerializedName("is_reprint")
    public int isReprint;
    @SerializedName("is_original")
    public int isOriginal;
    @SerializedName("original_intro")
    public String originalIntro;
    @SerializedName("original_url")
    public String originalUrl;
    @SerializedName("matrix_id")
    public int matrixId;
    /**
     * These two keys are camelCase in the JSON, unlike the other fields.
     */
    @SerializedName("imgArray")
    public List<PhotoItem> imgArray;
    @SerializedName("aboutList")
    public ArrayList<Information> aboutList;

    /**
     * A no-argument constructor lets Gson create instances through it.
     */
    public InformationDetails() {
    }

    protected InformationDetails(Parcel in) {
        informationId = in.readInt();
        informationTitle = in.readString();
        commentCount = in.readInt();
        starId = in.readInt();
        starCount = in.readInt();
        isReprint = in.readInt();
        isOriginal = in.readInt();
        originalIntro = in.readString();
        originalUrl = in.readString();
        matrixId = in.readInt();
        // createTypedArrayList returns an ArrayList; a list written as null by writeTypedList
        // comes back as null.
        imgArray = in.createTypedArrayList(PhotoItem.CREATOR);
        aboutList = in.createTypedArrayList(Information.CREATOR);
    }

    /**
     * Android finds this public static CREATOR by reflection when it rebuilds the object from a
     * parcel.
     */
    public static final Creator<InformationDetails> CREATOR = new Creator<InformationDetails>() {
        @Override
        public InformationDetails createFromParcel(Parcel in) {
            return new InformationDetails(in);
        }

        @Override
        public InformationDetails[] newArray(int size) {
            return new InformationDetails[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors inside, so no flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the parcel constructor field for field; a new field goes in at the same
        // position in both.
        dest.writeInt(informationId);
        dest.writeString(informationTitle);
        dest.writeInt(commentCount);
        dest.writeInt(starId);
        dest.writeInt(starCount);
        dest.writeInt(isReprint);
        dest.writeInt(isOriginal);
        dest.writeString(originalIntro);
        dest.writeString(originalUrl);
        dest.writeInt(matrixId);
        // Every photo and related entry is parcelled in full, and Binder transactions are limited
        // to about 1 MB, so a very long gallery makes the Intent extra large.
        dest.writeTypedList(imgArray);
        dest.writeTypedList(aboutList);
    }
}
