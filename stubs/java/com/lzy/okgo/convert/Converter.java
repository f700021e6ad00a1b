// Stand-in for OkGo (com.lzy.okgo, not served): the converter interface that turns an OkHttp response into T.
package com.lzy.okgo.convert;

import okhttp3.Response;

public interface Converter<T> {
    T convertResponse(Response response) throws Throwable;
}
