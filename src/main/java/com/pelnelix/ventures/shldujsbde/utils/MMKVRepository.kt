/*
 * Keeps persisted app data in MMKV through property delegates, so reading a property loads its
 * stored value and assigning one writes it back.
 */
package com.pelnelix.ventures.shldujsbde.utils

import com.mirivo.utils.mmkv.MMKVOwner
import com.mirivo.utils.mmkv.MMKVParcelableProperty
import com.mirivo.utils.mmkv.mmkvBool
import com.mirivo.utils.mmkv.mmkvString
import com.mirivo.utils.mmkv.mmkvStringSet
import com.pelnelix.ventures.shldujsbde.entity.AppConfigBean
import com.pelnelix.ventures.shldujsbde.entity.AppTabBean
import com.pelnelix.ventures.shldujsbde.entity.UserInfoBean

/**
 * MMKV存储库,所有持久化数据存储的全局入口
 */
object MMKVRepository : MMKVOwner {

    /**
     * 同意协议
     */
    var isAgree: Boolean by mmkvBool(false)

    /**
     * 用户登录token
     *
     */
    var token: String by mmkvString("")

    /**
     * 用户基本信息
     */
    var userInfo: UserInfoBean? by MMKVParcelableProperty(UserInfoBean::class.java)
    /**
     * Stored like userInfo, as Parcelable objects of the given bean class.
     */
    var appConfig: AppConfigBean? by MMKVParcelableProperty(AppConfigBean::class.java)
    var appTabBean: AppTabBean? by MMKVParcelableProperty(AppTabBean::class.java)

    /**
     * The default is fully opaque white, written as a CSS-style rgba string.
     */
    var themeColor: String by mmkvString("rgba(255, 255, 255, 1)")
    /**
     * Stored as a string set, with an empty set as the default.
     */
    var history: Set<String> by mmkvStringSet(hashSetOf<String>())
}
