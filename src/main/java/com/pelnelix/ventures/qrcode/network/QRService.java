/*
 * Retrofit endpoints used by the scanner, relative to the Api base URL. Both return Observables,
 * so nothing is sent until a caller subscribes.
 */
package com.pelnelix.ventures.qrcode.network;

import com.pelnelix.ventures.qrcode.pojo.QRAppConfig;
import com.pelnelix.ventures.qrcode.pojo.QRResult;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface QRService {

    /** The app's configuration; its white list names the hosts whose pages a scanned link may open. */
    @GET("fcinformation/AppConfig/getConf")
    Observable<QRResult<QRAppConfig>> getAppConfig(@Query("config_id") int configId);

    /** Records the device that scanned a promotion code; content is CommonUtils.encrypt of a QAContentResp. */
    @FormUrlEncoded
    @POST("fcpromotion/Promotion/saveDevice")
    Observable<QRResult<Object>> saveDevice(@Field("content") String content);
}
