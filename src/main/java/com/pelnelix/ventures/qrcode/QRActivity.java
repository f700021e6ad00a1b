/*
 * Scans a QR code once the camera and storage permissions are granted, then either sends a
 * promotion code to the server or shows the scanned text, opening it in an embedded web view when
 * it is an http(s) address that a remotely loaded white list allows. onCreate starts the config
 * request and the scan together, and initWeb acts only once both the config has arrived
 * (mConfigLoaded) and a scan result is stored in mContentRes, so whichever finishes second
 * triggers the display. mWhiteList decides which pages load and which may receive the user's
 * token, either through the JavaScript bridge or appended to the URL on login. Every Rx
 * subscription goes into one CompositeDisposable that onDestroy clears.
 */
package com.pelnelix.ventures.qrcode;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.web.TmHttpsWebViewClient;
import com.pelnelix.ventures.qrcode.network.Api;
import com.pelnelix.ventures.qrcode.pojo.QAContentResp;
import com.pelnelix.ventures.qrcode.utils.CommonUtils;
import com.pelnelix.ventures.qrcode.utils.NavigateUtils;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.TMStatusBarUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QRActivity extends AppCompatActivity {

    private TextView tvTitle;
    private TextView tvContent;
    private AgentWeb agentWeb;
    private ViewGroup webContainer;
    /**
     * Set true when the config request succeeds or fails; until then initWeb ignores every call.
     */
    private boolean mConfigLoaded;
    /**
     * Set by onLogin just before it reloads the page with the token, so that the next history
     * update wipes the back stack.
     */
    private boolean needClearHistory;

    /**
     * onCreate requests only entries 0 to 2 of this array.
     */
    private String[] permissiont = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS
    };

    private CompositeDisposable disposable = new CompositeDisposable();
    /**
     * Prefix that marks a scanned text as a promotion code for getNmTrack; its length (9) is also
     * used as the substring bound.
     */
    private static final String startString = "Promotion";
    /**
     * Has three states: null means the config was missing or failed, and isWhite rejects every
     * page; empty lets isWhite accept any URL, while onLogin and getTMUser still withhold the
     * user; non-empty means host and path matching.
     */
    private List<String> mWhiteList = new ArrayList<>();
    /**
     * Last scanned text, kept so that getConfig can display it if the scan returned before the
     * config did.
     */
    private String mContentRes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TmDevkit.init(this);

        setContentView(R.layout.qr_activity_qr);


        initToolBar();


        webContainer = (ViewGroup) findViewById(R.id.container);
        tvContent = (TextView) findViewById(R.id.tv_content);

        // Started before the scan; if the scan comes back first, the config callback replays
        // mContentRes through initWeb.
        getConfig();

        // RxPermissions emits one boolean for the three permissions together, true only when all
        // are granted; a refusal shows a toast and leaves the screen empty.
        Disposable disposable = new RxPermissions(this)
                .request(permissiont[0], permissiont[1], permissiont[2])
                .subscribe(granted -> {
                    if (granted) {
                        IntentIntegrator intentIntegrator = new IntentIntegrator(this);
                        intentIntegrator.setOrientationLocked(true);
                        // Results from this scanner arrive in onActivityResult, including the
                        // custom QR_IMAGE_RESULT_CODE.
                        intentIntegrator.setCaptureActivity(QRScannerActivity.class);
                        intentIntegrator.initiateScan();
                    } else {
                        Toast.makeText(QRActivity.this, "请开启必要的权限", Toast.LENGTH_SHORT).show();
                    }
                });

        // The local variable shadows the field, so this.disposable is needed to reach the
        // composite.
        this.disposable.add(disposable);

        // Unregistered in onDestroy, so the listener cannot outlive the activity.
        TMLoginManager.registerLoginChangeListener(onLoginListener);

        AndroidBug5497Workaround.assistActivity(this);
    }

    private void initToolBar() {
        TMStatusBarUtil.translucentStatusBar(this, true);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(v -> finish());

        tvTitle = (TextView) findViewById(R.id.dc_title_tv);

        // Color.parseColor throws on a malformed string; catching it leaves the title and back
        // button in their default styling.
        try {
            String colorString = TMSharedPUtil.getTMTitleTextColor(getApplicationContext());
            if (colorString != null) {
                int parseColor = Color.parseColor(colorString);
                tvTitle.setTextColor(parseColor);
                back.setTextColor(parseColor);
                Drawable drawable = getResources().getDrawable(R.mipmap.qr_back_img);
                drawable.setTint(parseColor);
                // setCompoundDrawables draws nothing without bounds, unlike the
                // WithIntrinsicBounds variant.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                back.setCompoundDrawablePadding(CommonUtils.dp2px(this, 2));
                back.setCompoundDrawables(drawable, null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // The toolbar grows by the status bar height and is padded by the same amount, so its
        // content sits below the translucent status bar; for example, a 56 px toolbar with a 24 px
        // status bar becomes 80 px with 24 px of top padding.
        View toolbar = findViewById(R.id.toolbar);
        int statusBarHeight = (int) CommonUtils.getStatusBarHeight(this);

        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height += statusBarHeight;
        toolbar.setPadding(0, statusBarHeight, 0, 0);
        toolbar.setLayoutParams(layoutParams);

        // A stored bitmap takes precedence; the theme color is used only when no bitmap exists,
        // and this parse is outside the try block.
        Bitmap titleBarColor = TMSharedPUtil.getTMTitleBarColor(this);
        if (titleBarColor != null) {
            toolbar.setBackground(new BitmapDrawable(getResources(), titleBarColor));
        } else {
            String themeColor = TMSharedPUtil.getTMThemeColor(this);
            if (!TextUtils.isEmpty(themeColor)) {
                toolbar.setBackgroundColor(Color.parseColor(themeColor));
            }
        }
    }

    private void getConfig() {
        Disposable disposable = Api.getInstance().service.getAppConfig(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // Set before initWeb so its config check passes.
                    mConfigLoaded = true;
                    // Missing config data nulls the list, so isWhite refuses every page, though
                    // plain text still shows.
                    if (result.data == null || result.data.config == null) {
                        mWhiteList = null;
                    } else {
                        if (!result.data.config.whiteList.isEmpty()) {
                            mWhiteList.addAll(result.data.config.whiteList);
                        }
                    }

                    // mContentRes is still null if the scan has not returned; initWeb then does
                    // nothing, and the scan result calls it later.
                    initWeb(mContentRes);

                }, throwable -> {
                    // A failed request is treated like a missing config: the list becomes null and
                    // the flag is set, so text results show and web addresses get the
                    // not-supported message.
                    throwable.printStackTrace();
                    mWhiteList = null;
                    mConfigLoaded = true;

                    initWeb(mContentRes);
                });

        this.disposable.add(disposable);
    }


    @Override
    public void onPause() {
        // agentWeb exists only after a web page has been opened, so each lifecycle forward is
        // guarded.
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onPause();

    }


    @Override
    public void onResume() {
        super.onResume();
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onResume();
        }

    }

    @Override
    protected void onDestroy() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }

        // Disposing pending requests keeps their callbacks from touching a destroyed activity.
        disposable.clear();
        TMLoginManager.unregisterLoginChangeListener(onLoginListener);
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_CANCELED) {
            // 被用户取消，直接finish
            finish();
        } else if (resultCode == QRScannerActivity.QR_IMAGE_RESULT_CODE) {
            String result = data.getStringExtra("qr_image_result");
            // A promotion code is serialized to JSON, encrypted and sent; any other text is
            // remembered and displayed.
            QAContentResp qaContentResp = getNmTrack(result);
            if (qaContentResp != null) {
                saveDevice(CommonUtils.encrypt(new Gson().toJson(qaContentResp)));
            } else {
                mContentRes = result;
                initWeb(result);
            }
        } else {
            // Standard scanner result; a null getContents means no code was read, and the activity
            // then stays as it is.
            IntentResult result = IntentIntegrator.parseActivityResult(resultCode, data);
            if (result.getContents() != null) {
                QAContentResp qaContentResp = getNmTrack(result.getContents());
                if (qaContentResp != null) {
                    saveDevice(CommonUtils.encrypt(new Gson().toJson(qaContentResp)));
                } else {
                    mContentRes = result.getContents();
                    initWeb(mContentRes);
                }
            }
        }
    }

    private void saveDevice(String content) {
        Disposable disposable = Api.getInstance().service.saveDevice(content)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {

                    // On success the server's message is shown and the screen closes; on failure
                    // it stays open after the error toast.
                    Toast.makeText(QRActivity.this, result.msg, Toast.LENGTH_SHORT).show();

                    finish();
                }, throwable -> {
                    throwable.printStackTrace();
                    Toast.makeText(QRActivity.this, "网络请求失败", Toast.LENGTH_SHORT).show();
                });

        this.disposable.add(disposable);
    }

    /**
     * Builds a device report only for text that starts with the prefix and splits on "~" into
     * exactly four parts; for example, "Promotion~x~Spring~A1" yields message "Spring" and code
     * "A1", while "Promotion" alone fails the length check.
     */
    private QAContentResp getNmTrack(String content) {
        if (content.length() > startString.length()) {
            String substring = content.substring(0, startString.length());

            // Java's split drops trailing empty strings, so "Promotion~a~b~" gives three parts and
            // returns null.
            String[] split = content.split("~");

            if (startString.equals(substring) && split.length == 4) {
                QAContentResp qaContentResp = new QAContentResp();
                // The time is in whole seconds.
                qaContentResp.setTime(System.currentTimeMillis() / 1000);
                qaContentResp.setDevice_id(CommonUtils.getDeviceId());
                qaContentResp.setDevice_type("Android");
                qaContentResp.setDevice_system_version(Build.VERSION.RELEASE);
                qaContentResp.setApp_identifier(CommonUtils.getPackageName(this));
                qaContentResp.setApp_name(CommonUtils.getAppName(this));
                qaContentResp.setApp_version(CommonUtils.getVersionName(this));
                qaContentResp.setPromotion_msg(split[2]);
                qaContentResp.setPromotion_code(split[3]);

                return qaContentResp;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void onBackPressed() {
        // The web view gets the first chance to go back in its history; the activity closes only
        // when agentWeb is absent or back() reports nothing handled.
        if (agentWeb == null || !agentWeb.back()) {
            super.onBackPressed();
        }
    }


    private TMLoginManager.OnLoginListener onLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            // The login may arrive before any page has been opened.
            if (agentWeb == null) return;
            WebView webView = agentWeb.getWebCreator().getWebView();
            String url = webView.getUrl();
            if (TextUtils.isEmpty(url)) return;
            // Only a page that the white list names gets the user's token.
            if (!isWhite(url) || mWhiteList.isEmpty()) return;

            // Set before loadUrl so the history update caused by this reload clears the earlier,
            // token-less entries.
            needClearHistory = true;
            TMUser tmUser = TMSharedPUtil.getTMUser(QRActivity.this);
            // Each "/undefined" segment takes the member id; for example,
            // ".../user/undefined/home" becomes ".../user/42/home" for member 42.
            url = url.replace("/undefined", "/" + tmUser.getMember_id());
            // The token joins an existing query with "&" and otherwise starts one with "?"; a URL
            // ending "?x=1" becomes "?x=1&fc_token=T".
            if (url.contains("?")) {
                url = url + "&fc_token=" + tmUser.getToken();
            } else {
                url = url + "?fc_token=" + tmUser.getToken();
            }
            agentWeb.getUrlLoader().loadUrl(url);
        }

        @Override
        public void onLogout() {

        }
    };

    /**
     * Shared with AndroidInterface: getTMUser checks the page URL that initWeb stores in this
     * client.
     */
    private TmHttpsWebViewClient mWebViewClient = new TmHttpsWebViewClient() {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);

            // The flag is cleared at once, so only the first history update after a login reload
            // wipes the history.
            if (needClearHistory) {
                needClearHistory = false;
                view.clearHistory();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            String title = view.getTitle();
            // A page without a title keeps whatever the title bar showed before.
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
        }
    };


    private void initWeb(String url) {
        // Null means no scan result has arrived yet.
        if (url == null) {
            return;
        }

        if (!mConfigLoaded) {
            return;
        }

        // Text that is empty or does not contain "http" anywhere is shown as plain text; for
        // example, "hello" is shown, while any text containing "http" takes the web branch.
        boolean isTop = TextUtils.isEmpty(url) || (!url.contains("http") && !url.contains("https"));
        if (isTop) {
            tvTitle.setText(R.string.qr_title_res);
            tvContent.setText(url);
        } else {
            // Only one web view is created per activity; once a page is open, later web results
            // are ignored.
            if (agentWeb != null) {
                return;
            }

            if (!isWhite(url)) {
                tvTitle.setText(R.string.qr_title_res);
                tvContent.setText("暂不支持");
                return;
            }

            // The two -1 values are MATCH_PARENT, so the web view fills the container.
            agentWeb = AgentWeb.with(this)
                    .setAgentWebParent(webContainer, new LinearLayout.LayoutParams(-1, -1))
                    .useDefaultIndicator()
                    .setWebViewClient(mWebViewClient)
                    .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                    .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                    .interceptUnkownUrl()
                    .createAgentWeb()
                    .ready()
                    .go(url);
            // Records the URL that getTMUser later checks against the white list.
            mWebViewClient.setPageUrl(url);
            WebSettings webSettings = agentWeb.getAgentWebSettings().getWebSettings();
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setSupportZoom(true);       //支持缩放
            webSettings.setBuiltInZoomControls(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDisplayZoomControls(false);
            webSettings.setTextZoom(100);       //禁止字体缩放
            // Exposes AndroidInterface to the page's JavaScript under the name "tmObj".
            agentWeb.getJsInterfaceHolder().addJavaObject("tmObj", new AndroidInterface(this));
        }
    }

    /**
     * The null check must come before the empty check, since null rejects everything while empty
     * accepts everything; with entries, the URL needs an http or https scheme and a host, and any
     * one matching entry is enough.
     */
    private boolean isWhite(String url) {
        if (mWhiteList == null) {
            return false;
        } else if (mWhiteList.isEmpty()) {
            return true;
        } else {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (TextUtils.isEmpty(host)
                    || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
                return false;
            }
            host = host.toLowerCase(Locale.ROOT);
            for (String whiteItem : mWhiteList) {
                if (matchesWhiteItem(uri, host, whiteItem)) {
                    return true;
                }
            }
            return false;
        }
    }

    private boolean matchesWhiteItem(Uri uri, String host, String whiteItem) {
        if (TextUtils.isEmpty(whiteItem)) {
            return false;
        }
        String item = whiteItem.trim();
        Uri itemUri = Uri.parse(item.contains("://") ? item : "http://" + item);
        String itemHost = itemUri.getHost();
        if (TextUtils.isEmpty(itemHost)) {
            return false;
        }
        itemHost = itemHost.toLowerCase(Locale.ROOT);
        // Leading dots are stripped, so ".h" and "h" behave the same.
        while (itemHost.startsWith(".")) {
            itemHost = itemHost.substring(1);
        }
        // The host must equal the entry host or end with it after a dot; entry "h" matches "h" and
        // "x.h" but not "xh".
        if (itemHost.isEmpty() || (!host.equals(itemHost) && !host.endsWith("." + itemHost))) {
            return false;
        }
        String itemPath = itemUri.getPath();
        // An entry without a path, or with only "/", admits the whole host; otherwise the page
        // path must start with the entry path as a plain string prefix, so "/news" admits
        // "/news/1" and "/newsletter".
        if (TextUtils.isEmpty(itemPath) || "/".equals(itemPath)) {
            return true;
        }
        String path = uri.getPath();
        return path != null && path.startsWith(itemPath);
    }


    private class AndroidInterface {

        private Context context;

        AndroidInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public String getTMUser() {
            // An empty string is returned whenever the user is withheld.
            String result = "";
            // Only a page that the white list names gets the user; an empty list names none.
            String page = mWebViewClient.getPageUrl();
            if (context != null && page != null && isWhite(page) && !mWhiteList.isEmpty()) {
                TMUser tmUser = TMSharedPUtil.getTMUser(context);
                if (tmUser != null) {
                    Gson gson = new Gson();
                    result = gson.toJson(tmUser);
                }
            }
            return result;
        }

        @JavascriptInterface
        public void goToLogin() {
            if (context != null) {
                // The implicit action is built from the package name, so it reaches the login
                // screen of whichever app hosts this code; the activity context lets it start
                // without a new-task flag.
                String action = context.getPackageName() + ".usercenter.login";
                Intent intent = new Intent(action);
                context.startActivity(intent);
            }
        }

        @JavascriptInterface
        public void imagesDetailCallback(int id, int type) {
            // An id of 0 is treated as a bad argument and only shows a toast.
            if (id == 0) {
                Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
            } else {
                if (context != null) {
                    NavigateUtils.navigate2Pic(context, id, type);
                }
            }
        }

        @JavascriptInterface
        public void videoDetailCallback(int id) {
            // Same check as imagesDetailCallback: id 0 shows a toast instead of navigating.
            if (id == 0) {
                Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
            } else {
                if (context != null) {
                    NavigateUtils.navigate2Video(context, id);
                }
            }
        }

        @JavascriptInterface
        public void informationCallback(String id) {
            Log.e("TAGTAG", id);
        }

        @JavascriptInterface
        public void outlinkCallback(String url) {
            Log.e("TAGTAG", url);
        }

        @JavascriptInterface
        public void livenewsCallback(String channel) {
            Log.e("TAGTAG", channel);
        }

    }
}
