/*
 * Builds an OkHttpClient whose TLS sockets come from SSLHelper for the given context and whose
 * host names are checked by the platform's default HttpsURLConnection verifier.
 */
package com.pelnelix.ventures.shldujsbde.server;

import android.content.Context;

import com.pelnelix.ventures.inf.SSLHelper;

import java.io.InputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import okhttp3.OkHttpClient;

public class OkHttpTest {
    public static OkHttpClient getOkHttpClient(Context mContext,InputStream... certificates){
        OkHttpClient okHttpClient = new OkHttpClient();
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        builder.sslSocketFactory(SSLHelper.getSSLSocketFactory(mContext));
        // Hands every check to the default verifier, so the host name must still match the server
        // certificate.
        builder.hostnameVerifier(new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
            }
        });
        return builder.build();
    }
}
