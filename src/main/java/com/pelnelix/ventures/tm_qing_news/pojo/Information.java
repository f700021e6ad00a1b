/*
 * Maps one JSON item with article, banner, advertising and live-module keys onto public fields
 * through Gson. It copies the item through Android Parcels. writeToParcel and the Parcel
 * constructor must handle fields in exactly the same order and types. informationExtend is outside
 * that pair.
 */
package com.pelnelix.ventures.tm_qing_news.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Information implements Parcelable {
    @SerializedName("top")
    public int top;
    @SerializedName("state_time")
    public String stateTime;
    @SerializedName("used_id")
    public int used_id;//news的id是used_id
    @SerializedName("information_id")
    public int informationId;
    @SerializedName("information_title")
    public String informationTitle;
    @SerializedName("information_img")
    public String informationImg;
    @SerializedName("thumbnail")
    public String thumbnail;
    @SerializedName("key_words")
    public String keyWords;
    @SerializedName("tag")
    public String tagWords;
    @SerializedName("intro")
    public String intro;
    @SerializedName("url")
    public String url;
    @SerializedName("content")
    public String content;
    @SerializedName("resource")
    public String resource;
    @SerializedName("banner_used_id")
    public int bannerUsedId; //banner的used_id
    @SerializedName("type")
    public int type;
    @SerializedName("banner_module_name")
    public String bannerModuleName;
    @SerializedName("banner_used_type")
    public int bannerUsedType;
    @SerializedName("module_name")
    public String moduleName;
    @SerializedName("banner_used_title")
    public String bannerusedTitle;
    @SerializedName("time")
    public String time;
    @SerializedName("h5url")
    public String h5url;
    @SerializedName("style")
    public String style;
    @SerializedName("is_adv")
    public int isAdv;
    @SerializedName("title")
    public String title;
    @SerializedName("data")
    public List<AdvertisResp> advertisResps;
    @SerializedName("module_info")
    public LiveModuleInfo moduleInfo;
    public InformationExtend informationExtend;


    /**
     * Leaves every field at its Java default, 0 or null, for code that fills an instance by hand
     * or lets Gson populate it.
     */
    public Information() {
    }

    /**
     * Reads in the exact order and types that writeToParcel writes. Adding, removing or reordering
     * a field on only one side shifts every later read onto the wrong data.
     */
    protected Information(Parcel in) {
        top = in.readInt();
        stateTime = in.readString();
        used_id = in.readInt();
        informationId = in.readInt();
        informationTitle = in.readString();
        informationImg = in.readString();
        thumbnail = in.readString();
        keyWords = in.readString();
        tagWords = in.readString();
        intro = in.readString();
        url = in.readString();
        content = in.readString();
        resource = in.readString();
        bannerUsedId = in.readInt();
        type = in.readInt();
        bannerModuleName = in.readString();
        bannerUsedType = in.readInt();
        moduleName = in.readString();
        bannerusedTitle = in.readString();
        time = in.readString();
        h5url = in.readString();
        style = in.readString();
        isAdv = in.readInt();
        title = in.readString();
        // Rebuilds each element with AdvertisResp.CREATOR. It returns null when writeTypedList was
        // given null, so a missing list stays null rather than empty.
        advertisResps = in.createTypedArrayList(AdvertisResp.CREATOR);
        // The LiveModuleInfo class loader lets readParcelable find that class, and a module
        // written as null reads back as null.
        moduleInfo = in.readParcelable(LiveModuleInfo.class.getClassLoader());
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Information objects and arrays
     * from a Parcel.
     */
    public static final Creator<Information> CREATOR = new Creator<Information>() {
        @Override
        public Information createFromParcel(Parcel in) {
            return new Information(in);
        }

        @Override
        public Information[] newArray(int size) {
            return new Information[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means no file descriptors are among the written values.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(top);
        dest.writeString(stateTime);
        dest.writeInt(used_id);
        dest.writeInt(informationId);
        dest.writeString(informationTitle);
        dest.writeString(informationImg);
        dest.writeString(thumbnail);
        dest.writeString(keyWords);
        dest.writeString(tagWords);
        dest.writeString(intro);
        dest.writeString(url);
        dest.writeString(content);
        dest.writeString(resource);
        dest.writeInt(bannerUsedId);
        dest.writeInt(type);
        dest.writeString(bannerModuleName);
        dest.writeInt(bannerUsedType);
        dest.writeString(moduleName);
        dest.writeString(bannerusedTitle);
        dest.writeString(time);
        dest.writeString(h5url);
        dest.writeString(style);
        dest.writeInt(isAdv);
        dest.writeString(title);
        dest.writeTypedList(advertisResps);
        // flags are passed on so LiveModuleInfo receives the same write flags as this object.
        dest.writeParcelable(moduleInfo, flags);
    }
}
