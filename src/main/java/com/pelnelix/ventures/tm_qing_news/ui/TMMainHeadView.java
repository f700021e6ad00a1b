/*
 * Builds the top header of a news home screen inside a caller-supplied container, choosing one of
 * five layouts from config.topStyle and wiring its logo images, search buttons, camera or scan
 * buttons and, for style 3, a location-based weather line. The constructor starts loadMenu at
 * once, which fills menuDataList from the server in the background. The camera buttons of styles 1
 * and 5 open a popup of that menu only once the list is non-empty and the permissions are granted.
 * A popup click is routed by the item type and by the identity and effect flags of the loaded
 * MenuResp to screens that are reached by reflection. Callers construct it from a Fragment, then
 * call addHeadView.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.request.RequestOptions;
import com.ixnevex.matisse.Matisse;
import com.ixnevex.matisse.MimeType;
import com.ixnevex.matisse.engine.impl.GlideEngine;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelnelix.ventures.GlideApp;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.adapter.PopupListAdapter;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.NewsDataUtils;
import com.pelnelix.ventures.tm_qing_news.common.RoundTransformation;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.pojo.MenuResp;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 不同首页头样式的管理类
 */
public class TMMainHeadView {
    /**
     * Taken from the fragment in the constructor and used for inflation, image loading, toasts and
     * starting activities, so the fragment must already be attached when this object is built;
     * getContext returns null otherwise.
     */
    private Context mContext;

    private Fragment mFragment;
    /**
     * Index 0, the camera alone, is requested for plain photo capture; all three together are
     * requested for the scan button, the menu popup and the weather location, and a
     * multi-permission request emits true only when every one is granted.
     */
    private String[] permission = {Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO};
    private RxPermissions rxPermissions;
    /**
     * Created lazily on the first showPopWindow call and reused on every later call.
     */
    private PopupWindow popupWindow;
    private PopupListAdapter listAdapter;
    private RequestOptions requestOptions;
    /**
     * Last non-null menu response from the server; the popup click handler reads its identity,
     * effect and matrix_id, so it stays null until loadMenu has succeeded.
     */
    private MenuResp menuResp;
    /**
     * One list instance for the whole object: it is handed to PopupListAdapter and loadMenu
     * changes it in place with clear and addAll, so the adapter keeps seeing the current items
     * after notifyDataSetChanged.
     */
    private List<MenuResp.MenuData> menuDataList = new ArrayList<>();


    /**
     * The context must be set before RoundTransformation is built, because the 8dp corner radius
     * is converted to pixels with it; the resulting requestOptions round the logos of styles 2, 3
     * and 5.
     */
    public TMMainHeadView(Fragment fragment) {
        this.mFragment = fragment;
        mContext = fragment.getContext();
        rxPermissions = new RxPermissions(mFragment);
        requestOptions = new RequestOptions()
                .transform(new RoundTransformation(CommonUtils.dip2px(mContext, 8)));
        loadMenu();
    }

