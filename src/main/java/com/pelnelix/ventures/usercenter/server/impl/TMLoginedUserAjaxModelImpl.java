/*
 * Sends user-center requests through one static TMApiManager, which getInstance builds with a
 * token header read through TMSharedPUtil and with the encrypt header map. getInstance must run
 * before any request method, because each of them reads that static manager, and since every
 * getInstance call rebuilds it, the latest call decides the headers, interceptors and SSL factory
 * for all later requests from any holder of the singleton. Each request method creates a
 * TMUserAcAPIService proxy, turns its arguments into query values, a JSON body or a multipart
 * part, and passes the resulting Observable to tmApiManager.call together with an RxSubscriber
 * that holds the endpoint path and the caller's callback.
 */
package com.pelnelix.ventures.usercenter.server.impl;

import android.content.Context;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.encrypt.EncryptInterceptor;
import com.pelnelix.ventures.api.interceptor.LogInterceptor;
import com.pelnelix.ventures.api.utils.Utils;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.inf.SSLHelper;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.server.TMLoginedUserAjaxModel;
import com.pelnelix.ventures.usercenter.server.apiserver.TMUserAcAPIService;
import com.pelnelix.ventures.usercenter.server.bean.UserAddressList;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class TMLoginedUserAjaxModelImpl implements TMLoginedUserAjaxModel {

    /**
     * Created lazily on the first getInstance call and returned by every later call; the request
     * methods are instance methods but read only the static manager.
     */
    static TMLoginedUserAjaxModelImpl instance;
    /**
     * Shared by all request methods and replaced on each getInstance call, it stays null until
     * getInstance first runs, so a request made before that fails on the null field.
     */
    static TMApiManager tmApiManager;

    /**
     * Builds the manager with the token header, a logging interceptor, caching switched off, the
     * SSL factory from SSLHelper and the encrypt header map, and unlike the other overload it adds
     * no EncryptInterceptor.
     */
    public static TMLoginedUserAjaxModelImpl getInstance(Context context) {
        // The token is read here, at getInstance time, so a token stored later is not picked up by
        // this map until getInstance runs again.
        Map<String, String> map = new HashMap<>();
        map.put("token", TMSharedPUtil.getTMToken(context));
        // The instance check is separate from the rebuild below: the object is kept, but the
        // manager is rebuilt on every call.
        if (instance == null)
            instance = new TMLoginedUserAjaxModelImpl();
        // Two addHeader calls supply headers: the token map, and the map from a new TMEncryptBean
        // that is created fresh on each getInstance call.
        tmApiManager = new TMApiManager.Builder(context)
                .baseUrl(TMServerConfig.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addInterceptor(new LogInterceptor())
                .addCache(false)
                .addHeader(map)
                .addSSLSocketFactory(SSLHelper.getSSLSocketFactory(context.getApplicationContext()))
                .addHeader(new TMEncryptBean().getEncryptHeaderNew())
                .build();
        return instance;
    }

    /**
     * Same build as the other overload, plus an EncryptInterceptor added ahead of the
     * LogInterceptor, and it uses the caller's headers instead of a new map.
     */
    public static TMLoginedUserAjaxModelImpl getInstance(Context context, Map<String, String> headers) {
        // Writes the token into the caller's map, so the map must be mutable (an immutable map
        // throws UnsupportedOperationException) and the caller sees the added token entry
        // afterwards; a null map throws NullPointerException.
        headers.put("token", TMSharedPUtil.getTMToken(context));
        if (instance == null)
            instance = new TMLoginedUserAjaxModelImpl();
        tmApiManager = new TMApiManager.Builder(context)
                .baseUrl(TMServerConfig.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addCache(false)
                .addHeader(headers)
                .addInterceptor(new EncryptInterceptor())
                .addInterceptor(new LogInterceptor())
                .addSSLSocketFactory(SSLHelper.getSSLSocketFactory(context.getApplicationContext()))
                .addHeader(new TMEncryptBean().getEncryptHeaderNew())
                .build();
        return instance;
    }

    @Override
    public void bindOtherLoginInfo(String json, RxStringCallback callback) {
        // Every request method creates a fresh service proxy from the current manager, so it uses
        // whatever headers the latest getInstance set, not those present when this object was
        // created.
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        // The string given to RxSubscriber repeats the path on the matching TMUserAcAPIService
        // method; the pairs match in every method here, so keep them in step when an endpoint
        // changes.
        tmApiManager.call(tmUserAcAPIService.bindOtherLoginInfo(Utils.createJson(json)), new RxSubscriber("/Member/login/bindOtherLoginInfo", callback));

    }

    @Override
    public void cancelBindInfo(String json, RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(tmUserAcAPIService.cancelBindInfo(Utils.createJson(json)), new RxSubscriber("/Member/Login/cancelBindInfo", callback));

    }

    @Override
    public void addOpinionInfo(String json, RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(tmUserAcAPIService.addOpinionInfo(Utils.createJson(json)), new RxSubscriber("/Member/Memberopinion/addOpinionInfo.html", callback));

    }

    @Override
    public void getStarList(int index, String memberCode, int pageSize, int type, RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        // Arguments are forwarded unchanged as query parameters, and paging values such as index
        // and pageSize are not checked here.
        tmApiManager.call(tmUserAcAPIService.getStarList(index, memberCode, pageSize, type), new RxSubscriber("/Member/Memberstar/getStarList.html", callback));
    }

    @Override
    public void getFootprintList(int index, String memberCode, int pageSize, int getTimeList, int returnType, RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(tmUserAcAPIService.getFootprintList(index, memberCode, pageSize, getTimeList, returnType), new RxSubscriber("/Member/Memberfootprint/getFootprintList.html", callback));
    }

    @Override
    public void changeMobile(String json, RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        // Methods that take a json string pass it to Utils.createJson untouched, so the caller is
        // responsible for its keys and values.
        tmApiManager.call(tmUserAcAPIService.changeMobile(Utils.createJson(json)), new RxSubscriber("/Member/member/changeMobile", callback));
    }

    @Override
    public void getPrivacyArticle(RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(tmUserAcAPIService.getPrivacyArticle(), new RxSubscriber("/Member/Article/getPrivacyArticle.html", callback));
    }

    @Override
    public void messageList(int page, int pageSize, RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        // This subscriber string, like its endpoint, lacks the leading slash that the other paths
        // have.
        tmApiManager.call(tmUserAcAPIService.messageList(page, pageSize), new RxSubscriber("member/membermessagepush/messageList", callback));
    }

    @Override
    public void getAboutUsArticle(RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(tmUserAcAPIService.getAboutUsArticle(), new RxSubscriber("/Member/Article/getAboutUsArticle.html", callback));
    }

    @Override
    public void getMemberInfoNew(String memberCode, RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(tmUserAcAPIService.getMemberInfoNew(memberCode), new RxSubscriber("/member/Member/getMemberInfo", callback));
    }

    @Override
    public void getMemberPointSign(String memberCode, RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(tmUserAcAPIService.getMemberPointSign(memberCode), new RxSubscriber("/member/Member/getMemberPointSign", callback));
    }

    @Override
    public void memberPointSign(String json, RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(tmUserAcAPIService.memberPointSign(Utils.createJson(json)), new RxSubscriber("/member/Member/memberPointSign", callback));
    }

    @Override
    public void getStarAndFoot(String memberCode, RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        // The method name differs from the service method it calls, getStarAndFootprint, and the
        // endpoint is the counting path.
        tmApiManager.call(tmUserAcAPIService.getStarAndFootprint(memberCode), new RxSubscriber("/member/memberstar/countStarAndFootprint.html", callback));
    }

    @Override
    public void deleteStarList(String json, RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(tmUserAcAPIService.deleteStarList(Utils.createJson(json)), new RxSubscriber("/member/Memberstar/deleteStar", callback));
    }

    @Override
    public void deleteHistory(String json, RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(tmUserAcAPIService.deleteHistory(Utils.createJson(json)), new RxSubscriber("/member/Memberfootprint/deleteFootprint", callback));
    }

    @Override
    public void clearHistory(String json, RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(tmUserAcAPIService.clearHistory(Utils.createJson(json)), new RxSubscriber("/member/Memberfootprint/clearFootprint", callback));
    }

    @Override
    public void clearCollection(String json, RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(tmUserAcAPIService.clearCollection(Utils.createJson(json)), new RxSubscriber("/member/Memberstar/clearStar", callback));
    }

    @Override
    public void getAddressList(int memberId, RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        // Builds the body by hand: for memberId 42 it becomes {"member_id":42}, with the id as a
        // JSON number rather than a string.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("member_id", memberId);
        tmApiManager.call(tmUserAcAPIService.getAddressList(Utils.createJson(jsonObject.toString())), new RxSubscriber("/member/member/getShippingaddresslist", callback));
    }

    @Override
    public void addAddress(UserAddressList.UserAddressBean userAddressBean, RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        // Copies nine bean fields into snake_case keys; the key names are what the endpoint
        // receives, so renaming a bean getter does not change the request, but renaming a key
        // does.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", userAddressBean.getId());
        jsonObject.addProperty("real_name", userAddressBean.getReal_name());
        jsonObject.addProperty("mobile", userAddressBean.getMobile());
        jsonObject.addProperty("country", userAddressBean.getCountry());
        jsonObject.addProperty("province", userAddressBean.getProvince());
        jsonObject.addProperty("city", userAddressBean.getCity());
        jsonObject.addProperty("district", userAddressBean.getDistrict());
        jsonObject.addProperty("details", userAddressBean.getDetails());
        // editAddress builds the same nine properties, so a field added here must be added there
        // too to keep both bodies identical.
        jsonObject.addProperty("is_default", userAddressBean.getIs_default());
        tmApiManager.call(tmUserAcAPIService.addAddress(Utils.createJson(jsonObject.toString())), new RxSubscriber("/member/member/addEditaddress", callback));
    }

    @Override
    public void editAddress(UserAddressList.UserAddressBean userAddressBean, RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", userAddressBean.getId());
        jsonObject.addProperty("real_name", userAddressBean.getReal_name());
        jsonObject.addProperty("mobile", userAddressBean.getMobile());
        jsonObject.addProperty("country", userAddressBean.getCountry());
        jsonObject.addProperty("province", userAddressBean.getProvince());
        jsonObject.addProperty("city", userAddressBean.getCity());
        jsonObject.addProperty("district", userAddressBean.getDistrict());
        jsonObject.addProperty("details", userAddressBean.getDetails());
        jsonObject.addProperty("is_default", userAddressBean.getIs_default());
        // Only the service method differs from addAddress; both reach the same path with the same
        // body.
        tmApiManager.call(tmUserAcAPIService.editAddress(Utils.createJson(jsonObject.toString())), new RxSubscriber("/member/member/addEditaddress", callback));
    }

    @Override
    public void deleteAddress(String id, RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        // A null id is written as JSON null, because Gson's addProperty stores null as JsonNull
        // and toString prints it.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("id", id);
        // status is fixed at 0 for every call, so for id "17" the body is {"id":"17","status":0},
        // with the id as a JSON string.
        jsonObject.addProperty("status", 0);
        tmApiManager.call(tmUserAcAPIService.deleteAddress(Utils.createJson(jsonObject.toString())), new RxSubscriber("/member/member/addressStatus", callback));
    }

    @Override
    public void uploadFile(File file, RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        // The media type is fixed as image/jpg whatever the file's real type, and OkHttp reads the
        // file's bytes when the request body is written, not here.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        // The form field is named file and keeps the file's own name, so photo.png is sent as
        // field file, filename photo.png, type image/jpg.
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(), requestBody);
        tmApiManager.call(tmUserAcAPIService.uploadFile(part), new RxSubscriber("/api/Upload/imgUpload", callback));
    }

    @Override
    public void putAuth(String realName, String idcardNumber, String picIdcardZ, String picIdcardF, RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        // The four arguments go out under member_real_name, idcard_number, pic_idcard_z and
        // pic_idcard_f, and a null argument appears as a JSON null value.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("member_real_name", realName);
        jsonObject.addProperty("idcard_number", idcardNumber);
        jsonObject.addProperty("pic_idcard_z", picIdcardZ);
        jsonObject.addProperty("pic_idcard_f", picIdcardF);
        tmApiManager.call(tmUserAcAPIService.putAuth(Utils.createJson(jsonObject.toString())), new RxSubscriber("/member/member/putCertificationdata", callback));
    }

    @Override
    public void updatePassword(String json, RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(tmUserAcAPIService.updatePassword(Utils.createJson(json)), new RxSubscriber("/member/Member/updatePass", callback));
    }

    @Override
    public void bindMobile(String json, RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        tmApiManager.call(tmUserAcAPIService.bindMobile(Utils.createJson(json)), new RxSubscriber("/member/member/bindMobile", callback));
    }

    @Override
    public void getUploadConfig(String url, RxStringCallback callback) {
        TMUserAcAPIService tmUserAcAPIService = tmApiManager.create(TMUserAcAPIService.class);
        // The url argument is sent as client_name, so getUploadConfig("x") posts
        // {"client_name":"x"}.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("client_name", url);
        // The body from Utils.createJson is sent under the form-urlencoded Content-Type declared
        // on the service method.
        tmApiManager.call(tmUserAcAPIService.getUploadConfig(Utils.createJson(jsonObject.toString())), new RxSubscriber("/api/Upload/getUploadConfig", callback));
    }
}
