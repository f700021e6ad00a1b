/*
 * Declares the user-center requests that the implementation sends with the stored token header:
 * account binding, feedback, favourites and footprints, member info and sign-in points, shipping
 * addresses, image upload, identity data, and password and mobile changes. Every method returns
 * void and delivers the server's reply only through the RxStringCallback.
 */
package com.pelnelix.ventures.usercenter.server;

import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.usercenter.server.bean.UserAddressList;

import java.io.File;

public interface TMLoginedUserAjaxModel {


    void bindOtherLoginInfo(String json, RxStringCallback callback);

    void cancelBindInfo(String json, RxStringCallback callback);

    void addOpinionInfo(String json, RxStringCallback callback);

    /**
     * index, pageSize and type go out unchanged as the index, page_size and type query parameters,
     * and no range is checked before sending.
     */
    void getStarList(int index, String memberCode, int pageSize, int type, RxStringCallback callback);

    void getFootprintList(int index, String memberCode, int pageSize, int getTimeList, int returnType, RxStringCallback callback);

    void changeMobile(String json, RxStringCallback callback);

    void getPrivacyArticle(RxStringCallback callback);

    void messageList(int page, int pageSize, RxStringCallback callback);

    void getAboutUsArticle(RxStringCallback callback);

    void getMemberInfoNew(String memberCode, RxStringCallback callback);

    void getMemberPointSign(String memberCode, RxStringCallback callback);

    void memberPointSign(String json, RxStringCallback callback);

    void getStarAndFoot(String memberCode, RxStringCallback callback);

    void deleteStarList(String json, RxStringCallback callback);

    void deleteHistory(String json, RxStringCallback callback);

    void clearHistory(String json, RxStringCallback callback);

    void clearCollection(String json, RxStringCallback callback);

    /**
     * memberId is an int and is sent as a JSON number under member_id, not as a query parameter.
     */
    void getAddressList(int memberId, RxStringCallback callback);

    /**
     * Add and edit take the same bean and send the same fields to the same endpoint.
     */
    void addAddress(UserAddressList.UserAddressBean userAddressBean, RxStringCallback callback);

    void editAddress(UserAddressList.UserAddressBean addressBean, RxStringCallback callback);

    void deleteAddress(String id, RxStringCallback callback);

    void uploadFile(File file, RxStringCallback callback);

    void putAuth(String realName, String idcardNumber, String picIdcardZ, String picIdcardF, RxStringCallback callback);

    void updatePassword(String json, RxStringCallback callback);

    void bindMobile(String json, RxStringCallback callback);

    void getUploadConfig(String url, RxStringCallback callback);

}
