/*
 * Keeps one process-wide copy of the member's details, read through getInstance and replaced
 * through setInstance. Field names keep the server's snake_case form, while the getters use camel
 * case. setInstance never stores null, so callers can use the getters without a null check.
 */
package com.pelnelix.ventures.usercenter.server.bean;

/**
 * 会员的详细信息（/member/Member/getMemberInfo 的 data）：会员号、邀请码、实名认证、
 * 各项资料的修改次数和完善资料的积分配置。全局一份，由用户中心在取得后放入。
 */
public class MemberInfo {
    /**
     * Starts as an empty object, so getInstance returns a usable value even before any member data
     * is set.
     */
    private static MemberInfo instance = new MemberInfo();

    private String member_sn;
    private String channel_sources;
    /** 0 未认证，1 已认证，2 待审核，3 未通过 */
    private int is_certification;
    private String real_name;
    private String idcard;
    private String pic_idcard_z;
    private String pic_idcard_f;
    /**
     * The edit-time fields are read back through their getters, and nothing in this class changes
     * them.
     */
    private int sex_edit_time;
    private int birthday_edit_time;
    private int mobile_edit_time;
    private PointConfig point_config;

    public static MemberInfo getInstance() {
        return instance;
    }

    public static void setInstance(MemberInfo memberInfo) {
        // A null argument resets to a fresh empty object, so int fields then read 0 and string
        // fields read null.
        instance = memberInfo == null ? new MemberInfo() : memberInfo;
    }

    public String getMemberSn() {
        return member_sn;
    }

    public String getChannelSources() {
        return channel_sources;
    }

    public void setChannelSources(String channelSources) {
        this.channel_sources = channelSources;
    }

    public int getIsCertification() {
        return is_certification;
    }

    public void setIsCertification(int isCertification) {
        this.is_certification = isCertification;
    }

    public String getRealName() {
        return real_name;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getPicIdcardZ() {
        return pic_idcard_z;
    }

    public void setPicIdcardZ(String picIdcardZ) {
        this.pic_idcard_z = picIdcardZ;
    }

    public String getPicIdcardF() {
        return pic_idcard_f;
    }

    public void setPicIdcardF(String picIdcardF) {
        this.pic_idcard_f = picIdcardF;
    }

    public int getSexEditTime() {
        return sex_edit_time;
    }

    public int getBirthdayEditTime() {
        return birthday_edit_time;
    }

    public int getMobileEditTine() {
        return mobile_edit_time;
    }

    public PointConfig getPointConfig() {
        // Created lazily so callers get a PointConfig with the switch off and zero points instead
        // of null when none was set.
        if (point_config == null) {
            point_config = new PointConfig();
        }
        return point_config;
    }
}
