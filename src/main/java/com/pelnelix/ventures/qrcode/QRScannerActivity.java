/*
 * Hosts the camera QR scanner that QRActivity starts, and offers a second path that decodes a QR
 * code from an image picked in the gallery. Camera scanning is run by CaptureManager, whose
 * lifecycle calls mirror the activity's. A picked image path comes back as request 100; ImageTask
 * then loads it, shrinks it and decodes it off the main thread, and on success finishes with
 * QR_IMAGE_RESULT_CODE and the text in "qr_image_result". Every way of backing out sets
 * RESULT_CANCELED, and QRActivity closes when it receives that.
 */
package com.pelnelix.ventures.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Reader;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.pelnelix.ventures.qrcode.utils.CommonUtils;
import com.pelnelix.ventures.qrcode.utils.QRBitmapUtils;
import com.pelnelix.ventures.tools.TMStatusBarUtil;

import java.util.List;

public class QRScannerActivity extends AppCompatActivity {
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;

    /**
     * A custom result code, so that QRActivity can tell a gallery decode apart from a camera
     * result.
     */
    public static final int QR_IMAGE_RESULT_CODE = 111111;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qr_activity_qr_scanner);

        initToolBar();

        barcodeScannerView = (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);

        // Opens the picker for one image only; the choice comes back to onActivityResult as
        // request 100.
        findViewById(R.id.image_check).setOnClickListener(view -> {
            Matisse.from(QRScannerActivity.this)
                    .choose(MimeType.ofImage())
                    .theme(R.style.Matisse_Dracula_ixnevex)
                    .showSingleMediaType(true)
                    .countable(false)
                    .maxSelectable(1)
                    .imageEngine(new GlideEngine())
                    .forResult(100);
        });

        capture = new CaptureManager(this, barcodeScannerView);
        // Reads its scan settings from the launching intent and restores saved state before
        // decoding starts.
        capture.initializeFromIntent(getIntent(), savedInstanceState);
        capture.decode();
    }

    private void initToolBar() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        TMStatusBarUtil.translucentStatusBar(this, true);
        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });

        // Moves the back button down by the status bar height, because the status bar is
        // translucent and would otherwise cover it.
        ViewGroup.LayoutParams layoutParams = back.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            int statusBarHeight = (int) CommonUtils.getStatusBarHeight(this);
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.setMargins(
                    marginLayoutParams.leftMargin,
                    statusBarHeight + marginLayoutParams.topMargin,
                    marginLayoutParams.rightMargin,
                    marginLayoutParams.bottomMargin
            );
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        capture.onResume();
    }

    @Override
    public void onPause() {
        capture.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        capture.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        capture.onSaveInstanceState(outState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The barcode view gets the key first, and the default handling runs only if the view does
        // not consume it.
        return barcodeScannerView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or a list with no paths returns with no result, and the scanner stays
        // open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    List<String> paths = Matisse.obtainPathResult(data);
                    if (paths == null || paths.size() <= 0) {
                        return;
                    }

                    new ImageTask().execute(paths.get(0));
                    break;
            }
        }
    }


    /**
     * Scales the image down to about 160,000 pixels. For example, 1600x1200 gives size 12 and a
     * scale of 1/sqrt(12), about 0.289, which yields about 462x346.
     */
    private static Bitmap getSmallerBitmap(Bitmap bitmap) {
        if (bitmap == null) return null;
        int size = bitmap.getWidth() * bitmap.getHeight() / 160000;
        // Images under 320,000 pixels give a size of at most 1 and are returned unchanged.
        if (size <= 1) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postScale(
                (float) (1F / Math.sqrt(size)),
                (float) (1F / Math.sqrt(size))
        );
        return Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                matrix,
                true
        );
    }


    private class ImageTask extends AsyncTask<String, Void, com.google.zxing.Result> {

        @Override
        protected com.google.zxing.Result doInBackground(String... strings) {
            String path = strings[0];

            // A path that cannot be loaded gives null, and the task then returns no result.
            Bitmap abitmap = getSmallerBitmap(QRBitmapUtils.getQABitmap(path));

            if (abitmap != null) {
                int width = abitmap.getWidth();    //获取位图的宽
                int height = abitmap.getHeight();   //获取位图的高

                int[] pixels = new int[width * height]; //通过位图的大小创建像素点数组

                // Copies the ARGB pixels row by row, with the stride equal to the width, for
                // RGBLuminanceSource.
                abitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
                BinaryBitmap binaryBitmap1 = new BinaryBitmap(new HybridBinarizer(source));
                Reader reader = new QRCodeReader();

                try {
                    return reader.decode(binaryBitmap1);
                } catch (NotFoundException | ChecksumException | FormatException e) {
                    e.printStackTrace();
                    return null;
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(com.google.zxing.Result result) {
            super.onPostExecute(result);
            // A null result does nothing, so the scanner stays open for another try.
            if (result != null) {
                Intent intent = new Intent();
                intent.putExtra("qr_image_result", result.getText());
                setResult(QR_IMAGE_RESULT_CODE, intent);
                finish();
            }
        }
    }
}
