/*
 * Static entry points work from any Context. navigate2Service fetches the service on an io thread
 * and opens its page on the main thread. start checks that the named fragment class exists, then
 * launches this activity with the class name and title as extras. onCreate reads those extras back
 * to set the title bar and instantiate the fragment, passing it all extras as arguments.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.callback.TMNewsNavigateCallback;
import com.pelnelix.ventures.tm_qing_news.common.CategoryHelper;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;
import com.pelnelix.ventures.tm_qing_news.common.ToastUtils;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tm_qing_news.network.NetDataUtil;
import com.pelnelix.ventures.tm_qing_news.web.H5Activity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Opens the screens the news pages lead to outside the module: a service (its page, from
 * fcfind/Service/serviceInfo), the matrix accounts and the discover screen. Modules that may be
 * left out of the app are looked up by name; when one is missing the member is told so. The app
 * holds no discover screen: its "more" gets that same answer. As an activity it hosts one page
 * fragment on its own, which may close it (TMNewsNavigateCallback).
 */
public class TMNewsNavigateActivity extends TMActivity implements TMNewsNavigateCallback {
    /**
     * Extra keys shared by start and onCreate; both sides must use the same strings.
     */
    private static final String FRAGMENT_NAME = "fragment_name";
    private static final String TITLE = "title";

    public static void navigate2Service(Context context, int serviceId, int informationId) {
        // The request is subscribed without keeping its subscription; a failure ends in a toast
        // with NetDataUtil's message.
        Api.getInstance().service.serviceInfo(serviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    // With no data there is nothing to open, so the server's msg is shown instead.
                    if (result.data == null) {
                        ToastUtils.showToast(context, result.msg);
                        return;
                    }
                    // serviceName is passed both as the page title and as a later argument, along
                    // with icon and the entry's informationId.
                    H5Activity.startExternalH5(context, result.data.serviceName, result.data.url,
                            result.data.serviceName, result.data.icon, informationId);
                }, e -> ToastUtils.showToast(context, NetDataUtil.getMessage(e)));
    }

    public static void navigate2Matrixa(Activity activity) {
        // Goes through start, so a missing CategoryHelper.MATRIX_RECOMMEND class ends in the
        // failure toast rather than a crash.
        start(activity, CategoryHelper.MATRIX_RECOMMEND, "矩阵");
    }

    public static void navigate2Discover(Context context) {
        // Only shows the failure toast; context is used for nothing else.
        ToastUtils.showToast(context, "跳转失败");
    }

    private static void start(Context context, String fragmentName, String title) {
        // Class.forName only checks that the fragment class exists in the app; the loaded class is
        // not used further here.
        try {
            Class.forName(fragmentName);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            ToastUtils.showToast(context, "跳转失败");
            return;
        }
        // The extras carry the class name and title, which onCreate reads back under the same
        // keys.
        Intent intent = new Intent(context, TMNewsNavigateActivity.class);
        intent.putExtra(FRAGMENT_NAME, fragmentName);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_list_more);
        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));
        ImageView back = findViewById(R.id.back);
        TextView title = findViewById(R.id.title);
        CommonUtils.setImageColor(back);
        CommonUtils.setTitleColor(title);
        back.setOnClickListener(v -> finish());
        title.setText(getIntent().getStringExtra(TITLE));
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            // All extras, including the two keys, become the fragment's arguments. The class named
            // by FRAGMENT_NAME must be a Fragment with a public no-arg constructor.
            Fragment fragment = Fragment.instantiate(this, getIntent().getStringExtra(FRAGMENT_NAME), getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    @Override
    public void finishNavigate() {
        finish();
    }
}
