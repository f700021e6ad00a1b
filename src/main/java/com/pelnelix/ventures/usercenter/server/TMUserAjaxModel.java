/*
 * Declares third-party login in two variants, SMS sending, and fetches of an article, the ad list,
 * configs and the background, each answered only through an RxStringCallback.
 */
package com.pelnelix.ventures.usercenter.server;

import com.pelnelix.ventures.api.callback.RxStringCallback;

public interface TMUserAjaxModel {


    void thirdLogin(String json, RxStringCallback callback);

    void thirdLoginNotRequestPhone(String json, RxStringCallback callback);


    void sendMsgV2(String json, RxStringCallback callback);

    void getReliefArticle(RxStringCallback callback);

    void getAdvList(RxStringCallback callback);

    void getConfigs(RxStringCallback callback);

    void getBackground(RxStringCallback callback);

}
