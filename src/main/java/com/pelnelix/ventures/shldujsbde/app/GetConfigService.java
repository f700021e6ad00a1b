/*
 * A started service that, on each start command, picks the server base URL and then downloads two
 * configurations, caching each in its own SharedPreferences file under the app's version name. The
 * base URL is the stored TMBaseConfig domain unless a "domain" preference holds JSON with hasUsed
 * false, in which case its url is used. getConfigFromNet and getStartConfigFromNet retry
 * themselves from their callbacks, each limited by its own field counter to three requests. The
 * config path can report a failure to a monitoring endpoint through uploadError. onBind returns
 * null, so the service cannot be bound.
 */
package com.pelnelix.ventures.shldujsbde.app;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.log.TMLog;
import com.pelnelix.ventures.shldujsbde.R;
import com.pelnelix.ventures.shldujsbde.server.impl.TMAppAjaxModelImpl;
import com.pelnelix.ventures.shldujsbde.server.impl.TMAppAjaxModelImplMonitor;
import com.pelnelix.ventures.tools.TMAndroid;
import com.pelnelix.ventures.tools.TMSharedP;

public class GetConfigService extends Service {

    /**
     * Both are opened in onCreate; each successful fetch writes its entry under the key
     * mVersionName.
     */
    SharedPreferences spConfigCache;
    SharedPreferences spStartConfigCache;
    private final String CONFIG_CACHE = "CONFIG_CACHE";
    /**
     * Counts getConfigFromNet calls over the service instance's life and is never reset, so even
     * repeated start commands send at most three config requests.
     */
    private int getConfigTimes;
    private final String START_CONFIG_CACHE = "START_CONFIG_CACHE";
    private static final String SPF_START_ID = "start_id";
    /**
     * Stays empty if the package lookup fails, and cached entries are then written under an empty
     * key.
     */
    private String mVersionName = "";
    private Gson gson = new Gson();
    private int getStartConfigTimes;

