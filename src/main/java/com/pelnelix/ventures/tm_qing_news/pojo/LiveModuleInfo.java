/*
 * Holds one live module decoded from JSON by Gson, with nested Watermark and LiveStream data, and
 * copies it through Android Parcels. The Parcel constructor and writeToParcel must keep matching
 * order and types; isPlaying is left out of both.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 直播模块
 */
public class LiveModuleInfo implements Parcelable {
    @SerializedName("id")
    public int id;
    @SerializedName("tenant_id")
    public int tenantId;
    @SerializedName("type")
    public int type; // 模块类型
    @SerializedName("name")
    public String name;
    @SerializedName("live_cover")
    public String liveCover; // 直播封面图
    @SerializedName("minicode")
    public String minicode; // 模块小程序码
    @SerializedName("start_time")
    public String startTime;
    @SerializedName("end_time")
    public String endTime;
    @SerializedName("view_count")
    public int viewCount;
    @SerializedName("comment_count")
    public int commentCount;
    @SerializedName("favour_count")
    public int favourCount;
    @SerializedName("status")
    public int status; // 模块状态
    @SerializedName("share_url")
    public String share_url;

    @SerializedName("watermark_config")
    public Watermark watermark_config;
    @SerializedName("liveStream")
    public List<LiveStream> liveStreams;

    public boolean isPlaying;

    /**
     * Only this Parcel constructor is declared, so the class has no no-arg constructor. Fields are
     * read in writeToParcel's order, including Watermark before the LiveStream list.
     */
    protected LiveModuleInfo(Parcel in) {
        id = in.readInt();
        tenantId = in.readInt();
        type = in.readInt();
        name = in.readString();
        liveCover = in.readString();
        minicode = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        viewCount = in.readInt();
        commentCount = in.readInt();
        favourCount = in.readInt();
        status = in.readInt();
        share_url = in.readString();
        // readParcelable needs Watermark's class loader to locate that class, and yields null when
        // null was written.
        watermark_config = in.readParcelable(Watermark.class.getClassLoader());
        // Each element is rebuilt with LiveStream.CREATOR, and a null list written by
        // writeTypedList reads back as null.
        liveStreams = in.createTypedArrayList(LiveStream.CREATOR);
    }

    public static final Creator<LiveModuleInfo> CREATOR = new Creator<LiveModuleInfo>() {
        @Override
        public LiveModuleInfo createFromParcel(Parcel in) {
            return new LiveModuleInfo(in);
        }

        @Override
        public LiveModuleInfo[] newArray(int size) {
            return new LiveModuleInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(tenantId);
        dest.writeInt(type);
        dest.writeString(name);
        dest.writeString(liveCover);
        dest.writeString(minicode);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(viewCount);
        dest.writeInt(commentCount);
        dest.writeInt(favourCount);
        dest.writeInt(status);
        dest.writeString(share_url);
        dest.writeParcelable(watermark_config, flags);
        dest.writeTypedList(liveStreams);
    }
}
