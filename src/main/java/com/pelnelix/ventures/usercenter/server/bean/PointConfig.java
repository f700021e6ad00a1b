/*
 * Read-only holder with getters and no setters. When a field was never set, the switch reads false
 * and each points value reads 0.
 */
package com.pelnelix.ventures.usercenter.server.bean;

/**
 * 完善资料送积分的配置：开关和各项（性别、生日、手机号）可得的积分
 */
public class PointConfig {
    private boolean perfect_information_switch;
    private int sex;
    private int birthday;
    private int mobile;

    public boolean isPerfectInformationSwitch() {
        return perfect_information_switch;
    }

    public int getSex() {
        return sex;
    }

    public int getBirthday() {
        return birthday;
    }

    public int getMobile() {
        return mobile;
    }
}