    @Override
    public void onCreate() {
        TMLog.i("Mira", "onCreate - Thread ID = " + Thread.currentThread().getId());
        spConfigCache = getSharedPreferences(CONFIG_CACHE, MODE_PRIVATE);
        spStartConfigCache= getSharedPreferences(START_CONFIG_CACHE, MODE_PRIVATE);
        try {
            mVersionName = getApplicationContext().getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            TMLog.e("version", e.getMessage());
        }
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        TMLog.i("Mira", "onStartCommand - startId = " + startId
                + ", Thread ID = " + Thread.currentThread().getId());
        // With no stored base config, BASE_URL is left as it was and neither fetch starts.
        TMBaseConfig tmBaseConfig = TMSharedPUtil.getTMBaseConfig(getApplicationContext());
        if(tmBaseConfig!=null){
            try {
                SharedPreferences sp = getSharedPreferences("domain", MODE_PRIVATE);
                // An empty preference means no override, so the base config's domain is used.
                if (sp.getString("domain", "").equals("")) {
                    TMServerConfig.BASE_URL = tmBaseConfig.getDomain();
                    TMLog.i("xxx", "1");
                } else {
                    TMLog.i("xxx", "2");
                    Gson gson = new Gson();
                    String domain = sp.getString("domain","");
                    TMLog.i("xxx",domain);
                    JsonObject domainJson = gson.fromJson(domain, JsonObject.class);
                    // The override applies only when hasUsed is present and false:
                    // {"url":"U","hasUsed":false} sets BASE_URL to U, while hasUsed true or absent
                    // falls back to the default domain.
                    if (domainJson.get("hasUsed") == null || domainJson.get("hasUsed").getAsBoolean()) {
                        TMServerConfig.BASE_URL = tmBaseConfig.getDomain();
                        TMLog.i("xxx", "4");
                    } else {
                        TMServerConfig.BASE_URL = domainJson.get("url").getAsString();
                        TMLog.i("xxx", "3");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                TMServerConfig.BASE_URL = tmBaseConfig.getDomain();
            }
            //取config配置文件
            getConfigFromNet(tmBaseConfig.getConfigFile());
            getStartConfigFromNet();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        TMLog.i("Mira", "onBind - Thread ID = " + Thread.currentThread().getId());
        return null;
    }

    @Override
    public void onDestroy() {
        TMLog.i("Mira", "onDestroy - Thread ID = " + Thread.currentThread().getId());
        super.onDestroy();
    }

    private void getConfigFromNet(final String file_name) {
        getConfigTimes ++;
        // Calls past the third do nothing: the first call sets the counter to 1, retries bring it
        // to 2 and 3, and a fourth call raises it to 4 and returns.
        if (getConfigTimes<4){
            TMLog.i("loginter", "getConfigFromNet: 静默" + getConfigTimes);
            final JsonObject configJson = new JsonObject();
            configJson.addProperty("file_name", file_name);
            TMAppAjaxModelImpl.getInstance(this).getConfig(configJson.toString(), new RxStringCallback() {
                @Override
                public void onNext(Object tag, String response) {
                    // An empty response ends the chain with no retry and no report.
                    if (!TextUtils.isEmpty(response)){
                        if (!response.equals("[]") && !response.equals("[ ]") && !TextUtils.isEmpty(response)){
                            try {
                                JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                                // Only an object with both "config" and "content" is cached, and
                                // the whole raw response string is stored; commit writes
                                // synchronously.
                                if (jsonObject.has("config") && jsonObject.has("content")) {
                                     /*保存config*/
                                    SharedPreferences.Editor edit = spConfigCache.edit();
                                    edit.putString(mVersionName, response);
                                    edit.commit();
                                    Log.i("loginter", "onNext: 保存了config静默");
                                } else {
                                    // Objects missing either key, and unparseable text caught
                                    // below, go through onError so they share its retry and report
                                    // logic.
                                    onError(null, new Throwable(response));
                                }
                            }catch (Exception e){
                                onError(null,e);
                            }
                        }else {
                            // An empty array counts as no data and triggers another attempt.
                            getConfigFromNet(file_name);
                            if (getConfigTimes == 3){
                                uploadError(gson.toJson(configJson), response);
                            }
                        }
                    }

                }

                @Override
                public void onError(Object tag, Throwable e) {
                    // On the third attempt the failure is reported instead of retried; on attempts
                    // one and two a retry is started.
                    if (getConfigTimes == 3){
                        uploadError(gson.toJson(configJson), e.getMessage());
                    }else{
                        getConfigFromNet(file_name);
                    }
                    TMLog.i("loginter", "getConfigFromNet onError静默: "+e.getMessage()+"\n");
                }

                @Override
                public void onCancel(Object tag, Throwable e) {

                }
            });
        }

    }

    /**
     * Builds a report of app name, process name, version, device model, system version, carrier,
     * network type, the config endpoint, the request parameters, the failing content and the time,
     * and sends it to the monitor; the outcome is only logged.
     */
    private void uploadError(String jsonParame, String content) {
        final JsonObject paramObject = new JsonObject();
        paramObject.addProperty("app_name", getString(R.string.app_name));
        paramObject.addProperty("app_apk_id", SystemUtil.getAppProcessName(getApplicationContext()));
        paramObject.addProperty("app_version", TMAndroid.getVersionName(this));
        paramObject.addProperty("device_type",TMAndroid.getDeviceModel());
        paramObject.addProperty("system_version", SystemUtil.getSystemVersion());
        paramObject.addProperty("isp", SystemUtil.getOperator(this));
        paramObject.addProperty("network_type", SystemUtil.getNetworkType(this));
        // Uses the current BASE_URL, so the report names whichever domain onStartCommand chose.
        paramObject.addProperty("url", TMServerConfig.BASE_URL+ "/api/Appconf/getConfig");
        paramObject.addProperty("param", jsonParame);
        paramObject.addProperty("content", content);
        paramObject.addProperty("error_time", SystemUtil.getNowTime());
        TMAppAjaxModelImplMonitor.getInstance(this).addMonitorApplog(paramObject, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                if (!TextUtils.isEmpty(response)){
                    TMLog.i("loginter", "addMonitorApplog: "+response);

                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                TMLog.i("loginter", "addMonitorApplog: onError"+e.getMessage());
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }

    /*获取启动页配置*/
    private void getStartConfigFromNet() {
        getStartConfigTimes ++;
        if (getStartConfigTimes < 4){
            Log.i("loginter", "getStartConfigFromNet: 静默"+getStartConfigTimes);
            // The stored start id is sent with the request.
            int startId = TMSharedP.getInt(this, "tm_sp", SPF_START_ID);
            TMAppAjaxModelImpl.getInstance(GetConfigService.this).getStartConfig(startId, new RxStringCallback() {
                @Override
                public void onNext(Object tag, String response) {
                    Gson gson = new Gson();
                    // Gson returns null for empty input, which the null check below routes to a
                    // retry.
                    JsonObject jsonObject = gson.fromJson(response, JsonObject.class);
                    if (jsonObject != null && jsonObject.has("code")) {
                        int code = jsonObject.get("code").getAsInt();
                        // Only code 200 caches the "data" object, re-serialized to a string; other
                        // codes, a missing code or a null object retry until the counter passes
                        // three, with no report on this path.
                        if (200 == code) {
                            JsonObject data = jsonObject.getAsJsonObject("data");
                            SharedPreferences.Editor edit = spStartConfigCache.edit();
                            edit.putString(mVersionName, gson.toJson(data));
                            edit.commit();
                            TMLog.i("loginter", "onNext: 保存了startconfig静默");
                        } else {
                            getStartConfigFromNet();
                        }
                    }else {
                        getStartConfigFromNet();
                    }
                }

                @Override
                public void onError(Object tag, Throwable e) {
                    // Errors retry the same way; onCancel does nothing, so a cancelled request
                    // ends the chain.
                    getStartConfigFromNet();
                }

                @Override
                public void onCancel(Object tag, Throwable e) {

                }
            });
        }

    }
}
