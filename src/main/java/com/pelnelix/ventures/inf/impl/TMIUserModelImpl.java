/*
 * Sends the signed-in member's requests: each public method builds an Observable with post, get or
 * upload and hands it to call, which subscribes an RxSubscriber for the same path. The instance
 * and its TMApiManager are static and shared. Every getInstance variant goes through build, which
 * replaces the manager with one carrying the token read at that moment plus the caller's headers.
 * Requests always use the manager built last, whichever getInstance the caller used, so a
 * getInstance call must come before the requests it should configure.
 */
package com.pelnelix.ventures.inf.impl;

import android.content.Context;

import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.encrypt.EncryptInterceptor;
import com.pelnelix.ventures.api.interceptor.LogInterceptor;
import com.pelnelix.ventures.api.utils.Utils;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.inf.SSLHelper;
import com.pelnelix.ventures.inf.TMIUserModel;
import com.pelnelix.ventures.service.TMAPIService;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The signed-in member's requests, each to its TMServerConfig path with the user's token header.
 * Like the other models it is one instance whose manager every getInstance rebuilds.
 */
public class TMIUserModelImpl implements TMIUserModel {
    static TMIUserModelImpl instance;
    /**
     * Replaced by every build; a request already made keeps the Observable it was created with.
     */
    static TMApiManager tmApiManager;

    public static TMIUserModelImpl getInstance(Context context) {
        // Sends only the token header, with no extra headers and no encryption.
        return build(context, new HashMap<>(), false);
    }

    /** With the caller's headers (normally TMEncryptBean's), which may switch encryption on. */
    public static TMIUserModelImpl getInstance(Context context, Map<String, String> headers) {
        // This overload always adds EncryptInterceptor, whatever the headers contain.
        return build(context, headers, true);
    }

    /** For file uploads: the bean's headers; a multipart body is never encrypted. */
    public static TMIUserModelImpl getInstanceUpload(Context context, TMEncryptBean encryptBean) {
        return build(context, encryptBean.getEncryptHeader(), false);
    }

    /**
     * Keeps the one instance and swaps the static manager: it reads the token now, adds it and the
     * given headers, optionally adds EncryptInterceptor, then adds logging and the SSL socket
     * factory. A token saved after this call is sent only once some getInstance runs again.
     */
    private static TMIUserModelImpl build(Context context, Map<String, String> headers, boolean encrypt) {
        if (instance == null) {
            instance = new TMIUserModelImpl();
        }
        Map<String, String> token = new HashMap<>();
        token.put("token", TMSharedPUtil.getTMToken(context));
        TMApiManager.Builder builder = new TMApiManager.Builder(context)
                .baseUrl(TMServerConfig.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addHeader(token)
                .addHeader(headers)
                .addCache(false);
        // EncryptInterceptor is added only in the headers overload of getInstance, and it goes in
        // before LogInterceptor.
        if (encrypt) builder.addInterceptor(new EncryptInterceptor());
        tmApiManager = builder.addInterceptor(new LogInterceptor())
                .addSSLSocketFactory(SSLHelper.getSSLSocketFactory(context))
                .build();
        return instance;
    }

    /**
     * A new service is made from the current manager for each request, so the request carries the
     * headers and interceptors of the last build.
     */
    private static Observable<ResponseBody> post(String path, String json) {
        return tmApiManager.create(TMAPIService.class).post(path, Utils.createJson(json));
    }

    /**
     * Passes the map to TMAPIService.get with the path; a LinkedHashMap keeps its entry order.
     */
    private static Observable<ResponseBody> get(String path, Map<String, Object> query) {
        return tmApiManager.create(TMAPIService.class).get(path, query);
    }

    /** The file as the part "file" named fileName, with the upload type as the part "type". */
    private static Observable<ResponseBody> upload(String type, File file, String fileName) {
        // For example, fileUpload("image", f, "a.jpg", cb) sends f as part "file" named a.jpg,
        // with type "image". The file is read from disk when the request body is written, not
        // here.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", fileName,
                RequestBody.create(MediaType.parse("application/octet-stream"), file));
        return tmApiManager.create(TMAPIService.class).upload(TMServerConfig.FILE_UPLOAD,
                RequestBody.create(MediaType.parse("text/plain"), type), part);
    }

    /**
     * The two call overloads differ only in callback type: the RxSubscriber is built for a parsed
     * TMResponse here and for a raw string below, and the path is passed along with it.
     */
    private static void call(Observable<ResponseBody> request, String path, RxResultCallback<TMResponse> callBack) {
        tmApiManager.call(request, new RxSubscriber<>(path, callBack));
    }

    private static void call(Observable<ResponseBody> request, String path, RxStringCallback callBack) {
        tmApiManager.call(request, new RxSubscriber<>(path, callBack));
    }

    @Override
    public void logout(RxResultCallback<TMResponse> callBack) {
        // Logout has no parameters, so the body is the empty JSON object and the member is known
        // only from the token header.
        call(post(TMServerConfig.LOGOUT, "{}"), TMServerConfig.LOGOUT, callBack);
    }

    @Override
    public void cancellation(RxResultCallback<TMResponse> callBack) {
        // Has the same shape as logout: an empty body on the CANCELLATION path.
        call(post(TMServerConfig.CANCELLATION, "{}"), TMServerConfig.CANCELLATION, callBack);
    }

    @Override
    public void updateMember(String post_json, RxResultCallback<TMResponse> callBack) {
        call(post(TMServerConfig.UPDATE_MEMBER, post_json), TMServerConfig.UPDATE_MEMBER, callBack);
    }

