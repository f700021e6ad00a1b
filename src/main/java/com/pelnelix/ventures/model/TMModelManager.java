/*
 * Acts as one entry point for configuration, login and member requests, passing each call to the
 * singleton model that performs it. Most member calls first build a new TMEncryptBean and pass its
 * header map to the model's getInstance. Logout, cancellation, message calls, deleteHistory and
 * deleteComment use the overload without headers, and uploads pass the whole bean. For the login
 * model the overload chosen also decides which shared client exists, so the order of login,
 * getValidateCode and loginThird calls matters. The context given to getInstance is stored
 * statically and handed to every delegate.
 */
package com.pelnelix.ventures.model;

import android.content.Context;

import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.callback.TMUserCallback;
import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.TMValidateCode;
import com.pelnelix.ventures.inf.TMIConfigModel;
import com.pelnelix.ventures.inf.TMILoginModel;
import com.pelnelix.ventures.inf.TMIUserModel;
import com.pelnelix.ventures.inf.impl.TMIConfigModelImpl;
import com.pelnelix.ventures.inf.impl.TMILoginModelImpl;
import com.pelnelix.ventures.inf.impl.TMIUserModelImpl;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;

import io.reactivex.annotations.NonNull;

import java.io.File;
import java.util.LinkedHashMap;

/**
 * 业务管理类
 */
public class TMModelManager implements TMIConfigModel, TMILoginModel, TMIUserModel {


    /**
     * Replaced on every getInstance call, including when the singleton already exists, so
     * delegates always get the context passed most recently.
     */
    static Context mContext;
    static TMModelManager instance;

    /**
     * Creates the manager once; later calls only swap the stored context.
     */
    public static TMModelManager getInstance(Context context) {
        mContext = context;
        if (instance == null) {
            instance = new TMModelManager();
        }
        return instance;
    }


    /**
     * Configuration goes through its own model without any header map.
     */
    @Override
    public void getConfig(String post_json, RxStringCallback callBack) {
        TMIConfigModelImpl.getInstance(mContext).getConfig(post_json,callBack);
    }

    /**
     * A new bean per call supplies the header map for this request; the header overload rebuilds
     * the login model's shared client, which later calls without headers then reuse.
     */
    @Override
    public void login(String post_json, TMUserCallback<TMUser> callBack) {
        TMEncryptBean encryptBean = new TMEncryptBean();
        TMILoginModelImpl.getInstance(mContext, encryptBean.getEncryptHeader()).login(post_json,callBack);
    }

    /**
     * Logout and cancellation go through the user model's overload that takes no header map.
     */
    @Override
    public void logout(RxResultCallback<TMResponse> callBack) {
        TMIUserModelImpl.getInstance(mContext).logout(callBack);
    }


    @Override
    public void cancellation(RxResultCallback<TMResponse> callBack) {
        TMIUserModelImpl.getInstance(mContext).cancellation(callBack);
    }

    /**
     * tempEncrypt is set before getEncryptHeader is called so the header map is built with it;
     * login leaves the flag as the bean sets it.
     */
    @Override
    public void getValidateCode(String post_json, @NonNull TMValidateCodeCallback<TMValidateCode> callBack) {
        TMEncryptBean encryptBean = new TMEncryptBean();
        encryptBean.tempEncrypt = true;
        TMILoginModelImpl.getInstance(mContext, encryptBean.getEncryptHeader()).getValidateCode(post_json,callBack);
    }

    /**
     * Uses the plain overload, which keeps an existing client. If login ran earlier, this request
     * goes through that client with its headers, encryption interceptor and SSL factory. If
     * loginThird is the first login-model call, it builds the plain client, which the next login
     * or getValidateCode then replaces.
     */
    @Override
    public void loginThird(String post_json, TMUserCallback<TMUser> callBack) {
        TMILoginModelImpl.getInstance(mContext).loginThird(post_json,callBack);
    }

    @Override
    public void updateMember(String post_json, RxResultCallback<TMResponse> callBack) {
        TMEncryptBean encryptBean = new TMEncryptBean();
        TMIUserModelImpl.getInstance(mContext, encryptBean.getEncryptHeader()).updateMember(post_json,callBack);
    }

    @Override
    public void checkPass(String post_json, RxResultCallback<TMResponse> callBack) {
        TMEncryptBean encryptBean = new TMEncryptBean();
        TMIUserModelImpl.getInstance(mContext, encryptBean.getEncryptHeader()).checkPass(post_json,callBack);
    }

    @Override
    public void changeHeadPic(String post_json, RxResultCallback<TMResponse> callBack) {
        TMEncryptBean encryptBean = new TMEncryptBean();
        TMIUserModelImpl.getInstance(mContext, encryptBean.getEncryptHeader()).changeHeadPic(post_json,callBack);
    }

    /**
     * Overload that differs only in taking an RxStringCallback; it also passes a new header map.
     */
    @Override
    public void changeHeadPic(String post_json, RxStringCallback callBack) {
        TMEncryptBean encryptBean = new TMEncryptBean();
        TMIUserModelImpl.getInstance(mContext, encryptBean.getEncryptHeader()).changeHeadPic(post_json,callBack);
    }

    @Override
    public void checkCode(String post_json, RxResultCallback<TMResponse> callBack) {
        TMEncryptBean encryptBean = new TMEncryptBean();
        TMIUserModelImpl.getInstance(mContext, encryptBean.getEncryptHeader()).checkCode(post_json,callBack);

    }

