/*
 * Base for the simpler screens. It hides the action bar and reads the day theme colour once, at
 * creation. Unlike UCBaseActivity, it has no night mode and does not listen for theme changes.
 */
package com.pelnelix.ventures.usercenter.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

/**
 * 地址、实名认证页面的基类：主题色在子类的 onCreate 之前取好；布局中以
 * android:onClick="onClick" 声明的点击交给 onClick。
 */
public class NewBaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected String TAG = getClass().getSimpleName();
    protected int themeColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        // Color.parseColor throws on a malformed stored value, so the stored theme colour must be
        // a parseable colour string.
        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(this));
    }

    @Override
    public void onClick(View v) {

    }
}
