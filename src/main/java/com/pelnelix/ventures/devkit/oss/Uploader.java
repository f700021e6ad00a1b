/*
 * Chooses a base address and a bucket once, in the constructor. Each upload builds
 * base/bucket/name, sends the file with a PUT through one shared OkHttp client, and posts the
 * outcome to the main thread. A 2xx reply counts as success, and the listener then gets the built
 * address.
 */
package com.pelnelix.ventures.devkit.oss;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnelix.ventures.config.TMServerConfig;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads a local file as an object of the configured bucket (an HTTP PUT of the object, path style)
 * and reports the object's address. Without a config, or with an endpoint that is not an address,
 * the app server's storage is used.
 */
public class Uploader {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final String base;
    private final String bucket;

    public Uploader(Context context, OssConfig config) {
        String endPoint = config == null ? null : config.endPoint;
        // Any endpoint starting with http, https included, is used as is; otherwise uploads go to
        // the server's /files path.
        base = endPoint != null && endPoint.startsWith("http") ? endPoint : TMServerConfig.BASE_URL + "/files";
        bucket = config == null || config.bucket == null ? "default" : config.bucket;
    }

    public void upload(String name, String localPath, OnUploadListener listener) {
        // Example: base B, bucket news and name a.png give B/news/a.png.
        String url = base + "/" + bucket + "/" + name;
        Request request = new Request.Builder().url(url)
                .put(RequestBody.create(MediaType.parse("application/octet-stream"), new File(localPath))).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on its own thread, hence the post to the main looper. A
                // missing local file also ends here, and the message may be null.
                main.post(() -> listener.uploadFail(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                boolean ok = response.isSuccessful();
                String message = response.message();
                // Status and reason are read first so the response can be closed, freeing its
                // connection, before the switch to the main thread.
                response.close();
                main.post(() -> {
                    if (ok) {
                        listener.updateProgress(100);
                        listener.uploadComplete(url);
                    } else {
                        listener.uploadFail(message);
                    }
                });
            }
        });
    }
}
