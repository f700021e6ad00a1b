package com.pelnelix.ventures.usercenter.event;

/**
 * 会员信息变化（登录、退出、修改资料）
 */
public class ModifyMemberSuccessEvent {
}
