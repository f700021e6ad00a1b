package com.pelnelix.ventures.shldujsbde.activity.event

//微信分享成功后
class WxShareSuccessEvent {
}
