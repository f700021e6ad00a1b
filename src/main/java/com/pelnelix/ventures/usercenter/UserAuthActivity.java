/*
 * Runs the real-name verification screen: it fills the name, ID number and two photo slots from
 * the MemberInfo singleton, lets each photo be replaced through an image picker, uploads the
 * picked file, and submits the name, ID number and both photo URLs. Picker results reach
 * onActivityResult, which previews the file and passes it to goUpload. getUploadConfig first asks
 * the server how to upload, then uploads either through OSS on a worker thread or through
 * tmModelManager.fileUpload, writing the returned URL back into MemberInfo. goSave validates the
 * input and, while uploads are still pending, defers itself through the uploadNum counter and the
 * goSave flag so that a later successful upload submits again.
 */
package com.pelnelix.ventures.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.model.TMUploadUtil;
import com.pelnelix.ventures.plugins.multi_image_selector.MultiImageSelector;
import com.pelnelix.ventures.tools.TMText;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.base.NewBaseActivity;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserAuthActivity extends NewBaseActivity {


    /**
     * Previews the picture stored as picIdcardZ; it is the target of request code 1.
     */
    private ImageView authIv1;
    /**
     * Previews the picture stored as picIdcardF; it is the target of request code 2.
     */
    private ImageView authIv2;
    /**
     * goSave reads this as the submitted name; it is disabled when the certification state is 1.
     */
    private TextView nameTv;
    /**
     * goSave reads this as the submitted ID number; it may be left empty, but if filled it must
     * pass the 18-character check.
     */
    private TextView idTv;
    private OSSClient oss;
    /**
     * Request codes sent to the picker, and also the upload type that selects which MemberInfo
     * photo field receives the URL.
     */
    private final int AUTH_IMAGE_1 = 1;
    private final int AUTH_IMAGE_2 = 2;
    /**
     * Assigned in onCreate after the views are filled; only the upload path uses it.
     */
    private TMModelManager tmModelManager;
    /**
     * Number of pending uploads; goSave will not submit while this is above zero.
     */
    private volatile int uploadNum = 0;
    /**
     * Set when save is pressed while uploads are pending. Each successful upload then calls goSave
     * again. uploadFailed clears it, so after a failure the user has to press save again.
     */
    private boolean goSave = false;
    private Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);
        // initView must run before initMessage, because initMessage writes into the view fields it
        // assigns.
        initView();
        initMessage();
        tmModelManager = TMModelManager.getInstance(this);

    }

    private void initView() {

        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText("实名认证");
        authIv1 = findViewById(R.id.auth_image_1);
        authIv2 = findViewById(R.id.auth_image_2);
        nameTv = findViewById(R.id.name_tv);
        idTv = findViewById(R.id.idcard_tv);

    }


    /**
     * Loads a photo only when its stored URL is non-empty; otherwise the layout's default image
     * stays. Certification state 0 clears the text and shows the photo area, 3 shows it, 1 hides
     * the photo area and the save button and disables both text views, and 2 relabels the save
     * button. Any other value leaves the layout unchanged.
     */
    private void initMessage() {
        MemberInfo memberInfo = MemberInfo.getInstance();
        if (!TextUtils.isEmpty(memberInfo.getPicIdcardZ())) {
            Glide.with(UserAuthActivity.this).load(memberInfo.getPicIdcardZ()).into(authIv1);
        }
        if (!TextUtils.isEmpty(memberInfo.getPicIdcardF())) {
            Glide.with(UserAuthActivity.this).load(memberInfo.getPicIdcardF()).into(authIv2);
        }
        nameTv.setText(memberInfo.getRealName());
        idTv.setText(memberInfo.getIdcard());
        boolean isEnabled = true;
        View authLl = findViewById(R.id.auth_ll);
        TextView saveTv = findViewById(R.id.save_tv);
        switch (memberInfo.getIsCertification()) {
            case 0:
                nameTv.setText("");
                idTv.setText("");
                // 继续执行，与 3 相同显示认证区域
            case 3:
                authLl.setVisibility(View.VISIBLE);
                break;
            case 1:
                authLl.setVisibility(View.GONE);
                saveTv.setVisibility(View.GONE);
                isEnabled = false;
                nameTv.setEnabled(isEnabled);
                idTv.setEnabled(isEnabled);
                // Nothing follows the switch, so return here has the same effect as break.
                return;
            case 2:
                saveTv.setText("审核中");
                return;
        }

    }

    /**
     * Save is ignored in certification state 2, which is the state whose save label initMessage
     * replaces.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_rl) {
            finish();
        } else if (id == R.id.auth_fl_1) {
            getImage(1);
        } else if (id == R.id.auth_fl_2) {
            getImage(2);
        } else if (id == R.id.save_tv) {
            if (MemberInfo.getInstance().getIsCertification() != 2) {
                goSave();
            }
        }
    }

    /**
     * Allows a single image with the camera option. The requestCode comes back unchanged to
     * onActivityResult, where it selects the preview and the photo slot.
     */
    private void getImage(int requestCode) {
        MultiImageSelector multiImageSelector = MultiImageSelector.create();
        multiImageSelector.single();
        multiImageSelector.showCamera(true);
        multiImageSelector.start(this, requestCode);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; data is then read without a null check, and only the first
        // selected path is used.
        if (resultCode == Activity.RESULT_OK) {
            List<String> selectPhoto = data.getStringArrayListExtra("select_result");
            if (selectPhoto != null && selectPhoto.size() > 0) {
                String imagePath = selectPhoto.get(0);
                File file = new File(imagePath);
                // A missing file ends the method before goUpload, so uploadNum does not change.
                if (!file.exists()) {
                    Toast.makeText(this, getString(R.string.common_file_not_exists), Toast.LENGTH_LONG).show();
                    return;
                }
                if (requestCode == AUTH_IMAGE_1) {
                    Glide.with(this).load(file).into(authIv1);
                } else if (requestCode == AUTH_IMAGE_2) {
                    Glide.with(this).load(file).into(authIv2);
                }

                // The preview shows the local file at once, but MemberInfo keeps its old URL until
                // the upload succeeds; the raised uploadNum stops goSave from submitting that old
                // URL.
                goUpload(file, requestCode);
            }


        }
    }


    private void goUpload(File file, int type) {
        // uploadNum counts uploads started but not yet finished. It is decremented on success and
        // on a failed or cancelled upload, which also drops a deferred save; an empty-URL upload
        // leaves it above zero.
        uploadNum++;
        // The name from TMText.getFileName(), not the picked file's own name, is used as the
        // upload name and on the OSS path as the object key for building the URL.
        getUploadConfig(file.getAbsolutePath(), TMText.getFileName(), type);
    }

    /**
     * Counterpart of the increment in goUpload. Clearing goSave cancels a deferred submit as well.
     */
    private void uploadFailed() {
        uploadNum--;
        goSave = false;
    }

    /**
     * A non-200 config reply counts as a failed upload. Codes 501 to 549 also clear the stored
     * user and post ModifyMemberSuccessEvent. On 200, an "upload_type" of "oss" selects the OSS
     * path and any other value selects the "local" fileUpload path. If the key is absent, nothing
     * further happens.
     */
    private void getUploadConfig(final String imagePath, final String fileName, final int type) {
        tmModelManager.getUploadConfig(TMUploadUtil.getRandom(), new RxResultCallback<TMResponse>() {
            @Override
            public void onNext(Object o, int id, String msg, TMResponse response) {
                if (response.getCode() != 200) {
                    Toast.makeText(UserAuthActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
                    uploadFailed();
                    if (response.getCode() >= 501 && response.getCode() < 550) {
                        //无效
                        TMSharedPUtil.clearTMUser(UserAuthActivity.this);
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                    }
                } else {
                    Log.i(TAG, "onNext: " + gson.toJson(response));
                    // The cast relies on Gson deserializing an untyped JSON object into a
                    // LinkedTreeMap.
                    final LinkedTreeMap<String, Object> uploadInfo = (LinkedTreeMap<String, Object>) response.getData();
                    if (uploadInfo.containsKey("upload_type")) {
                        if (uploadInfo.get("upload_type").toString().equals("oss")) {
                            // uploadImage runs off the UI thread. Its callbacks use runOnUiThread
                            // before touching toasts, uploadNum, MemberInfo or goSave.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    new TMUploadUtil().uploadImage(UserAuthActivity.this, oss, fileName, imagePath, uploadInfo, new TMUploadUtil.OnAsyncUpLoadListener() {
                                        @Override
                                        public void onSuccess(PutObjectRequest request, PutObjectResult result, Object key, OSSClient oss) {
                                            Log.i("XXX", gson.toJson(result) + "directory:" + key.toString());
                                            Log.i("XXX name", oss.presignPublicObjectURL(uploadInfo.get("bucket").toString(), fileName));
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(UserAuthActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                                    // The URL is derived from the config's "bucket" and
                                                    // fileName. Only a non-empty result counts the
                                                    // upload as finished.
                                                    String imageUrl = oss.presignPublicObjectURL(uploadInfo.get("bucket").toString(), fileName);
                                                    if (!TextUtils.isEmpty(imageUrl)) {
                                                        uploadNum--;
                                                        if (type == 1) {
                                                            MemberInfo.getInstance().setPicIdcardZ(imageUrl);
                                                        } else if (type == 2) {
                                                            MemberInfo.getInstance().setPicIdcardF(imageUrl);
                                                        }
                                                        // The re-run of goSave repeats every check; if
                                                        // another upload is still pending it sets the flag
                                                        // again and waits.
                                                        if (goSave) {
                                                            goSave();
                                                        }
                                                    }
                                                }
                                            });
                                        }

                                        @Override
                                        public void onProgress(PutObjectRequest request, Long currentSize, Long totalSize) {
                                            Log.i("XXX", currentSize.toString() + "totalSize:" + totalSize.toString());
                                        }

                                        @Override
                                        public void onFailure(PutObjectRequest request, Object key, ServiceException exception) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(UserAuthActivity.this, getString(R.string.common_modify_fail), Toast.LENGTH_LONG).show();
                                                    uploadFailed();
                                                }
                                            });
                                        }
                                    });
                                }
                            }).start();
                        } else {
                            // The "local" upload reports the stored picture's address in the reply
                            // data's "url" field.
                            tmModelManager.fileUpload("local", new File(imagePath), fileName, new RxResultCallback<TMResponse>() {
                                @Override
                                public void onNext(Object o, int id, String msg, TMResponse response) {
                                    Log.i(TAG, "xxx:fileUpload " + gson.toJson(response));
                                    if (response.getCode() != 200) {
                                        Toast.makeText(UserAuthActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
                                        uploadFailed();
                                        if (response.getCode() >= 501 && response.getCode() < 550) {
                                            //无效
                                            TMSharedPUtil.clearTMUser(UserAuthActivity.this);
                                            EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                                        }
                                    } else {
                                        // The data arrives as an untyped Object. Serializing it
                                        // and parsing it back gives a JsonObject for the key
                                        // lookups.
                                        String json = gson.toJson(response.getData());
                                        JsonObject jsonObject = gson.fromJson(json, JsonObject.class);
                                        if (jsonObject != null && jsonObject.has("url") && !TextUtils.isEmpty(jsonObject.get("url").getAsString())) {
                                            String imgUrl = jsonObject.get("url").getAsString();
                                            if (!TextUtils.isEmpty(imgUrl)) {
                                                uploadNum--;
                                                if (type == 1) {
                                                    MemberInfo.getInstance().setPicIdcardZ(imgUrl);
                                                } else if (type == 2) {
                                                    MemberInfo.getInstance().setPicIdcardF(imgUrl);
                                                }
                                                if (goSave) {
                                                    goSave();
                                                }
                                            }
                                        }
                                    }
                                }

                                // Errors and cancellations both count as failed uploads, so a
                                // deferred save is dropped.
                                @Override
                                public void onError(Object o, Throwable e) {
                                    Log.i(TAG, "xxx:onError ");
                                    Toast.makeText(UserAuthActivity.this, getString(R.string.common_modify_fail), Toast.LENGTH_LONG).show();
                                    uploadFailed();
                                }

                                @Override
                                public void onCancel(Object o, Throwable e) {
                                    Log.i(TAG, "xxx:onCancel ");
                                    Toast.makeText(UserAuthActivity.this, getString(R.string.common_modify_fail), Toast.LENGTH_LONG).show();
                                    uploadFailed();
                                }
                            });
                        }
                    }
                }
            }

            @Override
            public void onError(Object o, Throwable e) {
                e.printStackTrace();
                Toast.makeText(UserAuthActivity.this, getString(R.string.common_modify_fail), Toast.LENGTH_LONG).show();
                uploadFailed();
            }

            @Override
            public void onCancel(Object o, Throwable e) {
                // A cancelled config request counts as a failed upload without a toast.
                uploadFailed();
            }
        });

    }

    /**
     * Checks run in this order: non-empty name, then an optional ID, then both photo URLs in
     * MemberInfo, then no pending uploads; only then does putAuth send the form with an encrypted
     * header. For example, ID "12345" fails at length 5 and checkId is never reached. Because of
     * that short-circuit, checkId always receives exactly 18 characters.
     */
    private void goSave() {
        String name = nameTv.getText().toString();
        String idCard = idTv.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.isEmpty(idCard) && (idCard.length() != 18 || !checkId(idCard))) {
            Toast.makeText(this, "请输入正确的18位身份证号", Toast.LENGTH_SHORT).show();
            return;
        }

        MemberInfo memberInfo = MemberInfo.getInstance();
        if (TextUtils.isEmpty(memberInfo.getPicIdcardZ()) || TextUtils.isEmpty(memberInfo.getPicIdcardF())) {
            Toast.makeText(this, "请上传身份证", Toast.LENGTH_SHORT).show();
            return;
        }
        // All other checks passed; the submit is deferred until the remaining uploads succeed.
        if (uploadNum > 0) {
            goSave = true;
            return;
        }


        TMEncryptBean tmEncryptBean = new TMEncryptBean();
        TMLoginedUserAjaxModelImpl.getInstance(this, tmEncryptBean.getEncryptHeader()).putAuth(name, idCard, memberInfo.getPicIdcardZ(), memberInfo.getPicIdcardF(), new RxStringCallback() {
            @Override
            public void onNext(Object o, String body) {
                // The body is parsed by hand. Code 200 marks state 2 locally, posts the event and
                // closes the screen. Codes 501 to 549 clear the stored user and post the event
                // without the failure toast. Any other code shows the failure toast. A body
                // without "code" shows the network error toast.
                JsonObject jsonObject = new Gson().fromJson(body, JsonObject.class);
                if (jsonObject != null && jsonObject.has("code")) {
                    int code = jsonObject.get("code").getAsInt();
                    if (code == 200) {
                        Toast.makeText(UserAuthActivity.this, "提交审核成功，请耐心等待审核！", Toast.LENGTH_LONG).show();
                        // Setting state 2 locally means that reopening this screen shows the
                        // state-2 label and onClick blocks save.
                        MemberInfo.getInstance().setIsCertification(2);
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                        finish();
                    } else if (code < 501 || code >= 550) {
                        Toast.makeText(UserAuthActivity.this, getString(R.string.common_modify_fail), Toast.LENGTH_LONG).show();
                    }
                    if (code >= 501 && code < 550) {
                        TMSharedPUtil.clearTMUser(UserAuthActivity.this);
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                    }
                } else {
                    Toast.makeText(UserAuthActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Object o, Throwable e) {
                Toast.makeText(UserAuthActivity.this, "网络错误", Toast.LENGTH_LONG).show();
            }

            // Cancellation gives no feedback.
            @Override
            public void onCancel(Object o, Throwable e) {

            }
        });
    }

    /**
     * Validates the 18th character of an 18-digit ID as a check digit: the first 17 digits are
     * weighted, summed and reduced mod 11, and the remainder indexes validate. A non-digit among
     * the first 17 characters makes it return false; callers must pass a string of
     * length 18 or more.
     */
    private boolean checkId(String idCard) {
        String first17Digits = idCard.substring(0, 17);// 前17位
        int weight[] = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};// 权重
        char validate[] = {'1', '0', 'X', '9', '8', '7', '6', '5', '4',
                '3', '2'};// 校验码
        int sum = 0;
        int mode = 0;
        for (int i = 0; i < first17Digits.length(); i++) {
            if (!Character.isDigit(first17Digits.charAt(i))) {
                return false;
            }
            sum = sum + Integer.parseInt(String.valueOf(first17Digits.charAt(i)))
                    * weight[i];
        }
        // With all 17 leading digits equal to 1, the sum equals the weight total of 100. 100 % 11
        // = 1 and validate[1] is '0', so "111111111111111110" passes.
        mode = sum % 11;
        // 比较位校验值
        if (mode == 2 && idCard.charAt(17) == 'x') {
            return true;
        } else {
            // An uppercase X is matched here through validate[2]; any other letter fails.
            return idCard.charAt(17) == validate[mode];
        }
    }
}
