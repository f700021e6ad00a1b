/*
 * Holds one video entry as received from a JSON API and passes it between Android components as a
 * Parcelable. Gson fills the snake_case fields by matching their names to JSON keys, while
 * annotated fields map other keys, such as data, adv_list and transcode_info, onto typed lists.
 * The Parcel constructor and writeToParcel must list fields in the same order, because a Parcel
 * holds no field names and values are read back purely by position. The nested TransCode type
 * describes one entry of the transcode list and is parceled the same way.
 */
package com.pelbelio.news.mobile.live_xm.pojo;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson creates instances through the public no-argument constructor and assigns fields directly,
 * so keys absent from the JSON leave ints at 0, the boolean at false, and Strings and lists at
 * null.
 */
public class VideoItem implements Parcelable {
    /**
     * Unannotated fields are matched to JSON keys by their exact names, so renaming one of them to
     * camelCase would silently stop it from being filled.
     */
    private int plate_video_id;
    private int plate_id;
    private int sort;
    private int status;
    private int state;
    /**
     * Timestamps here and in create_time and time are kept as raw Strings; no parsing or format
     * check happens in this class.
     */
    private String state_time;
    private int video_id;
    private int matrix_id;
    private String site_code;
    private String video_title;
    private String key_word;
    private String video_intro;
    private String watermark;
    private String video_img;
    private String thumbnail;
    private String video_src;
    private String video_time;
    private String create_user;
    private String reporter;
    private String editor;
    private String position;
    /**
     * Coordinates are Strings, so any numeric use has to parse them and handle null or non-numeric
     * text.
     */
    private String longitude;
    private String latitude;
    private int is_ad;
    private int is_reprint;
    private int is_comment;
    private int is_check_comment;
    /**
     * Each counter pair (default_forward_num and forward_num, likewise for scan and thumbs-up) is
     * stored and parceled as two independent ints; nothing here adds or compares them.
     */
    private int default_forward_num;
    private int forward_num;
    private int default_scan_num;
    private int scan_num;
    private int default_thumbs_up_num;
    private int thumbs_up_num;
    private int is_original;
    private String resource;
    private String external_links;
    private String about;
    private String create_time;
    private String time;
    private int id;
    private String title;
    private String img;
    private int comment_num;
    /**
     * comment_num and comment_count are separate fields with separate accessors and parcel slots;
     * setting one does not update the other.
     */
    private int comment_count;
    private int like_id;
    private int star_id;
    private String share_url;
    private int is_login;
    private int type;
    private String matrix_name;
    private String matrix_logo;
    private int is_follow;
    /**
     * Dimensions are Strings, so computing an aspect ratio needs parsing first, for example "1920"
     * and "1080" give 1920 / 1080 ≈ 1.78 once converted to numbers.
     */
    private String video_width;
    private String video_height;
    private int topic_id;
    private String topic_name;
    private int member_identify;
    private int is_adv;
    /**
     * The JSON key data fills this list; it stays null when the key is missing, and the same holds
     * for the other annotated lists.
     */
    @SerializedName("data")
    private List<VideoAdResp> adRespList;
    @SerializedName("adv_list")
    private List<AdVideoDetails> adVideoDetails;
    /**
     * theme_id and information_count are renamed into camelCase fields through SerializedName,
     * while the rest of the class keeps the JSON spelling as its field names.
     */
    @SerializedName("theme_id")
    private int themeId;
    /**
     * Not written to the Parcel, so a copy rebuilt through CREATOR always starts with false here.
     */
    private boolean isPlaying;
    @SerializedName("information_count")
    private int informationCount;
    @SerializedName("transcode_info")
    private List<TransCode> transCode;
    @SerializedName("type_icon")
    private String typeIcon;

    //标记这个视频是第几个视频
    public int smallIndex;

    /**
     * Like smallIndex and style, coverHeight is left out of writeToParcel, so a parceled copy sees
     * 0 for it.
     */
    public int coverHeight;

    /**
     * A rebuilt copy has null here because style is not parceled.
     */
    public String style;

