/*
 * Sets up every find-module screen that extends it. onCreate hides the action bar and registers
 * the activity for theme changes, and onDestroy unregisters it. initTheme runs from
 * onContentChanged, which follows each setContentView, and runs again from onThemeChanged. The
 * empty onClick lets a subclass override only the clicks it handles.
 */
package com.tianma.tm_own_find.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMThemeManager;

/**
 * Base of the find module's screens: no action bar, clicks routed to onClick, and the theme
 * colour (again when the day/night mode changes) applied by initTheme.
 */
public class UCBaseActivity extends AppCompatActivity implements View.OnClickListener, TMThemeManager.OnThemeChangeListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        TMThemeManager.registerThemeChangeListener(this);
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        initTheme();
    }

    /** Gives the status bar the app's theme colour, when there is one. */
    protected void initTheme() {
        String themeColor = TMSharedPUtil.getTMThemeColor(this);
        // An empty or missing stored colour leaves the status bar as it is. A non-empty one must
        // be a string Color.parseColor accepts, such as #RRGGBB, or parseColor throws
        // IllegalArgumentException.
        if (!TextUtils.isEmpty(themeColor)) {
            getWindow().setStatusBarColor(Color.parseColor(themeColor));
        }
    }

    @Override
    public void onThemeChanged() {
        initTheme();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onDestroy() {
        TMThemeManager.unregisterThemeChangeListener(this);
        super.onDestroy();
    }
}
