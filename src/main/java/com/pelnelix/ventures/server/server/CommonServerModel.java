/*
 * Contract for the login and account cancellation requests; both report the raw response string
 * through the callback.
 */
package com.pelnelix.ventures.server.server;

import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;

public interface CommonServerModel {

    /**
     * @param url      作为domain字段提交的地址
     * @param callback 请求回调
     */
    void login(TMUser user, String url, RxStringCallback callback);

    void cancellation(String token, RxStringCallback callback);
}
