/*
 * header replaces any version header already on the request rather than adding a second one, and
 * the rest of the request passes on unchanged.
 */
package com.pelnelix.ventures.server.server;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Tells the operation server which version of its API the client speaks (the v1 of its paths).
 */
public class VersionInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request().newBuilder().header("version", "1").build());
    }
}
