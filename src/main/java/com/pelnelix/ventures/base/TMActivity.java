/*
 * Base activity that hides the action bar, applies the stored status-bar text colour, requests
 * runtime permissions, and turns images or a video picked through Matisse into uploaded URLs for a
 * Cordova CallbackContext. The caller sets the callback and dialog flag with setCallBackContext,
 * then starts a picker with request code PICK_IMG or PICK_VIDEO. onActivityResult calls
 * getUploadConfig once per file, and each upload goes either to OSS on a worker thread or through
 * the model manager's local upload. Successful URLs gather in shared fields until checkUpload sees
 * a complete set and sends one success; any failure sends an error and dismisses the progress
 * dialog.
 */
package com.pelnelix.ventures.base;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.api.utils.FileUtil;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.model.TMUploadUtil;
import com.pelnelix.ventures.tools.TMStatusBarUtil;
import com.pelnelix.ventures.tools.TMText;
import com.pelnelix.ventures.tools.TMThemeManager;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.zhihu.matisse.Matisse;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;

public class TMActivity extends AppCompatActivity implements View.OnClickListener,TMThemeManager.OnThemeChangeListener{
	private static final int PICK_IMG = 12131;
	private static final int PICK_VIDEO = 12132;
	/**
	 * Set only by setCallBackContext. When true, uploads show pd1, and checkUpload sends success
	 * only while pd1 is still showing.
	 */
	private boolean mNeedShowDialog;
	/**
	 * 当前上传类型：PICK_IMG 或 PICK_VIDEO
	 */
	private int currentUploadType = 1;
	/**
	 * 1.需要上传的数量
	 */
	private int tempNeedUploadSize = 0;

	/**
	 * 2.已经上传的集合
	 */
	private List<String> mTempAlreadyUploadPic = new ArrayList<>();
	/**
	 * Passed unchanged to TMUploadUtil.uploadImage; the success listener builds URLs from the
	 * OSSClient argument it receives, not from this field.
	 */
	private OSSClient oss;
	private TMModelManager tmModelManager;
	Gson gson = new Gson();
	/**
	 * Every result and error goes here. All sends are null-guarded, so uploads still run but
	 * report nothing if setCallBackContext was never called.
	 */
	private CallbackContext callBackContext;


