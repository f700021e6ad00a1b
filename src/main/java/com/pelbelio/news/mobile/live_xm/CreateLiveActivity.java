/*
 * Collects the fields for a new live broadcast (title, summary, start and end time, category, 16:9
 * cover image and map location) and posts them as one multipart request. At start-up it fetches
 * the category list, which becomes the list dialog behind the type row. The cover passes from
 * AlbumDialog (gallery or camera) through CropActivity, and the location comes back from
 * MapAddressActivity; onActivityResult routes each by request code. Both network calls use Api2
 * with config.header when the app config's liveVersion is "V2", and Api otherwise. A successful
 * create posts LiveCreatedEvent and closes the screen.
 */
package com.pelbelio.news.mobile.live_xm;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbelio.news.mobile.base.entity.LiveType;
import com.pelbelio.news.mobile.base.event.LiveCreatedEvent;
import com.pelbelio.news.mobile.base.rep.LiveRep;
import com.pelbelio.news.mobile.base.rep.LiveTypeRep;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.base.widget.dialog.DialogUtil;
import com.pelbelio.news.mobile.base.widget.dialog.LoadingDialog;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.crop.UCrop;
import com.pelbelio.news.mobile.live_xm.lbs.MapAddressActivity;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Api2;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.ServerConfig;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

public class CreateLiveActivity extends AppCompatActivity implements View.OnClickListener, OnDateSetListener {

