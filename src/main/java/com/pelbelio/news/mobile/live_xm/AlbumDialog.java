/*
 * Offers two choices and starts the matching activity for a result on the given activity: the
 * camera, with its output pointed at cameraFile, or AlbumActivity. The caller tells the two apart
 * by request code in onActivityResult.
 */
package com.pelbelio.news.mobile.live_xm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * Where a cover comes from: the camera (result under 10000, the photo written to cameraFile) or
 * the phone's pictures (AlbumActivity; result under requestCode with "select_result").
 */
public class AlbumDialog {

    public static final int TAKE_PHOTO = 10000;

    private final Context context;

    public AlbumDialog(Context context) {
        this.context = context;
    }

    public Dialog createAlbumDialog(Activity activity, File cameraFile, int requestCode) {
        return new AlertDialog.Builder(context)
                .setItems(new String[]{"拍照", "从相册选择"}, (dialog, which) -> {
                    if (which == 0) {
                        // The authority is the package name plus .fileprovider, which must match a
                        // FileProvider the app declares, with cameraFile inside its paths;
                        // otherwise getUriForFile throws IllegalArgumentException.
                        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", cameraFile);
                        // The write grant lets the camera app save into that uri.
                        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        activity.startActivityForResult(camera, TAKE_PHOTO);
                    } else {
                        activity.startActivityForResult(new Intent(activity, AlbumActivity.class), requestCode);
                    }
                    dialog.dismiss();
                })
                .create();
    }
}
