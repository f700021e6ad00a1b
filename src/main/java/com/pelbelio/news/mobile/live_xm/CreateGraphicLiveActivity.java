/*
 * Lets a user compose a post for a live room from text plus at most one picture or short video,
 * and send it. onCreate reads the live id and request header, starts getConfig to build the
 * uploader, and wires the views. The bottom sheet routes to three media sources whose results
 * arrive in onActivityResult and set the shared path and type fields. send either posts text alone
 * or uploads the file first; postLive then builds the body through newRequest and picks the V1 or
 * V2 endpoint by the same liveVersion check getConfig uses.
 */
package com.pelbelio.news.mobile.live_xm;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.base.widget.dialog.LoadingDialog;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Api2;
import com.pelbelio.news.mobile.live_xm.network.Disposables;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.pojo.ImageRequest;
import com.pelbelio.news.mobile.live_xm.pojo.TResult;
import com.pelbelio.news.mobile.live_xm.pojo.UploadImageConfig;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.view.Glide4Engine;
import com.pelbelio.news.mobile.live_xm.view.SelectPhotoBottom;
import com.pelbelio.news.mobile.live_xm.view.TakeVideoActivity;
import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.oss.OnUploadListener;
import com.pelnelix.ventures.devkit.oss.OssConfig;
import com.pelnelix.ventures.devkit.oss.Uploader;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CreateGraphicLiveActivity extends TMActivity {
    /**
     * Each media source returns under its own request code, so onActivityResult can tell which
     * branch sets the path and file type.
     */
    public static final int REQUEST_IMAGE = 1002;
    public static final int REQUEST_VIDEO = 1003;
    public static final int REQUEST_TAKE_IMAGE_VIDEO = 1004;

    /**
     * Holds the getConfig and postLive subscriptions so onDestroy can cancel them together.
     */
    private Disposables disposables = new Disposables();
    /**
     * Null until getConfig assigns it: in the non-V2 branch that happens inside onCreate, in the
     * V2 branch only when getLiveConfig succeeds or fails.
     */
    private Uploader mUploader;
    private ImageView imvCover;
    private EditText mEditText;
    private String mUploadFilePath;//上传的本地地址
    /**
     * Read by newRequest as the type of the media entry; the text entry always uses 1.
     */
    private int mFileType;//图片是2,短视频是4
    private LoadingDialog mLoadingDialog;
    /**
     * Sent with getLiveConfig; replaced by the config's own header map when a config exists,
     * otherwise it holds only the domain entry. postLive sends config.header directly, not this
     * field.
     */
    private Map<String, Object> header = new HashMap<>();
    private ImageView imageDelete;
    /**
     * Falls back to 0 when the launching intent carries no live_id extra.
     */
    private int mLiveId;
    private TextView mTvCount;
    private SelectPhotoBottom mSelectPhotoBottom;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_graphic_live);
        mLiveId = getIntent().getIntExtra("live_id", 0);
        // Color.parseColor throws IllegalArgumentException if the stored theme colour string
        // cannot be parsed.
        int TMThemeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(this));
        CommonUtils.initTitleBar(this, findViewById(R.id.graphic_frame));
        AppConfig.Config config = AppConfiger.getInstance().getConfig(this);
        if (config != null) {
            header = config.header;
        } else {
            header.put("domain", TMServerConfig.BASE_URL);
        }
        // Must run after header is set, because the V2 branch sends it.
        getConfig();
        mLoadingDialog = new LoadingDialog(this);
        mLoadingDialog.setCancelable(false);
        Button button = findViewById(R.id.create_btn);
        imvCover = findViewById(R.id.choose_image);
        mEditText = findViewById(R.id.edit_review);
        View backView = findViewById(R.id.graphic_back_text);
        mTvCount = findViewById(R.id.tv_count);
        imageDelete = findViewById(R.id.image_delete);
        button.setBackgroundColor(TMThemeColor);
        button.setOnClickListener(v -> send());
        // mSelectPhotoBottom is created by initSelectPhoto at the end of onCreate; the lambda
        // reads it only at click time, by which point it is set.
        imvCover.setOnClickListener(v -> mSelectPhotoBottom.show());
        backView.setOnClickListener(v -> finish());
        // Clearing the path makes send treat the post as text only; mFileType keeps its old value
        // but is unused, since newRequest adds no media entry without a URL.
        imageDelete.setOnClickListener(v -> {
            imvCover.setImageResource(R.mipmap.live_img_choose_photo);
            mUploadFilePath = null;
            imageDelete.setVisibility(View.GONE);
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length over 300, e.g. twelve characters give "12/300"; the
                // watcher only displays the count and does not cut the text.
                mTvCount.setText(s.length() + "/300");
            }
        });
        initSelectPhoto();
    }

    private void getConfig() {
        AppConfig.Config config = AppConfiger.getInstance().getConfig(this);
        // V2 builds the upload target from the tenant's server-side upload config; otherwise the
        // values come from TmDevkit at once.
        if (config != null && !TextUtils.isEmpty(config.liveVersion) && config.liveVersion.equals("V2")) {
            Disposable disposable = Api2.getService().getLiveConfig(header)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(liveImageConfigTResult -> {
                        UploadImageConfig uploadImageConfig = null;
                        if (liveImageConfigTResult != null && liveImageConfigTResult.data != null &&
                                liveImageConfigTResult.data.tenantInfo != null && liveImageConfigTResult.data.tenantInfo.configJson != null) {
                            uploadImageConfig = liveImageConfigTResult.data.tenantInfo.configJson.uploadConfig;
                        }
                        // All three of endPoint, bucket and stsUrl must be non-empty; a partial
                        // config falls back to an Uploader with a null config.
                        if (uploadImageConfig != null && !TextUtils.isEmpty(uploadImageConfig.endPoint) && !TextUtils.isEmpty(uploadImageConfig.bucket) && !TextUtils.isEmpty(uploadImageConfig.stsUrl)) {
                            OssConfig ossConfig = new OssConfig();
                            // The scheme is added to the server value here; the TmDevkit endpoint
                            // in the else branch is used as returned.
                            ossConfig.endPoint = "http://" + uploadImageConfig.endPoint;
                            ossConfig.bucket = uploadImageConfig.bucket;
                            ossConfig.stsUrl = uploadImageConfig.stsUrl;
                            mUploader = new Uploader(this, ossConfig);
                        } else {
                            mUploader = new Uploader(this, null);
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                        // Even on a network error mUploader becomes non-null, so send stops
                        // showing the "loading config" toast after either callback.
                        mUploader = new Uploader(this, null);
                    });
            disposables.add(disposable);
        } else {
            OssConfig ossConfig = new OssConfig();
            ossConfig.bucket = TmDevkit.getInstance().getOssBucketName();
            ossConfig.endPoint = TmDevkit.getInstance().getOssEndpoint();
            ossConfig.stsUrl = TmDevkit.getInstance().getOssStsServerUrl();
            mUploader = new Uploader(this, ossConfig);
        }

    }

    /**
     * Opens Matisse limited to videos with a single selection; the result arrives under
     * REQUEST_VIDEO.
     */
    private void pickVideo() {
        Matisse.from(CreateGraphicLiveActivity.this)
                .choose(MimeType.ofVideo())
                .showSingleMediaType(true)
                .maxSelectable(1)
                .showSingleMediaType(true)
                .imageEngine(new Glide4Engine())
                .forResult(REQUEST_VIDEO);
    }

    /**
     * Same picker limited to one image; the result arrives under REQUEST_IMAGE.
     */
    private void pickPhoto() {
        Matisse.from(CreateGraphicLiveActivity.this)
                .choose(MimeType.ofImage())
                .showSingleMediaType(true)
                .maxSelectable(1)
                .imageEngine(new Glide4Engine())
                .forResult(REQUEST_IMAGE);
    }

    private void initSelectPhoto() {
        mSelectPhotoBottom = new SelectPhotoBottom(this);
        mSelectPhotoBottom.setOnSelectListener(new SelectPhotoBottom.OnSelectedListener() {
            @Override
            public void onTakePhoto() {
                // The capture screen can take photos or video, so camera, microphone and storage
                // are asked for together; on denial only a toast is shown.
                AndPermission.with(CreateGraphicLiveActivity.this)
                        .permission("android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE")
                        .callback(new PermissionListener() {
                            @Override
                            public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                                TakeVideoActivity.start(CreateGraphicLiveActivity.this, REQUEST_TAKE_IMAGE_VIDEO);
                            }

                            @Override
                            public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                                Toast.makeText(CreateGraphicLiveActivity.this, "获取权限失败", Toast.LENGTH_SHORT).show();
                            }
                        }).start();
            }

            @Override
            public void onPickPhoto() {
                pickPhoto();
            }

            @Override
            public void onPickVideo() {
                pickVideo();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns here and leaves any current selection and preview untouched.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_IMAGE) {
            // Only the first path is used, which with maxSelectable(1) is the only one.
            List<String> stringList = Matisse.obtainPathResult(data);
            if (stringList != null && !stringList.isEmpty()) {
                mUploadFilePath = stringList.get(0);
                mFileType = 2;
            }
        } else if (requestCode == REQUEST_VIDEO) {
            if (data != null) {
                // This branch reads the path from the extra named extra_result_video_uri instead
                // of Matisse.obtainPathResult.
                mUploadFilePath = data.getStringExtra("extra_result_video_uri");
                mFileType = 4;
            }
        } else if (requestCode == REQUEST_TAKE_IMAGE_VIDEO) {
            if (data == null) {
                return;
            }
            mUploadFilePath = TakeVideoActivity.obtain(data);
            // The captured file's type is decided by TakeVideoActivity.isPicture on the returned
            // path: a picture gives 2, anything else 4.
            if (TakeVideoActivity.isPicture(mUploadFilePath)) {
                mFileType = 2;
            } else {
                mFileType = 4;
            }
        }
        // Runs after every successful result; if the branch set nothing, the previous path is
        // loaded again.
        Glide.with(this).load(mUploadFilePath).into(imvCover);
        if (imageDelete.getVisibility() == View.GONE) {
            imageDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Three outcomes: text only is posted straight away, nothing at all shows a toast, and a
     * selected file is uploaded before posting.
     */
    public void send() {
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        if (TextUtils.isEmpty(mUploadFilePath)) {
            if (!TextUtils.isEmpty(mEditText.getText())) {
                mLoadingDialog.show();
                postLive(tmUser, null);
            } else {
                Toast.makeText(this, "发送内容为空", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (mUploader == null) {
            Toast.makeText(this, "正在加载配置，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        mLoadingDialog.show();
        // Upload name is the millisecond time followed directly by the member id, e.g. 1000 and 7
        // give "10007".
        String fileName = System.currentTimeMillis() + "" + tmUser.getMember_id();
        // mUploader is assigned asynchronously in the V2 branch of getConfig, so a tap on send
        // before getLiveConfig returns is turned away above while mUploader is still null.
        mUploader.upload(fileName, mUploadFilePath, new OnUploadListener() {
            @Override
            public void updateProgress(int percent) {

            }

            @Override
            public void uploadComplete(String fileUrl) {
                // The loading dialog stays open here; postLive's subscriber dismisses it once the
                // post finishes.
                postLive(tmUser, fileUrl);
            }

            @Override
            public void uploadFail(String msg) {
                // Failure only logs and closes the dialog; the path stays selected, so tapping
                // send again retries the upload.
                Log.e("Create", msg);
                mLoadingDialog.dismiss();
            }
        });

    }

    /**
     * Builds the post body with the text entry always first, even when the text is empty and only
     * a file is sent. E.g. text "hi" with an image URL u gives [{type 1, ["hi"]}, {type 2, [u]}];
     * without a URL only the text entry is sent.
     */
    private ImageRequest newRequest(TMUser tmUser, String fileUrl) {
        ImageRequest request = new ImageRequest();
        request.avatar = tmUser.getHead_pic();
        request.memberId = tmUser.getMember_id();
        request.liveId = mLiveId;
        request.userName = CommonUtils.getUserName(tmUser);
        List<ImageRequest.Content> contentList = new ArrayList<>();
        ImageRequest.Content textContent = new ImageRequest.Content();
        textContent.type = 1;
        textContent.contentStr = new ArrayList<>();
        String editText = mEditText.getText().toString();
        textContent.contentStr.add(editText);
        contentList.add(textContent);
        if (!TextUtils.isEmpty(fileUrl)) {
            ImageRequest.Content imageContent = new ImageRequest.Content();
            imageContent.type = mFileType;
            imageContent.contentStr = new ArrayList<>();
            imageContent.contentStr.add(fileUrl);
            contentList.add(imageContent);
        }
        request.contentList = contentList;
        return request;
    }

    private void postLive(TMUser tmUser, String fileUrl) {
        ImageRequest imageRequest = newRequest(tmUser, fileUrl);
        // The config is read again at send time instead of reusing the header field set in
        // onCreate.
        AppConfig.Config config = AppConfiger.getInstance().getConfig(this);
        Observable<TResult<String>> observable;
        if (config != null && !TextUtils.isEmpty(config.liveVersion) && config.liveVersion.equals("V2")) {
            observable = Api2.getService().sendLiveImageV2(config.header, imageRequest);
        } else {
            observable = Api.getInstance().service.sendLiveImage(imageRequest);
        }

        // Success dismisses the dialog and closes the screen; failure keeps it open with the
        // content intact so the user can resend.
        Disposable disposable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(baseResult -> {
            mLoadingDialog.dismiss();
            Toast.makeText(CreateGraphicLiveActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
            finish();
        }, throwable -> {
            mLoadingDialog.dismiss();
            throwable.printStackTrace();
            Toast.makeText(CreateGraphicLiveActivity.this, "发送失败", Toast.LENGTH_SHORT).show();
        });
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        // Clearing disposes any pending getConfig or postLive subscription, so their callbacks do
        // not touch views after the activity is destroyed.
        disposables.clear();
        super.onDestroy();
    }
}