    @Override
    public void checkPass(String post_json, RxResultCallback<TMResponse> callBack) {
        call(post(TMServerConfig.CHECK_PASS, post_json), TMServerConfig.CHECK_PASS, callBack);
    }

    @Override
    public void changeHeadPic(String post_json, RxResultCallback<TMResponse> callBack) {
        // Sends the same request as the string overload below; the callback type alone decides how
        // the reply is delivered.
        call(post(TMServerConfig.CHANGE_HEAD_PIC, post_json), TMServerConfig.CHANGE_HEAD_PIC, callBack);
    }

    @Override
    public void changeHeadPic(String post_json, RxStringCallback callBack) {
        call(post(TMServerConfig.CHANGE_HEAD_PIC, post_json), TMServerConfig.CHANGE_HEAD_PIC, callBack);
    }

    @Override
    public void checkCode(String post_json, RxResultCallback<TMResponse> callBack) {
        call(post(TMServerConfig.CHECK_CODE, post_json), TMServerConfig.CHECK_CODE, callBack);
    }

    @Override
    public void updatePassword(String post_json, RxResultCallback<TMResponse> callBack) {
        call(post(TMServerConfig.UPDATE_PASS, post_json), TMServerConfig.UPDATE_PASS, callBack);
    }

    @Override
    public void getMessage(LinkedHashMap<String, Object> map, RxResultCallback<TMResponse> callBack) {
        // A GET: the map becomes the query rather than a JSON body, as in getCollection,
        // getHistory and getComment.
        call(get(TMServerConfig.GET_MESSAGE, map), TMServerConfig.GET_MESSAGE, callBack);
    }

    @Override
    public void readMessage(String post_json, RxResultCallback<TMResponse> callBack) {
        call(post(TMServerConfig.READ_MESSAGE, post_json), TMServerConfig.READ_MESSAGE, callBack);
    }

    @Override
    public void deleteMessage(String post_json, RxResultCallback<TMResponse> callBack) {
        call(post(TMServerConfig.DELETE_MESSAGE, post_json), TMServerConfig.DELETE_MESSAGE, callBack);
    }

    @Override
    public void addCollection(String post_json, RxResultCallback<TMResponse> callBack) {
        call(post(TMServerConfig.ADD_COLLECTION, post_json), TMServerConfig.ADD_COLLECTION, callBack);
    }

    @Override
    public void deleteCollection(String post_json, RxResultCallback<TMResponse> callBack) {
        call(post(TMServerConfig.DELETE_COLLECTION, post_json), TMServerConfig.DELETE_COLLECTION, callBack);
    }

    @Override
    public void getCollection(LinkedHashMap<String, Object> map, RxResultCallback<TMResponse> callBack) {
        call(get(TMServerConfig.GET_COLLECTION, map), TMServerConfig.GET_COLLECTION, callBack);
    }

    @Override
    public void addHistory(String post_json, RxResultCallback<TMResponse> callBack) {
        call(post(TMServerConfig.ADD_HISTORY, post_json), TMServerConfig.ADD_HISTORY, callBack);
    }

    @Override
    public void deleteHistory(String post_json, RxResultCallback<TMResponse> callBack) {
        call(post(TMServerConfig.DELETE_HISTORY, post_json), TMServerConfig.DELETE_HISTORY, callBack);
    }

    @Override
    public void getHistory(LinkedHashMap<String, Object> map, RxResultCallback<TMResponse> callBack) {
        call(get(TMServerConfig.GET_HISTORY, map), TMServerConfig.GET_HISTORY, callBack);
    }

    @Override
    public void addComment(String post_json, RxResultCallback<TMResponse> callBack) {
        call(post(TMServerConfig.ADD_COMMENT, post_json), TMServerConfig.ADD_COMMENT, callBack);
    }

    @Override
    public void deleteComment(String post_json, RxResultCallback<TMResponse> callBack) {
        call(post(TMServerConfig.DELETE_COMMENT, post_json), TMServerConfig.DELETE_COMMENT, callBack);
    }

    @Override
    public void getComment(LinkedHashMap<String, Object> map, RxResultCallback<TMResponse> callBack) {
        call(get(TMServerConfig.GET_COMMENT, map), TMServerConfig.GET_COMMENT, callBack);
    }

    @Override
    public void getUploadConfig(String post_json, RxResultCallback<TMResponse> callBack) {
        call(post(TMServerConfig.GET_UPLOAD_CONFIG, post_json), TMServerConfig.GET_UPLOAD_CONFIG, callBack);
    }

    @Override
    public void getUploadConfigK(String post_json, RxStringCallback callBack) {
        // The K variant sends the same request as getUploadConfig and hands the reply over as a
        // raw string.
        call(post(TMServerConfig.GET_UPLOAD_CONFIG, post_json), TMServerConfig.GET_UPLOAD_CONFIG, callBack);
    }

    @Override
    public void fileUpload(String post_json, File file, String tag, RxResultCallback<TMResponse> callBack) {
        // post_json is not JSON here: it is sent as the "type" part, and tag becomes the file
        // name.
        call(upload(post_json, file, tag), TMServerConfig.FILE_UPLOAD, callBack);
    }

    @Override
    public void fileUploadK(String post_json, File file, String tag, RxStringCallback callBack) {
        // Sends the same upload as fileUpload and returns the reply as a raw string.
        call(upload(post_json, file, tag), TMServerConfig.FILE_UPLOAD, callBack);
    }
}
