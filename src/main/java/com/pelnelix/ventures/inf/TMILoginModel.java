/*
 * Password login, third-party login and validate codes: each call takes its body as a JSON string
 * and returns a parsed TMUser or TMValidateCode through a callback.
 */
package com.pelnelix.ventures.inf;

import com.pelnelix.ventures.api.callback.TMUserCallback;
import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.TMValidateCode;

/**
 * Login, third-party login and validate codes.
 */
public interface TMILoginModel {
    void login(String post_json, TMUserCallback<TMUser> callBack);

    void getValidateCode(String post_json, TMValidateCodeCallback<TMValidateCode> callback);

    void loginThird(String post_json, TMUserCallback<TMUser> callBack);
}
