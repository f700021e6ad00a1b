/*
 * Cordova fragment that renders a page in an X5 WebView and lets that page call native code.
 * onCreate reads "load_url" and "config_xml" from the arguments, builds and configures the
 * X5WebView and its engine, and makeWebViewEngine later hands that engine to Cordova;
 * onViewCreated loads the URL. The page reaches the bridge methods through the "tmAndroidInf"
 * object, and getTMUser returns user data only while currentPageUrl, tracked by onPageStarted,
 * matches the loaded site. EventBus events update canScroll, which decides whether the parent view
 * may intercept touches.
 */
package com.pelnelix.ventures.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.event.TMInterceptTouchEvent;
import com.pelnelix.ventures.tools.TMThemeManager;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import org.apache.cordova.CordovaFragment;
import org.apache.cordova.CordovaWebViewEngine;
import org.apache.cordova.LOG;
import org.apache.cordova.engine.x5engine.X5WebView;
import org.apache.cordova.engine.x5engine.X5WebViewClient;
import org.apache.cordova.engine.x5engine.X5WebViewEngine;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TMWebFragment extends CordovaFragment implements TMThemeManager.OnThemeChangeListener, View.OnClickListener {

	private String loadUrl;
	private String configXmlName;
	private X5WebView x5WebView;
	private X5WebViewEngine x5WebViewEngine;
	/**
	 * Volatile because it is written on the UI thread and read by getTMUser, which the JavaScript
	 * bridge may call from another thread.
	 */
	private volatile String currentPageUrl;


	/**
	 * The bundle should carry "load_url" and "config_xml"; either may be absent, leaving its field
	 * null.
	 */
	public static Fragment newInstance(Bundle bundle) {
		Fragment fragment = new TMWebFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The isRegistered guard avoids EventBus's exception on a second registration.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		TMThemeManager.registerThemeChangeListener(this);
		// The arguments are read before super.onCreate, so loadUrl and configXmlName are already
		// set when the base class runs.
		Bundle bundle = getArguments();
		if (bundle != null) {
			loadUrl = bundle.getString("load_url");
			configXmlName = bundle.getString("config_xml");
		}
		super.onCreate(savedInstanceState);
		LOG.setLogLevel(LOG.DEBUG);

		x5WebView = new X5WebView(getActivity());
		initSetting();
		// The engine is built after initSetting, so the settings are in place, using the base
		// class's preferences.
		x5WebViewEngine = new X5WebViewEngine(x5WebView, preferences) ;
		x5WebView.setWebViewClient(new X5WebViewClient(x5WebViewEngine){
			 @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
				// Both http and https start with "http" and load normally (returns false). Any
				// other scheme goes to the system as ACTION_VIEW and is always consumed, so the
				// WebView never tries to load it.
				if (!s.startsWith("http")){
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(s));
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
						getContext().startActivity(intent);
						return true;
					}catch (Exception e){
						e.printStackTrace();
						Toast.makeText(getContext(),"需要下载客户端收看",Toast.LENGTH_LONG).show();
					}
					return true;
				}
				return false;
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // Records each navigation target before loading, for getTMUser's same-site check.
                currentPageUrl = s;
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);

            }


             @Override
             public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				 Log.i(CordovaFragment.TAG, "-MyWebViewClient->onReceivedError()--\n" + " errorCode=" + errorCode + " \n" + "description=" + description + " \n" + "failingUrl=" + failingUrl);
				 // Load errors are only logged, and the view is resumed.
				 x5WebView.onResume();
             }
		});

		// Only move, up and cancel events pass canScroll to the parent; down events are ignored.
		x5WebView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				//按 canScroll 决定父布局是否拦截触摸事件
				switch (event.getAction()) {
					case MotionEvent.ACTION_MOVE:
						v.getParent().requestDisallowInterceptTouchEvent(canScroll);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						v.getParent().requestDisallowInterceptTouchEvent(canScroll);
						break;
					default:
						break;
				}
				// Returning false leaves the event to the WebView's own scrolling and clicking.
				return false;
			}
		});
		initFullScreen();
	}

	/**
	 * Runs before the engine exists. Database and app cache live under the app's files dir, and
	 * the app cache is capped at 1024*1024*32 = 33,554,432 bytes.
	 */
	@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
	private void initSetting() {
		WebSettings webSettings = x5WebView.getSettings();
		webSettings.setLoadsImagesAutomatically(true);//自动加载
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//自动打开新界面
		webSettings.setDatabaseEnabled(true);//数据库
		webSettings.setPluginState(WebSettings.PluginState.ON);//插件
		webSettings.setTextZoom(100);//默认文字大小

		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

		webSettings.setAllowContentAccess(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabasePath(getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/databases");
		webSettings.setAppCacheMaxSize(1024 * 1024 * 32);
		webSettings.setAppCachePath(getActivity().getApplicationContext().getFilesDir().getAbsolutePath() + "/cache");
		webSettings.setAppCacheEnabled(true);

		webSettings.setAllowFileAccess(true); // 可以读取文件缓存(manifest生效)
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		//启用javaScript
		webSettings.setJavaScriptEnabled(true);
		//将图片调整到合适的大小
		webSettings.setUseWideViewPort(true);
		//扩大比例的缩放
		webSettings.setLoadWithOverviewMode(true);
		//支持缩放
		webSettings.setSupportZoom(true);
		//设置出现缩放工具
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  //支持内容重新布局

		x5WebView.setBackgroundColor(Color.argb(1, 0, 0, 0));
		// File access is on, but file URLs may not read other files or cross-origin content.
		webSettings.setAllowUniversalAccessFromFileURLs(false);
		webSettings.setAllowFileAccessFromFileURLs(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webSettings.setMixedContentMode(2);
		}
		x5WebView.requestFocus(View.FOCUS_DOWN);
		// Every @JavascriptInterface method below is callable by any page loaded in this view as
		// tmAndroidInf.
		x5WebView.addJavascriptInterface(this, "tmAndroidInf");
	}
	/**
	 * Returns "" when the shown page's site differs from loadUrl or no user is stored; otherwise
	 * returns the stored TMUser as Gson JSON.
	 */
	@JavascriptInterface
	public String getTMUser() {
		if (!isSameSite(currentPageUrl, loadUrl)) {
			return "";
		}
		TMUser tmUser = TMSharedPUtil.getTMUser(getContext());
		return tmUser != null ? new Gson().toJson(tmUser) : "";
	}
	/** Whether the page shown has the scheme, host and port of the page first loaded. */
	public static boolean isSameSite(String current, String loaded) {
		if (current == null || loaded == null) {
			return false;
		}
		Uri page = Uri.parse(current);
		Uri base = Uri.parse(loaded);
		return TextUtils.equals(page.getScheme(), base.getScheme())
				&& TextUtils.equals(page.getHost(), base.getHost())
				&& page.getPort() == base.getPort();
	}
	/**
	 * The page's type argument is stored as "url", type is fixed at 1, and title becomes
	 * "model_name".
	 */
	@JavascriptInterface
	public void goFragment(String type, String title) {
		//案例：h5里面调用原生   要跳到新开的原生界面
		Class clazz = null;
		try {
			clazz = Class.forName("com.tianma.tm_own_find.view.FindThreeFragmentActivity");
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		// If the target activity class is not in the app, the call returns silently.
		if (clazz == null){
			return;
		}
		Intent intent = new Intent(getActivity(), clazz);
		Bundle bundle = new Bundle();
		bundle.putString("model_name", title);
		bundle.putInt("type", 1);
		bundle.putString("url", type);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	@JavascriptInterface
	public void pageFinish( ) {
		getActivity().finish();
	}
	/**
	 * Acts only when the host implements TitleChange; the call is posted to the UI thread because
	 * bridge calls arrive off it.
	 */
	@JavascriptInterface
	public void hideTitle() {
		if (getActivity() instanceof TitleChange) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					((TitleChange) getActivity()).hideTitle();
				}
			});
		}
	}
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		// currentPageUrl is set before loading so getTMUser matches even before the first
		// onPageStarted.
		if (!TextUtils.isEmpty(loadUrl)) {
			currentPageUrl = loadUrl;
			loadUrl(loadUrl);
		}
	}




	/**
	 * Returns the engine built in onCreate, so Cordova must ask for it only after onCreate has
	 * run.
	 */
	@Override
	protected CordovaWebViewEngine makeWebViewEngine() {
		return x5WebViewEngine;
	}

	@Override
	protected String getConfigXml() {
		return configXmlName;
	}

	@Override
	public void onDestroy() {
		// Blanks the page before destroy, then destroys the view, and only after that runs the
		// base teardown.
		x5WebView.loadUrl("about:blank");
		x5WebView.destroy();
		super.onDestroy();

		TMThemeManager.unregisterThemeChangeListener(this);
		// onDestroyView may already have unregistered; the isRegistered check makes this second
		// pass harmless.
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().unregister(this);
		}
		TMThemeManager.unregisterThemeChangeListener(this);
	}
	/**
	 * Starts false, so the parent may intercept touches until an event sets it.
	 */
	private boolean canScroll;

	/**
	 * Expects data.data to be JSON with a boolean "interceptTouch". For example,
	 * {"interceptTouch":true} sets canScroll, and the next move asks the parent not to intercept.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void interceptTouch(TMInterceptTouchEvent data) {
		JsonObject jsonObject = new Gson().fromJson(data.data, JsonObject.class);
		canScroll = jsonObject.get("interceptTouch").getAsBoolean();
	}


	/**
	 * Empty hook that subclasses can override; onThemeChanged calls it.
	 */
	protected void initTheme() {
	}

	@Override
	public void onThemeChanged() {
		initTheme();
	}


	/**
	 * Resume runs timers before the view; onPause runs the same steps in reverse.
	 */
	@Override
	public void onResume() {
		super.onResume();
		x5WebView.resumeTimers();
		x5WebView.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		x5WebView.onPause();
		x5WebView.pauseTimers();
	}
	/**
	 * Runs only when getX5WebViewExtension returns a value; otherwise the video parameters are not
	 * applied.
	 */
	private void initFullScreen() {
		if (x5WebView.getX5WebViewExtension() != null) {
			Bundle data = new Bundle();

			data.putBoolean("standardFullScreen", false);// true表示标准全屏，false表示X5全屏；不设置默认false，

			data.putBoolean("supportLiteWnd", false);// false：关闭小窗；其它值：开启小窗；不设置默认true，

			data.putInt("DefaultVideoScreen", 1);// 1：以页面内开始播放，2：以全屏开始播放；不设置默认：1

			x5WebView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);

		}
	}

	/**
	 * Any exception from the base call is swallowed, and both orientation branches are empty.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		try {
			super.onConfigurationChanged(newConfig);
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				//横屏

			} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				//竖屏
			}
		} catch (Exception ex) {
		}

	}

	@Override
	public void onClick(View v) {

	}

}
