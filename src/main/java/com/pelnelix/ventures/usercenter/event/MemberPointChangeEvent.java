package com.pelnelix.ventures.usercenter.event;

/**
 * 会员积分信息有变化
 */
public class MemberPointChangeEvent {
}
