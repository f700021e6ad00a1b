/*
 * Shows a web page inside a fragment through AgentWeb and builds its starting URL from the
 * arguments and the stored user. Inner pages get the member id as the last path segment plus token
 * query parameters. Recommended pages swap a trailing /undefined for the id. Outside links get the
 * token only when takesToken allows it. Pages report article data over the "tmObj" bridge, and
 * informationCallback keeps one JSInfo per URL in infoHashMap. handleStar, handleShareCallback,
 * canReprint and onKeyBack later find that entry by the WebView's current URL. After a login the
 * current page reloads with user data, and the history before that reload is cleared once.
 */
package com.pelnelix.ventures.tm_qing_news.web;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.ixnevex.tmkit.dev.track2.TrackUtils;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.TmDevkit;
import com.pelnelix.ventures.devkit.web.TmHttpsWebViewClient;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Disposables;
import com.pelnelix.ventures.tm_qing_news.common.FootprintUtils;
import com.pelnelix.ventures.tm_qing_news.common.JsonUtils;
import com.pelnelix.ventures.tm_qing_news.common.Logger;
import com.pelnelix.ventures.tm_qing_news.common.NavigateUtils;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.common.Track;
import com.pelnelix.ventures.tm_qing_news.common.UIUtils;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.network.NetDataUtil;
import com.pelnelix.ventures.tm_qing_news.pojo.BaseResult;
import com.pelnelix.ventures.tm_qing_news.pojo.OutLink;
import com.pelnelix.ventures.tm_qing_news.pojo.Star;
import com.pelnelix.ventures.tools.TMLoginManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Method;
import java.util.HashMap;

public class H5Fragment extends Fragment implements OnFragmentBack {

  /**
   * Argument key. When true, the start URL is treated as an outside link and gets the token only
   * if takesToken accepts it.
   */
  public static final String EXTERNAL = "EXTERNAL";
  /**
   * Argument key for a recommended article, whose URL may already end in /undefined. handRecommend
   * handles that URL, and this flag is checked before EXTERNAL.
   */
  public static final String IS_RECOMMEND = "is_recommend";
  /**
   * Holds the Rx subscriptions started here (star toggles, share counts) so onDetach can clear
   * them together.
   */
  private Disposables disposables = new Disposables();
  /**
   * Keyed by the exact URL getUrl() returned when the page called informationCallback. Every
   * lookup calls getUrl() again, so a URL that later differs finds no entry.
   */
  private HashMap<String, JSInfo> infoHashMap = new HashMap<>();
  private AgentWeb mAgentWeb;
  private boolean isExternal;
  // Whether the page first loaded may have the user: not an outside link, or one that takes the token.
  private boolean givesUser;
  private boolean isRecommend;
  /**
   * Set by handInnerLogin before the login reload. The next doUpdateVisitedHistory consumes it and
   * clears history, so back does not return to the logged-out page.
   */
  private boolean needClearHistory;
  /**
   * Tracking id created on each informationCallback and passed to Track.disDetail when onKeyBack
   * leaves that page.
   */
  private String mUUID;

  /**
   * The hosting activity when it implements H5Callback, set in onAttach. Otherwise it stays null,
   * so each use is guarded.
   */
  private H5Callback h5Callback;
  private TMLoginManager.OnLoginListener onLoginListener = new TMLoginManager.OnLoginListener() {
    @Override
    public void onLogin() {
      // The entry for the page being reloaded is dropped, because the reloaded URL differs and the
      // page reports its data again.
      String url = mAgentWeb.getWebCreator().getWebView().getUrl();
      infoHashMap.remove(url);
      if (!TextUtils.isEmpty(url)) {
        if (isRecommend) {
          // Both branches end in handInnerLogin. For member 42 with token T, ".../page/undefined"
          // reloads as ".../page/42?fc_token=T&user_id=42".
          url = handRecommendLogin(url);
        } else if (!isExternal || takesToken(url)) {
          url = handInnerLogin(url);
        }
        // Outside links that don't take the token reload with their URL unchanged.
        mAgentWeb.getUrlLoader().loadUrl(url);
      }
    }

    @Override
    public void onLogout() {

    }
  };

