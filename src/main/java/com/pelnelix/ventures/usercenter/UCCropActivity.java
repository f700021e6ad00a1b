/*
 * Shows the image named by the UCrop input URI. On save, it cuts the largest centred region with
 * the requested ratio, shrinks it when a size limit is requested, and returns a JPEG from the
 * cache directory in UCrop's output extra. The decoded bitmap is kept in source between onCreate
 * and save.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.kevin.crop.UCrop;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 裁剪图片（头像）：按请求的宽高比（UCrop 的 extra）从图片中间裁出，要求限制大小时边长不超过
 * MAX_SIZE，存为缓存目录下的 JPEG，结果由 UCrop.getOutput 读出。
 */
public class UCCropActivity extends UCBaseActivity {

    /**
     * The longest edge allowed after cropping, used only when EXTRA_MAX_SIZE_SET is true.
     */
    private static final int MAX_SIZE = 800;

    private Bitmap source;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uc_crop);
        ((TextView) findViewById(R.id.title_tv)).setText("裁剪");
        Uri input = getIntent().getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        // The URI's path is decoded as a file path. If nothing decodes, the screen shows a message
        // and closes.
        source = input == null ? null : BitmapFactory.decodeFile(input.getPath());
        if (source == null) {
            Toast.makeText(this, getString(R.string.common_file_not_exists), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        ((ImageView) findViewById(R.id.crop_iv)).setImageBitmap(source);
        findViewById(R.id.crop_save_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_rl) {
            finish();
        } else if (v.getId() == R.id.crop_save_tv) {
            save();
        }
    }

    private void save() {
        Intent intent = getIntent();
        int width = source.getWidth(), height = source.getHeight();
        if (intent.getBooleanExtra(UCrop.EXTRA_ASPECT_RATIO_SET, false)) {
            // The ratio is width over height. A missing X or Y extra counts as 1, so with both
            // missing the crop is square.
            float ratio = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 1F) / intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 1F);
            // For example, 1000x600 at 1:1 has 1000 > 600, so the width becomes 600. 600x1000
            // keeps its width, and the height becomes 600.
            if (width > height * ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        // The offsets centre the crop: for 1000x600 cut to 600x600, the left edge is (1000 - 600)
        // / 2 = 200.
        Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        if (intent.getBooleanExtra(UCrop.EXTRA_MAX_SIZE_SET, false) && Math.max(width, height) > MAX_SIZE) {
            // For example, a 1200x900 crop gives scale 800 / 1200, about 0.667, and an 800x600
            // result.
            float scale = (float) MAX_SIZE / Math.max(width, height);
            cropped = Bitmap.createScaledBitmap(cropped, Math.round(width * scale), Math.round(height * scale), true);
        }
        // The millisecond time in the name keeps each save in its own file.
        File file = new File(getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG quality is 90 out of 100.
            cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            // On a write error the screen stays open so the user can save again.
            Toast.makeText(this, getString(R.string.common_modify_fail), Toast.LENGTH_LONG).show();
            return;
        }
        // RESULT_OK comes with a file URI to the saved JPEG.
        setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(file)));
        finish();
    }
}
