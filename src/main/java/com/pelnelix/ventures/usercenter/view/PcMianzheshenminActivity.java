/*
 * Loads one article from the server and shows its title and HTML body. The "type" extra picks the
 * source. Exactly "1" calls getPrivacyArticle on TMLoginedUserAjaxModelImpl. Any other value,
 * including a missing extra, calls getReliefArticle on TMUserAjaxModelImpl. One callback handles
 * both requests.
 */
package com.pelnelix.ventures.usercenter.view;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.server.impl.TMUserAjaxModelImpl;

/**
 * 协议页：extra "type" 为 "1" 时是隐私政策，否则（"b"）是用户协议与免责声明。
 * 标题和正文（HTML）从服务器取得。
 */
public class PcMianzheshenminActivity extends UCBaseActivity {

    private TextView titleTv;
    private TextView contentTv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pc_mianzheshenmin);
        titleTv = findViewById(R.id.title_tv);
        contentTv = findViewById(R.id.article_content_tv);
        RxStringCallback callback = new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                // Parsed by hand. Gson returns null for an empty body, and that falls through to
                // the error toast.
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                // Content is shown only when code is 200 and data is an object. For example, code
                // 200 with data as an array or JSON null goes to the error toast.
                if (jsonObject != null && jsonObject.has("code") && jsonObject.get("code").getAsInt() == 200
                        && jsonObject.has("data") && jsonObject.get("data").isJsonObject()) {
                    JsonObject data = jsonObject.getAsJsonObject("data");
                    // A missing title or content field leaves that view empty instead of failing.
                    titleTv.setText(data.has("title") ? data.get("title").getAsString() : "");
                    // Html.fromHtml turns the markup into styled text for the TextView.
                    contentTv.setText(data.has("content") ? Html.fromHtml(data.get("content").getAsString()) : "");
                } else {
                    Toast.makeText(PcMianzheshenminActivity.this, "网络错误", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                Toast.makeText(PcMianzheshenminActivity.this, "网络错误", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        };
        // Putting the constant first means a null extra takes the else branch without a
        // NullPointerException.
        if ("1".equals(getIntent().getStringExtra("type"))) {
            TMLoginedUserAjaxModelImpl.getInstance(this).getPrivacyArticle(callback);
        } else {
            TMUserAjaxModelImpl.getInstance(this).getReliefArticle(callback);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }
}