    /**
     * Each branch inflates with attachToRoot false and adds the view itself as its last step; a
     * topStyle outside 1 to 5 adds nothing, and repeated calls add another header without removing
     * earlier ones.
     */
    public void addHeadView(AppConfig.Config config, ViewGroup container) {
        if (config.topStyle == 1) {
            // 初始化头部：一个简单的 logo + 一个摄像机按钮 + 一个搜索按钮
            View defaultHead = LayoutInflater.from(mContext).inflate(R.layout.tim_qing_news_default_head, container, false);
            ImageView matrixa = defaultHead.findViewById(R.id.matrixa);
            ImageView logo = defaultHead.findViewById(R.id.logo);
            ImageView search = defaultHead.findViewById(R.id.search);
            GlideApp.with(mContext).load(config.siteHomeLogo).into(logo);
            // When the switch is off the button is made INVISIBLE, not GONE, so it keeps its space
            // and the other views in the layout stay where they are.
            if (config.matrixSwitch) {
                matrixa.setVisibility(View.VISIBLE);
                GlideApp.with(mContext).load(config.matrixLogo).into(matrixa);
            } else {
                matrixa.setVisibility(View.INVISIBLE);
            }
            CommonUtils.setImageColor(search);
            matrixa.setOnClickListener(v -> {
                // With media disabled the button only takes a photo through the system camera,
                // asking for camera permission alone; the return keeps it from falling through to
                // the menu popup.
                if (config.isEnableMedia == false) {
                    rxPermissions.request(permission[0])
                            .subscribe(aBoolean -> {
                                if (aBoolean) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    mContext.startActivity(intent);
                                } else {
                                    Toast.makeText(mContext, "请开启相机权限", Toast.LENGTH_SHORT).show();
                                }
                            });
                    return;
                }
                // The popup is shown only after loadMenu has delivered at least one item; until
                // then the click does nothing.
                if (menuDataList != null) {
                    if (menuDataList.isEmpty()) {
                        return;
                    }
                    rxPermissions.request(permission[0], permission[1], permission[2])
                            .subscribe(aBoolean -> {
                                if (aBoolean) {
                                    // Index 0 shows the left arrow of the popup and drops it down
                                    // with a leftward alignment.
                                    showPopWindow(matrixa, 0);
                                } else {
                                    Toast.makeText(mContext, "请开启必要的权限", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            });
            search.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, TMNewsSearchActivity.class);
                mContext.startActivity(intent);
            });
            container.addView(defaultHead);
        } else if (config.topStyle == 2) {
            // 白色搜索框样式 logo + 搜索框
            View white_search_head = LayoutInflater.from(mContext).inflate(R.layout.tm_qings_news_white_search_head, container, false);
            ImageView white_search_logo = white_search_head.findViewById(R.id.white_search_logo);
            LinearLayout linear_white_search = white_search_head.findViewById(R.id.linear_white_search);
            ImageView imageView = white_search_head.findViewById(R.id.image_whitehead_scan);
            // Same site logo as styles 3 and 5, cut to rounded corners by the shared
            // requestOptions.
            GlideApp.with(mContext).load(config.siteLogo).apply(requestOptions).into(white_search_logo);
            linear_white_search.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, TMNewsSearchActivity.class);
                mContext.startActivity(intent);
            });
            imageView.setOnClickListener(v -> {
                rxPermissions.request(permission[0], permission[1], permission[2])
                        .subscribe(aBoolean -> {
                            if (aBoolean) {
                                try {
                                    // The scanner activity is looked up by name at run time; if
                                    // that class is not present, the exception is printed and
                                    // nothing opens.
                                    Class<?> aClass = Class.forName("com.pelnelix.ventures.qrcode.QRActivity");
                                    Intent intent = new Intent(mContext, aClass);
                                    mContext.startActivity(intent);
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Toast.makeText(mContext, "请开启相机权限", Toast.LENGTH_SHORT).show();
                            }
                        });
            });
            container.addView(white_search_head);
        } else if (config.topStyle == 3) {
            //黄色天气服务显示模块 天气+城市
            View yellow_wea_head = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_yellow_wea_head, container, false);
            ImageView yellow_wea_logo = yellow_wea_head.findViewById(R.id.yellow_wea_logo);
            TextView tv_yellow_area = yellow_wea_head.findViewById(R.id.tv_yellow_area);
            TextView yellow_temperature = yellow_wea_head.findViewById(R.id.yellow_temperature);
            LinearLayout linear_yellow_search = yellow_wea_head.findViewById(R.id.linear_yellow_search);
            GlideApp.with(mContext).load(config.siteLogo).apply(requestOptions).into(yellow_wea_logo);
            CommonUtils.setTitleColor(tv_yellow_area);
            CommonUtils.setTitleColor(yellow_temperature);
            // For this style the permissions are asked for while the header is being built, not on
            // a click; if they are granted a single location fix sets the area text, otherwise a
            // fixed default city and its weather are shown.
            rxPermissions.request(permission[0], permission[1], permission[2])
                    .subscribe(aBoolean -> {
                        if (aBoolean) {
                            initLocation(tv_yellow_area, yellow_temperature);
                        } else {
                            tv_yellow_area.setText("北京");
                            getWeather(yellow_temperature, "北京");
                        }
                    });
            linear_yellow_search.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, TMNewsSearchActivity.class);
                mContext.startActivity(intent);
            });
            container.addView(yellow_wea_head);
        } else if (config.topStyle == 5) {
            View camera_head = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_camera_head, container, false);
            ImageView camera_logo = camera_head.findViewById(R.id.camera_logo);
            LinearLayout linear_camera_search = camera_head.findViewById(R.id.linear_camera_search);
            ImageView image_camera = camera_head.findViewById(R.id.image_camera);
            GlideApp.with(mContext).load(config.siteLogo).apply(requestOptions).into(camera_logo);
            CommonUtils.setImageColor(image_camera);
            linear_camera_search.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, TMNewsSearchActivity.class);
                mContext.startActivity(intent);
            });
            // Same behaviour as the style 1 camera button, but the popup is anchored here with
            // index 1.
            image_camera.setOnClickListener(v -> {
                if (config.isEnableMedia == false) {
                    rxPermissions.request(permission[0])
                            .subscribe(aBoolean -> {
                                if (aBoolean) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    mContext.startActivity(intent);
                                } else {
                                    Toast.makeText(mContext, "请开启相机权限", Toast.LENGTH_SHORT).show();
                                }
                            });
                    return;
                }
                if (menuDataList != null) {
                    if (menuDataList.isEmpty()) {
                        return;
                    }
                    rxPermissions.request(permission[0], permission[1], permission[2])
                            .subscribe(aBoolean -> {
                                if (aBoolean) {
                                    // Index 1 shows the right arrow and shifts the popup to the
                                    // right of the button.
                                    showPopWindow(image_camera, 1);
                                } else {
                                    Toast.makeText(mContext, "请开启必要的权限", Toast.LENGTH_SHORT).show();
                                }
                            });
                }
            });
            container.addView(camera_head);
        } else if (config.topStyle == 4) {
            // Shows the date, the weekday and the lunar date, computed once when the header is
            // built and not refreshed afterwards.
            View wea_date_head = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_wea_date_head, container, false);
            TextView wea_service_date = wea_date_head.findViewById(R.id.wea_service_date);
            TextView wea_service_weak = wea_date_head.findViewById(R.id.wea_service_weak);
            TextView wea_service_date_nl = wea_date_head.findViewById(R.id.wea_service_date_nl);
            ImageView wea_service_search = wea_date_head.findViewById(R.id.wea_service_search);
            ImageView wea_service_logo = wea_date_head.findViewById(R.id.wea_service_logo);
            View dot = wea_date_head.findViewById(R.id.dot);
            GlideApp.with(mContext)
                    .load(config.siteHomeLogo)
                    .into(wea_service_logo);
            CommonUtils.setTitleColor(wea_service_date);
            CommonUtils.setTitleColor(wea_service_weak);
            CommonUtils.setTitleColor(wea_service_date_nl);
            CommonUtils.setImageColor(wea_service_search);
            CommonUtils.setViewBgDrawableColor(dot);
            wea_service_date.setText(NewsDataUtils.getYLDate());
            wea_service_weak.setText(NewsDataUtils.getWeek());
            wea_service_date_nl.setText(NewsDataUtils.lunar());
            wea_service_search.setOnClickListener(v -> {
                Intent intent = new Intent(mContext, TMNewsSearchActivity.class);
                mContext.startActivity(intent);
            });
            container.addView(wea_date_head);
        }
    }

    /**
     * The request runs on the io scheduler and its result arrives on the main thread, so
     * menuDataList is only changed on the UI thread that the adapter uses. The list is replaced
     * only when the response carries a non-empty item list; otherwise the earlier contents stay,
     * and errors are only printed.
     */
    public void loadMenu() {
        Api.getInstance().service
                .getPublishMenu(ServerConfig.getUserId(mContext))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(menu -> {
                    if (menu.menuResp != null) {
                        menuResp = menu.menuResp;
                        if (menuResp.menuDataList != null && !menuResp.menuDataList.isEmpty()) {
                            menuDataList.clear();
                            menuDataList.addAll(menuResp.menuDataList);
                            // A synthetic last entry with type -1, which the popup click handler
                            // treats as the personal-center entry in every branch that checks for
                            // it.
                            MenuResp.MenuData menuData = new MenuResp.MenuData(-1, "个人中心");
                            menuDataList.add(menuData);
                        }
                    }
                }, Throwable::printStackTrace);
    }


    /**
     * Holds the client made by the latest initLocation call.
     */
    private AMapLocationClient mLocationClient;          //定位客户端

    /**
     * Asks for one high-accuracy fix. The listener writes the district into tvArea and then
     * fetches the weather for that district. A null result or a non-zero error code shows a toast
     * and falls back to the same default city that is used when permission is denied.
     */
    private void initLocation(TextView tvArea, TextView temperature) {
        //定位监听器
        AMapLocationListener mAMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    String district = aMapLocation.getDistrict();
                    tvArea.setText(district);
                    getWeather(temperature, district);
                } else {
                    ToastUtils.showToast(mContext, "获取位置信息失败");
                    tvArea.setText("北京");
                    getWeather(temperature, "北京");
                }
            }
        };
        //定位参数
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //单个定位定位
        mLocationOption.setOnceLocation(true);
        //初始化定位
        mLocationClient = new AMapLocationClient(mContext);
        //设置定位回调监听
        mLocationClient.setLocationListener(mAMapLocationListener);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // Stopping before starting means the start always begins from an idle client.
        mLocationClient.stopLocation();
        // 开始定位
        mLocationClient.startLocation();
    }

    /**
     * Fetches the weather for the city off the main thread and writes the current weather text
     * followed by the temperature, formatted through a string resource. If dataBean or its weather
     * part is null, the view is left unchanged.
     */
    private void getWeather(TextView temperatureView, String city) {
        Api.getInstance().service
                .getWeather(Api.weatherUrl(), city)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(weather -> {
                    if (weather.dataBean != null) {
                        if (weather.dataBean.weather != null) {
                            String format = mContext.getResources().getString(R.string.tm_qing_news_weather_temperature, weather.dataBean.weather.nowWeather.temperature);
                            temperatureView.setText(weather.dataBean.weather.nowWeather.weather + format);
                        }
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * The window is built on the first call only, so the arrow visibility and the width come from
     * that call's index and from the list as it was then; later calls only refresh the data and
     * show it again.
     */
    private void showPopWindow(ImageView view, int index) {
        if (popupWindow == null) {
            View popupView = LayoutInflater.from(mContext).inflate(R.layout.tm_qing_news_popup_layout, null);
            ListView listView = popupView.findViewById(R.id.popup_listView);
            ImageView image_left = popupView.findViewById(R.id.image_left);
            ImageView image_right = popupView.findViewById(R.id.image_right);
            if (index == 0) {
                image_left.setVisibility(View.VISIBLE);
                image_right.setVisibility(View.GONE);
            } else {
                image_left.setVisibility(View.GONE);
                image_right.setVisibility(View.VISIBLE);
            }
            listAdapter = new PopupListAdapter(menuDataList, mContext);
            listView.setAdapter(listAdapter);
            listView.setOnItemClickListener((parent, v, position, id) -> {
                // When toLogin returns null no navigation happens, but the popup is still
                // dismissed below.
                if (CommonUtils.toLogin(mContext) == null) {
                } else {
                    // Type 11 is checked before identity and effect, so any logged-in user reaches
                    // it.
                    if (menuDataList.get(position).type == 11) { // 问政
                        navigateMedia("QA_type");
                    } else if (menuResp.identity == 0) {
                        navigateAsset();
                    } else {
                        // Effect 0 allows only the synthetic type -1 entry; any other item shows a
                        // toast about the account being frozen.
                        if (menuResp.effect == 0) {
                            if (menuDataList.get(position).type == -1) {
                                navigatePersonMatrix();
                            } else {
                                ToastUtils.showToast(mContext, "当前账号已冻结");
                            }
                        } else {
                            // Full routing path, for example: identity 1, effect 1 and type 4 pass
                            // the checks above and open the video picker below; type 6 opens live
                            // streaming with menuResp.matrix_id.
                            if (menuDataList.get(position).type == 1) { // 图文
                                navigateMedia("article_type");
                            } else if (menuDataList.get(position).type == 4) { // 视频
                                Map<String, String> map = new HashMap<>();
                                map.put("class_type", "video_type");
                                // Opens a single-choice video picker that shows videos only. The
                                // class_type entry in the map and the target class name are handed
                                // to the picker, and request code 100 comes back to the fragment's
                                // result callback.
                                Matisse.from(mFragment)
                                        .choose(MimeType.ofVideo())
                                        .theme(R.style.Matisse_Dracula_ixnevex)
                                        .showSingleMediaType(true)
                                        .countable(false)
                                        .maxSelectable(1)
                                        .imageEngine(new GlideEngine())
                                        .setTurnToClass("com.ixnevex" +
                                                ".matrixnum.ui.activity.PostMediaActivity")
                                        .setKeyValues(map)
                                        .forResult(100);
                            } else if (menuDataList.get(position).type == 10) { // 短视频
                                navigateShort();
                            } else if (menuDataList.get(position).type == 6) { // 直播
                                navigateLive("live_type", menuResp.matrix_id);
                            } else if (menuDataList.get(position).type == -1) { // 个人中心
                                navigatePersonMatrix();
                            }
                        }
                    }
                }
                // Dismisses after every item click, whether or not any navigation took place.
                popupWindow.dismiss();
            });
            // Width is the widest measured list row, so no item text is cut; height wraps the
            // content.
            popupWindow = new PopupWindow(popupView, measureContentWidth(listAdapter), ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside-touchable together with focusable lets a touch outside the window or the
            // back key dismiss it.
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        }
        // Refreshes the rows in case loadMenu changed the shared list after the window was built.
        listAdapter.notifyDataSetChanged();
        if (index == 0) {
            // Offsets are in pixels: 20 to the right for the left-anchored style, and 20 left and
            // 20 down for the right-anchored one.
            popupWindow.showAsDropDown(view, 20, 0, Gravity.LEFT);
        } else {
            popupWindow.showAsDropDown(view, -20, 20, Gravity.RIGHT);
        }
    }

    // 跳转个人中心
    private void navigatePersonMatrix() {
        // Calls the static startPersonMatrix(Context, int) of the helper class by reflection,
        // passing menuResp.matrix_id; any failure, whether the class or method is missing or an
        // exception is thrown inside, is printed and shown as a failure toast.
        try {
            Class<?> aClass = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
            Method startPersonMatrix = aClass.getMethod("startPersonMatrix", Context.class, int.class);
            startPersonMatrix.invoke(startPersonMatrix, mContext, menuResp.matrix_id);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "跳转失败", Toast.LENGTH_SHORT).show();
        }
    }

    // 跳转资源库
    private void navigateAsset() {
        // Same reflective pattern, calling startAssetActivity(Context); any exception ends in the
        // failure toast.
        try {
            Class<?> aClass = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
            Method startAssetActivity = aClass.getMethod("startAssetActivity", Context.class);
            startAssetActivity.invoke(startAssetActivity, mContext);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "跳转失败", Toast.LENGTH_SHORT).show();
        }
    }

    // 跳转短视频
    private void navigateShort() {
        // Same reflective pattern, calling startShortActivity(Context).
        try {
            Class<?> aClass = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
            Method startShortActivity = aClass.getMethod("startShortActivity", Context.class);
            startShortActivity.invoke(startShortActivity, mContext);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "跳转失败", Toast.LENGTH_SHORT).show();
        }
    }

    // 跳转直播
    private void navigateLive(String strings, int matrix_id) {
        // Calls startLiveActivity(Context, String, int) with the type string and the matrix id
        // given by the caller.
        try {
            Class<?> aClass = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
            Method startLiveActivity = aClass.getMethod("startLiveActivity", Context.class, String.class, int.class);
            startLiveActivity.invoke(startLiveActivity, mContext, strings, matrix_id);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "跳转失败", Toast.LENGTH_SHORT).show();
        }
    }

    // 跳转图文、问政
    private void navigateMedia(String type) {
        // Calls startMediaActivity(Context, String); the string picks the screen, and the click
        // handler passes one value for articles and another for question items.
        try {
            Class<?> aClass = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
            Method startMediaActivity = aClass.getMethod("startMediaActivity", Context.class, String.class);
            startMediaActivity.invoke(startMediaActivity, mContext, type);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mContext, "跳转失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Measures every adapter row with UNSPECIFIED specs and returns the widest width in pixels, or
     * 0 for an empty adapter. For example, rows of 120, 180 and 150 pixels give 180.
     */
    private int measureContentWidth(PopupListAdapter mAdapter) {
        int maxWidth = 0;
        View view = null;

        FrameLayout frameLayout = null;

        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        int itemType = 0;
        final int count = mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            final int positionType = mAdapter.getItemViewType(i);
            // A row view is reused as convertView only while the view type stays the same; a
            // change of type drops it so the adapter inflates a view that matches the new type.
            if (positionType != itemType) {
                itemType = positionType;
                view = null;
            }

            // A throwaway FrameLayout is given to getView as the parent, so rows inflated against
            // it get layout params without being attached anywhere.
            if (frameLayout == null) {
                frameLayout = new FrameLayout(mContext);
            }

            view = mAdapter.getView(i, view, frameLayout);
            view.measure(widthMeasureSpec, heightMeasureSpec);

            int itemWidth = view.getMeasuredWidth();
            if (itemWidth > maxWidth)
                maxWidth = itemWidth;
        }
        return maxWidth;
    }
}
