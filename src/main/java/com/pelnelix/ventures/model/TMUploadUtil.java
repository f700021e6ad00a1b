/*
 * Uploads a local file straight to OSS with the temporary credentials from the upload config,
 * reporting progress, success and failure to one listener. getRandom builds the body used to fetch
 * that config. uploadImage then makes or reuses an OSSClient and runs a synchronous putObject.
 */
package com.pelnelix.ventures.model;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;

import java.util.UUID;

/**
 * Direct uploads to OSS with the upload config from the app server (api/Upload/getUploadConfig,
 * upload_type "oss"): bucket, endpoint and the temporary credentials access_key_id,
 * access_key_secret and security_token.
 */
public class TMUploadUtil {

    /**
     * onSuccess also returns the client it used, so the caller can pass it back into uploadImage
     * for the next file.
     */
    public interface OnAsyncUpLoadListener {
        void onSuccess(PutObjectRequest request, PutObjectResult result, Object tag, OSSClient oss);

        void onFailure(PutObjectRequest request, Object tag, ServiceException e);

        void onProgress(PutObjectRequest request, Long currentSize, Long totalSize);
    }

    /** The body of an upload-config request: a new random value. */
    public static String getRandom() {
        // Each call yields a different UUID, giving {"random":"<uuid>"}.
        JsonObject json = new JsonObject();
        json.addProperty("random", UUID.randomUUID().toString());
        return json.toString();
    }

    /**
     * Uploads the file at path as the object name (blocking: run it off the main thread). Without
     * a client one is made from the config. The listener's tag is the object name.
     */
    public void uploadImage(Context context, OSSClient oss, String name, String path,
                            LinkedTreeMap<String, Object> info, OnAsyncUpLoadListener listener) {
        // String.valueOf turns a missing key in info into the text "null", so a bad config fails
        // at upload time rather than here.
        if (oss == null) {
            oss = new OSSClient(context.getApplicationContext(), String.valueOf(info.get("endpoint")),
                    new OSSStsTokenCredentialProvider(String.valueOf(info.get("access_key_id")),
                            String.valueOf(info.get("access_key_secret")), String.valueOf(info.get("security_token"))));
        }
        PutObjectRequest request = new PutObjectRequest(String.valueOf(info.get("bucket")), name, path);
        // Progress reports arrive while putObject is still blocking below.
        request.setProgressCallback((req, current, total) -> listener.onProgress(req, current, total));
        try {
            // onSuccess runs only after putObject has returned the result.
            listener.onSuccess(request, oss.putObject(request), name, oss);
        } catch (ServiceException e) {
            listener.onFailure(request, name, e);
        } catch (ClientException e) {
            // A client-side failure is wrapped as a ServiceException with status -1 and code
            // "ClientError", so onFailure receives one exception type.
            listener.onFailure(request, name, new ServiceException(-1, e.getMessage(), "ClientError", "", "", ""));
        }
    }
}
