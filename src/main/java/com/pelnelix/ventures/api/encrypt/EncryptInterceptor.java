/*
 * Encrypts outgoing requests and decrypts incoming responses as an OkHttp interceptor, for calls
 * that opt in through request headers. intercept checks three headers. When encryption is
 * requested, it rewrites a GET query string or a POST body into a single tm_encrypt_data value
 * using TMEncryptBean, then sends the request. It then parses the response body as JSON, and if
 * the body is flagged with tmencrypt "1", it decrypts the data field with the same timestamp and
 * random number and puts back the parsed object or array. The two private helpers turn request and
 * response bodies into strings.
 */
package com.pelnelix.ventures.api.encrypt;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.pelnelix.ventures.api.utils.Utils;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EncryptInterceptor implements Interceptor {


    public static final String TAG = "EncryptInterceptor";



    @Override
    public Response intercept(Chain chain) throws IOException {

        Headers.Builder headerBuilder = chain.request().headers().newBuilder();
        String tmencrypt = headerBuilder.get("tmencrypt");
        String tmtimestamp = headerBuilder.get("tmtimestamp");
        String tmrandomnum = headerBuilder.get("tmrandomnum");
        // Only the value "1" turns encryption on, and both the timestamp and the random number
        // must be present because every encrypt and decrypt call below uses them; otherwise the
        // request goes out untouched and its response is not examined.
        if (tmencrypt == null || !tmencrypt.equals("1") || tmtimestamp == null || tmrandomnum == null) {
            TMLog.i(TAG, "Encrypt null");
            return chain.proceed(chain.request());
        }
        TMEncryptBean encryptBean = new TMEncryptBean();
        encryptBean.tempEncrypt = true;

        Request.Builder builder = chain.request().newBuilder();
        String method = chain.request().method();
        TMLog.i(TAG, "Encrypt method " + method);
        // Methods other than GET and POST keep their original URL and body, but their response is
        // still checked for encrypted data.
        if ("GET".equals(method)) {
            String url = chain.request().url().toString();
            TMLog.i(TAG, "url  " + url);
            int splitIndex = url.indexOf("?");
            // A '?' at index 0, or as the last character, leaves no query to encrypt, so the URL
            // stays as it is.
            if (splitIndex > 0 && splitIndex < url.length() - 1) {
                // Collect the query parameters into JSON and send them as one encrypted parameter
                String baseUrl = url.substring(0,  splitIndex + 1);
                String queryStr = url.substring(splitIndex + 1);
                JsonObject jsonObject = new JsonObject();
                // Pairs that do not split into exactly two parts, such as "flag" or "a=b=c", are
                // dropped, and a repeated key keeps its last value; for "?id=5&name=x" the JSON is
                // {"id":"5","name":"x"}, with values kept as strings exactly as they appear in the
                // URL.
                String[] split = queryStr.split("&");
                for (int i = 0; i < split.length; i++) {
                    String item = split[i];
                    String[] itemSplit = item.split("=");
                    if (itemSplit.length == 2) {
                        jsonObject.addProperty(itemSplit[0], itemSplit[1]);
                    }
                }

                // baseUrl keeps its trailing '?', so the new URL carries exactly one query
                // parameter.
                builder.url(baseUrl + "tm_encrypt_data=" + encryptBean.encrypt(jsonObject.toString(), tmtimestamp, tmrandomnum));
            }
        }

        if ("POST".equals(method)) {
            RequestBody requestBody = chain.request().body();
            if (requestBody != null) {
                TMLog.i(TAG, "encrypt post body");
                String body = getRequestBody(requestBody);
                JsonObject jsonObject = new JsonObject();
                // The whole original body is encrypted as text, whatever its content type, and
                // wrapped in a new JSON object.
                jsonObject.addProperty("tm_encrypt_data", encryptBean.encrypt(body, tmtimestamp, tmrandomnum));
                builder.post(Utils.createJson(jsonObject.toString()));
            }
        }
        Response response = chain.proceed(builder.build());
        Response.Builder newBuilder = response.newBuilder();


        ResponseBody body = response.body();
        if (body != null) {
            Gson gson = new Gson();
            // A body that is not a JSON object (empty, an array, an error page) is passed on as it came.
            JsonObject bodyObject = null;
            try {
                // getResponseBody reads from a clone of the buffer, so the original body can still
                // be read when the response is returned unchanged.
                bodyObject = gson.fromJson(getResponseBody(body), JsonObject.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
            // The request's timestamp and random number are reused here, so decryption depends on
            // the same header values that were checked at the start.
            if (bodyObject != null && bodyObject.has("tmencrypt") && bodyObject.get("tmencrypt").getAsString().equals("1") && bodyObject.has("data")) {
                TMLog.i(TAG, "decrypt data");
                String data = bodyObject.get("data").getAsString();

                bodyObject.remove("data");
                String decrypt = encryptBean.decrypt(data, tmtimestamp, tmrandomnum);

                Object json = null;
                try {
                    // nextValue decides the shape of the result: an object or an array replaces
                    // data, while anything else, including text that fails to parse, leaves the
                    // body without its data field.
                    json = new JSONTokener(decrypt).nextValue();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (json instanceof JSONObject) {
                    JSONObject dataObject = (JSONObject) json;
                    bodyObject.add("data", gson.fromJson(decrypt, JsonObject.class));
                } else if (json instanceof JSONArray) {
                    JSONArray dataObject = (JSONArray) json;
                    bodyObject.add("data", gson.fromJson(decrypt, JsonArray.class));
                }
                // The rebuilt body is sent as UTF-8 JSON and replaces the original body.
                newBuilder.body(ResponseBody.create(MediaType.parse("application/json; charset=utf-8"), bodyObject.toString()));
            }
        }



        return newBuilder.build();

    }

    private String getRequestBody(RequestBody body) throws IOException {
        StringBuilder sb = new StringBuilder();
        Buffer requestBuffer = new Buffer();
        body.writeTo(requestBuffer);
        // UTF-8 is used when the body's content type names no charset.
        Charset charset = Charset.forName("UTF-8");
        MediaType contentType = body.contentType();
        if (contentType != null) {
            charset = contentType.charset(charset);
        }
        sb.append(requestBuffer.readString(charset));

        return sb.toString();
    }

    private String getResponseBody(ResponseBody body) throws IOException {
        BufferedSource source = body.source();
        // Requesting Long.MAX_VALUE loads the whole body into the buffer before it is read.
        source.request(Long.MAX_VALUE);
        Buffer buffer = source.buffer();

        // On this side the fallback is the platform default charset, not UTF-8.
        Charset charset = Charset.defaultCharset();
        MediaType contentType = body.contentType();
        if (contentType != null) {
            charset = contentType.charset(charset);
        }
        return buffer.clone().readString(charset);
    }
}