    @Override
    public void updatePassword(String post_json, RxResultCallback<TMResponse> callBack) {
        TMEncryptBean encryptBean = new TMEncryptBean();
        TMIUserModelImpl.getInstance(mContext, encryptBean.getEncryptHeader()).updatePassword(post_json,callBack);

    }

    /**
     * Message list, read and delete calls take the user model's overload without a header map; the
     * list call sends its parameters as a map rather than a JSON string.
     */
    @Override
    public void getMessage(LinkedHashMap<String, Object> map, RxResultCallback<TMResponse> callBack) {
        TMIUserModelImpl.getInstance(mContext).getMessage(map,callBack);
    }

    @Override
    public void readMessage(String post_json, RxResultCallback<TMResponse> callBack) {
        TMIUserModelImpl.getInstance(mContext).readMessage(post_json, callBack);
    }

    @Override
    public void deleteMessage(String post_json, RxResultCallback<TMResponse> callBack) {
        TMIUserModelImpl.getInstance(mContext).deleteMessage(post_json, callBack);
    }

    @Override
    public void addCollection(String post_json, RxResultCallback<TMResponse> callBack) {
        TMEncryptBean encryptBean = new TMEncryptBean();
        TMIUserModelImpl.getInstance(mContext, encryptBean.getEncryptHeader()).addCollection(post_json, callBack);
    }

    @Override
    public void deleteCollection(String post_json, RxResultCallback<TMResponse> callBack) {
        TMEncryptBean encryptBean = new TMEncryptBean();
        TMIUserModelImpl.getInstance(mContext, encryptBean.getEncryptHeader()).deleteCollection(post_json, callBack);

    }

    /**
     * List calls for favourites, history and comments pass a parameter map plus a new header map.
     */
    @Override
    public void getCollection(LinkedHashMap<String, Object> map, RxResultCallback<TMResponse> callBack) {
        TMEncryptBean encryptBean = new TMEncryptBean();
        TMIUserModelImpl.getInstance(mContext, encryptBean.getEncryptHeader()).getCollection(map,callBack);
    }

    @Override
    public void addHistory(String post_json, RxResultCallback<TMResponse> callBack) {
        TMEncryptBean encryptBean = new TMEncryptBean();
        TMIUserModelImpl.getInstance(mContext, encryptBean.getEncryptHeader()).addHistory(post_json, callBack);
    }

    /**
     * Unlike addHistory and getHistory, this delete goes through the overload without a header
     * map.
     */
    @Override
    public void deleteHistory(String post_json, RxResultCallback<TMResponse> callBack) {
        TMIUserModelImpl.getInstance(mContext).deleteHistory(post_json, callBack);

    }

    @Override
    public void getHistory(LinkedHashMap<String, Object> map, RxResultCallback<TMResponse> callBack) {
        TMEncryptBean encryptBean = new TMEncryptBean();
        TMIUserModelImpl.getInstance(mContext, encryptBean.getEncryptHeader()).getHistory(map,callBack);
    }

    @Override
    public void addComment(String post_json, RxResultCallback<TMResponse> callBack) {
        TMEncryptBean encryptBean = new TMEncryptBean();
        TMIUserModelImpl.getInstance(mContext, encryptBean.getEncryptHeader()).addComment(post_json, callBack);

    }

    /**
     * Also uses the overload without a header map, unlike addComment and getComment.
     */
    @Override
    public void deleteComment(String post_json, RxResultCallback<TMResponse> callBack) {
        TMIUserModelImpl.getInstance(mContext).deleteComment(post_json, callBack);

    }

    @Override
    public void getComment(LinkedHashMap<String, Object> map, RxResultCallback<TMResponse> callBack) {
        TMEncryptBean encryptBean = new TMEncryptBean();
        TMIUserModelImpl.getInstance(mContext, encryptBean.getEncryptHeader()).getComment(map, callBack);
    }

    @Override
    public void getUploadConfig(String post_json, RxResultCallback<TMResponse> callBack) {
        TMEncryptBean encryptBean = new TMEncryptBean();
        TMIUserModelImpl.getInstance(mContext, encryptBean.getEncryptHeader()).getUploadConfig(post_json, callBack);

    }

    /**
     * Same parameters as getUploadConfig, with the result delivered to an RxStringCallback.
     */
    @Override
    public void getUploadConfigK(String post_json, RxStringCallback callBack) {
        TMEncryptBean encryptBean = new TMEncryptBean();
        TMIUserModelImpl.getInstance(mContext, encryptBean.getEncryptHeader()).getUploadConfigK(post_json, callBack);
    }

    /**
     * Uploads go through a separate factory, getInstanceUpload, which receives the whole bean
     * instead of its header map; the file and tag are passed through unchanged.
     */
    @Override
    public void fileUpload(String post_json, File file, String tag, RxResultCallback<TMResponse> callBack) {
        TMEncryptBean encryptBean = new TMEncryptBean();
        TMIUserModelImpl.getInstanceUpload(mContext, encryptBean).fileUpload(post_json, file, tag, callBack);
    }

    /**
     * String-callback form of fileUpload, built the same way with a new bean.
     */
    @Override
    public void fileUploadK(String post_json, File file, String tag, RxStringCallback callBack) {
        TMEncryptBean encryptBean = new TMEncryptBean();
        TMIUserModelImpl.getInstanceUpload(mContext, encryptBean).fileUploadK(post_json, file, tag, callBack);
    }

}
