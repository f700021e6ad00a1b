/*
 * Member requests follow one pattern: writes take a JSON string body, list reads take a
 * LinkedHashMap of parameters, and every result comes back through a callback. The methods ending
 * in K, and the second changeHeadPic, return the reply as a raw string instead of a parsed
 * TMResponse.
 */
package com.pelnelix.ventures.inf;

import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.api.callback.RxStringCallback;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * The signed-in member's requests: account, messages, collection, history, comments, uploads.
 */
public interface TMIUserModel {
    /**
     * Takes no body; the implementation posts "{}", so the member is identified only by the token
     * header.
     */
    void logout(RxResultCallback<TMResponse> callBack);

    void cancellation(RxResultCallback<TMResponse> callBack);

    void updateMember(String post_json, RxResultCallback<TMResponse> callBack);

    void checkPass(String post_json, RxResultCallback<TMResponse> callBack);

    void changeHeadPic(String post_json, RxResultCallback<TMResponse> callBack);

    /**
     * Sends the same request as the overload above; only the callback differs, giving a raw string
     * instead of a TMResponse.
     */
    void changeHeadPic(String post_json, RxStringCallback callBack);

    void checkCode(String post_json, RxResultCallback<TMResponse> callBack);

    void updatePassword(String post_json, RxResultCallback<TMResponse> callBack);

    /**
     * The map's entries are the query of a GET, and a LinkedHashMap keeps them in the order they
     * were put.
     */
    void getMessage(LinkedHashMap<String, Object> map, RxResultCallback<TMResponse> callBack);

    void readMessage(String post_json, RxResultCallback<TMResponse> callBack);

    void deleteMessage(String post_json, RxResultCallback<TMResponse> callBack);

    void addCollection(String post_json, RxResultCallback<TMResponse> callBack);

    void deleteCollection(String post_json, RxResultCallback<TMResponse> callBack);

    void getCollection(LinkedHashMap<String, Object> map, RxResultCallback<TMResponse> callBack);

    void addHistory(String post_json, RxResultCallback<TMResponse> callBack);

    void deleteHistory(String post_json, RxResultCallback<TMResponse> callBack);

    void getHistory(LinkedHashMap<String, Object> map, RxResultCallback<TMResponse> callBack);

    void addComment(String post_json, RxResultCallback<TMResponse> callBack);

    void deleteComment(String post_json, RxResultCallback<TMResponse> callBack);

    void getComment(LinkedHashMap<String, Object> map, RxResultCallback<TMResponse> callBack);

    void getUploadConfig(String post_json, RxResultCallback<TMResponse> callBack);

    void getUploadConfigK(String post_json, RxStringCallback callBack);

    /**
     * post_json is sent as the multipart "type" part and tag becomes the uploaded file's name;
     * neither is sent as a JSON body.
     */
    void fileUpload(String post_json, File file, String tag, RxResultCallback<TMResponse> callBack);

    void fileUploadK(String post_json, File file, String tag, RxStringCallback callBack);
}
