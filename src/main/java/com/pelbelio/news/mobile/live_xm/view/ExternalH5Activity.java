/*
 * Shows one web page, given by the "h5_url" extra, in an AgentWeb view inside the container, with
 * a title bar, a back button and a close button. Back first walks the page's own history and
 * leaves the activity only when that history is used up; close finishes at once. onDestroy passes
 * destruction on to AgentWeb's lifecycle.
 */
package com.pelbelio.news.mobile.live_xm.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.just.agentweb.AgentWeb;
import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.util.CommonUtils;
import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.devkit.web.TmHttpsWebViewClient;

/** An outside page (an advert's link): extra "h5_url". */
public class ExternalH5Activity extends TMActivity {

    private AgentWeb agentWeb;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url = getIntent().getStringExtra("h5_url");
        // A missing or empty url shows a toast and finishes before any layout is set, so agentWeb
        // stays null; onBackPressed and onDestroy check for that case.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showToast("参数错误");
            finish();
            return;
        }
        setContentView(R.layout.live_h5_activity);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.tv_close).setOnClickListener(v -> finish());
        FrameLayout container = findViewById(R.id.container);
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(container, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebViewClient(new TmHttpsWebViewClient())
                .createAgentWeb()
                .ready()
                .go(url);
    }

    @Override
    public void onBackPressed() {
        // When agentWeb.back() goes back within the page it returns true, and the activity stays
        // open.
        if (agentWeb == null || !agentWeb.back()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }
}