    /**
     * Needed by Gson, which instantiates the object before setting fields; fields keep their Java
     * defaults until assigned.
     */
    public VideoItem() {
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them, since a Parcel stores no field
     * names. If one int were added to writeToParcel after is_adv without a matching read here,
     * that int would be taken as the size of adRespList, and every later field would read from the
     * wrong offset.
     */
    protected VideoItem(Parcel in) {
        plate_video_id = in.readInt();
        plate_id = in.readInt();
        sort = in.readInt();
        status = in.readInt();
        state = in.readInt();
        state_time = in.readString();
        video_id = in.readInt();
        matrix_id = in.readInt();
        site_code = in.readString();
        video_title = in.readString();
        key_word = in.readString();
        video_intro = in.readString();
        watermark = in.readString();
        video_img = in.readString();
        thumbnail = in.readString();
        video_src = in.readString();
        video_time = in.readString();
        create_user = in.readString();
        reporter = in.readString();
        editor = in.readString();
        position = in.readString();
        longitude = in.readString();
        latitude = in.readString();
        is_ad = in.readInt();
        is_reprint = in.readInt();
        is_comment = in.readInt();
        is_check_comment = in.readInt();
        default_forward_num = in.readInt();
        forward_num = in.readInt();
        default_scan_num = in.readInt();
        scan_num = in.readInt();
        default_thumbs_up_num = in.readInt();
        thumbs_up_num = in.readInt();
        is_original = in.readInt();
        resource = in.readString();
        external_links = in.readString();
        about = in.readString();
        create_time = in.readString();
        time = in.readString();
        id = in.readInt();
        title = in.readString();
        img = in.readString();
        comment_num = in.readInt();
        comment_count = in.readInt();
        like_id = in.readInt();
        star_id = in.readInt();
        share_url = in.readString();
        is_login = in.readInt();
        type = in.readInt();
        matrix_name = in.readString();
        matrix_logo = in.readString();
        is_follow = in.readInt();
        video_width = in.readString();
        video_height = in.readString();
        topic_id = in.readInt();
        topic_name = in.readString();
        member_identify = in.readInt();
        is_adv = in.readInt();
        // createTypedArrayList pairs with writeTypedList: a null list written on the other side
        // comes back as null, and an empty one as an empty ArrayList, with each element rebuilt by
        // the given CREATOR.
        adRespList = in.createTypedArrayList(VideoAdResp.CREATOR);
        adVideoDetails = in.createTypedArrayList(AdVideoDetails.CREATOR);
        themeId = in.readInt();
        informationCount = in.readInt();
        transCode = in.createTypedArrayList(TransCode.CREATOR);
        // typeIcon is read last to match the last write, which leaves the Parcel positioned just
        // after this object's data for whatever the caller wrote next.
        typeIcon = in.readString();
    }


    /**
     * The accessors below only read or assign the backing field, with no validation, copying or
     * change notification; a list returned by a getter is the same instance the object holds.
     */
    public int getComment_count() {
        return comment_count;
    }

    public void setComment_count(int comment_count) {
        this.comment_count = comment_count;
    }

    public int getPlate_video_id() {
        return plate_video_id;
    }

    public void setPlate_video_id(int plate_video_id) {
        this.plate_video_id = plate_video_id;
    }

    public int getPlate_id() {
        return plate_id;
    }

    public void setPlate_id(int plate_id) {
        this.plate_id = plate_id;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getState_time() {
        return state_time;
    }

    public void setState_time(String state_time) {
        this.state_time = state_time;
    }

    public int getVideo_id() {
        return video_id;
    }

    public void setVideo_id(int video_id) {
        this.video_id = video_id;
    }

    public int getMatrix_id() {
        return matrix_id;
    }

    public void setMatrix_id(int matrix_id) {
        this.matrix_id = matrix_id;
    }

    public String getSite_code() {
        return site_code;
    }

    public void setSite_code(String site_code) {
        this.site_code = site_code;
    }

    public String getVideo_title() {
        return video_title;
    }

    public void setVideo_title(String video_title) {
        this.video_title = video_title;
    }

    public String getKey_word() {
        return key_word;
    }

    public void setKey_word(String key_word) {
        this.key_word = key_word;
    }

    public String getVideo_intro() {
        return video_intro;
    }

    public void setVideo_intro(String video_intro) {
        this.video_intro = video_intro;
    }

    public String getWatermark() {
        return watermark;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public String getVideo_img() {
        return video_img;
    }

    public void setVideo_img(String video_img) {
        this.video_img = video_img;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getVideo_src() {
        return video_src;
    }

    public void setVideo_src(String video_src) {
        this.video_src = video_src;
    }

    public String getVideo_time() {
        return video_time;
    }

    public void setVideo_time(String video_time) {
        this.video_time = video_time;
    }

    public String getCreate_user() {
        return create_user;
    }

    public void setCreate_user(String create_user) {
        this.create_user = create_user;
    }

    public String getReporter() {
        return reporter;
    }

    public void setReporter(String reporter) {
        this.reporter = reporter;
    }

    public String getEditor() {
        return editor;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public int getIs_ad() {
        return is_ad;
    }

    public void setIs_ad(int is_ad) {
        this.is_ad = is_ad;
    }

    public int getIs_reprint() {
        return is_reprint;
    }

    public void setIs_reprint(int is_reprint) {
        this.is_reprint = is_reprint;
    }

    public int getIs_comment() {
        return is_comment;
    }

    public void setIs_comment(int is_comment) {
        this.is_comment = is_comment;
    }

    public int getIs_check_comment() {
        return is_check_comment;
    }

    public void setIs_check_comment(int is_check_comment) {
        this.is_check_comment = is_check_comment;
    }

    public int getDefault_forward_num() {
        return default_forward_num;
    }

    public void setDefault_forward_num(int default_forward_num) {
        this.default_forward_num = default_forward_num;
    }

    public int getForward_num() {
        return forward_num;
    }

    public void setForward_num(int forward_num) {
        this.forward_num = forward_num;
    }

    public int getDefault_scan_num() {
        return default_scan_num;
    }

    public void setDefault_scan_num(int default_scan_num) {
        this.default_scan_num = default_scan_num;
    }

    public int getScan_num() {
        return scan_num;
    }

    public void setScan_num(int scan_num) {
        this.scan_num = scan_num;
    }

    public int getDefault_thumbs_up_num() {
        return default_thumbs_up_num;
    }

    public void setDefault_thumbs_up_num(int default_thumbs_up_num) {
        this.default_thumbs_up_num = default_thumbs_up_num;
    }

    public int getThumbs_up_num() {
        return thumbs_up_num;
    }

    public void setThumbs_up_num(int thumbs_up_num) {
        this.thumbs_up_num = thumbs_up_num;
    }

    public int getIs_original() {
        return is_original;
    }

    public void setIs_original(int is_original) {
        this.is_original = is_original;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getExternal_links() {
        return external_links;
    }

    public void setExternal_links(String external_links) {
        this.external_links = external_links;
    }

    public String getAbout() {
        return about;
    }

    public void setAbout(String about) {
        this.about = about;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getTime() {
        return time;
    }

    /**
     * Unlike the other setters, returns this so calls can be chained, for example
     * item.setTime(t).getTime() returns t.
     */
    public VideoItem setTime(String time) {
        this.time = time;
        return this;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getLike_id() {
        return like_id;
    }

    public void setLike_id(int like_id) {
        this.like_id = like_id;
    }

    public int getStar_id() {
        return star_id;
    }

    public void setStar_id(int star_id) {
        this.star_id = star_id;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }

    public int getIs_login() {
        return is_login;
    }

    public void setIs_login(int is_login) {
        this.is_login = is_login;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMatrix_name() {
        return matrix_name;
    }

    public void setMatrix_name(String matrix_name) {
        this.matrix_name = matrix_name;
    }

    public String getMatrix_logo() {
        return matrix_logo;
    }

    public void setMatrix_logo(String matrix_logo) {
        this.matrix_logo = matrix_logo;
    }

    public int getIs_follow() {
        return is_follow;
    }

    public void setIs_follow(int is_follow) {
        this.is_follow = is_follow;
    }

    public String getVideo_width() {
        return video_width;
    }

    public void setVideo_width(String video_width) {
        this.video_width = video_width;
    }

    public String getVideo_height() {
        return video_height;
    }

    public void setVideo_height(String video_height) {
        this.video_height = video_height;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public int getMember_identify() {
        return member_identify;
    }

    public void setMember_identify(int member_identify) {
        this.member_identify = member_identify;
    }

    public int getIs_adv() {
        return is_adv;
    }

    public void setIs_adv(int is_adv) {
        this.is_adv = is_adv;
    }

    /**
     * May return null when the source JSON or Parcel held no list, so callers iterating it must
     * check first.
     */
    public List<VideoAdResp> getAdRespList() {
        return adRespList;
    }

    public void setAdRespList(List<VideoAdResp> adRespList) {
        this.adRespList = adRespList;
    }

    public List<AdVideoDetails> getAdVideoDetails() {
        return adVideoDetails;
    }

    public void setAdVideoDetails(List<AdVideoDetails> adVideoDetails) {
        this.adVideoDetails = adVideoDetails;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    /**
     * Because the field is neither annotated nor transient, Gson's default naming would also fill
     * it from a JSON key spelled isPlaying.
     */
    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public int getInformationCount() {
        return informationCount;
    }

    public void setInformationCount(int informationCount) {
        this.informationCount = informationCount;
    }

    /**
     * Returns the list filled from transcode_info; each TransCode in it carries one url with its
     * template_type and definition.
     */
    public List<TransCode> getTransCode() {
        return transCode;
    }

    public void setTransCode(List<TransCode> transCode) {
        this.transCode = transCode;
    }

    public String getTypeIcon() {
        return typeIcon;
    }

    public void setTypeIcon(String typeIcon) {
        this.typeIcon = typeIcon;
    }

    /**
     * Writes every value in the same order the Parcel constructor reads it; any field added here
     * must be read at the same position there, and the reverse.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(plate_video_id);
        dest.writeInt(plate_id);
        dest.writeInt(sort);
        dest.writeInt(status);
        dest.writeInt(state);
        dest.writeString(state_time);
        dest.writeInt(video_id);
        dest.writeInt(matrix_id);
        dest.writeString(site_code);
        dest.writeString(video_title);
        dest.writeString(key_word);
        dest.writeString(video_intro);
        dest.writeString(watermark);
        dest.writeString(video_img);
        dest.writeString(thumbnail);
        dest.writeString(video_src);
        dest.writeString(video_time);
        dest.writeString(create_user);
        dest.writeString(reporter);
        dest.writeString(editor);
        dest.writeString(position);
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeInt(is_ad);
        dest.writeInt(is_reprint);
        dest.writeInt(is_comment);
        dest.writeInt(is_check_comment);
        dest.writeInt(default_forward_num);
        dest.writeInt(forward_num);
        dest.writeInt(default_scan_num);
        dest.writeInt(scan_num);
        dest.writeInt(default_thumbs_up_num);
        dest.writeInt(thumbs_up_num);
        dest.writeInt(is_original);
        dest.writeString(resource);
        dest.writeString(external_links);
        dest.writeString(about);
        dest.writeString(create_time);
        dest.writeString(time);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(img);
        dest.writeInt(comment_num);
        dest.writeInt(comment_count);
        dest.writeInt(like_id);
        dest.writeInt(star_id);
        dest.writeString(share_url);
        dest.writeInt(is_login);
        dest.writeInt(type);
        dest.writeString(matrix_name);
        dest.writeString(matrix_logo);
        dest.writeInt(is_follow);
        dest.writeString(video_width);
        dest.writeString(video_height);
        dest.writeInt(topic_id);
        dest.writeString(topic_name);
        dest.writeInt(member_identify);
        dest.writeInt(is_adv);
        // writeTypedList writes the list size, or a marker for null, and then each element through
        // its own writeToParcel, so VideoAdResp, AdVideoDetails and TransCode must each keep their
        // own read and write orders in step too.
        dest.writeTypedList(adRespList);
        dest.writeTypedList(adVideoDetails);
        dest.writeInt(themeId);
        dest.writeInt(informationCount);
        dest.writeTypedList(transCode);
        dest.writeString(typeIcon);
    }

    /**
     * Returns 0, so no CONTENTS_FILE_DESCRIPTOR flag is reported for this object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android reads this public static CREATOR field by name when unparceling a VideoItem,
     * including inside lists read with createTypedArrayList.
     */
    public static final Creator<VideoItem> CREATOR = new Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel in) {
            return new VideoItem(in);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };

    /**
     * One transcoded rendition of the video, read from a transcode_info entry; it is parceled
     * field by field like the outer class.
     */
    public static class TransCode implements Parcelable {
        //分辨率类型
        @SerializedName("template_type")
        public int template_type;

        //转码后的url
        @SerializedName("url")
        public String url;

        //分辨率大小
        @SerializedName("definition")
        public String definition;

        /**
         * Not annotated and not parceled, so a rebuilt TransCode has 0 here; nothing in this class
         * reads or sets it.
         */
        public int currentCode;

        /**
         * The only constructor; it reads template_type, url and definition in the order
         * writeToParcel writes them.
         */
        protected TransCode(Parcel in) {
            this.template_type = in.readInt();
            this.url = in.readString();
            this.definition = in.readString();
        }


        /**
         * The order here, one int then two Strings, must match the constructor; swapping url and
         * definition would make each read back into the other field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.template_type);
            dest.writeString(this.url);
            dest.writeString(this.definition);
        }

        /**
         * Used by the outer class's createTypedArrayList call to rebuild each transcode entry.
         */
        public static final Creator<TransCode> CREATOR = new Creator<TransCode>() {
            @Override
            public TransCode createFromParcel(Parcel in) {
                return new TransCode(in);
            }

            @Override
            public TransCode[] newArray(int size) {
                return new TransCode[size];
            }
        };

        /**
         * Returns 0, reporting no file descriptors, like the outer class.
         */
        @Override
        public int describeContents() {
            return 0;
        }
    }
}
