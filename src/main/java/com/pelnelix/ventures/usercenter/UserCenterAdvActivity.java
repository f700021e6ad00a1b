/*
 * Shows a titled screen that hosts a TMWebFragment loading a link taken from the launching intent,
 * under a header tinted with the stored theme color. onCreate reads the link and title extras, and
 * init makes a relative link absolute before adding the fragment to R.id.fragment_web.
 */
package com.pelnelix.ventures.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.TMStatusBarUtil;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;

public class UserCenterAdvActivity extends UCBaseActivity {

    private TextView titleTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both calls run before setContentView, because Android requires window features to be
        // requested before content is added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TMStatusBarUtil.translucentStatusBar(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adv);
        // Color.parseColor throws IllegalArgumentException if the stored theme string cannot be
        // parsed.
        findViewById(R.id.base_header_rl).setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(this)));
        String url = getIntent().getStringExtra("launchAdvertisingLinksAndroid");
        String title = getIntent().getStringExtra("launchAdvertisingTitleAndroid");
        titleTv = findViewById(R.id.title_tv);
        titleTv.setText(title);
        init(url);
        initTheme();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }

    private void init(String url) {
        Bundle bundle = new Bundle();
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = TMServerConfig.BASE_URL + url;
        }
        bundle.putString("load_url", url);
        Fragment webFragment = TMWebFragment.newInstance(bundle);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(R.id.fragment_web, webFragment).commit();
    }

}
