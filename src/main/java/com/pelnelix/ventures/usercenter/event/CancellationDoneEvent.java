package com.pelnelix.ventures.usercenter.event;

/**
 * 账号已注销
 */
public class CancellationDoneEvent {
}
