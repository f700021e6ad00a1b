/*
 * Builder for the image picker: set options, then start launches MultiImageSelectorActivity for a
 * result under the caller's request code.
 */
package com.pelnelix.ventures.plugins.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

/**
 * 选图：start 打开选图页，结果（RESULT_OK）的 String 列表 extra "select_result" 是选中图片的
 * 本地路径。
 */
public class MultiImageSelector {

    public static final String EXTRA_RESULT = "select_result";

    /**
     * By default the camera is offered and several images may be picked.
     */
    private boolean showCamera = true;
    private boolean single = false;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    /** 只选一张 */
    public MultiImageSelector single() {
        single = true;
        return this;
    }

    /** 可以拍照 */
    public MultiImageSelector showCamera(boolean show) {
        showCamera = show;
        return this;
    }

    /**
     * The chosen paths come back in the caller's onActivityResult for requestCode.
     */
    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, showCamera);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SINGLE, single);
        activity.startActivityForResult(intent, requestCode);
    }
}
