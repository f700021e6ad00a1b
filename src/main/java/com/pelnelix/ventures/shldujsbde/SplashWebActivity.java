/*
 * Shows a page given by the launch intent's "launchAdvertisingLinksAndroid" extra in a
 * TMWebFragment, with "launchAdvertisingTitleAndroid" as the title and the header tinted with the
 * stored theme colour. Leaving by the system back key or the header's back_rl starts
 * BottomNavigationActivity and finishes, so the user goes on to main navigation instead of
 * returning to the previous screen.
 */
package com.pelnelix.ventures.shldujsbde;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.tools.TMStatusBarUtil;

public class SplashWebActivity extends TMActivity implements View.OnClickListener {
    private WebView webView;
    private TextView titleTv;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        TMStatusBarUtil.translucentStatusBar(this,true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_web);

        // Color.parseColor throws IllegalArgumentException if the stored theme string is not a
        // valid colour.
        findViewById(R.id.base_header_rl).setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(this)));
        String launchAdvertisingLinksAndroid = getIntent().getStringExtra("launchAdvertisingLinksAndroid");
        String launchAdvertisingTitleAndroid = getIntent().getStringExtra("launchAdvertisingTitleAndroid");
        titleTv = findViewById(R.id.title_tv);
        titleTv.setText(launchAdvertisingTitleAndroid);
        init(launchAdvertisingLinksAndroid);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.back_rl :
                startActivity(new Intent(this, BottomNavigationActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, BottomNavigationActivity.class));
        finish();
    }

    /**
     * The link must be non-null, since startsWith is called on it; links without an http(s) scheme
     * get BASE_URL prepended.
     */
    private void init(String launchAdvertisingLinksAndroid) {
        Bundle bundle = new Bundle();
        String load_url = launchAdvertisingLinksAndroid;
        if(!(load_url.startsWith("http://")||load_url.startsWith("https://"))){
            load_url = TMServerConfig.BASE_URL+load_url;
        }
        bundle.putString("load_url",load_url);
        Fragment fragment = TMWebFragment.newInstance(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_web,fragment).commit();

    }
}