	/**
	 * These two fields are filled by the video upload and the cover upload in whichever order they
	 * finish. checkUpload reports only when both are non-empty, then clears them.
	 */
	private String uploadedCoverUrl = "";
	private String uploadedVideoUrl = "";
	/**
	 * Built once in onCreate and reused for every batch; because it is cancelable, the user can
	 * dismiss it before uploads finish.
	 */
	private ProgressDialog pd1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("onCreate","savedInstanceState:"+savedInstanceState);
		// A non-null saved state means the activity is being recreated. It then starts the package
		// name plus ".splash" action with NEW_TASK|CLEAR_TASK, which discards the current task;
		// the rest of onCreate still runs afterwards.
		if (savedInstanceState != null) {
			String SPLASH_ACTION = getPackageName() + ".splash";
			// 如果被系统回收 重新启动首页
			Intent intent = new Intent(SPLASH_ACTION);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}

		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.hide();
		}

		TMThemeManager.registerThemeChangeListener(this);

		// Asks for phone, storage, camera and location groups plus two settings permissions in one
		// batch; nothing here reads the outcome.
		AndPermission.with(this).requestCode(1207)
				.permission(
						Permission.PHONE,
						Permission.STORAGE,
						Permission.CAMERA,
						Permission.LOCATION,
						new String[]{"android.permission.WRITE_SECURE_SETTINGS",
								"android.permission.WRITE_SETTINGS"})
				.start();

		tmModelManager = TMModelManager.getInstance(this);
		pd1 = new ProgressDialog(this);
		pd1.setTitle("文件上传中");
		pd1.setMessage("文件正在上传中,请稍后...");
		//设置是否可以取消，为true
		pd1.setCancelable(true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reapplies the theme on every resume so a colour stored while paused takes effect.
		onThemeChanged();
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops theme callbacks to this activity once it is destroyed.
		TMThemeManager.unregisterThemeChangeListener(this);
		if (pd1 != null && mNeedShowDialog){
			pd1.dismiss();
		}
	}


	/**
	 * Only a stored value of exactly "#000000" calls StatusBarLightMode; any other value leaves
	 * the bar unchanged. Subclasses may override this hook, which onThemeChanged calls.
	 */
	protected void initTheme() {
		//设置状态栏前景色
		final String statusBarTextColorStr = TMSharedPUtil.getTMStatusBarTextColor(TMActivity.this);
		if (statusBarTextColorStr.equals("#000000")) {
			TMStatusBarUtil.StatusBarLightMode(this);
		}
	}


	@Override
	public void onThemeChanged() {
		initTheme();
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Dispatches on requestCode only and ignores resultCode, so a closed picker is detected by
	 * data being null. In that case empty lists are sent at once: images get fileUrls and
	 * converImages, video gets only fileUrls.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Map map = new HashMap<>();
		switch (requestCode) {
			case PICK_IMG:
				// Resets the collected URLs so a previous batch cannot count toward this one.
				mTempAlreadyUploadPic = new ArrayList<>();
				if (data != null) {
					if (mNeedShowDialog) {
						pd1.show();
					}
					currentUploadType = PICK_IMG;
					List<String> source = Matisse
							.obtainPathResult(data);
					Log.i("xxx image", gson.toJson(source));
					// For example, 3 picked images set the target to 3. checkUpload reports after
					// the third URL arrives, in completion order rather than pick order.
					tempNeedUploadSize = source.size();
					for (int i = 0; i < source.size(); i++) {
						// Each image gets its own config request and upload, and these run
						// concurrently.
						getUploadConfig(source.get(i), TMText.getFileName(),"image");
					}
				} else {
					map = new HashMap<>();
					map.put("fileUrls", new ArrayList<>());
					map.put("converImages", new ArrayList<>());
					if (callBackContext != null) {
						callBackContext.success(gson.toJson(map));
					}
				}
				break;
			case PICK_VIDEO:
				mTempAlreadyUploadPic = new ArrayList<>();
				if (data != null) {
					if (mNeedShowDialog) {
						pd1.show();

					}
					currentUploadType = PICK_VIDEO;
					List<String> source = Matisse
							.obtainPathResult(data);
					// Cleared before both uploads start so checkUpload waits for two fresh URLs.
					// Only the first picked path is used.
					uploadedCoverUrl = "";
					uploadedVideoUrl = "";
					// The video keeps the generated name with ".png" swapped for ".mp4" and is
					// tagged "video_v"; the cover below is tagged "video_i".
					getUploadConfig(source.get(0), TMText.getFileName().replace(".png", ".mp4"),"video_v");
					// The cover is a frame from getFrameAtTime, written to an image file by
					// FileUtil. If writing throws IOException, the trace is printed and no cover
					// upload starts.
					MediaMetadataRetriever media = new MediaMetadataRetriever();
					media.setDataSource(source.get(0));// 本地视频的路径
					Bitmap bitmap = media.getFrameAtTime();
					try {
						getUploadConfig(FileUtil.createImageFile(bitmap, this).getAbsolutePath(), TMText.getFileName(),"video_i");
					} catch (IOException e) {
						e.printStackTrace();
					}

					Log.i("xxx video", gson.toJson(source));

				} else {
					map = new HashMap<>();
					map.put("fileUrls", new ArrayList<>());
					if (callBackContext != null) {
						callBackContext.success(gson.toJson(map));
					}
				}
				break;
		}
	}
	/**
	 * Requests upload settings keyed by TMUploadUtil.getRandom, then uploads path under fileName.
	 * The "upload_type" field chooses the route: "oss" uses OSS and anything else uses
	 * fileUpload("local"). uploadContentType ("image", "video_v" or "video_i") decides which field
	 * receives the URL and which branch checkUpload takes.
	 */
	private void getUploadConfig(String path, String fileName, String uploadContentType) {
		tmModelManager.getUploadConfig(TMUploadUtil.getRandom(), new RxResultCallback<TMResponse>() {
			@Override
			public void onNext(Object tag, int id, String cacheData, TMResponse response) {
				// A non-200 config response only toasts the server message; the callback is not
				// told.
				if (response.getCode() == 200) {
					 Log.i(TAG, "onNext: "+gson.toJson(response));
					LinkedTreeMap<String, Object> uploadInfo = (LinkedTreeMap<String, Object>) response.getData();
					if (uploadInfo.containsKey("upload_type")) {
						 if (uploadInfo.get("upload_type").toString().equals("oss")) {//OSS
							 // uploadImage runs on a new thread so the OSS transfer is kept off
							 // the main thread.
							 new Thread(new Runnable(){
								 public void run() {
									 TMUploadUtil tmUploadUtil = new TMUploadUtil();
									 tmUploadUtil.uploadImage(TMActivity.this,oss, fileName, path, uploadInfo, new TMUploadUtil.OnAsyncUpLoadListener() {
										 @Override
										 public void onSuccess(PutObjectRequest request, PutObjectResult result, Object tag, OSSClient oss) {
											 Log.i("XXX", gson.toJson(result)+"directory:"+tag.toString());
											 Log.i("XXX name", oss.presignPublicObjectURL(uploadInfo.get("bucket").toString(), fileName));
											 // URL building and shared-state updates are posted to
											 // the UI thread, where checkUpload may touch pd1 and
											 // the callback.
											 runOnUiThread(new Runnable() {
												 @Override
												 public void run() {
													 // The URL starts as the presigned public URL for
													 // bucket/fileName. When "cdn" is set, the prefix
													 // returned by presigning an empty key is swapped for
													 // cdn + "/". For example, with prefix P the URL P +
													 // "x.png" becomes cdn + "/x.png".
													 String finalName = oss.presignPublicObjectURL(uploadInfo.get("bucket").toString(), fileName);
													 if (uploadInfo.get("cdn") != null && !TextUtils.isEmpty(uploadInfo.get("cdn").toString())) {
														 finalName = finalName.replace(oss.presignPublicObjectURL(uploadInfo.get("bucket").toString(), ""), uploadInfo.get("cdn").toString() + "/");
													 }
													 Log.i("XXX final name", finalName);
													 if (!TextUtils.isEmpty(finalName)) {
														 mTempAlreadyUploadPic.add(finalName);

														 if (uploadContentType.equals("video_v")) {
															uploadedVideoUrl = finalName;
														 }else if (uploadContentType.equals("video_i")) {
															uploadedCoverUrl = finalName;
														 }
														 checkUpload(mTempAlreadyUploadPic,uploadContentType);
													 }
												 }
											 });
										 }

										 @Override
										 public void onFailure(PutObjectRequest request, Object tag, ServiceException e) {
											 // One failed file sends an error for the whole pick
											 // and closes the dialog.
											 if (callBackContext != null) {
												 callBackContext.error("上传失败");
											 }
											 if (pd1 != null && mNeedShowDialog) {
												 pd1.dismiss();
											 }
										 }

										 @Override
										 public void onProgress(PutObjectRequest request, Long Progress, Long percent) {

										 }
									 });
								 }
							 }).start();
						} else {
							 // Uploads through the model manager with type "local"; the response
							 // must carry a non-empty "url".
							 tmModelManager.fileUpload("local", new File(path), fileName,
									 new RxResultCallback<TMResponse>() {
										 @Override
										 public void onError(Object tag, Throwable ex) {
											 Log.i(TAG, "xxx:onError " + ex.getMessage());
											 if (callBackContext != null) {
												 callBackContext.error("上传失败");
											 }
											 if (pd1 != null && mNeedShowDialog) {
												 pd1.dismiss();
											 }
										 }

										 @Override
										 public void onCancel(Object tag, Throwable cex) {
											 Log.i(TAG, "xxx:onCancel ");
											 if (pd1 != null && mNeedShowDialog) {
												 pd1.dismiss();
											 }
										 }

										 @Override
										 public void onNext(Object tag, int id, String
												 cacheData, TMResponse fileResponse) {
											 Log.i(TAG, "xxx:fileUpload " + gson.toJson(fileResponse));
											 if (fileResponse.getCode() == 200) {
												 // getData's untyped value is serialised and parsed
												 // back into a JsonObject so the "url" member can be
												 // read.
												 JsonObject fileUploadResponse = gson.fromJson(gson.toJson(fileResponse.getData()), JsonObject.class);

												 if (fileUploadResponse != null && fileUploadResponse.has("url") && !TextUtils.isEmpty(fileUploadResponse.get("url").getAsString())) {
													 String finalName = fileUploadResponse.get("url").getAsString();
													 if (!TextUtils.isEmpty(finalName)) {
														 mTempAlreadyUploadPic.add(finalName);

														 if (uploadContentType.equals("video_v")) {
															 uploadedVideoUrl = finalName;
														 }else if (uploadContentType.equals("video_i")) {
															 uploadedCoverUrl = finalName;
														 }
														 checkUpload(mTempAlreadyUploadPic,uploadContentType);
													 }
												 }
											 } else {
												 // A non-200 upload response toasts the message,
												 // sends an error and closes the dialog.
												 Toast.makeText(TMActivity.this, fileResponse.getMsg(), Toast.LENGTH_LONG).show();
												 if (callBackContext != null) {
													 callBackContext.error("上传失败");
												 }
												 if (pd1 != null && mNeedShowDialog) {
													 pd1.dismiss();
												 }
											 }
										 }
									 });
						}
					}
				} else {
					Toast.makeText(TMActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
					return;
				}
			}

			@Override
			public void onError(Object tag, Throwable ex) {
				ex.printStackTrace();
				if (callBackContext != null) {
					callBackContext.error("上传失败");
				}
				if (pd1 != null && mNeedShowDialog) {
					pd1.dismiss();
				}
			}

			@Override
			public void onCancel(Object tag, Throwable cex) {
				if (pd1 != null && mNeedShowDialog) {
					pd1.dismiss();
				}
			}
		});
	}

	/**
	 * Works in two modes. Video mode ignores list and waits for both URL fields. For example, if
	 * the cover finishes first nothing happens; when the video finishes it sends
	 * {converImages:[cover], fileUrls:[video]}. Image mode sends once the list size equals the
	 * picked count.
	 */
	private void checkUpload(List<String> list,String uploadContentType) {
		if (uploadContentType.equals("video_i") || uploadContentType.equals("video_v")) {
		    if (!TextUtils.isEmpty(uploadedCoverUrl) && !TextUtils.isEmpty(uploadedVideoUrl)) {
				List<String> videoUrls = new ArrayList<>();
				List<String> coverUrls = new ArrayList<>();
				videoUrls.add(uploadedVideoUrl);
				coverUrls.add(uploadedCoverUrl);
				Map map = new HashMap<>();
				map.put("converImages", coverUrls);
				map.put("fileUrls", videoUrls);
				// If the dialog was enabled but has already been dismissed, success is dropped,
				// yet the state below is still reset.
				if (callBackContext != null && (!mNeedShowDialog || pd1.isShowing())) {
					callBackContext.success(gson.toJson(map));
				}
				// Reset so the next pick starts with empty state.
				mTempAlreadyUploadPic = new ArrayList<>();
				uploadedCoverUrl = "";
				uploadedVideoUrl = "";
				if (pd1 != null && mNeedShowDialog) {
					pd1.dismiss();
				}
			}
		}else {
			if (currentUploadType == PICK_IMG) {
				// Uses equality, so the batch is reported exactly once, when the last expected URL
				// arrives.
				if (list.size() == tempNeedUploadSize) {
					Map map = new HashMap<>();
					map.put("fileUrls", list);
					if (callBackContext != null && (!mNeedShowDialog || pd1.isShowing())) {
						callBackContext.success(gson.toJson(map));
					}
					mTempAlreadyUploadPic = new ArrayList<>();
					if (pd1 != null && mNeedShowDialog) {
						pd1.dismiss();
					}
				}
			}
		}
	}

	/**
	 * A needShowDialog of 1 enables the dialog; any other value disables it. Call this before
	 * launching a picker, since onActivityResult and checkUpload read both fields.
	 */
	public void setCallBackContext(CallbackContext callBackContext,int needShowDialog) {
		this.callBackContext = callBackContext;
		this.mNeedShowDialog = needShowDialog == 1;
	}
	public CallbackContext getCallBackContext() {
		return callBackContext;
	}
}
