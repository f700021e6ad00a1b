/*
 * Hosts one fragment in the user_center_ll container, chosen by an integer type: 1 builds a
 * fragment from a class name held in url, and 2 loads a page in a TMWebFragment. Parameters come
 * from a JSON string extra "multi_window_arguments" or from plain "url", "model_name" and "type"
 * extras. url is then replaced by a fixed page under TMServerConfig.BASE_URL. model_name becomes
 * the header title, and the hosted fragment is kept in a field so onBackPressed can offer it each
 * back press first.
 */
package com.pelnelix.ventures.shldujsbde;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.change_activity.BackPressListener;
import com.pelnelix.ventures.tools.change_activity.TitleChange;
import com.tianma.tm_own_find.base.UCBaseActivity;
import com.tianma.tm_own_find.config.TMUCConstant;
import com.tianma.tm_own_find.utils.StatusBarUtil;

public class FindThreeFragmentNewActivity extends UCBaseActivity implements View.OnClickListener, TitleChange {

    private static final String TAG = "FindThreeFragmentActivi";
    private WebView webView;
    private String url;
    private  String model_name;
    /**
     * Defaults to 2, so with neither extra present the web fragment path runs.
     */
    private int type = 2;
    private Fragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_three_fragment);
        // The header starts hidden; showTitle and hideTitle, from TitleChange, let other code
        // toggle it.
        hideTitle();
        Bundle extras = getIntent().getExtras();
        Intent intent = getIntent();
        if (intent.hasExtra("multi_window_arguments")) {

            // The JSON must hold url, model_name and type; if a key is absent, get returns null
            // and the following getAs call throws.
            JsonObject jsonObject = new Gson().fromJson(intent.getStringExtra("multi_window_arguments"), JsonObject.class);
            url = jsonObject.get("url").getAsString();
            model_name = jsonObject.get("model_name").getAsString();
            type = jsonObject.get("type").getAsInt();
        }
        if (intent.hasExtra("url")) {
            // This runs after the JSON branch, so these extras win when both are present; getInt
            // gives 0 for a missing "type", which matches neither branch below.
            url = extras.getString("url");
            model_name = extras.getString("model_name");
            type = extras.getInt("type");
        }

        // The page is always the vote search page, whatever the extras say
        url = TMServerConfig.BASE_URL+"/application/ydvote/view/h5/index.html#/pages/search/search?type=app&height=44,32";

        // For type 1, url is read as a fully qualified Fragment class name, and the bundle passes
        // the back-button flag and the title to it.
        if(1 == type){
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putBoolean(TMUCConstant.BundleParam.SHOW_BACK_BUTTON,true);
            bundle.putString("title",model_name);
            if (url.equals("org.jer.app.ui.DiscloseHomeFragment")){
                LinearLayout title = findViewById(R.id.header_ic);
                title.setVisibility(View.GONE);
            }

            try {
                // instantiate throws when the class cannot be loaded or built; the catch then
                // finishes the activity and returns so nothing below runs.
                fragment = Fragment.instantiate(this, url);
                Log.d(TAG, "onCreate: " + fragment);
                if (fragment != null) {
                    fragment.setArguments(bundle);
                    transaction.add(R.id.user_center_ll, fragment);
                    transaction.commit();
                    // Marks the fragment as visible to the user right after its add is queued.
                    fragment.setUserVisibleHint(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
                return;
            }
        }
        if(2 == type){
            Bundle bundle = new Bundle();
            String load_url = url;
            if (!(load_url.startsWith("http://") || load_url.startsWith("https://"))) {
                load_url = TMServerConfig.BASE_URL + load_url;
            }
            bundle.putString("load_url", load_url);
            fragment = TMWebFragment.newInstance(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.user_center_ll, fragment).commit();
        }

        // Set for both types, even when model_name is null.
        TextView title_tv = findViewById(R.id.title_tv);
        title_tv.setText(model_name);

        StatusBarUtil.translucentStatusBar(this, true);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back_rl:
                finish();
                break;
        }
    }

    @Override
    protected void initTheme() {
        super.initTheme();
    }

    @Override
    public void showTitle() {
        findViewById(R.id.header_ic).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTitle() {
        findViewById(R.id.header_ic).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // If the fragment's onBackPress returns true the press is consumed; otherwise, or when no
        // fragment was added, default back handling runs.
        if (fragment instanceof BackPressListener) {
            if (((BackPressListener) fragment).onBackPress()) {
                return;
            }
        }
        super.onBackPressed();
    }
}
