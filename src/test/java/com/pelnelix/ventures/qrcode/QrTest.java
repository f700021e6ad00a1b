/*
 * Tests the QR scanner flow under Robolectric with native graphics, so bitmaps carry real pixels
 * for decoding. Camera and storage permissions are granted before each test. Helpers open
 * QRActivity by class name, check that it started QRScannerActivity, and hand it a scan result;
 * others read the shown text and find the WebView one level below the container. Tests cover
 * decoding a generated code picture and the app configuration's white list deciding whether a
 * scanned link loads. A "Promotion~" code is also checked to post a device record to the stub's QR
 * API.
 */
package com.pelnelix.ventures.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.shldujsbde.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Collections;

import javax.imageio.ImageIO;

import stubserver.NewsApi;

/**
 * The QR scanner (QRActivity with QRScannerActivity): a code read from a picture, a scanned link
 * against the app configuration's white list, and a promotion code's device report.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrTest extends AppTest {

    @Before
    public void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** QRActivity as TMMainHeadView opens it (by name); it goes straight on to the scanner. */
    private static QRActivity open() throws Exception {
        Class<?> type = Class.forName("com.pelnelix.ventures.qrcode.QRActivity");
        // asSubclass checks that the loaded class is an Activity before it is built and set up.
        return (QRActivity) Robolectric.buildActivity(type.asSubclass(Activity.class)).setup().get();
    }

    /** What the camera scanner hands back for a code. */
    private static void scanned(QRActivity qr, String contents) {
        // Opening QRActivity starts the scanner for a result; that request is checked and answered
        // with RESULT_OK and the text in SCAN_RESULT.
        Intent scan = shadowOf(qr).getNextStartedActivityForResult().intent;
        assertEquals(QRScannerActivity.class.getName(), scan.getComponent().getClassName());
        shadowOf(qr).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
    }

    private static String content(QRActivity qr) {
        return ((TextView) qr.findViewById(R.id.tv_content)).getText().toString();
    }

    /**
     * Returns the WebView that is the first child of one of the container's children, or null when
     * the screen showed text instead.
     */
    private static WebView web(QRActivity qr) {
        ViewGroup container = qr.findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child instanceof ViewGroup && ((ViewGroup) child).getChildAt(0) instanceof WebView) {
                return (WebView) ((ViewGroup) child).getChildAt(0);
            }
        }
        return null;
    }

    @Test
    public void codeInAPictureIsReadAndShown() throws Exception {
        // A 400 by 400 code with a UTF-8 hint, so the Chinese text survives encoding.
        BitMatrix matrix = new QRCodeWriter().encode("会议签到 A-17", BarcodeFormat.QR_CODE, 400, 400,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 400; x++) {
            // Each true module becomes a black pixel and each false one a white pixel.
            for (int y = 0; y < 400; y++) image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        // Written to the app's cache directory, and handed back below as the picked picture's file
        // Uri.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "code.png");
        ImageIO.write(image, "png", png);

        QRActivity qr = open();
        // The scanner is built from the exact intent QRActivity started, so its result can be
        // routed back to that request.
        Intent scan = shadowOf(qr).getNextStartedActivityForResult().intent;
        QRScannerActivity scanner = Robolectric.buildActivity(QRScannerActivity.class, scan).setup().get();
        // The picture button starts a picker for a result; the answer gives the PNG's Uri.
        scanner.findViewById(R.id.image_check).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivityForResult().intent;
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitFor(scanner::isFinishing);
        // A picture read finishes the scanner with QR_IMAGE_RESULT_CODE, not RESULT_OK.
        assertEquals(QRScannerActivity.QR_IMAGE_RESULT_CODE, shadowOf(scanner).getResultCode());

        // Robolectric doesn't route the scanner's result by itself, so it is handed to QRActivity
        // against the original request.
        shadowOf(qr).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        waitFor(() -> content(qr).length() > 0);
        assertEquals("会议签到 A-17", content(qr));
        // A decoded code sets the title to qr_title_res.
        assertEquals(qr.getString(R.string.qr_title_res), ((TextView) qr.findViewById(R.id.dc_title_tv)).getText().toString());
    }

    @Test
    public void scannedLinkOpensOnlyWithinTheWhiteList() throws Exception {
        QRActivity allowed = open();
        // A link under /bpmoc-h5/ on the stub server passes the white list and loads exactly as
        // scanned.
        scanned(allowed, server.baseUrl() + "/bpmoc-h5/userAgreement?appkey=bpmoc");
        waitFor(() -> web(allowed) != null);
        assertEquals(server.baseUrl() + "/bpmoc-h5/userAgreement?appkey=bpmoc", shadowOf(web(allowed)).getLastLoadedUrl());

        // A file on the same server and the same path on another host are both refused: the text
        // says "暂不支持" and no WebView is added.
        for (String link : new String[]{server.baseUrl() + "/files/icon_on.png", "http://evil.example/bpmoc-h5/x"}) {
            QRActivity refused = open();
            scanned(refused, link);
            waitFor(() -> content(refused).length() > 0);
            assertEquals("暂不支持", content(refused));
            assertNull(web(refused));
        }

        // An empty white list opens any link, but names no page to get the signed-in user.
        TMSharedPUtil.saveTMUser(RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{\"member_id\":7,\"token\":\"tk7\"}", TMUser.class));
        // NewsApi.at gives the live config the stub serves, so swapping white_list for an empty
        // array takes effect right away.
        JsonObject config = NewsApi.at(server.baseUrl()).config;
        JsonElement whiteList = config.remove("white_list");
        config.add("white_list", new JsonArray());
        try {
            QRActivity any = open();
            scanned(any, "http://news.example/x");
            waitFor(() -> web(any) != null);
            // The page gets a JavaScript bridge named tmObj; getTMUser is called through
            // reflection, and setAccessible lets the call work even when the bridge class isn't
            // public.
            Object bridge = shadowOf(web(any)).getJavascriptInterface("tmObj");
            Method getTMUser = bridge.getClass().getMethod("getTMUser");
            getTMUser.setAccessible(true);
            // Member 7 is signed in with a token, yet the bridge returns an empty string for this
            // link.
            assertEquals("", getTMUser.invoke(bridge));
        } finally {
            // The original list is put back in finally so later tests see it.
            config.add("white_list", whiteList);
        }
    }

    @Test
    public void promotionCodeReportsTheDevice() throws Exception {
        QRActivity qr = open();
        // Fields are split on "~"; the checks below show that the third field is stored as
        // promotion_msg and the fourth as promotion_code.
        scanned(qr, "Promotion~shop~春季推广~P2026");
        waitFor(qr::isFinishing);
        assertEquals("感谢参与推广活动", ShadowToast.getTextOfLatestToast());
        // The last record the stub's QR API received is the one this scan posted.
        JsonObject device = server.qrApi().devices.get(server.qrApi().devices.size() - 1);
        assertEquals("P2026", device.get("promotion_code").getAsString());
        assertEquals("春季推广", device.get("promotion_msg").getAsString());
        assertEquals(qr.getPackageName(), device.get("app_identifier").getAsString());
        // The record carries the app's package name and a positive timestamp.
        assertTrue(device.get("time").getAsLong() > 0);
    }
}
