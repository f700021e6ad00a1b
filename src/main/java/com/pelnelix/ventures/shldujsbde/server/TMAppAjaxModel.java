/*
 * Declares the app-configuration and update-check requests; each method starts one call and
 * reports its outcome through the given RxStringCallback.
 */
package com.pelnelix.ventures.shldujsbde.server;

import com.pelnelix.ventures.api.callback.RxStringCallback;

public interface TMAppAjaxModel {
    void getStartConfig(RxStringCallback callback);
    void getStartConfig(int stateBar, RxStringCallback callback);
    void getConfig(String status, RxStringCallback callback);
    void checkUpdateClient(int versionCode, String versionName, RxStringCallback callback);
}
