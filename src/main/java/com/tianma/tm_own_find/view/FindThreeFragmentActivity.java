/*
 * Builds one fragment from the launching intent's extras and adds it to user_center_ll, then sets
 * the title bar text and makes the status bar translucent. Type 1 instantiates a fragment by class
 * name, passing the back-button flag and the title. Any other type, including a missing one, shows
 * a web page. onClick finishes the screen when the clicked view is back_rl.
 */
package com.tianma.tm_own_find.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.shldujsbde.R;
import com.tianma.tm_own_find.base.UCBaseActivity;
import com.tianma.tm_own_find.config.TMUCConstant;
import com.tianma.tm_own_find.utils.StatusBarUtil;

/**
 * The native page a web page opens through tmAndroidInf.goFragment: extras "model_name" (the
 * title), "type" 1 with "url" the class name of the fragment to show, or type 2 with "url" a web
 * address (relative to the app server) shown in TMWebFragment.
 */
public class FindThreeFragmentActivity extends UCBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_three_fragment);
        // Missing extras become an empty bundle, so url falls back to "" and title to null.
        Bundle extras = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        String url = extras.getString("url", "");
        String title = extras.getString("model_name");
        Fragment fragment;
        Bundle bundle = new Bundle();
        if (extras.getInt("type", 2) == 1) {
            bundle.putBoolean(TMUCConstant.BundleParam.SHOW_BACK_BUTTON, true);
            bundle.putString("title", title);
            try {
                // A class name that cannot be loaded or instantiated throws a RuntimeException,
                // and the screen closes before anything is added.
                fragment = Fragment.instantiate(this, url, bundle);
            } catch (RuntimeException e) {
                e.printStackTrace();
                finish();
                return;
            }
        } else {
            // An absolute http or https address is used as given. Anything else is appended to
            // TMServerConfig.BASE_URL, so "/a.html" becomes BASE_URL + "/a.html".
            bundle.putString("load_url", url.startsWith("http://") || url.startsWith("https://") ? url : TMServerConfig.BASE_URL + url);
            fragment = TMWebFragment.newInstance(bundle);
        }
        getSupportFragmentManager().beginTransaction().add(R.id.user_center_ll, fragment).commit();
        ((TextView) findViewById(R.id.title_tv)).setText(title);
        StatusBarUtil.translucentStatusBar(this, true);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }
}
