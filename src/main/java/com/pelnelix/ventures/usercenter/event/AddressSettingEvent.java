package com.pelnelix.ventures.usercenter.event;

/**
 * 收货地址有变化
 */
public class AddressSettingEvent {
}
