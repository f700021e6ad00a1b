/*
 * Builds a titled screen with a back button and one list fragment, copying the title, plate id,
 * style and jx_banner settings from the launching intent into that fragment's arguments.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.common.CommonUtils;

/**
 * 展示更多信息，使用分页加载
 */
public class TMNewsListMoreActivity extends TMActivity {

    public static final String TITLE = "title";

    /**
     * These keys serve both as the intent extras read here and as the fragment argument keys, with
     * the same strings as in TMNewsLisMoreFragment.
     */
    public static final String PLATE_ID = "plate_id";
    public static final String PLATE_STYLE = "plate_style";
    public static final String JX_ROW = "jx_banner_row";
    public static final String JX_WH = "jx_banner_wh";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_activity_list_more);

        CommonUtils.initTitleBar(this, findViewById(R.id.title_container));

        String title = getIntent().getStringExtra(TITLE);
        int plateId = getIntent().getIntExtra(PLATE_ID, 0);
        String style = getIntent().getStringExtra(PLATE_STYLE);
        // The jx_banner settings arrive as strings and are forwarded unparsed.
        String jxRow = getIntent().getStringExtra(JX_ROW);
        String jxWH = getIntent().getStringExtra(JX_WH);


        ImageView buckImg = findViewById(R.id.back);
        TextView titleTxt = findViewById(R.id.title);

        CommonUtils.setImageColor(buckImg);
        CommonUtils.setTitleColor(titleTxt);

        // 监听点击返回事件
        findViewById(R.id.back).setOnClickListener(this);

        titleTxt.setText(title);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // After the activity is recreated, the fragment manager may already hold a fragment under
        // this tag; it is removed in the same transaction so only the newly added one remains.
        Fragment removeFragment = fragmentManager.findFragmentByTag(TMNewsLisMoreNoLazyFragment.class.getName());

        if (removeFragment != null) {
            fragmentTransaction.remove(removeFragment);
        }

        Fragment fragment = new TMNewsLisMoreNoLazyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PLATE_ID, plateId);
        bundle.putString(PLATE_STYLE, style);
        bundle.putString(JX_ROW, jxRow);
        bundle.putString(JX_WH, jxWH);
        fragment.setArguments(bundle);

        // The class name used as the tag is the same one looked up above, which ties that removal
        // to this add.
        fragmentTransaction.add(R.id.fragment_container, fragment, fragment.getClass().getName());
        // Committing with state loss allowed avoids an exception if this runs after the activity's
        // state has been saved.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.back) {
            finish();
        }
    }
}