    /**
     * Static and computed once when the class loads, from the external storage root; imgCacheDir
     * below is built from this value at the same moment.
     */
    public static String rootDir = Environment.getExternalStorageDirectory().toString() + File.separator + "pelbelio_news";//应用中所有数据储存的根目录
    public static String imgCacheDir = rootDir + "/photos";//缓存目录
    private TextView typeTv;
    private TextView startTimeTv;
    private TextView locationTv;
    private TextView endTimeTv;
    private FrameLayout startTimeLayout;
    private FrameLayout endTimeLayout;
    private String saveImagePath;
    private FrameLayout getCoverImg;
    private ImageView coverImg;
    private Dialog typeDiaLog;
    private LoadingDialog loadingDialog = null;
    /**
     * Formats the picked times for display, and create() sends that same displayed text as
     * start_time and end_time, so changing this pattern changes what the server receives.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINESE);
    private TimePickerDialog mPickerDialog;
    /**
     * Epoch milliseconds from the pickers; both stay 0 until set, and create() compares them.
     */
    private long start;
    private long end;
    /**
     * Zero means no category has been picked yet, and create() rejects that.
     */
    private int currentCategoryId;
    private String address;
    private AppConfig.Config config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoa01_activity_create_live);

        try {
            // Any exception from reading or parsing the stored theme color is only printed, and
            // the button keeps its layout background.
            findViewById(R.id.create_btn).setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(this)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().hide();
        }

        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        // Default capture target, named from the current millis under imgCacheDir; getPermisson()
        // replaces it with a new file before the album dialog opens.
        coverFile = new File(imgCacheDir + "/" + System.currentTimeMillis() + ".jgp");

        try {
            // A failure here, such as a missing photos directory, is only printed, and coverFile
            // keeps pointing at the path anyway.
            coverFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A photo taken while the activity was recreated lands in the file chosen before.
        if (savedInstanceState != null && savedInstanceState.getString("cover_file") != null) {
            coverFile = new File(savedInstanceState.getString("cover_file"));
        }
        loadingDialog = new LoadingDialog(this);
        FrameLayout typeLayout = (FrameLayout) findViewById(R.id.type_layout);
        coverImg = (ImageView) findViewById(R.id.cover_img);
        getCoverImg = (FrameLayout) findViewById(R.id.get_cover_img);
        View getCoverLayout = findViewById(R.id.get_cover_layout);
        typeTv = (TextView) findViewById(R.id.type_tv);
        startTimeLayout = (FrameLayout) findViewById(R.id.start_time_layout);
        startTimeTv = (TextView) findViewById(R.id.start_time_tv);
        endTimeLayout = (FrameLayout) findViewById(R.id.end_time_layout);
        endTimeTv = (TextView) findViewById(R.id.end_time_tv);
        FrameLayout locationLayout = (FrameLayout) findViewById(R.id.location_layout);
        locationTv = (TextView) findViewById(R.id.location_tv);
        ImageView backImg = (ImageView) findViewById(R.id.back_img);
        TextView backTv = (TextView) findViewById(R.id.back_tv);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);

        CommonUtils.setImageColor(backImg);
        CommonUtils.setTitleColor(backTv);
        CommonUtils.setTitleColor(tvTitle);

        findViewById(R.id.create_btn).setOnClickListener(this);
        getCoverLayout.setOnClickListener(this);
        typeLayout.setOnClickListener(this);
        locationLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);

        backTv.setOnClickListener(v -> finish());
        backImg.setOnClickListener(v -> finish());
        // Read before getLivetype() because the request choice there depends on config.
        config = AppConfiger.getInstance().getConfig(this);
        getLivetype();

    }

    /**
     * Looks the view up on each call instead of caching it in a field.
     */
    private EditText getTitleEt() {
        return (EditText) findViewById(R.id.title_et);
    }

    private EditText getDescEt() {
        return (EditText) findViewById(R.id.desc_et);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.create_btn) {
            create();
        } else if (id == R.id.get_cover_layout) {
            getPermisson();
        } else if (id == R.id.type_layout) {
            // The dialog exists only after the category request has succeeded, so a tap before
            // then, or after a failed fetch, does nothing.
            if (typeDiaLog == null) {
                return;
            }
            typeDiaLog.show();
        } else if (id == R.id.start_time_layout) {

            // Resets start to the current time before the picker opens, so the earliest and the
            // initial selectable moment are both now. Because start is now non-zero, the end
            // picker opens even if this dialog is cancelled, but create() still needs the start
            // text.
            start = System.currentTimeMillis();
            initPicker("直播开始时间", Type.MONTH_DAY_HOUR_MIN, start, start);
            // Remembered so that onDateSet can tell which row the shared picker callback belongs
            // to.
            currentTimeLayout = v;
            mPickerDialog.show(getSupportFragmentManager(), "all");
        } else if (id == R.id.end_time_layout) {
            if (start <= 0) {
                ToastUtil.showToast("请选择直播开始时间");
                return;
            }
            // The end time can't be set earlier than the chosen start, and the wheel begins at it.
            initPicker("直播结束时间", Type.MONTH_DAY_HOUR_MIN, start, start);
            currentTimeLayout = v;
            mPickerDialog.show(getSupportFragmentManager(), "all");
        } else if (id == R.id.location_layout) {
            Intent intent = new Intent();
            intent.setClass(this, MapAddressActivity.class);
            startActivityForResult(intent, 10001);
        }
    }

    /**
     * Builds a new picker on each call with this activity as callback. The upper bound is now plus
     * 10 × 365 days: 315,360,000 fits in int, and the 1000L factor makes the product the long
     * 315,360,000,000 ms.
     */
    private void initPicker(String s, Type type, long start, long min) {
        mPickerDialog = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setCancelStringId("取消")
                .setSureStringId("确认")
                .setTitleStringId(s)
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")

                .setCyclic(false)
                .setMinMillseconds(min)
                .setMaxMillseconds(System.currentTimeMillis() + 10 * 365 * 24 * 60 * 60 * 1000L)
                .setCurrentMillseconds(start)
                .setThemeColor(getResources().getColor(R.color.higgess_news_base_app_blue_color))
                .setType(type)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.higgess_news_base_text_color666))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.higgess_news_base_app_blue_color))
                .setWheelItemTextSize(12)
                .build();
    }

    /**
     * Holds the row last tapped, compared by identity in onDateSet.
     */
    private View currentTimeLayout;

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The text views are set only here, so the empty-text checks in create() mean "never
        // confirmed".
        if (currentTimeLayout == startTimeLayout) {
            start = millseconds;
            startTimeTv.setText(format.format(new Date(start)));
        } else if (currentTimeLayout == endTimeLayout) {
            end = millseconds;
            endTimeTv.setText(format.format(new Date(end)));
        }

    }

    /**
     * Checks the inputs in a fixed order and stops at the first failure with a toast: title,
     * summary, start text, end text, category, cropped cover, coordinates, then duration. It then
     * builds the text parts and the cover part and sends them off the main thread.
     */
    private void create() {
        String title = getTitleEt().getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            ToastUtil.showToast("请输入直播标题");
            return;
        }
        String summary = getDescEt().getText().toString().trim();
        if (TextUtils.isEmpty(summary)) {
            ToastUtil.showToast("请输入直播简介");
            return;
        }

        String start_time = startTimeTv.getText().toString();
        if (TextUtils.isEmpty(start_time)) {
            ToastUtil.showToast("请选择开始时间");
            return;
        }
        String end_time = endTimeTv.getText().toString();
        if (TextUtils.isEmpty(end_time)) {
            ToastUtil.showToast("请选择结束时间");
            return;
        }

        if(currentCategoryId==0){
            ToastUtil.showToast("请选择直播分类");
            return;
        }
        if (saveImagePath == null) {
            ToastUtil.showToast("请选择直播封面");
            return;
        }

        // Either coordinate being exactly 0 is treated as no location, since getDoubleExtra
        // defaults to 0 when the map result has none.
        if (lat==0||lng==0){
            ToastUtil.showToast("无效的位置");
            return;
        }

        // Requires more than one minute between the two times: start 10:00 and end 10:01 give
        // 60,000 ms, which is still rejected.
        if (end-start<=1000*60){
            ToastUtil.showToast("结束时间不能早于开始时间");
            return;
        }

        // saveImagePath is non-null here, given the check above.
        File file = new File("" + saveImagePath);

        TMUser tmUser = TMSharedPUtil.getTMUser(this);

        // With no stored user, user_id goes out as "0" and the null reporter becomes the blank
        // placeholder from toBody().
        int user_id = 0;
        String reporter = null;
        if (tmUser != null) {
            user_id = tmUser.getMember_id();
            reporter = CommonUtils.getUserName(tmUser);
        }


        Map<String, RequestBody> map = new HashMap<>();
        map.put("user_id", toBody(user_id + ""));
        map.put("channel_id", toBody(ServerConfig.getChannelId(this)));
        map.put("title", toBody(title));
        map.put("summary", toBody(summary));
        map.put("start_time", toBody(start_time));
        map.put("end_time", toBody(end_time));
        map.put("longitude", toBody(lng + ""));
        map.put("latitude", toBody(lat + ""));
        // Writes the fallback into the field itself, so it stays for any later attempt.
        if (TextUtils.isEmpty(address)) {
            address = "未知地址";
        }
        map.put("address", toBody(address));
        map.put("reporter", toBody(reporter));
        map.put("category_id", toBody(currentCategoryId + ""));
        // The part always uses the fixed file name "temg.jpg", whatever the cropped file is
        // called.
        MultipartBody.Part fm_img = MultipartBody.Part.createFormData("fm_img", "temg.jpg",
                RequestBody.create(MediaType.parse("multipart/form-data"), file));
        loadingDialog.show();
        // Built first on the default service and replaced by the V2 call when the config asks for
        // it, which mirrors getLivetype().
        Observable<LiveRep> liveObservable = Api.getInstance().service.createQiniuLive(map, fm_img);
        if (config != null && !TextUtils.isEmpty(config.liveVersion) && config.liveVersion.equals("V2")) {
            liveObservable = Api2.getService().createQiniuLiveV2(config.header, map, fm_img);
        }
        liveObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rep -> {
                    loadingDialog.dismiss();
                    // When the response is not successful the dialog is dismissed and the screen
                    // stays open, with no message shown.
                    if (rep.isRet()) {

                        EventBus.getDefault().post(new LiveCreatedEvent());
                        finish();
                    }
                }, e -> {
                    // Failures are only printed after the loading dialog is hidden, so the user
                    // can tap create again.
                    loadingDialog.dismiss();
                    e.printStackTrace();
                });

    }

    private void getLivetype() {
        // The category request follows the same V2 switch as create(); on failure only the trace
        // is printed and typeDiaLog stays null.
        Observable<LiveTypeRep> livetypelist = Api.getInstance().service.getLiveTypeList(ServerConfig.getChannelId(this), ServerConfig.getUserId(this));

        if (config != null && !TextUtils.isEmpty(config.liveVersion) && config.liveVersion.equals("V2")) {
            livetypelist = Api2.getService().getLiveTypeListV2(config.header,
                    ServerConfig.getChannelId(this), ServerConfig.getUserId(this));
        }
        livetypelist.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rep -> {
                    initListDialog(rep.getData());
                }, Throwable::printStackTrace);


    }

    /**
     * TextUtils.isEmpty is true for null and for "", and both are sent as two spaces, so every
     * part has a non-empty body.
     */
    private static RequestBody toBody(String value) {
        if (TextUtils.isEmpty(value)) {
            value = "  ";
        }
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are routed; camera and gallery results go on to cropping, code
        // 69 is the crop result, and 10001 is the map picker.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE || requestCode == TAKE_PHOTO) {
                String cameraPath = "";
                if (requestCode == REQUEST_CODE) {
                    ArrayList<String> result = data.getStringArrayListExtra("select_result");
                    // The gallery result is read as a list of paths, and only the first one is
                    // used.
                    cameraPath = result.get(0);
                } else if (requestCode == TAKE_PHOTO) {
                    // A camera capture writes into coverFile, which must be the same file that was
                    // given to AlbumDialog; onSaveInstanceState keeps it across recreation.
                    cameraPath = coverFile.getAbsolutePath();
                }

                startCrop(cameraPath);
                return;

            } else if (requestCode == 69) {
                handleCropResult(data);
            } else if (requestCode == 10001) {
                lat = data.getDoubleExtra("lat", 0);
                lng = data.getDoubleExtra("lng", 0);
                address = data.getStringExtra("addr");
                locationTv.setText(address);
            }
            return;
        }
        // On any cancelled result, whatever the request, the current coverFile is deleted if it
        // exists.
        if (coverFile != null && coverFile.exists()) {
            coverFile.delete();
        } else {
            return;
        }
    }

    /**
     * Filled only from the map result; create() rejects a zero value in either of them.
     */
    double lat;
    double lng;

    /**
     * Opens CropActivity on a file URI with a fixed 16:9 ratio. Its result returns under request
     * code 69, which onActivityResult hands to handleCropResult.
     */
    private void startCrop(String sourcePath) {
        Uri reslultUri = Uri.parse("file://" + sourcePath);
        Intent intent = new Intent();
        intent.setClass(this, CropActivity.class);
        intent.putExtra("com.pelbelio.news.mobile.live_xm.InputUri", reslultUri);
        intent.putExtra("com.pelbelio.news.mobile.live_xm.AspectRatioSet", true);
        intent.putExtra("com.pelbelio.news.mobile.live_xm.AspectRatioX", 16F);
        intent.putExtra("com.pelbelio.news.mobile.live_xm.AspectRatioY", 9F);
        intent.putExtra("com.pelbelio.news.mobile.live_xm.MaxSizeSet", true);
        startActivityForResult(intent, 69);


    }

    private void handleCropResult(Intent result) {
        // A null output URI leaves saveImagePath unchanged, so the cover stays unselected unless
        // an earlier crop succeeded.
        Uri resultUri = UCrop.getOutput(result);
        if (resultUri != null) {

            String path = resultUri.getEncodedPath();
            // The encoded path is decoded so that escaped characters in the file name match the
            // real file create() uploads.
            path = Uri.decode(path);
            // Hides the picker placeholder so that the loaded cover image shows in its place.
            getCoverImg.setVisibility(View.INVISIBLE);
            String imgPath = "file://" + path;
            Glide.with(this).load(imgPath)
                    .into(coverImg);

            saveImagePath = path;
        }
    }

    private void initListDialog(List<LiveType> list) {
        // Picking a row stores the name for display, the LiveType as the view's tag and its id as
        // the category to submit.
        typeDiaLog = new DialogUtil(this).createListDialog(position -> {
            typeTv.setText(list.get(position).getName());
            typeTv.setTag(list.get(position));
            currentCategoryId = list.get(position).getId();
        }, list);
    }

    //调用系统相机应用后返回的拍照结果存放路径
    private File coverFile;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the capture target so that onCreate can restore it after a recreation.
        outState.putString("cover_file", coverFile.getAbsolutePath());
    }
    /**
     * Request codes compared in onActivityResult; TAKE_PHOTO is read as a camera capture into
     * coverFile.
     */
    private static final int REQUEST_CODE = 100;
    private static final int TAKE_PHOTO = 10000;

    /**
     * From Android 6.0, if any of the three checked permissions is missing, it requests camera and
     * storage under code 1024 and returns; the album dialog is then opened from
     * onRequestPermissionsResult. Otherwise, and on older versions, it makes a new capture file
     * named by the current second in the storage root, so two calls in the same second share a
     * name.
     */
    public void getPermisson() {
        AlbumDialog albumDialog = null;
        //判断是否是android6.0系统版本，如果是，需要动态添加权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int cameraPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
            int storagePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int audioPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            if (cameraPermission != PackageManager.PERMISSION_GRANTED ||
                    storagePermission != PackageManager.PERMISSION_GRANTED ||
                    audioPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 1024);
                return;

            }

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String date = sdf.format(new Date());
            coverFile = new File(Environment.getExternalStorageDirectory(), date + ".jpg");
            albumDialog = new AlbumDialog(this);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String date = sdf.format(new Date());
            coverFile = new File(Environment.getExternalStorageDirectory(), date + ".jpg");
            albumDialog = new AlbumDialog(this);
        }

        // Opens the album dialog with the fresh coverFile and REQUEST_CODE.
        albumDialog.createAlbumDialog(this,coverFile,REQUEST_CODE).show();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the request made in getPermisson() is handled here.
        if (requestCode == 1024) {
            // an interrupted request delivers empty results
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss");
            String date = sdf.format(new Date());
            // Same timestamped file as in getPermisson(), made here because that method returned
            // before creating one.
            coverFile = new File(Environment.getExternalStorageDirectory(), date + ".jpg");
                AlbumDialog albumDialog = new AlbumDialog(this);
                albumDialog.createAlbumDialog(this,coverFile,REQUEST_CODE).show();
            } else {
                ToastUtil.showToast("需要获取相关权限");
            }
        }

    }
}
