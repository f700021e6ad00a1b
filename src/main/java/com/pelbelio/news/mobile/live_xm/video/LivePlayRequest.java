/*
 * Shows a live-stream reservation dialog for a given live id. The user enters a phone number, asks
 * for a verification code, then confirms the reservation. Both buttons check the phone with
 * checkPhone and build a request object. They send it through Api, or through Api2 with the config
 * header when the loaded config's liveVersion is "V2". A shared CountDownTimer relabels the code
 * button for sixty seconds after each code request. That blocks repeat requests, and a successful
 * reservation cancels it and closes the dialog.
 */
package com.pelbelio.news.mobile.live_xm.video;

import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelio.news.mobile.base.util.ToastUtil;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.network.Api2;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.pojo.BaseResult;
import com.pelbelio.news.mobile.live_xm.pojo.GetCode;
import com.pelbelio.news.mobile.live_xm.pojo.SubscribeLive;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LivePlayRequest {

    private Context mContext;
    private CountDownTimer timer;
    private TMUser tmUser;
    /**
     * Loaded once in the constructor; when it is null, both requests go through Api.
     */
    private AppConfig.Config config;

    public LivePlayRequest(Context mContext) {
        this.mContext = mContext;
        tmUser = TMSharedPUtil.getTMUser(mContext);
        config = AppConfiger.getInstance().getConfig(mContext);

    }

    /**
     * 直播预约
     */
    public void liveReserva(int id) {

        // A new dialog is built on every call, and both listeners capture the id and send it in
        // GetCode and SubscribeLive.
        Dialog dialog = new Dialog(mContext);
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.reservation_layout_dialog, null);

        EditText editPhone = inflate.findViewById(R.id.edit_phone);
        EditText editCode = inflate.findViewById(R.id.edit_code);
        TextView textGetCode = inflate.findViewById(R.id.text_getCode);
        TextView textSure = inflate.findViewById(R.id.text_sure);

        textGetCode.setOnClickListener(v -> {

            // The label works as a lock: while the countdown shows a value such as "42s", the text
            // differs from "获取验证码" and clicks are ignored until onFinish restores it.
            if (!textGetCode.getText().equals("获取验证码"))
                return;

            String phoneStr = editPhone.getText().toString().trim();
            if (!checkPhone(phoneStr)) {
                ToastUtil.showToast("手机号码格式不正确");
            } else {
                // The countdown starts before the request is sent and is not reset when the
                // request fails, so the button stays locked for sixty seconds either way.
                countDownTime(textGetCode);

                GetCode getCode = new GetCode(phoneStr, id);

                Observable<BaseResult> obs = Api.getInstance().service.subscribeCode(getCode);

                // Only an exact "V2" switches endpoints; a null config, an empty value or any
                // other version keeps the Api observable built above.
                if (config != null && !TextUtils.isEmpty(config.liveVersion) && config.liveVersion.equals("V2")) {
                    obs = Api2.getService().subscribeCodeV2(config.header, getCode);
                }

                obs.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                baseResult -> {
                                    // Every server reply, success or not, is shown as its msg
                                    // text; only transport errors reach the failure branch.
                                    ToastUtil.showToast(baseResult.msg);
                                },
                                throwable -> {
                                    ToastUtil.showToast("网络连接失败");
                                }
                        );
            }
        });

        textSure.setOnClickListener(v -> {
            String phoneStr = editPhone.getText().toString().trim();
            String code = editCode.getText().toString().trim();

            if (!checkPhone(phoneStr)) {
                ToastUtil.showToast("手机号码格式不正确");
            } else if (TextUtils.isEmpty(code)) {
                ToastUtil.showToast("验证码不能为空");
            } else {
                SubscribeLive live = new SubscribeLive(phoneStr, id, code);

                Observable<BaseResult> obs = Api.getInstance().service.subscribeLive(live);

                if (config != null && !TextUtils.isEmpty(config.liveVersion) && config.liveVersion.equals("V2")) {
                    obs = Api2.getService().subscribeLiveV2(config.header, live);
                }

                obs.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                baseResult -> {
                                    ToastUtil.showToast(baseResult.msg);
                                    // The dialog closes on any server reply, and the countdown is
                                    // cancelled so it stops updating the label of the dismissed
                                    // dialog.
                                    dialog.dismiss();
                                    if (timer != null)
                                        timer.cancel();
                                },
                                throwable -> {
                                    ToastUtil.showToast("网络连接失败");
                                }
                        );
            }
        });

        dialog.setContentView(inflate);
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        dialog.show();
    }

    /**
     * 验证码倒计时
     */
    private void countDownTime(TextView textGetCode) {
        // Sixty-second countdown ticking each second; with 42300 ms left, onTick shows 42300 /
        // 1000 = 42 as "42s".
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                int second = (int) (millisUntilFinished / 1000);
                textGetCode.setText(second + "s");
            }

            @Override
            public void onFinish() {
                // Restoring this exact label reopens the guard in the code button's listener.
                textGetCode.setText("获取验证码");
                cancel();
            }

        };
        timer.start();
    }

    //正则判断手机号是否正确
    public boolean checkPhone(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        // Accepts exactly 11 digits starting with 1 whose second digit is 2-9. For example,
        // "13812345678" matches, "10812345678" fails on the second digit, and 10- or 12-digit
        // input fails on length.
        String rex = "^[1][2-9][0-9]{9}$";
        Pattern pattern = Pattern.compile(rex);
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

}
