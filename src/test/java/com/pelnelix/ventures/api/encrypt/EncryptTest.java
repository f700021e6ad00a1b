/*
 * Runs request encryption end to end against the stub server under Robolectric through AppTest.
 * The first test asks for a verification code through TMModelManager. It then checks the reply,
 * the path the stub's Crypto recorded as opened, and that a code was stored for the number. The
 * second test builds its own TMApiManager with EncryptInterceptor and then a recording
 * interceptor. That lets the query and body on the wire be compared with what the callback
 * receives. A page that isn't JSON then has to pass through unchanged.
 */
package com.pelnelix.ventures.api.encrypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.api.RxSubscriber;
import com.pelnelix.ventures.api.TMApiManager;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.api.callback.TMValidateCodeCallback;
import com.pelnelix.ventures.bean.TMValidateCode;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.service.TMAPIService;
import com.pelnelix.ventures.shldujsbde.AppTest;
import com.pelnelix.ventures.shldujsbde.server.apiserver.TMAppApiServer;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import stubserver.Crypto;
import stubserver.UserCenterApi;

/**
 * The protocol's request encryption: EncryptInterceptor encrypts what a TMEncryptBean marked for
 * encryption, the stub server opens it, answers with its data encrypted, and the interceptor
 * hands the caller the plain reply.
 */
public class EncryptTest extends AppTest {

    @Test
    public void validateCodeRequestGoesEncryptedAndIsUnderstood() {
        List<String> reply = new ArrayList<>();
        // The size before the call marks where this request's entry will land, so entries from
        // earlier requests are skipped.
        int opened = Crypto.opened.size();
        TMModelManager.getInstance(RuntimeEnvironment.getApplication()).getValidateCode("{\"mobile\":\"13800000077\",\"state\":1}",
                new TMValidateCodeCallback<TMValidateCode>() {
                    @Override
                    public void onNext(Object tag, int code, String msg, TMValidateCode data) {
                        reply.add(code + " " + msg);
                    }

                    @Override
                    public void onError(Object tag, Throwable e) {
                        reply.add(String.valueOf(e));
                    }

                    @Override
                    public void onCancel(Object tag, Throwable e) {
                        reply.add(String.valueOf(e));
                    }
                });
        waitFor(() -> !reply.isEmpty());
        assertEquals("200 验证码已发送", reply.get(0));
        // The path opened at the recorded index must be the send-message endpoint, which shows the
        // request went out encrypted.
        assertEquals("/member/member/sendMsg", Crypto.opened.get(opened));
        assertNotNull(UserCenterApi.of(server).lastCode("13800000077"));
    }

    @Test
    public void encryptedQueryGetsItsDataBackDecrypted() {
        Context app = RuntimeEnvironment.getApplication();
        TMEncryptBean bean = new TMEncryptBean();
        // Marks the bean for encryption; its header is added to every request this manager sends.
        bean.tempEncrypt = true;
        List<String> wire = new ArrayList<>();
        TMApiManager api = new TMApiManager.Builder(app)
                .baseUrl(TMServerConfig.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .addHeader(bean.getEncryptHeader())
                .addInterceptor(new EncryptInterceptor())
                // What goes over the wire, after the interceptor.
                .addInterceptor(chain -> {
                    // peekBody copies up to 1 << 16 = 65536 bytes of the body without using it up,
                    // so the same response still reaches EncryptInterceptor and the caller.
                    okhttp3.Response response = chain.proceed(chain.request());
                    wire.add(chain.request().url().query());
                    wire.add(response.peekBody(1 << 16).string());
                    return response;
                })
                .addCache(false)
                .build();
        List<String> reply = new ArrayList<>();
        RxStringCallback callback = new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                reply.add(response);
            }

            @Override
            public void onError(Object tag, Throwable e) {
                reply.add(String.valueOf(e));
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                reply.add(String.valueOf(e));
            }
        };
        // The callback receives the reply as a plain string, so its data can be parsed here.
        api.call(api.create(TMAppApiServer.class).getStartConfig(0), new RxSubscriber<String>("start", callback));
        waitFor(() -> !reply.isEmpty());
        JsonObject data = JsonParser.parseString(reply.get(0)).getAsJsonObject().getAsJsonObject("data");
        assertEquals("用户协议", data.get("launchAdvertisingTitleAndroid").getAsString());
        // The query carries only the tm_encrypt_data parameter, and the raw body lacks the plain
        // title, so the readable text in the callback came from decryption by the interceptor.
        assertTrue(wire.get(0), wire.get(0).startsWith("tm_encrypt_data="));
        assertFalse(wire.get(1), wire.get(1).contains("用户协议"));

        // A reply that is no JSON object (a page) reaches the caller as it came.
        reply.clear();
        // A generic GET through the same manager for an HTML page, tagged "page".
        api.call(api.create(TMAPIService.class).get("/bpmoc-h5/userAgreement", Collections.<String, Object>singletonMap("appkey", "bpmoc")),
                new RxSubscriber<String>("page", callback));
        waitFor(() -> !reply.isEmpty());
        // The page's markup and text arrive untouched.
        assertTrue(reply.get(0), reply.get(0).contains("<html") && reply.get(0).contains("用户协议"));
    }
}
