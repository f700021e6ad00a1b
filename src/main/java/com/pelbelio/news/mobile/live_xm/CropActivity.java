/*
 * Reads the input picture into one bitmap and shows it above a single button. The button crops the
 * centre, scales, writes a JPEG and returns its file uri. The user chooses no region: the preview
 * only shows the whole picture.
 */
package com.pelbelio.news.mobile.live_xm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.crop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Crops a picture (extra InputUri) to the requested aspect ratio (AspectRatioX:AspectRatioY),
 * keeping its centre; with MaxSizeSet the result is at most 1280 px wide. The JPEG goes to the
 * cache and its address back as OutputUri.
 */
public class CropActivity extends Activity {

    private Bitmap source;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri input = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        try (InputStream in = getContentResolver().openInputStream(input)) {
            source = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            source = null;
        }
        // Open failures are caught and undecodable data yields null, so both end here and finish
        // without a result, which the caller sees as RESULT_CANCELED.
        if (source == null) {
            ToastUtil.showToast("图片读取失败");
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView preview = new ImageView(this);
        preview.setImageBitmap(source);
        // Height 0 with weight 1 lets the preview take all the space the button leaves.
        root.addView(preview, new LinearLayout.LayoutParams(-1, 0, 1));
        Button done = new Button(this);
        done.setText("确定");
        done.setOnClickListener(v -> crop());
        root.addView(done, new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
    }

    private void crop() {
        Intent in = getIntent();
        Bitmap result = source;
        if (in.getBooleanExtra(UCrop.EXTRA_ASPECT_RATIO_SET, false)) {
            float ratio = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1) / in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1);
            int w = source.getWidth(), h = source.getHeight();
            // Example with 16:9 on a 4000x3000 picture: cw = min(4000, 5333) = 4000, ch =
            // min(3000, 2250) = 2250, cut starting at y 375.
            int cw = Math.min(w, Math.round(h * ratio));
            int ch = Math.min(h, Math.round(cw / ratio));
            result = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
        }
        // Only the width is checked: 4000x2250 scales to 1280x720, while a 1000x5000 picture
        // passes unchanged.
        if (in.getBooleanExtra(UCrop.EXTRA_MAX_SIZE_SET, false) && result.getWidth() > 1280) {
            result = Bitmap.createScaledBitmap(result, 1280, result.getHeight() * 1280 / result.getWidth(), true);
        }
        // The millisecond timestamp keeps file names distinct between crops in the app's cache
        // folder.
        File out = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream os = new FileOutputStream(out)) {
            result.compress(Bitmap.CompressFormat.JPEG, 90, os);
        } catch (Exception e) {
            ToastUtil.showToast("裁剪失败");
            // After a failed write, the activity stays open with no result set.
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(out)));
        finish();
    }
}
