/*
 * Hosts a live web page in an AgentWeb view, passes the signed-in user's token and member id in
 * the query string, and exposes a JavaScript object named tmObj for the page to call. The address
 * comes from the H5_URL extra, and an empty one ends the activity at once. The page reports its
 * details through livenewsCallback, which fills the title and reveals the share button; sharing
 * strips the user parameters from the address first. Signing in while the page is open relaunches
 * the activity with the same address and live id. Show and leave events are tracked with one UUID
 * per visit.
 */
package com.pelbelio.news.mobile.live_xm;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.pojo.LiveH5Info;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelbelio.news.mobile.live_xm.util.JsonUtils;
import com.pelbelio.news.mobile.live_xm.util.ShareUtil;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.ixnevex.tmkit.dev.track2.TrackUtils;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.web.TmHttpsWebViewClient;
import com.pelnelix.ventures.tools.TMLoginManager;

public class LiveH5Activity extends TMActivity implements View.OnClickListener {

    /**
     * Intent extra key for the address to load; callers must supply a non-empty value.
     */
    public static final String H5_URL = "h5_url";
    private FrameLayout titleContainer;

    private AgentWeb _agentWeb;
    private TextView _tvTitle;
    private ImageView _shareView;
    private ImageView star;
    /**
     * Page details reported through livenewsCallback. Until they arrive, share does nothing and
     * onDestroy tracks no leave event.
     */
    private LiveH5Info _h5Info;
    /**
     * Address being shown. While a user is signed in it holds the token and user_id parameters,
     * until a share removes them.
     */
    private String _h5Url;
    /**
     * Address of the first load, which getTMUser compares against the current page before handing
     * out the user.
     */
    private String firstUrl;
    private final TmHttpsWebViewClient webViewClient = new TmHttpsWebViewClient();
    /**
     * Generated once per visit, so the show event here and the leave event in onDestroy carry the
     * same id.
     */
    private String mUUID;
    /**
     * Read from the live_id extra, 0 if absent, and passed on when the activity relaunches after
     * sign-in.
     */
    private int liveId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_h5_activity);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        titleContainer = findViewById(R.id.title_container);
        CommonUtils.initTitleBar(this, titleContainer);

        ViewGroup container = findViewById(R.id.container);
        _tvTitle = findViewById(R.id.dc_title_tv);
        _shareView = findViewById(R.id.share);

        ImageView _backView = findViewById(R.id.back);
        TextView close = findViewById(R.id.tv_close);
        _shareView.setOnClickListener(this);
        close.setOnClickListener(this);
        star = findViewById(R.id.star);
        CommonUtils.setImageColor(_backView);
        CommonUtils.setImageColor(_shareView);
        CommonUtils.setImageColor(star);
        CommonUtils.setTitleColor(_tvTitle);
        CommonUtils.setTitleColor(close);

        _backView.setOnClickListener(this);
        _h5Url = getIntent().getStringExtra(H5_URL);
        if (TextUtils.isEmpty(_h5Url)) {
            ToastUtil.showToast("参数错误");
            finish();
            return;
        }
        mUUID = TrackUtils.createUUID();
        liveId = getIntent().getIntExtra("live_id", 0);
        VideoUtils.trackShowDetails(liveId, "直播", mUUID);

        VideoUtils.closeAudio();
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        if (tmUser != null && !TextUtils.isEmpty(tmUser.getToken())) {
            // Only done when a non-empty token is stored; otherwise the address loads unchanged.
            _h5Url = appendParameter(tmUser, _h5Url);
        }
        // The web view fills the container and uses the shared webViewClient, so getTMUser can
        // later read the current page address from it.
        _agentWeb = AgentWeb.with(this)
                .setAgentWebParent(container, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebViewClient(webViewClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开其他应用时，弹窗咨询用户是否前往其他应用
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(_h5Url);
        firstUrl = _h5Url;
        // Seeds the client's page address with the first URL, so getTMUser has a page to compare
        // before any navigation.
        webViewClient.setPageUrl(_h5Url);
        // Registers this activity under the JavaScript name tmObj; the methods marked
        // @JavascriptInterface below are what the page can call.
        _agentWeb.getJsInterfaceHolder().addJavaObject("tmObj", this);

        WebSettings webSettings = _agentWeb.getAgentWebSettings().getWebSettings();
        // The devkit's user agent is appended to the web view's own string only when the devkit is
        // initialised and reports a non-empty value.
        if (TmDevkit.isInit() && !TextUtils.isEmpty(TmDevkit.getInstance().getUserAgent())) {
            String tmUa = " agentweb/4.0.2 " + " " + TmDevkit.getInstance().getUserAgent();
            String originUA = webSettings.getUserAgentString();
            String ua = originUA.concat(tmUa);
            webSettings.setUserAgentString(ua);
        }
        //条件允许的话，设置屏幕自适应
        webSettings.setLoadWithOverviewMode(true);
        //设置支持缩放
        webSettings.setSupportZoom(true);
        //设置内置缩放控件
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setTextZoom(100);

        TMLoginManager.registerLoginChangeListener(onLoginListener);
        AndroidBug5497Workaround.assistActivity(this);
    }

    /**
     * Adds token, then user_id when the member id is non-zero. The token goes after "?" or "&"
     * depending on whether a query already exists, so user_id can always use "&". Example: "p?a=1"
     * with token T and member 5 becomes "p?a=1&token=T&user_id=5", and "p" becomes
     * "p?token=T&user_id=5".
     */
    private String appendParameter(TMUser tmUser, String url) {
        String ret = url;
        if (url.contains("?")) {
            ret += "&token=" + tmUser.getToken();
        } else {
            ret += "?token=" + tmUser.getToken();
        }
        if (tmUser.getMember_id() != 0) {
            ret += "&user_id=" + tmUser.getMember_id();
        }

        return ret;
    }

    /**
     * Undoes appendParameter using the user as stored now. It removes the last user_id, then the
     * last token, each with whichever separator it has. Example: "p?a=1&token=T&user_id=5" loses
     * "&user_id=5", then "&token=T", giving "p?a=1". A parameter whose value no longer matches the
     * stored user stays in place.
     */
    private String removeParameter(TMUser tmUser, String url) {
        String ret = url;
        if (ret.contains("?user_id=" + tmUser.getMember_id())) {
            ret = replaceLast(ret, "?user_id=" + tmUser.getMember_id(), "");
        } else if (ret.contains("&user_id=" + tmUser.getMember_id())) {
            ret = replaceLast(ret, "&user_id=" + tmUser.getMember_id(), "");
        }

        if (ret.contains("?token=" + tmUser.getToken())) {
            ret = replaceLast(ret, "?token=" + tmUser.getToken(), "");
        } else if (ret.contains("&token=" + tmUser.getToken())) {
            ret = replaceLast(ret, "&token=" + tmUser.getToken(), "");
        }

        return ret;
    }

    /**
     * Replaces only the last occurrence of regex. The match is plain text found with lastIndexOf,
     * not a regular expression, and text is returned unchanged when it does not occur. Example:
     * replaceLast("a&x&x", "&x", "") gives "a&x".
     */
    private static String replaceLast(String text, String regex, String replacement) {
        int index = text.lastIndexOf(regex);
        if (index > -1) {
            return text.substring(0, index) + replacement + text.substring(index + regex.length());
        } else {
            return text;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the title bar and goes fullscreen; portrait brings both back. Any other
        // orientation value changes nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //横屏
            titleContainer.setVisibility(View.GONE);
            if (getWindow() != null) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            //竖屏
            titleContainer.setVisibility(View.VISIBLE);
            if (getWindow() != null) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the web view's history; the activity closes only when AgentWeb
        // reports it had nothing to go back to.
        if (!_agentWeb.back()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onPause() {
        _agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        _agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        TMLoginManager.unregisterLoginChangeListener(onLoginListener);
        // A page opened without an address finishes in onCreate, before the web view exists.
        if (_agentWeb != null) {
            _agentWeb.getWebLifeCycle().onDestroy();
        }
        if (_h5Info != null) {
            VideoUtils.disDetails(_h5Info.newsId, "直播", mUUID);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.share) {
            // Sharing needs the page details from livenewsCallback as well as an address.
            if (_h5Info == null || TextUtils.isEmpty(_h5Url)) {
                //信息不完整，不执行操作
                return;
            }
            TMUser tmUser = TMSharedPUtil.getTMUser(this);
            if (tmUser != null && !TextUtils.isEmpty(tmUser.getToken())) {
                // This changes _h5Url itself, so the address handed to the relaunched activity
                // after a later sign-in also lacks the user parameters.
                _h5Url = removeParameter(tmUser, _h5Url);
            }
            ShareUtil.shareH5Live(this, _h5Info, _h5Url);
        } else if (id == R.id.tv_close) {
            finish();
        }
    }

    @JavascriptInterface
    public String getTMUser() {
        // Only pages of the site first loaded get the user.
        if (!TMWebFragment.isSameSite(webViewClient.getPageUrl(), firstUrl)) {
            // An empty string is returned both here and when the user cannot be turned into JSON.
            return "";
        }
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        String ret = JsonUtils.toJson(tmUser);
        if (ret == null) {
            ret = "";
        }
        return ret;
    }

    @JavascriptInterface
    public void goToLogin() {
        // Opens the sign-in screen through an implicit intent whose action is the package name
        // plus ".usercenter.login"; a successful sign-in then reaches onLoginListener.
        String action = getPackageName() + ".usercenter.login";
        Intent intent = new Intent(action);
        startActivity(intent);
    }

    @JavascriptInterface
    public void livenewsCallback(final String json) {
        Log.e("TAGTAG", json);
        // When parsing yields null, nothing changes and any earlier details are kept.
        final LiveH5Info h5Info = JsonUtils.fromJson(json, LiveH5Info.class);
        if (h5Info != null) {
            _h5Info = h5Info;
            // JavaScript interface calls arrive off the main thread, so the view updates are
            // posted to the UI thread; _h5Info is set before that, on the calling thread.
            runOnUiThread(() -> {
                _tvTitle.setText(h5Info.title);
                _shareView.setVisibility(View.VISIBLE);
            });
        }
    }

    /**
     * Registered at the end of onCreate and removed in onDestroy.
     */
    private TMLoginManager.OnLoginListener onLoginListener = new TMLoginManager.OnLoginListener() {
        @Override
        public void onLogin() {
            //登录成功刷新页面
            VideoUtils.setUser(LiveH5Activity.this);
            // The page is reloaded by starting a fresh copy of this activity, whose onCreate
            // appends the new user's token, and then closing this one.
            Intent intent = new Intent(LiveH5Activity.this, LiveH5Activity.class);
            intent.putExtra(H5_URL, _h5Url);
            intent.putExtra("live_id", liveId);
            startActivity(intent);
            finish();
        }

        @Override
        public void onLogout() {

        }
    };
}
