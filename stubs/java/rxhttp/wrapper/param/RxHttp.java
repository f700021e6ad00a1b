// Stand-in for RxHttp (rxhttp, not served): the request builder rxhttp-compiler would generate. Requests
// go through the OkHttpClient given to RxHttpPlugins.init; relative paths get its default domain.
package rxhttp.wrapper.param;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import rxhttp.RxHttpPlugins;
import rxhttp.wrapper.BodyParamFactory;
import rxhttp.wrapper.utils.GsonUtil;

public class RxHttp extends BaseRxHttp implements BodyParamFactory {

    private static final int NO_BODY = 0, FORM = 1, JSON = 2;
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private final String method;
    private final int bodyType;
    private final String url;
    private final List<String[]> params = new ArrayList<>();
    private final List<String[]> files = new ArrayList<>();
    private final JsonObject json = new JsonObject();
    private volatile UploadListener uploadListener;

    private RxHttp(String method, int bodyType, String url) {
        this.method = method;
        this.bodyType = bodyType;
        this.url = url;
    }

    public static RxHttp get(String url) {
        return new RxHttp("GET", NO_BODY, url);
    }

    public static RxHttp postForm(String url) {
        return new RxHttp("POST", FORM, url);
    }

    public static RxHttp postJson(String url) {
        return new RxHttp("POST", JSON, url);
    }

    /** A query parameter (GET), a form field, or a JSON member. A null value is left out of forms. */
    public RxHttp add(String key, Object value) {
        if (bodyType == JSON) {
            json.add(key, GsonUtil.getGson().toJsonTree(value));
        } else {
            params.add(new String[]{key, value == null ? null : String.valueOf(value)});
        }
        return this;
    }

    public RxHttp addAll(Map<String, ?> map) {
        for (Map.Entry<String, ?> entry : map.entrySet()) add(entry.getKey(), entry.getValue());
        return this;
    }

    public RxHttp addAll(JsonObject jsonObject) {
        for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
            if (bodyType == JSON) {
                json.add(entry.getKey(), entry.getValue());
            } else {
                JsonElement value = entry.getValue();
                add(entry.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
        }
        return this;
    }

    /** A file part of a multipart form. */
    public RxHttp addFile(String key, String path) {
        files.add(new String[]{key, path});
        return this;
    }

    @Override
    public void setUploadListener(UploadListener listener) {
        uploadListener = listener;
    }

    @Override
    public Call newCall() {
        return RxHttpPlugins.getOkHttpClient().newCall(buildRequest());
    }

    private Request buildRequest() {
        HttpUrl.Builder urlBuilder = HttpUrl.get(resolveUrl()).newBuilder();
        RequestBody body = null;
        if (bodyType == NO_BODY) {
            for (String[] p : params) urlBuilder.addQueryParameter(p[0], p[1]);
        } else if (bodyType == JSON) {
            body = RequestBody.create(JSON_TYPE, json.toString());
        } else if (files.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (String[] p : params) if (p[1] != null) form.add(p[0], p[1]);
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] p : params) if (p[1] != null) multipart.addFormDataPart(p[0], p[1]);
            for (String[] f : files) {
                File file = new File(f[1]);
                String type = URLConnection.guessContentTypeFromName(file.getName());
                MediaType mediaType = MediaType.parse(type != null ? type : "application/octet-stream");
                multipart.addFormDataPart(f[0], file.getName(), RequestBody.create(mediaType, file));
            }
            body = multipart.build();
        }
        UploadListener listener = uploadListener;
        if (body != null && listener != null) body = new ProgressRequestBody(body, listener);
        return new Request.Builder().url(urlBuilder.build()).method(method, body).build();
    }

    private String resolveUrl() {
        if (url.startsWith("http://") || url.startsWith("https://")) return url;
        String domain = RxHttpPlugins.getDefaultDomain();
        if (domain == null) throw new IllegalStateException("no default domain set for " + url);
        boolean slashEnd = domain.endsWith("/"), slashStart = url.startsWith("/");
        if (slashEnd && slashStart) return domain + url.substring(1);
        if (!slashEnd && !slashStart) return domain + "/" + url;
        return domain + url;
    }

    /** Reports how much of the delegate body has been written. */
    private static final class ProgressRequestBody extends RequestBody {

        private final RequestBody delegate;
        private final UploadListener listener;

        ProgressRequestBody(RequestBody delegate, UploadListener listener) {
            this.delegate = delegate;
            this.listener = listener;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;
                int lastProgress = Integer.MIN_VALUE;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    int progress = total > 0 ? (int) (written * 100 / total) : -1;
                    if (progress != lastProgress) {
                        lastProgress = progress;
                        listener.onProgress(progress, written, total);
                    }
                }
            });
            delegate.writeTo(counting);
            counting.flush();
        }
    }
}
