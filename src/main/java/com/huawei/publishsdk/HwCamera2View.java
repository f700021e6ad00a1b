/*
 * A camera preview view: it opens a camera2 device on a background handler thread and streams each
 * frame both to its own surface and to an ImageReader. The reader's listener copies every frame
 * into a reused byte array and passes it to an optional PreviewCallback. The public setters edit
 * the one shared request builder and re-issue it as the repeating request. The fps, resolution and
 * camera-switch setters instead release and reopen the camera, then block on the static lockObject
 * until the session callbacks clear mOpenPending.
 */
package com.huawei.publishsdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.MeteringRectangle;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.util.Range;
import android.util.Size;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.Queue;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class HwCamera2View extends SurfaceView implements SurfaceHolder.Callback {
    private final String TAG = "HwCamera2View";
    private Context mContext = null;
    private SurfaceHolder mSurfaceHolder = null;

    /**
     * Read by openCamera2 on every open, so switchCamera must assign it before reopening.
     */
    private String mCameraID = "0";
    private CameraManager mCameraManager;
    CameraCharacteristics mCharacteristics = null;
    private CameraDevice mCameraDevice;
    /**
     * Requested size until openCamera2 snaps it to the nearest supported output size; it then
     * sizes the ImageReader, the measured view and each copied frame.
     */
    private Size mPreviewSize = new Size(3840, 2160);
    private CaptureRequest.Builder mPreviewBuilder;
    private CameraCaptureSession mCameraCaptureSession;
    private int mPreviewFps = 30;
    /**
     * Static, so every instance of the view shares the last ranges read and the range chosen;
     * startPreview applies optimalFpsRange to the request.
     */
    private static Range<Integer>[] fpsRanges;
    private static Range<Integer> optimalFpsRange;

    private Handler mBackgroundHandler;
    private HandlerThread mBackgroundThread;
    /**
     * Static, so one monitor and one wait loop serve every instance of the view.
     */
    private static Object lockObject= new Object();
    /**
     * Set true by a reconfiguring setter before it reopens, and cleared by a session or device
     * callback; the setter waits until it turns false.
     */
    private boolean mOpenPending = false;

    /**
     * Values accepted by setPreviewBuilderFlash; any other value leaves the flash settings as they
     * were but still re-sends the request.
     */
    public static final int FLASH_AUTO = 10003;
    public static final int FLASH_ON = 10004;
    public static final int FLASH_OFF = 10005;
    public static final int FLASH_FLARE = 10006;

    private PreviewCallback mPrevCb;
    private ImageReader mImageReader;
    /**
     * One array reused for every frame and handed straight to the callback, so a listener that
     * keeps a frame must copy it first.
     */
    private byte[] mYuvBytes;

    /**
     * Device callbacks run on mBackgroundHandler because openCamera2 passes that handler to
     * openCamera.
     */
    private CameraDevice.StateCallback mCameraDeviceStateCallback = new CameraDevice.StateCallback() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onOpened(@NonNull CameraDevice camera) {
            if (camera != null) {
                mCameraDevice = camera;
                // Opening only yields a device; a waiting setter is released later, when the
                // capture session is configured.
                startPreview(mCameraDevice);
            }
        }

        @Override
        public void onDisconnected(@NonNull CameraDevice camera) {
            // Only wakes any blocked setter so it does not wait forever; the device is not closed
            // here.
            notifyOpenDone();
        }

        @Override
        public void onError(@NonNull CameraDevice camera, int error) {
            notifyOpenDone();
        }

        @Override
        public void onClosed(CameraDevice camera) {
        }
    };

    /**
     * Sole path that clears mOpenPending on success, after the session exists and the repeating
     * request has been sent.
     */
    private CameraCaptureSession.StateCallback mSessionStateCallback = new CameraCaptureSession.StateCallback() {
        @Override
        public void onConfigured(CameraCaptureSession session) {
            if (session != null) {
                mCameraCaptureSession = session;
                // mPreviewBuilder was filled in startPreview, which always runs before the session
                // is created.
                updatePreview(mPreviewBuilder.build(), null);
                synchronized (lockObject) {
                    mOpenPending = false;
                    lockObject.notify();
                }
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {
            // A failed configure also ends the wait, so the reconfiguring setter returns even
            // though no session exists.
            notifyOpenDone();
        }
    };

    public HwCamera2View(Context context) {
        super(context);
        init(context);
    }

    public HwCamera2View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HwCamera2View(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Picks the range whose two ends sum to the smallest distance from mPreviewFps. Example with
     * 30 fps: the seed (0,0) scores 60, [15,30] scores 15 and [30,30] scores 0. Ties keep the
     * earlier range, and an empty array returns (0,0).
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private Range<Integer> chooseOptimalFPS(Range<Integer>[] fpsRanges) {
        Range<Integer> fps = new Range<>(0, 0);
        for (int i = 0; i < fpsRanges.length; i++) {
            if ((Math.abs(fpsRanges[i].getLower() - mPreviewFps) + Math.abs(fpsRanges[i].getUpper() - mPreviewFps)) <
                    (Math.abs(fps.getLower() - mPreviewFps) + Math.abs(fps.getUpper() - mPreviewFps))) {
                fps = fpsRanges[i];
            }
        }
        Log.e(TAG, "chooseOptimalFPS: " + fps);
        return fps;
    }

    /**
     * An exact width and height match wins; otherwise the size whose aspect ratio is closest to
     * the request is chosen, the first one on ties. An empty list returns null.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private Size getCloselyPreSize(int surfaceWidth, int surfaceHeight, Size[] preSizeList) {

        int ReqTmpWidth = surfaceWidth;
        int ReqTmpHeight = surfaceHeight;
        //遍历PreviewSize 如果有符合的分辨率，则直接返回
        for (Size size : preSizeList) {
            if ((size.getWidth() == ReqTmpWidth) && (size.getHeight() == ReqTmpHeight)) {
                return size;
            }
        }

        Size retSize = null;
        // Example: 3840x2160 gives about 1.778, so a listed 1920x1080 scores 0 and beats 1440x1080
        // at about 1.333.
        float float_ratio = surfaceWidth / (float) surfaceHeight;
        float diff = Float.MAX_VALUE;
        float tempRatio;
        for (Size size : preSizeList) {
            tempRatio = Math.abs(float_ratio - size.getWidth() / (float) size.getHeight());
            if (tempRatio < diff) {
                diff = tempRatio;
                retSize = size;
            }
        }
        return retSize;
    }

    /**
     * Shared failure exit; it uses notifyAll, while onConfigured uses notify.
     */
    private void notifyOpenDone() {
        synchronized (lockObject) {
            mOpenPending = false;
            lockObject.notifyAll();
        }
    }

    private void init(Context context) {
        mContext = context;
        initHolder();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void openCamera2() {
        // Must come first: openCamera and the capture session both take mBackgroundHandler.
        startBackgroundThread();

        mCameraManager = (CameraManager) mContext.getSystemService(Context.CAMERA_SERVICE);
        try {
            mCharacteristics = mCameraManager.getCameraCharacteristics(mCameraID);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        // The fps choice and the size snap happen before the permission check, so both are updated
        // even when opening is refused.
        fpsRanges = mCharacteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        optimalFpsRange = chooseOptimalFPS(fpsRanges);

        StreamConfigurationMap map = mCharacteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizeList = {};
        if (map != null)
        {
            sizeList = map.getOutputSizes(SurfaceTexture.class);
        }
        // Snaps the current size, so a resolution the device does not list becomes the closest
        // supported one.
        mPreviewSize = getCloselyPreSize(mPreviewSize.getWidth(), mPreviewSize.getHeight(), sizeList);

        //Opening the camera requires permission to be granted
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "openCamera2 permission not granted!");
            // Without this a setter waiting on mOpenPending would block forever.
            notifyOpenDone();
            return;
        }
        try {
            mCameraManager.openCamera(mCameraID, mCameraDeviceStateCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            notifyOpenDone();
        }
    }

    /**
     * Pins the surface buffer to the preview size and asks for a new layout pass.
     */
    private void resize(int width, int height) {
        mPreviewSize = new Size(width, height);
        getHolder().setFixedSize(width, height);
        requestLayout();
        invalidate();
    }

    private void startBackgroundThread() {
        // The thread is reused across reopens; only stopBackgroundThread nulls these fields so
        // that a new one is created.
        if (mBackgroundThread ==null || mBackgroundHandler==null) {
            mBackgroundThread = new HandlerThread("CameraBackground");
            mBackgroundThread.start();
            mBackgroundHandler = new Handler(mBackgroundThread.getLooper());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void startPreview(CameraDevice cameraDevice) {
        try {
            mPreviewBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        // optimalFpsRange was chosen by openCamera2 before the device opened.
        mPreviewBuilder.set(CaptureRequest.CONTROL_AE_TARGET_FPS_RANGE, optimalFpsRange);
        // Two buffers at most; together with acquireLatestImage in the listener, older frames are
        // dropped when copying falls behind.
        mImageReader = ImageReader.newInstance(mPreviewSize.getWidth(), mPreviewSize.getHeight(), ImageFormat.YUV_420_888, 2);
        mImageReader.setOnImageAvailableListener(mOnImageAvailableListener, mBackgroundHandler);
        // Each surface must be both a target of the request and an output of the session, or
        // frames would not reach it.
        mPreviewBuilder.addTarget(mSurfaceHolder.getSurface());
        mPreviewBuilder.addTarget(mImageReader.getSurface());
        try {
            cameraDevice.createCaptureSession(Arrays.asList(mSurfaceHolder.getSurface(), mImageReader.getSurface()), mSessionStateCallback, mBackgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            notifyOpenDone();
        }
    }

    // Last frame size, so the YUV buffer is reallocated when the resolution changes.
    private int lastWidth = 0;
    private int lastHeight = 0;
    private boolean mIsChangeResolution = false;
    /**
     * Cleared whenever the frame buffer is reallocated.
     */
    Queue<byte[]> queue = new LinkedList<>();
    private ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onImageAvailable(ImageReader reader) {
            // Frame handling runs under lockObject, the same monitor the reconfiguring setters
            // hold while they reopen the camera and wait, so a frame copy never overlaps the reopen.
            synchronized (lockObject) {
                // Takes the newest frame and drops any older queued one.
                Image image = reader.acquireLatestImage();
                if (image != null) {
                    int currentWidth = mPreviewSize.getWidth();
                    int currentHeight = mPreviewSize.getHeight();
                    // Frame size comes from mPreviewSize rather than from the image, so the buffer
                    // follows the last requested or snapped size.
                    if (currentWidth != lastWidth || currentHeight != lastHeight) {
                        mIsChangeResolution = true;
                        lastWidth = currentWidth;
                        lastHeight = currentHeight;
                    }
                    if (mYuvBytes == null || mIsChangeResolution) {
                        // Size is width times height times 1.5; example 1920x1080 gives 2,073,600
                        // luma bytes plus 1,036,800 more, 3,110,400 in all.
                        mYuvBytes = new byte[currentWidth * currentHeight * 3 / 2];
                        mIsChangeResolution = false;
                        queue.clear();
                    }

                    Image.Plane[] planes = image.getPlanes();
                    Image.Plane plane;
                    ByteBuffer buffer;
                    plane = planes[0];
                    // The Y plane fills the first width times height bytes.
                    int size = currentWidth * currentHeight;
                    buffer = plane.getBuffer();
                    if (buffer == null) {
                        return;
                    }
                    buffer.get(mYuvBytes, 0, size);
                    // Whatever plane 2 holds is copied right after the luma bytes; plane 1 is not
                    // read.
                    plane = planes[2];
                    buffer = plane.getBuffer();
                    buffer.get(mYuvBytes, size, buffer.remaining());
                    if (mPrevCb != null) {
                        // The last argument is always 0 here.
                        mPrevCb.onPreviewFrame(mYuvBytes, currentWidth, currentHeight, 0);
                    }
                    image.close();
                }
            }
        }
    };



    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void stopBackgroundThread() {
        if (mBackgroundThread != null) {
            // quitSafely lets queued callbacks run before the looper stops, and join waits for
            // that.
            mBackgroundThread.quitSafely();
            try {
                mBackgroundThread.join();
                // Cleared only after a successful join; if the join is interrupted the old fields
                // stay set and startBackgroundThread will not create a new thread.
                mBackgroundThread = null;
                mBackgroundHandler = null;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public String getCameraId() {
        return mCameraID;
    }

    public Rect getMaxRect() {
        Rect rect = mCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        return rect;
    }

    public int getMaxZoom() {
        // Fixed upper value for the scale that setZoom and getZoom use.
        return 100;
    }

    public int getMaxZoomDelta() {
        // Truncates the device's float maximum, so 3.5 becomes 3.
        return mCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM).intValue();
    }

    public int[] getPreviewResolution() {
        return new int[]{mPreviewSize.getWidth(), mPreviewSize.getHeight()};
    }

    public int getZoom() {
        Rect m = mPreviewBuilder.get(CaptureRequest.SCALER_CROP_REGION);
        Rect maxRect = mCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        // Inverse of setZoom: level = 200 × ((1 + left) / right + 0.05). Example: left 800 on a
        // sensor 4000 wide gives 801/4000 = 0.20025, then 0.25025 × 200 = 50.
        float left = Float.valueOf(1 + m.left) / Float.valueOf(maxRect.right);
        int mLevel = (int) (200 * (left+0.05));
        return mLevel;
    }

    public Rect getZoomRect() {
        Rect m = mPreviewBuilder.get(CaptureRequest.SCALER_CROP_REGION);
        return m;
    }

    void initHolder() {
        mSurfaceHolder = getHolder();
        mSurfaceHolder.addCallback(this);
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the preview size as the view size, falling back to normal measuring when either
        // side is -1.
        if ((mPreviewSize.getWidth() != -1) && (mPreviewSize.getHeight() != -1)){
            setMeasuredDimension(mPreviewSize.getWidth(), mPreviewSize.getHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        // Runs on every measure pass and sets the holder's fixed size to the preview size.
        resize(mPreviewSize.getWidth(), mPreviewSize.getHeight());
    }
    /**
     * Closes the reader, session and device in that order, then stops the thread; it does not
     * touch mOpenPending.
     */
    public void releaseCamera() {
        Log.v(TAG, "releaseCamera");
        if (mImageReader != null) {
            mImageReader.close();
            mImageReader = null;
        }
        if (mCameraCaptureSession != null) {
            mCameraCaptureSession.close();
            mCameraCaptureSession = null;
        }
        if (mCameraDevice != null) {
            mCameraDevice.close();
            mCameraDevice = null;
        }
        stopBackgroundThread();
    }

    public void setPreviewBuilderAWB(String AWB){
        // Takes whatever int GpuFilterModel returns for the name. Like every builder setter, this
        // needs a prior successful open so that mPreviewBuilder exists.
        int AWBMode = GpuFilterModel.getAWBMode(AWB);
        mPreviewBuilder.set(CaptureRequest.CONTROL_AWB_MODE, AWBMode);
        updatePreview(mPreviewBuilder.build(), null);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setPreviewBuilderEffect(String effect){
        int effectMode = GpuFilterModel.getEffectMode(effect);
        mPreviewBuilder.set(CaptureRequest.CONTROL_EFFECT_MODE, effectMode);
        updatePreview(mPreviewBuilder.build(), null);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setPreviewBuilderFlash(int flash){
        // Every flash choice also forces the automatic control mode.
        mPreviewBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
        switch(flash){
            case FLASH_AUTO:
                mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON_AUTO_FLASH);
                break;
            case FLASH_ON:
                mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                mPreviewBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_SINGLE);

                break;
            case FLASH_OFF:
                mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                mPreviewBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_OFF);
                break;
            case FLASH_FLARE:
                mPreviewBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);
                mPreviewBuilder.set(CaptureRequest.FLASH_MODE, CameraMetadata.FLASH_MODE_TORCH);
                break;
        }
        updatePreview(mPreviewBuilder.build(), null);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setPreviewBuilderFocusRegion(MeteringRectangle[] list){
        mPreviewBuilder.set(CaptureRequest.CONTROL_AF_REGIONS, list);
        mPreviewBuilder.set(CaptureRequest.CONTROL_AE_REGIONS, list);
        mPreviewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_AUTO);
        updatePreview(mPreviewBuilder.build(), null);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setPreviewBuilderFocusTrigger(){
        mPreviewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_CANCEL);
        // Same key as the line above, so the trigger request carries START, not CANCEL.
        mPreviewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_START);
        mPreviewBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_START);
        // Built now so that it alone holds the START triggers.
        CaptureRequest triggerRequest = mPreviewBuilder.build();
        // Resets the triggers before updating the repeating request, so the trigger is not sent
        // again with every frame.
        mPreviewBuilder.set(CaptureRequest.CONTROL_AF_TRIGGER, CaptureRequest.CONTROL_AF_TRIGGER_IDLE);
        mPreviewBuilder.set(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER, CameraMetadata.CONTROL_AE_PRECAPTURE_TRIGGER_IDLE);
        updatePreview(mPreviewBuilder.build(), null);
        // The one-shot trigger goes out after the repeating request is replaced and only when a
        // session exists.
        if (null != mCameraCaptureSession && null != mBackgroundHandler) {
            try {
                mCameraCaptureSession.capture(triggerRequest, null, mBackgroundHandler);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setPreviewBuilderScene(String scene){
        int sceneMode = GpuFilterModel.getSceneMode(scene);
        mPreviewBuilder.set(CaptureRequest.CONTROL_SCENE_MODE, sceneMode);
        updatePreview(mPreviewBuilder.build(),null);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setPreviewBuilderSteady(boolean bool){
        if (bool){
            mPreviewBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CameraMetadata.LENS_OPTICAL_STABILIZATION_MODE_ON);
        } else {
            mPreviewBuilder.set(CaptureRequest.LENS_OPTICAL_STABILIZATION_MODE, CameraMetadata.LENS_OPTICAL_STABILIZATION_MODE_OFF);
        }
        updatePreview(mPreviewBuilder.build(), null);
    }

    public void setPreviewCallback(PreviewCallback mPrevCb) {
        this.mPrevCb = mPrevCb;
    }

    public void setPreviewFps(int fps) {
        // Holds lockObject through the reopen and releases it only in wait, which lets
        // onConfigured's notify get in.
        releaseCamera();
        synchronized (lockObject) {
            // chooseOptimalFPS reads this during openCamera2.
            mPreviewFps = fps;
            mOpenPending = true;
            openCamera2();
            try {
                // Blocks the caller until the new session is configured or the open or the
                // configure fails.
                while (mOpenPending) {
                    lockObject.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the size actually used after the snap in openCamera2. Example: a requested 1000x700
     * not offered by the device comes back as the listed size with the closest aspect ratio.
     */
    public int[] setPreviewResolution(int width, int height) {
        releaseCamera();
        synchronized (lockObject) {
            // The holder is given the requested size, while the reader uses the snapped size.
            getHolder().setFixedSize(width, height);
            mPreviewSize = new Size(width, height);
            mOpenPending = true;
            openCamera2();
            try {
                while (mOpenPending) {
                    lockObject.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return new int[] {mPreviewSize.getWidth(), mPreviewSize.getHeight()};
        }
    }
    
    public void setZoom(int zoom){
        // Computes a crop in sensor coordinates; the digital-zoom maximum is read here but not
        // used to bound it.
        Rect m = mCharacteristics.get(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE);
        float maxZoom = mCharacteristics.get(CameraCharacteristics.SCALER_AVAILABLE_MAX_DIGITAL_ZOOM);
        // Example: zoom 50 gives ratio 0.2; on a 4000x3000 array at the origin the margins are 800
        // and 600, so the crop is (800, 600, 3200, 2400). Zoom 10 gives ratio 0 and the full
        // array, and any zoom below 10 gives negative margins.
        float ratio = (float)((zoom / 200.0)-0.05);
        float scalRectMarginX = ratio * m.right;
        float scalRectMarginY = ratio * m.bottom;
        Rect scalRect = new Rect(
                (int) (m.left + scalRectMarginX),
                (int) (m.top + scalRectMarginY),
                (int) (m.right - scalRectMarginX),
                (int) (m.bottom - scalRectMarginY));
        mPreviewBuilder.set(CaptureRequest.SCALER_CROP_REGION, scalRect);
        updatePreview(mPreviewBuilder.build(), null);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void startAutoFocus() {
        mPreviewBuilder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
        updatePreview(mPreviewBuilder.build(), null);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height)  {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera2();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    /**
     * Locks the view as well, so two switchCamera calls on one view cannot overlap.
     */
    public synchronized void switchCamera(String id) {
        mCameraID = id;
        releaseCamera();
        synchronized (lockObject){
            mOpenPending = true;
            openCamera2();
            try {
                while (mOpenPending) {
                    lockObject.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
       }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void updatePreview(CaptureRequest request, CameraCaptureSession.CaptureCallback listener) {
        try {
            // Returns silently before a session exists or after release, so builder changes made
            // then wait for the next session.
            if (null == mCameraCaptureSession || null == mBackgroundHandler) {
                return;
            }
            mCameraCaptureSession.setRepeatingRequest(request, listener, mBackgroundHandler);
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the shared frame array, luma first; the last parameter is passed as 0 by this
     * class.
     */
    public interface PreviewCallback {
        void onPreviewFrame(byte[] data, int width, int height, int bitrate);
    }
}
