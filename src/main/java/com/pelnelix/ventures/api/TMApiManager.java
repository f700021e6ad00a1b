/*
 * Wraps a Retrofit whose OkHttp client is assembled by Builder. Callers make service proxies with
 * create and run their observables through call, so the reply reaches an RxSubscriber on the main
 * thread. The Builder's constructor adds the header interceptor first, so it runs before every
 * interceptor added later and they see the headers already set. A base URL must be given before
 * build, since Retrofit refuses to build without one.
 */
package com.pelnelix.ventures.api;

import android.content.Context;

import com.pelnelix.ventures.inf.SSLHelper;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * One Retrofit set up for one server: its base URL, headers sent with every request, interceptors
 * (after the headers are set, in the order added), the HTTP cache and the TLS socket factory.
 */
public class TMApiManager {
    private final Retrofit retrofit;

    private TMApiManager(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }

    /** Sends the request on an IO thread and delivers the reply on the main thread. */
    public void call(Observable<ResponseBody> observable, RxSubscriber<?> subscriber) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public static class Builder {
        private final Context context;
        private final Retrofit.Builder retrofit = new Retrofit.Builder();
        private final OkHttpClient.Builder client = new OkHttpClient.Builder();
        /**
         * Insertion-ordered, so headers are set on requests in the order they were first added.
         */
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder(Context context) {
            // The application context is kept when there is one, so the cache folder lookup does
            // not tie the builder to an Activity.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // Reads the map on each request rather than copying it at build time.
            client.addInterceptor(chain -> {
                Request.Builder request = chain.request().newBuilder();
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    // Entries with a null value are skipped, and header() replaces any value of
                    // that name already on the request.
                    if (header.getValue() != null) request.header(header.getKey(), header.getValue());
                }
                return chain.proceed(request.build());
            });
        }

        public Builder baseUrl(String baseUrl) {
            // Retrofit rejects a base URL whose path lacks a trailing slash, so one is added:
            // .../v1 becomes .../v1/. A null URL throws here.
            retrofit.baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/");
            return this;
        }

        public Builder addCallAdapterFactory(CallAdapter.Factory factory) {
            retrofit.addCallAdapterFactory(factory);
            return this;
        }

        public Builder addConverterFactory(Converter.Factory factory) {
            retrofit.addConverterFactory(factory);
            return this;
        }

        public Builder addInterceptor(Interceptor interceptor) {
            client.addInterceptor(interceptor);
            return this;
        }

        /** Headers for every request; a name that is already set keeps its first value. */
        public Builder addHeader(Map<String, String> headers) {
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    this.headers.putIfAbsent(header.getKey(), header.getValue());
                }
            }
            return this;
        }

        public Builder addCache(boolean cache) {
            // 10 × 1024 × 1024 = 10,485,760 bytes in the tm_api folder under the cache folder;
            // false removes any cache set before.
            client.cache(cache ? new Cache(new File(context.getCacheDir(), "tm_api"), 10L * 1024 * 1024) : null);
            return this;
        }

        public Builder addSSLSocketFactory(SSLSocketFactory factory) {
            // OkHttp needs the trust manager that backs the factory, and SSLHelper's matches only
            // a factory from SSLHelper.getSSLSocketFactory.
            client.sslSocketFactory(factory, SSLHelper.getTrustManager());
            return this;
        }

        public TMApiManager build() {
            return new TMApiManager(retrofit.client(client.build()).build());
        }
    }
}