  /**
   * onViewCreated reads "load_url", EXTERNAL and IS_RECOMMEND from these arguments.
   */
  public static H5Fragment newInstance(Bundle bundle) {
    H5Fragment fragment = new H5Fragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * 链接拼接查询参数
   */
  private String appendParameter(TMUser tmUser, String url) {
    // A null URL stays null even when a user is given.
    if (url == null) {
      return null;
    }
    // With token T and member 42, "a?x=1" becomes "a?x=1&fc_token=T&user_id=42". A placeholder
    // fc_token=null is filled in place instead of adding a second token. user_id always follows
    // with '&' after the token step.
    if (tmUser != null) {
      if (url.contains("fc_token=null")) {
        url = url.replace("fc_token=null", "fc_token=" + tmUser.getToken());
      } else if (url.contains("?")) {
        url = url + "&fc_token=" + tmUser.getToken();
      } else {
        url = url + "?fc_token=" + tmUser.getToken();
      }
      if (tmUser.getMember_id() != 0) {
        url = url + "&user_id=" + tmUser.getMember_id();
      }

    }
    // The area code is added only to ArticleDetail URLs that don't already carry one, and this
    // happens with or without a user.
    if (!TextUtils.isEmpty(ServerConfig.areaCode) && url.contains("ArticleDetail") && !url.contains("area_code")) {
      url = url + "&area_code=" + ServerConfig.areaCode;
    }
    return url;
  }

  /**
   * The token goes only to the app's own server, or to a link that asks for it with fc_token=null.
   */
  private static boolean takesToken(String url) {
    // A null URL never takes the token.
    if (url == null) {
      return false;
    }
    if (url.contains("fc_token=null")) {
      return true;
    }
    // The host is compared case-insensitively with the host of TMServerConfig.BASE_URL. A URL with
    // no host gets false.
    String host = Uri.parse(url).getHost();
    return host != null && host.equalsIgnoreCase(Uri.parse(TMServerConfig.BASE_URL).getHost());
  }

  /**
   * 链接去除查询参数
   */
  private String removeParameter(TMUser tmUser, String url) {
    // Undoes appendParameter for this user by removing the last user_id, area_code and fc_token
    // pairs that match the current values. For example, "a?x=1&fc_token=T&user_id=42&area_code=X"
    // becomes "a?x=1". With no user, the URL comes back unchanged.
    if (tmUser != null) {
      if (url.contains("?user_id=" + tmUser.getMember_id())) {
        url = replaceLast(url, "?user_id=" + tmUser.getMember_id(), "");
      } else if (url.contains("&user_id=" + tmUser.getMember_id())) {
        url = replaceLast(url, "&user_id=" + tmUser.getMember_id(), "");
      }

      if (url.contains("?area_code=" + ServerConfig.areaCode)) {
        url = replaceLast(url, "?area_code=" + ServerConfig.areaCode, "");
      } else if (url.contains("&area_code=" + ServerConfig.areaCode)) {
        url = replaceLast(url, "&area_code=" + ServerConfig.areaCode, "");
      }


      if (url.contains("?fc_token=" + tmUser.getToken())) {
        url = replaceLast(url, "?fc_token=" + tmUser.getToken(), "");
      } else if (url.contains("&fc_token=" + tmUser.getToken())) {
        url = replaceLast(url, "&fc_token=" + tmUser.getToken(), "");
      } else {
        return url;
      }
    }
    return url;
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.tm_qing_news_fragment_h5, container, false);
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // With no arguments, loadUrl stays null and both flags stay false, so the page is handled as
    // an inner page.
    Bundle argument = getArguments();
    String loadUrl = null;
    if (argument != null) {
      loadUrl = argument.getString("load_url");
      isExternal = argument.getBoolean(EXTERNAL, false);
      isRecommend = argument.getBoolean(IS_RECOMMEND, false);
    }
    TMUser tmUser = TMSharedPUtil.getTMUser(getContext());
    // Worked out from the URL before any user parameters are added. getTMUser checks it on every
    // call.
    givesUser = !isExternal || takesToken(loadUrl);
    // The recommended branch wins when both flags are set.
    if (isRecommend) {
      //推荐文章，通过隐藏参数的方式传用户信息
      loadUrl = handRecommend(loadUrl, tmUser);
    } else if (!isExternal) {
      //非推荐文章且非外链界面需处理
      loadUrl = handInner(loadUrl, tmUser);
    } else {
      // On an outside link the user is passed only when takesToken allows it. Otherwise only the
      // ArticleDetail area code can be added.
      loadUrl = appendParameter(takesToken(loadUrl) ? tmUser : null, loadUrl);
    }
    // Uses a strict security check, asks before opening other apps, and intercepts unknown URL
    // schemes.
    mAgentWeb = AgentWeb.with(this)
        .setAgentWebParent((ViewGroup) view, new LinearLayout.LayoutParams(-1, -1))
        .useDefaultIndicator()
        .setWebViewClient(mWebViewClient)
        .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
        .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
        .interceptUnkownUrl()
        .createAgentWeb()
        .ready()
        .go(loadUrl);
    // firstUrl and the client's page URL both start from the final URL. getTMUser compares the two
    // for the same-site check.
    firstUrl = loadUrl;
    mWebViewClient.setPageUrl(loadUrl);

    WebSettings settings = mAgentWeb.getAgentWebSettings().getWebSettings();
    // The devkit user agent is appended only when devkit is initialized and its value is
    // non-empty.
    if (TmDevkit.isInit() && !TextUtils.isEmpty(TmDevkit.getInstance().getUserAgent())) {
      String userAgent = settings.getUserAgentString();
      userAgent = userAgent.concat(" agentweb/4.0.2 ").concat(" ").concat(TmDevkit.getInstance().getUserAgent());
      settings.setUserAgentString(userAgent);
    }
    // Fits wide pages to the screen and allows pinch zoom without on-screen buttons. Text zoom is
    // fixed at 100%, so the system font scale doesn't change the page layout.
    settings.setLoadWithOverviewMode(true);
    settings.setSupportZoom(true);
    settings.setBuiltInZoomControls(true);
    settings.setUseWideViewPort(true);
    settings.setDisplayZoomControls(false);
    settings.setTextZoom(100);

    // Pages call the methods of AndroidInterface as tmObj.
    mAgentWeb.getJsInterfaceHolder().addJavaObject("tmObj", new AndroidInterface(getContext()));

    //注册登录监听
    TMLoginManager.registerLoginChangeListener(onLoginListener);
    AndroidBug5497Workaround.assistActivity(getActivity());
  }

