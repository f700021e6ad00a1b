/*
 * Plain public fields with no behaviour; Tracker reads only userCode from them and adds it to each
 * event.
 */
package com.ixnevex.tmkit.dev.track2.model;

/** The member the tracked events belong to. */
public class UserInfo {
    public String userCode;
    public String userName;
    public String realName;
    public String status;
    public String email;
    public String mobile;
    public String headPic;
    public String deleted;
    /** 1 male, 2 otherwise. */
    public int sex;
}
