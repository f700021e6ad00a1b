/*
 * Shows the signed-in member's profile (member number, invite code, certification state, nickname,
 * sex, birthday, masked mobile, linked third-party accounts and avatar) and lets the user change
 * several of these values. The displayed values come from the user stored through TMSharedPUtil
 * and from the MemberInfo singleton. showMemberInfo and showMemberPointInfo redraw the rows once
 * from onCreate and again whenever EventBus delivers a ModifyMemberSuccessEvent or a
 * MemberPointChangeEvent. Most edits send a JSON body holding member_code and site_code to
 * TMModelManager, save the user on success and post ModifyMemberSuccessEvent, which loops back
 * into the redraw. An avatar change runs through image pick, square crop, an upload-config
 * request, then an OSS or local upload, and finally updateMember with the new URL. A response code
 * from 501 to 549 clears the stored user and closes the screen.
 */
package com.pelnelix.ventures.usercenter;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;
import com.jakewharton.rxbinding2.view.RxView;
import com.kevin.crop.UCrop;
import com.makeramen.roundedimageview.RoundedImageView;
import com.pelnelix.ventures.api.TMResponse;
import com.pelnelix.ventures.api.callback.RxResultCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.model.TMUploadUtil;
import com.pelnelix.ventures.plugins.multi_image_selector.MultiImageSelector;
import com.pelnelix.ventures.tools.TMCalendar;
import com.pelnelix.ventures.tools.TMText;
import com.pelnelix.ventures.tools.TMThemeManager;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;
import com.pelnelix.ventures.usercenter.cancellation.AccountCancellationActivity;
import com.pelnelix.ventures.usercenter.event.CancellationDoneEvent;
import com.pelnelix.ventures.usercenter.event.MemberPointChangeEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.server.bean.PointConfig;
import com.pelnelix.ventures.usercenter.view.PcBindingThirdAccoutActivity;
import com.pelnelix.ventures.usercenter.widget.dialog.DialogNoRights;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Extends UCBaseActivity, which supplies the themeColor, TAG, showRewardDialog,
 * DIALOG_GIFT_PICTURE and onClick members that this class uses without declaring them.
 */