  private String firstUrl;
  private TmHttpsWebViewClient mWebViewClient = new TmHttpsWebViewClient() {
    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
      super.doUpdateVisitedHistory(view, url, isReload);
      // The login reload's history entry reaches here with the flag set, so history is cleared
      // once and the flag is reset.
      if (needClearHistory) {
        needClearHistory = false;
        view.clearHistory();
      }
    }
  };

  /**
   * 处理非推荐非外链文章链接
   */
  private String handInner(String url, TMUser tmUser) {
    // When logged in, for member 42 with token T and area code X, ".../ArticleDetail/7" becomes
    // ".../ArticleDetail/7/42?fc_token=T&user_id=42&area_code=X".
    if (tmUser != null && tmUser.getMember_id() != 0) {
      url = url + "/" + tmUser.getMember_id();
      return appendParameter(tmUser, url);
    }
    //未登录的情况
    url = url + "/undefined";
    if (!TextUtils.isEmpty(ServerConfig.areaCode) && url.contains("ArticleDetail")) {
      url = url + "?area_code=" + ServerConfig.areaCode;
    }
    return url;
  }

  /**
   * 处理推荐文章链接
   */
  private String handRecommend(String url, TMUser tmUser) {
    // Only a logged-in user changes the URL. Otherwise it is returned exactly as given, /undefined
    // included.
    if (tmUser != null && tmUser.getMember_id() != 0) {
      if (url.endsWith("/undefined")) {
        url = replaceLast(url, "/undefined", "/" + tmUser.getMember_id());
      }
      url = appendParameter(tmUser, url);
    }
    return url;
  }

  /**
   * 登录后去除最后的undefined,并追加查询参数
   */
  private String handInnerLogin(String url) {
    // Set before the caller reloads, so the reload's history entry triggers the clearing.
    needClearHistory = true;
    TMUser tmUser = TMSharedPUtil.getTMUser(getContext());
    // Reads the user stored after the login. Unlike replaceLast, replace swaps every "/undefined"
    // in the URL.
    url = url.replace("/undefined", "/" + tmUser.getMember_id());
    return appendParameter(tmUser, url);
  }

  /**
   * 登录后追加查询参数
   */
  private String handRecommendLogin(String url) {
    return handInnerLogin(url);
  }


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Only an activity that implements H5Callback receives page-data updates.
    if (getActivity() instanceof H5Callback) {
      h5Callback = (H5Callback) getActivity();
    }
  }

  @Override
  public void onDetach() {
    // Unregisters the listener registered in onViewCreated and disposes pending requests, so their
    // callbacks don't reach a detached fragment.
    TMLoginManager.unregisterLoginChangeListener(onLoginListener);
    disposables.clear();
    super.onDetach();
  }


  @Override
  public void onPause() {
    // Pauses and resumes the WebView together with the fragment.
    mAgentWeb.getWebLifeCycle().onPause();
    super.onPause();
  }

  @Override
  public void onResume() {
    mAgentWeb.getWebLifeCycle().onResume();
    super.onResume();
  }


  @Override
  public void onDestroyView() {
    // The WebView is destroyed together with the fragment's view. mAgentWeb is assigned only in
    // onViewCreated.
    mAgentWeb.getWebLifeCycle().onDestroy();
    super.onDestroyView();
  }

  @Override
  public boolean onKeyBack() {
    // The URL is read before going back, so the entry of the page being left can be removed. Its
    // detail exit is tracked with the mUUID of the latest informationCallback.
    String url = mAgentWeb.getWebCreator().getWebView().getUrl();
    // Returns false when there is nothing to go back to, and in that case the map is left
    // untouched.
    boolean back = mAgentWeb.back();
    if (back) {
      JSInfo removeInfo = infoHashMap.remove(url);
      if (removeInfo != null) {
        Track.disDetail(removeInfo.informationId, mUUID);
      }
      //返回后更新为当前页面的js信息
      if (h5Callback != null) {
        // Sends the entry of the page now shown. It is null when that page never reported data.
        String newUrl = mAgentWeb.getWebCreator().getWebView().getUrl();
        JSInfo newInfo = infoHashMap.get(newUrl);
        h5Callback.updateJsInfo(newInfo);
      }
    }
    return back;
  }

  /**
   * The first report for a URL is stored as given. Later non-null reports are merged into the
   * stored entry through update rather than replacing it.
   */
  private void putInfo(String url, JSInfo info) {
    if (!infoHashMap.containsKey(url)) {
      infoHashMap.put(url, info);
    } else {
      if (info != null) {
        infoHashMap.get(url).update(info);
      }
    }
  }

  /**
   * Toggles the favorite for the current page. starId 0 means not yet starred, so the item is
   * added, and any other value deletes it. Type 1 uses the article endpoints and other types use
   * the theme endpoints. A null from CommonUtils.toLogin ends the call.
   */
  public void handleStar() {
    String loadUrl = mAgentWeb.getWebCreator().getWebView().getUrl();
    JSInfo jsInfo = infoHashMap.get(loadUrl);
    if (jsInfo != null) {
      if (jsInfo.informationId != 0) {
        TMUser tmUser = CommonUtils.toLogin(getContext());
        if (tmUser == null) {
          return;
        }
        int uid = tmUser.getMember_id();
        Observable<BaseResult> observable;
        if (jsInfo.starId == 0) {
          // The Star is sent as JSON and carries the page URL with its user parts removed (see
          // getStar).
          Star star = getStar();
          if (jsInfo.type == 1) {
            observable = Api.getInstance().service.addStar(jsInfo.informationId, uid,
                true, null, JsonUtils.toJson(star), 1);
          } else {
            observable = Api.getInstance().service.addThemeStar(jsInfo.informationId, uid,
                "true", null, JsonUtils.toJson(star), 1);
          }
        } else {
          if (jsInfo.type == 1) {
            observable = Api.getInstance().service.deleteStar(jsInfo.informationId, uid);
          } else {
            observable = Api.getInstance().service.deleteThemeinStar(jsInfo.informationId, uid);
          }
        }
        Disposable subscribe = observable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(baseResult -> {
              // Only code 200 flips starId between 0 and 1. The JSInfo changed here is the object
              // stored in the map, so the next toggle goes the other way.
              if (baseResult.code == 200) {
                if (jsInfo.starId > 0) {
                  //取消收藏
                  jsInfo.starId = 0;
                  Track.disCollect(jsInfo.informationId);
                  ToastUtils.showToast(getContext(), "取消收藏成功");
                  if (h5Callback == null) {
                    return;
                  }
                  h5Callback.updateJsInfo(jsInfo);
                } else {
                  Track.collect(jsInfo.informationId);
                  ToastUtils.showToast(getContext(), "收藏成功");
                  jsInfo.starId = 1;
                  if (h5Callback == null) {
                    return;
                  }
                  h5Callback.updateJsInfo(jsInfo);
                }
              } else {
                ToastUtils.showToast(getContext(), "网络错误");
              }
            }, throwable -> {
              throwable.printStackTrace();
              ToastUtils.showToast(getContext(), NetDataUtil.getMessage(throwable));
              Logger.e("点赞或取消操作失败");
            });
        // Kept so onDetach disposes the request.
        disposables.add(subscribe);
      }
    }
  }

  @NonNull
  private Star getStar() {
    String webUrl = mAgentWeb.getWebCreator().getWebView().getUrl();
    Star star = new Star();
    if (!TextUtils.isEmpty(webUrl)) {
      TMUser tmUser = TMSharedPUtil.getTMUser(getContext());
      if (tmUser != null) {
        webUrl = removeParameter(tmUser, webUrl);
        if (webUrl.endsWith("/undefined")) {
          webUrl = replaceLast(webUrl, "/undefined", "");
        } else if (webUrl.endsWith("/" + tmUser.getMember_id())) {
          webUrl = replaceLast(webUrl, "/" + tmUser.getMember_id(), "");
        } else {
          return star;
        }
        star.h5url = webUrl;
      }
    }
    return star;
  }

  public void handleShareCallback() {
    String url = mAgentWeb.getWebCreator().getWebView().getUrl();
    JSInfo jsInfo = infoHashMap.get(url);
    // Nothing is counted or tracked when the page never reported an item id.
    if (jsInfo == null || jsInfo.informationId == 0) {
      Log.e("TAGTAG", "获取js信息失败");
      return;
    }
    // Increments "forward_num" for this item and type through UIUtils. The returned subscription
    // is kept for onDetach.
    Disposable disposable = UIUtils.incNum(getActivity(), jsInfo.informationId, "forward_num", jsInfo.type, 2);
    disposables.add(disposable);
    Track.share(jsInfo.informationId);
  }

  /**
   * 是否可以转载
   */
  public boolean canReprint() {
    String url = mAgentWeb.getWebCreator().getWebView().getUrl();
    JSInfo jsInfo = infoHashMap.get(url);
    // A page with no entry may be reprinted, and one with an entry only when isReprint is
    // non-zero.
    if (jsInfo == null) {
      //没有js信息，可以转载
      return true;
    }
    return jsInfo.isReprint != 0;
  }

  /**
   * Builds the shareable link by removing the user query parameters and turning a trailing member
   * id back into /undefined. For example, ".../7/42?fc_token=T&user_id=42" becomes
   * ".../7/undefined". With no user, the URL comes back unchanged.
   */
  public String getShareLoadUrl() {
    String url = mAgentWeb.getWebCreator().getWebView().getUrl();
    if (!TextUtils.isEmpty(url)) {
      TMUser tmUser = TMSharedPUtil.getTMUser(getContext());
      if (tmUser != null) {
        url = removeParameter(tmUser, url);
        if (!TextUtils.isEmpty(url) && url.endsWith("/" + tmUser.getMember_id())) {
          //分享链接不带用户id
          url = replaceLast(url, "/" + tmUser.getMember_id(), "/undefined");
        }
      }
    }
    return url;
  }

  /**
   * 替换最后一个字符串
   *
   * @param text        替换对象
   * @param searchStr   查找字符串
   * @param replacement 替换后字符串
   */
  private static String replaceLast(String text, String searchStr, String replacement) {
    // Only the last match changes, so replaceLast("a/42/42", "/42", "") gives "a/42". The text is
    // returned unchanged when there is no match.
    int last = text.lastIndexOf(searchStr);
    if (last > -1) {
      return text.substring(0, last) + replacement + text.substring(last + searchStr.length());
    }
    return text;
  }

  public String getWebTitle() {
    return mAgentWeb.getWebCreator().getWebView().getTitle();
  }

  private class AndroidInterface {

    /**
     * The context from getContext() in onViewCreated. It can be null, which is why the methods
     * check it.
     */
    private Context context;


    AndroidInterface(Context context) {
      this.context = context;
    }

    @JavascriptInterface
    public String getTMUser() {
      String tmUserStr = "";
      // Only pages of the site first loaded get the user, and of an outside link only one that takes the token.
      if (context != null && givesUser && TMWebFragment.isSameSite(mWebViewClient.getPageUrl(), firstUrl)) {
        TMUser tmUser = TMSharedPUtil.getTMUser(context);
        if (tmUser != null) {
          tmUserStr = new Gson().toJson(tmUser);
        }
        return tmUserStr;
      }
      return tmUserStr;
    }

    @JavascriptInterface
    public void goToLogin() {
      if (context != null) {
        String pkgName = context.getPackageName();
        // The login screen is opened by an implicit action built from the app's package name.
        String loginAction = pkgName + ".usercenter.login";
        Intent intent = new Intent(loginAction);
        context.startActivity(intent);
      }
    }

    @JavascriptInterface
    public void imagesDetailCallback(int id, int position) {
      // An id of 0 is rejected with a toast before the context is checked.
      if (id == 0) {
        Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
        return;
      }
      if (context != null) {
        NavigateUtils.navigate2Pic(context, id, position);
      }
    }

    @JavascriptInterface
    public void videoDetailCallback(int id) {
      if (id == 0) {
        Toast.makeText(context, "参数错误", Toast.LENGTH_SHORT).show();
        return;
      }
      if (context != null) {
        NavigateUtils.navigate2Video(context, id);
      }
    }

    @JavascriptInterface
    public void informationCallback(String json) {
      Log.e("TAGTAG", json);
      if (getActivity() == null) {
        return;
      }
      // The WebView and fragment state are touched on the UI thread, because this callback arrives
      // on the bridge thread.
      getActivity().runOnUiThread(() -> {
        try {
          WebView webView = mAgentWeb.getWebCreator().getWebView();
          // A parse failure is caught below. A null result is still stored by putInfo under the
          // current URL.
          JSInfo jsInfo = JsonUtils.fromJson(json, JSInfo.class);
          if (h5Callback != null && jsInfo != null) {
            h5Callback.updateJsInfo(jsInfo);
            FootprintUtils.addNewsFootprint(getStar(), jsInfo.type, getContext(), jsInfo.informationId, jsInfo.title, jsInfo.title);
            // A new tracking id is made for each reported page, and onKeyBack later reuses it.
            mUUID = TrackUtils.createUUID();
            Track.showDetail(jsInfo.informationId, mUUID);
          }
          // The key is the WebView's URL at the moment this task runs.
          String url = webView.getUrl();
          putInfo(url, jsInfo);
        } catch (Exception e) {
          e.printStackTrace();
        }
      });

    }

    @JavascriptInterface
    public void outlinkCallback(String json) {
      Log.e("TAGTAG", json);
      OutLink outLink = JsonUtils.fromJson(json, OutLink.class);
      if (outLink != null) {
        FootprintUtils.addExtUrlFootprint(context, outLink.informationId, outLink.appId, outLink.url);
      }
    }

    @JavascriptInterface
    public void livenewsCallback(String json) {
      Log.e("TAGTAG", json);
    }

    @JavascriptInterface
    public void togoMatrix(int userId) {
      if (context != null) {
        try {
          // The class is looked up by name at run time. Any failure, such as a missing class or
          // method, is caught and shows a failure toast.
          Class<?> clazz = Class.forName("com.ixnevex.matrixnum.utils.StartClassUtils");
          Method method = clazz.getMethod("startPersonMatrix", Context.class, int.class);
          method.invoke(method, context, userId);
        } catch (Exception e) {
          e.printStackTrace();
          ToastUtils.showToast(context, "跳转失败");
        }
      }
    }
  }
}
