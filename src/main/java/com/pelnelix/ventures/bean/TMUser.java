/*
 * Holds the signed-in member; Gson can fill it from a reply's data object through TMUserCallback,
 * and TMSharedPUtil turns it to and from JSON for storage. Field names must match the JSON keys,
 * so renaming a field breaks parsing unless @SerializedName keeps the key.
 */
package com.pelnelix.ventures.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in member as the server sends it (snake_case names), stored by TMSharedPUtil.
 */
public class TMUser {
    /**
     * Stays 0 when the key is absent.
     */
    private int member_id;
    private String token;
    /**
     * The server's key is appname, which the field name alone would not match.
     */
    @SerializedName("appname")
    private String appName;
    private String member_code;
    private String member_name;
    private String member_nickname;
    private String member_real_name;
    private String head_pic;
    private String mobile;
    private String email;
    private String sex;
    private String birthday;
    private String site_code;
    /**
     * status and deleted arrive as text and are kept as text, not parsed.
     */
    private String status;
    private String deleted;
    private String qq;
    private String wx;
    private String wb;

    public int getMember_id() {
        return member_id;
    }

    /**
     * TMSharedPUtil.getTMToken turns a null token into an empty string.
     */
    public String getToken() {
        return token;
    }

    /**
     * Setters change only this object; the stored copy changes when the object is passed to
     * TMSharedPUtil.saveTMUser again.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getMember_code() {
        return member_code;
    }

    public String getMember_name() {
        return member_name;
    }

    public void setMember_name(String member_name) {
        this.member_name = member_name;
    }

    public String getMember_nickname() {
        return member_nickname;
    }

    public void setMember_nickname(String member_nickname) {
        this.member_nickname = member_nickname;
    }

    public String getMember_real_name() {
        return member_real_name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public void setHead_pic(String head_pic) {
        this.head_pic = head_pic;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSite_code() {
        return site_code;
    }

    public String getStatus() {
        return status;
    }

    public String getDeleted() {
        return deleted;
    }

    public String getQq() {
        return qq;
    }

    public String getWx() {
        return wx;
    }

    public String getWb() {
        return wb;
    }
}