public class PersonalDataActivity extends UCBaseActivity {
    /**
     * Read from the "editInformation" intent extra. When true, the screen is view-only:
     * checkRights refuses the guarded rows, the row arrows are hidden, and showMemberInfo removes
     * rows whose values are empty.
     */
    boolean canteditInformation=false;
    private RelativeLayout passwordRl, mobileRl, sexRl, birthdayRl, nickNameRl, avatarRl, authRl, logoutRl, third_platform_binding;
    private RoundedImageView avatarIv;
    private TextView authTv;
    private TextView third_platform_binded;
    private TextView member_name_tv;
    private TextView nickNameTv, sexTv, birthdayTv, mobileTv,channelTv;
    private TMModelManager tmModelManager;
    private TMUser tmUser;
    /**
     * Built on first use in initSexPickerView and then reused, so its option list and listener are
     * created only once.
     */
    private OptionsPickerView sexPickerView;
    private List<String> sex;
    private ImageView nick_name_arrow_iv, sex_arrow_iv, birthday_arrow_iv, channel_arrow_iv,mobile_arrow_iv, authentication_iv, third_platform_img;
    /**
     * Built on first use in initTimePickerView and reused on later taps.
     */
    private TimePickerView birthdayPickerView;
    private OSSClient oss;
    /**
     * The nickname dialog and the invite-code dialog share this field, diglog_nick_name_et, alert
     * and builder. Every open of either dialog reassigns all four fields, so the button listeners,
     * which read the fields, act on the most recently built dialog.
     */
    private View diglogView;
    private EditText diglog_nick_name_et;
    private AlertDialog alert = null;
    private AlertDialog.Builder builder = null;
    /**
     * Created lazily by checkRights and kept for reuse, so repeated refusals share one dialog
     * instance.
     */
    private  DialogNoRights dialogNoRights;
    /**
     * Used to log responses and to turn loosely typed response data into a JsonObject.
     */
    final Gson gson=new Gson();
    /**
     * Reward amounts set by showMemberPointInfo. Each is zero when no reward applies. updateMember
     * receives them so that a successful sex or birthday save can show the reward dialog instead
     * of a toast.
     */
    private int sexPoint = 0, birthdayPoint = 0;
    TextView line1Tv,line2Tv,line3Tv,line4Tv,line5Tv,line6Tv;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        // EventBus throws if an object registers twice, so the isRegistered check keeps a second
        // call safe. onDestroy undoes this registration.
        if(!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        // Defaults to false when the extra is absent, which leaves every row editable.
        canteditInformation = getIntent().getBooleanExtra("editInformation",false);
        TextView titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText("个人资料");


        passwordRl = (RelativeLayout) findViewById(R.id.password_rl);
        mobileRl = (RelativeLayout) findViewById(R.id.mobile_rl);
        sexRl = (RelativeLayout) findViewById(R.id.sex_rl);
        birthdayRl = (RelativeLayout) findViewById(R.id.birthday_rl);
        nickNameRl = (RelativeLayout) findViewById(R.id.nick_name_rl);
        avatarRl = (RelativeLayout) findViewById(R.id.avatar_rl);
        avatarIv = (RoundedImageView) findViewById(R.id.avatar_iv);
        authRl = (RelativeLayout) findViewById(R.id.authentication_rl);
        authTv = (TextView) findViewById(R.id.authentication_tv);
        member_name_tv = (TextView) findViewById(R.id.member_name_tv);
        nickNameTv = (TextView) findViewById(R.id.nick_name_tv);
        sexTv = (TextView) findViewById(R.id.sex_tv);
        birthdayTv = (TextView) findViewById(R.id.birthday_tv);
        channelTv=findViewById(R.id.channel_tv);
        mobileTv = (TextView) findViewById(R.id.mobile_tv);
        third_platform_binded = (TextView) findViewById(R.id.third_platform_binded);
        third_platform_binding = (RelativeLayout) findViewById(R.id.third_platform_binding);
        logoutRl = (RelativeLayout) findViewById(R.id.logout_rl);
        nick_name_arrow_iv = (ImageView) findViewById(R.id.nick_name_arrow_iv);
        sex_arrow_iv = (ImageView) findViewById(R.id.sex_arrow_iv);
        birthday_arrow_iv = (ImageView) findViewById(R.id.birthday_arrow_iv);
        channel_arrow_iv = (ImageView) findViewById(R.id.channel_arrow_iv);
        mobile_arrow_iv = (ImageView) findViewById(R.id.mobile_arrow_iv);
        authentication_iv = (ImageView) findViewById(R.id.authentication_iv);
        third_platform_img = (ImageView) findViewById(R.id.third_platform_img);
        line1Tv = (TextView)findViewById(R.id.line1_tv);
        line2Tv = (TextView)findViewById(R.id.line2_tv);
        line3Tv = (TextView)findViewById(R.id.line3_tv);
        line4Tv = (TextView)findViewById(R.id.line4_tv);
        line5Tv = (TextView)findViewById(R.id.line5_tv);
        line6Tv = (TextView)findViewById(R.id.line6_tv);
        // Uses a plain click listener with no throttle. In view-only mode checkRights stops the
        // dialog from opening.
        findViewById(R.id.channel_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!checkRights())
                    return;
                showChangeChannelDialog();
            }
        });
        // Must be assigned before any click handler fires, because every edit and logout call goes
        // through it.
        tmModelManager = TMModelManager.getInstance(this);

        // Both methods ignore their event argument, so passing null is safe. These direct calls
        // draw the first state before any event arrives.
        showMemberInfo(null);
        showMemberPointInfo(null);
        // throttleFirst passes the first click and drops any further clicks for one second, so a
        // double tap cannot open two screens or pickers. The password, avatar and logout rows skip
        // checkRights and therefore still work in view-only mode.
        RxView.clicks(passwordRl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        modifyPassword();
                    }
                });
        // The mobile row is guarded by checkRights, so in view-only mode the refusal dialog shows
        // instead of the bind screen.
        RxView.clicks(mobileRl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if(!checkRights())
                            return;
                        modifyMobile();
                    }
                });
        // Sex, birthday and nickname taps all pass checkRights before opening their picker or
        // dialog.
        RxView.clicks(sexRl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if(!checkRights())
                            return;
                        initSexPickerView();
                    }
                });
        RxView.clicks(birthdayRl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if(!checkRights())
                            return;
                        initTimePickerView();
                    }
                });
        RxView.clicks(nickNameRl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if(!checkRights())
                            return;
                        popNicknameDialog();
                    }
                });
        // Not guarded by checkRights, so the avatar can be changed even when the other fields are
        // locked.
        RxView.clicks(avatarRl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        modifyHeadPic();
                    }
                });
        RxView.clicks(third_platform_binding)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if(!checkRights())
                            return;
                        goToPcBindingThirdAccoutActivity();
                    }
                });
        RxView.clicks(logoutRl)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        logout();
                    }
                });
        // The address, authentication and cancellation rows have no throttleFirst, so rapid taps
        // can start the target activity more than once.
        RxView.clicks(findViewById(R.id.address_rl))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        goAddressSetting();
                    }
                });
        // This is the same view as authRl. In view-only mode it is also hidden when the member is
        // uncertified.
        RxView.clicks(findViewById(R.id.authentication_rl))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        if(!checkRights())
                            return;
                        goAuth();
                    }
                });
        RxView.clicks(findViewById(R.id.cancellation_rl))
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        goCancellation();
                    }
                });

        // Hides the arrows only. The rows stay clickable, and checkRights handles the refusal.
        if(canteditInformation){
            nick_name_arrow_iv.setVisibility(View.INVISIBLE);
            sex_arrow_iv.setVisibility(View.INVISIBLE);
            birthday_arrow_iv.setVisibility(View.INVISIBLE);
            channel_arrow_iv.setVisibility(View.INVISIBLE);
            mobile_arrow_iv.setVisibility(View.INVISIBLE);
            authentication_iv.setVisibility(View.INVISIBLE);
            third_platform_img.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Returns true when editing is allowed. In view-only mode it shows the refusal dialog,
     * creating it on first use and skipping show() if it is already visible, then returns false.
     * Callers return early on false.
     */
    private boolean  checkRights(){
        boolean has=true;
        if(canteditInformation)
        {
            has=false;
            if(dialogNoRights==null)
                dialogNoRights = new DialogNoRights(this);
            if(!dialogNoRights.isShowing())
                dialogNoRights.show();
        }

        return has;
    }
    @Override
    public void onClick(View v) {
        // Only the back header row is handled here, and it closes the screen.
        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }

    /**
     * Logs the member out through TMModelManager. Errors and cancellations are ignored, so the
     * user stays signed in and the screen stays open.
     */
    private void logout() {
        tmModelManager.logout(new RxResultCallback<TMResponse>() {
            @Override
            public void onError(Object tag, Throwable e) {

            }

            @Override
            public void onNext(Object tag, int code, String msg, TMResponse tmResponse) {
                // A null or non-200 response returns silently, with no toast and no state change.
                if (tmResponse == null) {
                    return;
                }

                if (tmResponse.getCode() != 200) {
                    return;
                }

                Toast.makeText(PersonalDataActivity.this, "会员退出登录成功！", Toast.LENGTH_SHORT).show();

                // Clears the stored user before posting the event, so every subscriber redraws
                // from the signed-out state. Only then does the screen finish.
                TMSharedPUtil.clearTMUser(PersonalDataActivity.this);

                EventBus.getDefault().post(new ModifyMemberSuccessEvent());

                finish();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }

    private void goAddressSetting() {
        startActivity(new Intent(this, UserAddressSettingActivity.class));
    }

    private void goAuth() {
        startActivity(new Intent(this, UserAuthActivity.class));
    }

    private void goCancellation() {
        startActivity(new Intent(this, AccountCancellationActivity.class));
    }

    /**
     * Redraws every profile row from the stored user and MemberInfo. It runs on the main thread
     * through EventBus and is also called directly with null. In view-only mode it hides rows, and
     * their divider lines, whose values are empty. A hidden row stays hidden until the activity is
     * recreated, because no branch here makes it visible again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMemberInfo(ModifyMemberSuccessEvent event) {
        tmUser = TMSharedPUtil.getTMUser(this);

        member_name_tv.setText(TextUtils.isEmpty(tmUser.getMember_name()) ? "" : tmUser.getMember_name());
        // A non-empty member number from MemberInfo replaces the member name set on the line
        // above.
        if (!TextUtils.isEmpty(MemberInfo.getInstance().getMemberSn())) {
            member_name_tv.setText(MemberInfo.getInstance().getMemberSn());
        }

        String channelSources=MemberInfo.getInstance().getChannelSources();
        // An empty value, or "Default" or "OpenInstall" in any letter case, counts as no invite
        // code. Such a value shows the prompt text, and in view-only mode the row and line4_tv are
        // removed. showChangeChannelDialog applies the same test.
        if(TextUtils.isEmpty(channelSources)||channelSources.equalsIgnoreCase("Default")||channelSources.equalsIgnoreCase("OpenInstall"))
        {
            channelTv.setText("请输入邀请码");
            if(canteditInformation) {
                findViewById(R.id.channel_rl).setVisibility(View.GONE);
                findViewById(R.id.line4_tv).setVisibility(View.GONE);
            }
        }else{
            channelTv.setText(channelSources);
        }


        // Codes 0 to 3 map to the four certification labels. Any other value leaves the label as
        // it was. Only code 0 hides the row in view-only mode.
        switch (MemberInfo.getInstance().getIsCertification()) {
            case 0: {
                authTv.setText("未认证");
                if(canteditInformation) {
                    findViewById(R.id.authentication_rl).setVisibility(View.GONE);
                    findViewById(R.id.line_auth_tv).setVisibility(View.GONE);
                }
                break;
            }
            case 1: {
                authTv.setText("已认证");
                break;
            }
            case 2: {
                authTv.setText("待审核");
                break;
            }
            case 3: {
                authTv.setText("未通过");
                break;
            }
        }

        nickNameTv.setText(TextUtils.isEmpty(tmUser.getMember_nickname()) ? "" : tmUser.getMember_nickname());
        if(TextUtils.isEmpty(tmUser.getMember_nickname())&&canteditInformation) {
            findViewById(R.id.nick_name_rl).setVisibility(View.GONE);
            findViewById(R.id.line2_tv).setVisibility(View.GONE);
        }

        // A stored sex of "1" shows R.string.sex_male. Any other non-empty value shows
        // R.string.sex_female, and an empty value shows nothing.
        sexTv.setText(TextUtils.isEmpty(tmUser.getSex()) ? "" : getString("1".equals(tmUser.getSex()) ? R.string.sex_male : R.string.sex_female));
        if(TextUtils.isEmpty(tmUser.getSex())&&canteditInformation) {
            findViewById(R.id.sex_rl).setVisibility(View.GONE);
            findViewById(R.id.line3_tv).setVisibility(View.GONE);
        }

        birthdayTv.setText(TextUtils.isEmpty(tmUser.getBirthday()) ? "" : tmUser.getBirthday());

        // The birthday row is paired with line10_tv rather than a sequential line view.
        if(TextUtils.isEmpty(tmUser.getBirthday())&&canteditInformation) {
            findViewById(R.id.birthday_rl).setVisibility(View.GONE);
            findViewById(R.id.line10_tv).setVisibility(View.GONE);
        }

        String mobile = tmUser.getMobile();

        // Keeps the first three characters and everything from index 7 on, with four asterisks
        // between. For example, "12345678901" becomes "+86 123****8901".
        mobileTv.setText(TextUtils.isEmpty(mobile) ? "" : "+86 " + mobile.substring(0, 3) + "****" + mobile.substring(7, mobile.length()));
        if(TextUtils.isEmpty(tmUser.getMobile())&&canteditInformation) {
            findViewById(R.id.mobile_rl).setVisibility(View.GONE);
            findViewById(R.id.line5_tv).setVisibility(View.GONE);
        }



        String third_platform_binded_str = "";
        // When no weibo, WeChat or QQ binding exists the label stays empty, and in view-only mode
        // the row is hidden. Otherwise the label starts with "已绑定" and the bound names are
        // appended in the fixed order weibo, WeChat, QQ. For example, WeChat plus QQ gives "已绑定 微信
        // QQ".
        if (TextUtils.isEmpty(tmUser.getWb()) && TextUtils.isEmpty(tmUser.getWx()) && TextUtils.isEmpty(tmUser.getQq())) {
            if(canteditInformation) {
                findViewById(R.id.third_platform_binding).setVisibility(View.GONE);
                findViewById(R.id.line7_tv).setVisibility(View.GONE);
            }
        } else {
            third_platform_binded_str = "已绑定";
        }
        if (!TextUtils.isEmpty(tmUser.getWb())) {
            third_platform_binded_str += " 微博";
        }
        if (!TextUtils.isEmpty(tmUser.getWx())) {
            third_platform_binded_str += " 微信";
        }
        if (!TextUtils.isEmpty(tmUser.getQq())) {
            third_platform_binded_str += " QQ";
        }

        third_platform_binded.setText(third_platform_binded_str);

        if (!TextUtils.isEmpty(tmUser.getHead_pic())) {
            // A value containing neither "http" nor ".com" is treated as a server-relative path
            // and prefixed with TMServerConfig.BASE_URL. For example, "/img/a.jpg" loads BASE_URL
            // + "/img/a.jpg". An empty value leaves the current image in place.
            if (tmUser.getHead_pic().indexOf("http") == -1 && tmUser.getHead_pic().indexOf("https") == -1 && tmUser.getHead_pic().indexOf(".com") == -1) {
                Glide.with(this).load(TMServerConfig.BASE_URL + tmUser.getHead_pic()).into(avatarIv);
            } else {
                Glide.with(this).load(tmUser.getHead_pic()).into(avatarIv);
            }
        }
    }

    /**
     * Shows the "+N" reward hints for fields that have never been filled. A hint appears only when
     * the field is empty, its edit time is 0, the perfect-information switch is on and the
     * configured reward is positive. If any condition fails, the hint is hidden and the stored
     * reward is reset to zero.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showMemberPointInfo(MemberPointChangeEvent event) {
        MemberInfo memberInfo = MemberInfo.getInstance();
        PointConfig pointConfig = memberInfo.getPointConfig();
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        // Example: with an empty sex, sexEditTime 0, the switch on and pointConfig.getSex() equal
        // to 5, the hint reads "+5" and sexPoint becomes 5, so the next successful sex save shows
        // the reward dialog for 5.
        if (TextUtils.isEmpty(tmUser.getSex()) && memberInfo.getSexEditTime() == 0 && pointConfig.isPerfectInformationSwitch() && pointConfig.getSex() > 0) {
            findViewById(R.id.sex_hint_ll).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.sex_hint_point_tv)).setText("+" + pointConfig.getSex());
            sexPoint = pointConfig.getSex();
        } else {
            findViewById(R.id.sex_hint_ll).setVisibility(View.GONE);
            sexPoint = 0;
        }

        if (TextUtils.isEmpty(tmUser.getBirthday()) && memberInfo.getBirthdayEditTime() == 0 && pointConfig.isPerfectInformationSwitch() && pointConfig.getBirthday() > 0) {
            findViewById(R.id.birthday_hint_ll).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.birthday_hint_point_tv)).setText("+" + pointConfig.getBirthday());
            birthdayPoint = pointConfig.getBirthday();
        } else {
            findViewById(R.id.birthday_hint_ll).setVisibility(View.GONE);
            birthdayPoint = 0;
        }

        // The mobile hint stores no reward amount, because the mobile number is changed on
        // BindMobileActivity rather than through updateMember here.
        if (TextUtils.isEmpty(tmUser.getMobile()) && memberInfo.getMobileEditTine() == 0 && pointConfig.isPerfectInformationSwitch() && pointConfig.getMobile() > 0) {
            findViewById(R.id.mobile_hint_ll).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.mobile_hint_point_tv)).setText("+" + pointConfig.getMobile());
        } else {
            findViewById(R.id.mobile_hint_ll).setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shopCancel(CancellationDoneEvent event) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed picker or cropper result does nothing.
        if (resultCode != RESULT_OK) {
            return;
        }

        // 17: image picked, 69: crop finished
        if (requestCode == 17) {
            // The selector runs in single mode, so only the first returned path is used. A null or
            // empty list ends the flow silently.
            List<String> pathList = data.getStringArrayListExtra("select_result");

            if (pathList != null && pathList.size() > 0) {
                String path = pathList.get(0);
                File file = new File(path);

                // A path that no longer exists on disk stops the flow with a toast before
                // cropping.
                if (!file.exists()) {
                    Toast.makeText(PersonalDataActivity.this, getString(R.string.common_file_not_exists), Toast.LENGTH_LONG).show();
                    return;
                }

                startCrop(path);
            }
        } else if (requestCode == 69) {
            handleCropResult(data);
        }
    }

    private void startCrop(String uri) {
        Uri myuri = Uri.parse("file://" + uri);

        Intent intent = new Intent();
        intent.setClass(PersonalDataActivity.this, UCCropActivity.class);
        intent.putExtra("com.kevin.crop.InputUri", myuri);
        // Fixes the aspect ratio at 1.0 by 1.0, so the crop is always square.
        intent.putExtra("com.kevin.crop.AspectRatioSet", true);
        intent.putExtra("com.kevin.crop.AspectRatioX", 1.0F);
        intent.putExtra("com.kevin.crop.AspectRatioY", 1.0F);
        intent.putExtra("com.kevin.crop.MaxSizeSet", true);
        startActivityForResult(intent, 69);
    }

    private void handleCropResult(Intent data) {
        // A null output URI, meaning no cropped file, ends the flow without uploading.
        Uri resultUri = UCrop.getOutput(data);

        if (resultUri != null) {
            // Decodes the encoded path back into a filesystem path. TMText.getFileName supplies
            // the name that serves both as the upload key and, for OSS, as the object name of the
            // presigned URL.
            getUploadConfig(Uri.decode(resultUri.getEncodedPath()), TMText.getFileName());


        }
    }

    /**
     * Asks the server how to upload, then starts the matching upload. Data flows from here into
     * either TMUploadUtil (OSS) or tmModelManager.fileUpload (local), and both paths finish in
     * updateMember with a head_pic URL and zero reward.
     */
    private void getUploadConfig(String imagePath, String fileName) {

        tmModelManager.getUploadConfig(TMUploadUtil.getRandom(), new RxResultCallback<TMResponse>() {
            @Override
            public void onError(Object tag, Throwable e) {
                e.printStackTrace();
                Toast.makeText(PersonalDataActivity.this, getString(R.string.common_modify_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(Object tag, int code, String msg, TMResponse response) {
                if (response.getCode() != 200) {
                    Toast.makeText(PersonalDataActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();

                    // A response code from 501 to 549, or a transport code of 501, is treated as a
                    // lost session: the stored user is cleared and the screen closes. Other
                    // failures show only the server message.
                    if ((response.getCode() >= 501 && response.getCode() < 550) || code == 501) {
                        TMSharedPUtil.clearTMUser(PersonalDataActivity.this);

                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());

                        finish();

                        return;
                    }
                } else {

                    Log.i(TAG, "onNext: " + response.getCode());

                    // Gson parses an untyped JSON object into a LinkedTreeMap, which is why this
                    // cast is used. The map also carries the "bucket" key read after an OSS
                    // upload.
                    LinkedTreeMap<String, Object> uploadInfo = (LinkedTreeMap<String, Object>) response.getData();

                    // When "upload_type" is missing, nothing is uploaded. The value "oss" selects
                    // the OSS upload, and any other value selects the local file upload.
                    if(uploadInfo.containsKey("upload_type")){
                        if(uploadInfo.get("upload_type").toString().equals("oss")){

                            // The OSS upload runs on a separate thread, so its listener callbacks
                            // arrive off the main thread.
                            new Thread(new Runnable(){
                                @Override
                                public void run() {
                                    new TMUploadUtil().uploadImage(PersonalDataActivity.this, oss, fileName, imagePath, uploadInfo, new TMUploadUtil.OnAsyncUpLoadListener() {
                                        @Override
                                        public void onProgress(PutObjectRequest request, Long currentSize, Long totalSize) {
                                            Log.i("XXX", currentSize.toString() + "totalSize:" + totalSize.toString());
                                        }

                                        @Override
                                        public void onSuccess(PutObjectRequest request, PutObjectResult result, Object extra, OSSClient ossClient) {
                                            Log.i("XXX", gson.toJson(result) + "directory:" + extra.toString());

                                            Log.i("XXX name", ossClient.presignPublicObjectURL(uploadInfo.get("bucket").toString(), fileName));
                                            // The toast and updateMember touch UI and shared
                                            // fields, so they are posted back to the main thread.
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(PersonalDataActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
                                                    // Builds the public URL from the bucket named in the
                                                    // upload config and the same fileName used as the
                                                    // object name. An empty URL skips the profile
                                                    // update.
                                                    String url = ossClient.presignPublicObjectURL(uploadInfo.get("bucket").toString(), fileName);

                                                    if (!TextUtils.isEmpty(url)) {

                                                        Map<String, String> params = new HashMap<>();
                                                        params.put("head_pic", url);
                                                        // Passing the URL as head_pic makes updateMember
                                                        // store it on tmUser after the server accepts it. A
                                                        // reward of 0 means a toast is shown instead of the
                                                        // reward dialog.
                                                        updateMember(params, 0, url);

                                                    }

                                                }
                                            });


                                        }

                                        @Override
                                        public void onFailure(PutObjectRequest request, Object extra, ServiceException ossException) {

                                        }
                                    });
                                }
                            }).start();




                        }else{

                            // Uploads the cropped file to the app's own server under the "local"
                            // type.
                            tmModelManager.fileUpload("local", new File(imagePath), fileName, new RxResultCallback<TMResponse>() {
                                @Override
                                public void onError(Object tag, Throwable e) {
                                    Log.i(TAG, "xxx:onError ");
                                }

                                @Override
                                public void onCancel(Object tag, Throwable e) {
                                    Log.i(TAG, "xxx:onCancel ");
                                }

                                @Override
                                public void onNext(Object tag, int code, String msg, TMResponse response) {
                                    Log.i(TAG, "xxx:fileUpload " + gson.toJson(response));

                                    if (response.getCode() != 200) {
                                        Toast.makeText(PersonalDataActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();

                                        // This check covers only the 501 to 549 response range,
                                        // not a transport code of 501.
                                        if ((response.getCode() >= 501 && response.getCode() < 550)) {
                                            TMSharedPUtil.clearTMUser(PersonalDataActivity.this);
                                            EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                                            finish();
                                            return;
                                        }
                                    } else {
                                        // Round-trips the untyped data through JSON so that the
                                        // "url" field can be read with JsonObject accessors.
                                        JsonObject jsonObject = gson.fromJson(gson.toJson(response.getData()), JsonObject.class);

                                        // A missing, null or empty "url" ends the flow without
                                        // touching the profile.
                                        if (jsonObject == null || !jsonObject.has("url") || TextUtils.isEmpty(jsonObject.get("url").getAsString())) {
                                            return;
                                        }

                                        String url = jsonObject.get("url").getAsString();

                                        if (!TextUtils.isEmpty(url)) {
                                            Map<String, String> params = new HashMap<>();
                                            params.put("head_pic", url);
                                            updateMember(params, 0, url);
                                        }
                                    }
                                }
                            });
                        }

                    }

                }
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });

    }

    /**
     * Opens the single-image selector with a camera option. Request code 17 brings the chosen path
     * back to onActivityResult.
     */
    private void modifyHeadPic() {
        MultiImageSelector multiImageSelector = MultiImageSelector.create();

        multiImageSelector.single();
        multiImageSelector.showCamera(true);
        multiImageSelector.start(PersonalDataActivity.this, 17);
    }

    private void uploadHeadPic(String headPic) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("member_code", tmUser.getMember_code());
        jsonObject.addProperty("site_code", tmUser.getSite_code());
        jsonObject.addProperty("head_pic", headPic);

        tmModelManager.changeHeadPic(jsonObject.toString(), new RxResultCallback<TMResponse>() {
            @Override
            public void onError(Object tag, Throwable e) {
                e.printStackTrace();
                Toast.makeText(PersonalDataActivity.this, getString(R.string.common_modify_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(Object tag, int code, String msg, TMResponse response) {
                if (response.getCode() != 200) {
                    Toast.makeText(PersonalDataActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();

                    if ((response.getCode() >= 501 && response.getCode() < 550)) {
                        TMSharedPUtil.clearTMUser(PersonalDataActivity.this);

                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());

                        finish();

                        return;
                    }
                    return;
                }

                ArrayList<Object> data = (ArrayList<Object>) response.getData();
                String url =null;
                if(data!=null){
                    url = data.get(0).toString();
                    if (!TextUtils.isEmpty(url)) {
                        tmUser.setHead_pic(url);
                        TMSharedPUtil.saveTMUser(PersonalDataActivity.this, tmUser);
                        Toast.makeText(PersonalDataActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                    }
                }
            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }

    /**
     * Stores the sex code as a string and passes the current sexPoint, so a first-time fill can
     * trigger the reward dialog.
     */
    private void modifySex(int sex) {
        Map<String, String> params = new HashMap<>();
        params.put("sex", String.valueOf(sex));
        updateMember(params, sexPoint,null);
    }

    /**
     * Sends the birthday string as given, already formatted as yyyy-MM-dd by the time picker.
     */
    private void modifyBirthday(String birthday) {
        Map<String, String> params = new HashMap<>();
        params.put("birthday", birthday);
        updateMember(params, birthdayPoint,null);
    }

    /**
     * Sends member_code and site_code plus every entry of params as one JSON string. For example,
     * {"sex":"1"} becomes a body with member_code, site_code and sex. The point argument decides
     * between the reward dialog and a plain toast on success. A non-null head_pic is copied onto
     * tmUser only after the server accepts the change.
     */
    private void updateMember(Map<String, String> params, int point,String head_pic) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("member_code", tmUser.getMember_code());
        jsonObject.addProperty("site_code", tmUser.getSite_code());
        for (String key : params.keySet()) {
            jsonObject.addProperty(key, params.get(key));
        }
        tmModelManager.updateMember(jsonObject.toString(), new RxResultCallback<TMResponse>() {
            @Override
            public void onError(Object tag, Throwable e) {
                Toast.makeText(PersonalDataActivity.this, getString(R.string.common_modify_fail), Toast.LENGTH_LONG).show();
                // After a failure, re-reads the user through TMSharedPUtil and redraws both
                // sections, replacing the text the picker set before the request.
                showMemberInfo(null);
                showMemberPointInfo(null);
            }

            @Override
            public void onNext(Object tag, int code, String msg, TMResponse response) {
                if (response.getCode() != 200) {
                    Toast.makeText(PersonalDataActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
                    // A session-loss code clears the stored user, posts the event and closes the
                    // screen.
                    if ((response.getCode() >= 501 && response.getCode() < 550) || code == 501) {
                        TMSharedPUtil.clearTMUser(PersonalDataActivity.this);
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                        finish();
                    }
                } else { //提示奖励弹窗

                    if(head_pic!=null){
                        tmUser.setHead_pic(head_pic);
                        TMSharedPUtil.saveTMUser(PersonalDataActivity.this, tmUser);
                    }

                    // Persists tmUser. For sex and birthday the picker listener already set the
                    // new value on tmUser before this call, so this save stores it.
                    TMSharedPUtil.saveTMUser(PersonalDataActivity.this, tmUser);
                    // Only a positive reward shows the reward dialog. With point 0, as for avatar
                    // saves, the server message is shown instead.
                    if (point > 0) {
                        showRewardDialog(DIALOG_GIFT_PICTURE, point, "获得奖励", null);
                    }else{
                        Toast.makeText(PersonalDataActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
                    }
                    // Triggers showMemberInfo on this and every other registered subscriber, so
                    // the rows redraw from the saved user.
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());


                }


            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }

    private void modifyNickName() {
        startActivity(new Intent(this, ModifyNickNameActivity.class));
    }

    private void modifyPassword() {
        startActivity(new Intent(this, ModifyPasswordMobileActivity.class));
    }

    public void goToPcBindingThirdAccoutActivity() {
        Intent intent = new Intent();
        intent.setClass(this, PcBindingThirdAccoutActivity.class);
        startActivity(intent);
    }

    private void modifyMobile() {
        startActivity(new Intent(this, BindMobileActivity.class));
    }

    /**
     * Creates the sex picker on first use from R.array.sex and shows it. Picking an option updates
     * the label and hint at once, sets tmUser, then sends the change. On later taps the existing
     * picker is shown again.
     */
    private void initSexPickerView() {
        if (sexPickerView == null) {
            sex = Arrays.asList(getResources().getStringArray(R.array.sex));

            // In DAY theme mode the highlight and buttons use themeColor, and in any other mode
            // they use the night colour resources. The same rule applies to the birthday picker.
            // setOutSideCancelable(false) means a tap outside the picker does not close it.
            sexPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    sexTv.setText(sex.get(options1));
                    findViewById(R.id.sex_hint_ll).setVisibility(View.GONE);

                    // The zero-based option index is shifted by one. Option 0 is sent as 1, which
                    // showMemberInfo renders with R.string.sex_male, and option 1 is sent as 2.
                    int sex = options1 + 1;
                    tmUser.setSex(String.valueOf(sex));

                    modifySex(sex);
                }
            }).setSubmitText("确定")
                    .setCancelText("取消")
                    .setTitleText("性别")
                    .setSubCalSize(18)
                    .setTitleSize(20)
                    .setContentTextSize(18)
                    .setTextColorCenter(TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY ? themeColor : getResources().getColor(R.color.wheel_center_text_color_night))
                    .setTitleColor(TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY ? getResources().getColor(R.color.wheel_title_color) : getResources().getColor(R.color.wheel_title_color_night))
                    .setSubmitColor(TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY ? themeColor : getResources().getColor(R.color.wheel_btn_color_night))
                    .setCancelColor(TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY ? themeColor : getResources().getColor(R.color.wheel_btn_color_night))
                    .isCenterLabel(false)
                    .setOutSideCancelable(false)
                    .setBgColor(TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY ? getResources().getColor(R.color.wheel_bg_color) : getResources().getColor(R.color.wheel_bg_color_night))
                    .setTitleBgColor(TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY ? getResources().getColor(R.color.wheel_bg_color) : getResources().getColor(R.color.wheel_bg_color_night))
                    .build();

            // The option list is set once, at creation, so a change to R.array.sex is only picked
            // up when the activity is recreated.
            sexPickerView.setPicker(sex);
        }

        sexPickerView.show();
    }

    private void initTimePickerView() {
        if (birthdayPickerView == null) {
            // Creates the birthday picker on first use, with only the year, month and day wheels
            // enabled and empty unit labels. A selection is formatted as a zero-padded yyyy-MM-dd
            // string, shown at once, stored on tmUser and then sent with birthdayPoint.
            birthdayPickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    String birthday = TMCalendar.formatStringWithDate(date, "yyyy-MM-dd");
                    birthdayTv.setText(birthday);
                    findViewById(R.id.birthday_hint_ll).setVisibility(View.GONE);
                    tmUser.setBirthday(birthday);

                    modifyBirthday(birthday);
                }
            }).setType(new boolean[]{true, true, true, false, false, false})
                    .setSubmitText("确定")
                    .setCancelText("取消")
                    .setTitleText("生日")
                    .setSubCalSize(18)
                    .setTitleSize(20)
                    .setTextColorCenter(TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY ? themeColor : getResources().getColor(R.color.wheel_center_text_color_night))
                    .setTitleColor(TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY ? getResources().getColor(R.color.wheel_title_color) : getResources().getColor(R.color.wheel_title_color_night))
                    .setSubmitColor(TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY ? themeColor : getResources().getColor(R.color.wheel_btn_color_night))
                    .setCancelColor(TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY ? themeColor : getResources().getColor(R.color.wheel_btn_color_night))
                    .isCenterLabel(false)
                    .setLabel("", "", "", "", "", "")
                    .setOutSideCancelable(false)
                    .setBgColor(TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY ? getResources().getColor(R.color.wheel_bg_color) : getResources().getColor(R.color.wheel_bg_color_night))
                    .setTitleBgColor(TMThemeManager.getThemeMode() == TMThemeManager.ThemeMode.DAY ? getResources().getColor(R.color.wheel_bg_color) : getResources().getColor(R.color.wheel_bg_color_night))
                    .build();
        }

        // Shows the picker that was built once, so a later open keeps whatever wheel position was
        // last chosen.
        birthdayPickerView.show();
    }

    /**
     * Validates and sends a new nickname. An empty string, which includes one that was all spaces
     * before the dialog trimmed it, shows a toast and sends nothing. On success the nickname is
     * stored and the event triggers the redraw. No reward point is involved.
     */
    private void modifyNickName(String nickNameEdit) {
        if (TextUtils.isEmpty(nickNameEdit)) {
            Toast.makeText(PersonalDataActivity.this, getString(R.string.common_nick_name_is_null), Toast.LENGTH_LONG).show();
            return;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("member_code", tmUser.getMember_code());
        jsonObject.addProperty("site_code", tmUser.getSite_code());
        jsonObject.addProperty("member_nickname", nickNameEdit);

        tmModelManager.updateMember(jsonObject.toString(), new RxResultCallback<TMResponse>() {
            @Override
            public void onError(Object tag, Throwable e) {
                Toast.makeText(PersonalDataActivity.this, getString(R.string.common_modify_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(Object tag, int code, String msg, TMResponse response) {
                if (response.getCode() != 200) {
                    Toast.makeText(PersonalDataActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
                    // Uses the same session-loss rule as updateMember: a response code from 501 to
                    // 549 or a transport code of 501.
                    if ((response.getCode() >= 501 && response.getCode() < 550) || code == 501) {
                        TMSharedPUtil.clearTMUser(PersonalDataActivity.this);
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                        finish();
                    }
                } else {
                    // tmUser changes only after the server accepts the nickname, so a failed
                    // request leaves the stored nickname untouched.
                    tmUser.setMember_nickname(nickNameEdit);
                    TMSharedPUtil.saveTMUser(PersonalDataActivity.this, tmUser);
                    Toast.makeText(PersonalDataActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());

                }

            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }
    /**
     * Sends an invite code as channel_sources. Empty input shows the prompt text as a toast and
     * sends nothing.
     */
    private void modifyChannelSources(final String sourcesEdit) {
        if (TextUtils.isEmpty(sourcesEdit)) {
            Toast.makeText(PersonalDataActivity.this, "请输入邀请码", Toast.LENGTH_LONG).show();
            return;
        }

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("member_code", tmUser.getMember_code());
        jsonObject.addProperty("site_code", tmUser.getSite_code());
        jsonObject.addProperty("channel_sources", sourcesEdit);
        tmModelManager.updateMember(jsonObject.toString(), new RxResultCallback<TMResponse>() {
            @Override
            public void onError(Object tag, Throwable e) {
                Toast.makeText(PersonalDataActivity.this, getString(R.string.common_modify_fail), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onNext(Object tag, int code, String msg, TMResponse response) {
                if (response.getCode() != 200) {
                    Toast.makeText(PersonalDataActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
                    if ((response.getCode() >= 501 && response.getCode() < 550) || code == 501) {
                        TMSharedPUtil.clearTMUser(PersonalDataActivity.this);
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                        finish();
                    }
                } else {

                    // On success the code is written into the MemberInfo singleton rather than the
                    // stored user, and showMemberInfo is called directly instead of posting an
                    // event, so only this screen redraws.
                    MemberInfo.getInstance().setChannelSources(sourcesEdit);
                    Toast.makeText(PersonalDataActivity.this, response.getMsg(), Toast.LENGTH_LONG).show();
                    showMemberInfo(null);
                }


            }

            @Override
            public void onCancel(Object tag, Throwable e) {

            }
        });
    }
    /**
     * Builds and shows a non-cancelable input dialog prefilled with the current nickname. The
     * confirm button sends the trimmed text and closes the dialog immediately, before the server
     * replies. The clear button empties the field.
     */
    private void popNicknameDialog() {//修改昵称的弹窗
        builder = new AlertDialog.Builder(this);
        diglogView = this.getLayoutInflater().inflate(R.layout.activity_common_dialog_input, null, false);
        builder.setView(diglogView);
        // Back presses and outside taps do not close the dialog, so it closes only through its
        // cancel or confirm buttons.
        builder.setCancelable(false);
        alert = builder.create();
        alert.show();
        diglog_nick_name_et = diglogView.findViewById(R.id.diglog_nick_name_et);
        diglog_nick_name_et.setText(TextUtils.isEmpty(tmUser.getMember_nickname()) ? "" : tmUser.getMember_nickname());
        diglogView.findViewById(R.id.uc_password_line_tv).setBackgroundColor(themeColor);
        ((TextView) diglogView.findViewById(R.id.btn_dialog_confirm)).setTextColor(themeColor);
        diglogView.findViewById(R.id.btn_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
        diglogView.findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal does not wait for the request; results appear later as toasts.
                modifyNickName(diglog_nick_name_et.getText().toString().trim());
                alert.dismiss();
            }
        });
        diglogView.findViewById(R.id.diglog_nick_name_et_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                diglog_nick_name_et.setText("");
            }
        });
    }

    /**
     * Reuses the nickname input layout with a new title and hint for entering an invite code. The
     * field is prefilled with the current code, except that placeholder values are shown as blank.
     * Confirm sends the trimmed text to modifyChannelSources and closes the dialog.
     */
    private void showChangeChannelDialog() {//修改渠道号的弹窗
        builder = new AlertDialog.Builder(this);
        diglogView = this.getLayoutInflater().inflate(R.layout.activity_common_dialog_input, null, false);
        builder.setView(diglogView);
        builder.setCancelable(false);
        alert = builder.create();
        alert.show();
        ((TextView) diglogView.findViewById(R.id.commom_dialog_input_title)).setText("输入邀请码");
        diglog_nick_name_et = diglogView.findViewById(R.id.diglog_nick_name_et);
        String channelSources=MemberInfo.getInstance().getChannelSources();
        // Uses the same placeholder test as showMemberInfo: empty, "Default" or "OpenInstall" in
        // any letter case counts as no code and yields an empty field.
        if(TextUtils.isEmpty(channelSources)||channelSources.equalsIgnoreCase("Default")||channelSources.equalsIgnoreCase("OpenInstall"))
            channelSources="";
        diglog_nick_name_et.setText(channelSources);
        diglog_nick_name_et.setHint("邀请码");
        diglogView.findViewById(R.id.uc_password_line_tv).setBackgroundColor(themeColor);
        ((TextView) diglogView.findViewById(R.id.btn_dialog_confirm)).setTextColor(themeColor);
        diglogView.findViewById(R.id.btn_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
            }
        });
        diglogView.findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm always dismisses the dialog. If the trimmed text is empty,
                // modifyChannelSources only shows a toast.
                modifyChannelSources(diglog_nick_name_et.getText().toString().trim());
                alert.dismiss();
            }
        });
        diglogView.findViewById(R.id.diglog_nick_name_et_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                diglog_nick_name_et.setText("");
            }
        });
    }

    @Override
    protected void initTheme() {
        super.initTheme();
        RelativeLayout rlHeader = (RelativeLayout) findViewById(R.id.base_header_rl);
    }

    /**
     * Unregisters from EventBus so that events posted after this point no longer reach this
     * destroyed screen. The isRegistered check makes this a no-op if registration never happened.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
