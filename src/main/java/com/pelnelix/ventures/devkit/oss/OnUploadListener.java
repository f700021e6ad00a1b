/*
 * Uploader calls these on the main thread; progress comes once, as 100, just before completion.
 */
package com.pelnelix.ventures.devkit.oss;

public interface OnUploadListener {
    void updateProgress(int progress);

    void uploadComplete(String url);

    void uploadFail(String message);
}
