/*
 * Wraps a single Retrofit whose OkHttp client the Builder assembles. baseUrl and the converter and
 * call adapter factories go to the Retrofit builder, interceptors and the cache go to the client,
 * and build() joins the two. create makes service proxies against that base, and call runs a
 * request's Observable off the main thread.
 */
package com.pelnelix.ventures.server.server;

import android.content.Context;

import com.pelnelix.ventures.api.RxSubscriber;

import java.io.File;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * One Retrofit set up for the operation server: its base URL, interceptors in the order added and
 * the HTTP cache.
 */
public class CommonServerApiManager {
    private final Retrofit retrofit;

    private CommonServerApiManager(Retrofit retrofit) {
        this.retrofit = retrofit;
    }

    public <T> T create(Class<T> service) {
        // Returns a proxy whose methods build requests from the service interface's annotations.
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

        public Builder(Context context) {
            this.context = context;
        }

        public Builder baseUrl(String baseUrl) {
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

        public Builder addCache(boolean cache) {
            // 10L * 1024 * 1024 is 10,485,760 bytes under cacheDir/common_server; false sets no
            // cache, and the last call wins.
            client.cache(cache ? new Cache(new File(context.getCacheDir(), "common_server"), 10L * 1024 * 1024) : null);
            return this;
        }

        public CommonServerApiManager build() {
            // Call baseUrl first: without a base URL, Retrofit's build throws
            // IllegalStateException.
            return new CommonServerApiManager(retrofit.client(client.build()).build());
        }
    }
}
