/*
 * Offers two buttons, one for a photo and one for a video. Each creates a file in the cache
 * directory named with the current time and the matching suffix. It shares that file through a
 * FileProvider uri with write permission and starts the camera action writing there. When the
 * camera returns OK and the file exists, the activity finishes with the file's absolute path under
 * EXTRA_PATH, which callers read back with obtain. The output path is saved in onSaveInstanceState
 * and restored in onCreate, so the result still finds its file if the activity is recreated while
 * the camera is open.
 */
package com.pelbelio.news.mobile.live_xm.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.util.Locale;

/**
 * Captures a photo or a video with the camera into the app's cache; the file's path is the
 * result (obtain). start(activity, requestCode) opens it.
 */
public class TakeVideoActivity extends Activity {

    private static final String EXTRA_PATH = "take_video_path";
    /**
     * Request codes for the camera. onActivityResult does not tell them apart, because the file
     * suffix already shows which kind of capture it was.
     */
    private static final int PHOTO = 1, VIDEO = 2;
    private File output;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, TakeVideoActivity.class), requestCode);
    }

    /** The captured file's path from the result, or null. */
    public static String obtain(Intent data) {
        return data == null ? null : data.getStringExtra(EXTRA_PATH);
    }

    public static boolean isPicture(String path) {
        // String.valueOf turns null into "null", so a null path is reported as not a picture. The
        // check looks only at the suffix.
        String lower = String.valueOf(path).toLowerCase(Locale.ROOT);
        return lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".png");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String saved = savedInstanceState == null ? null : savedInstanceState.getString(EXTRA_PATH);
        if (saved != null) {
            output = new File(saved);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button photo = new Button(this);
        photo.setText("拍照");
        photo.setOnClickListener(v -> capture(MediaStore.ACTION_IMAGE_CAPTURE, ".jpg", PHOTO));
        root.addView(photo);
        Button video = new Button(this);
        video.setText("录像");
        video.setOnClickListener(v -> capture(MediaStore.ACTION_VIDEO_CAPTURE, ".mp4", VIDEO));
        root.addView(video);
        setContentView(root);
    }

    private void capture(String action, String suffix, int requestCode) {
        // Example: a photo taken at time 1000 is saved as capture_1000.jpg in the cache directory.
        output = new File(getCacheDir(), "capture_" + System.currentTimeMillis() + suffix);
        // The authority is the package name plus ".fileprovider"; it must match a provider
        // declared for the app, or getUriForFile fails.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", output);
        startActivityForResult(new Intent(action).putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), requestCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (output != null) {
            outState.putString(EXTRA_PATH, output.getAbsolutePath());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel, or when no file was written, the activity stays open so the user can try
        // again.
        if (resultCode == RESULT_OK && output != null && output.exists()) {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, output.getAbsolutePath()));
            finish();
        }
    }
}
