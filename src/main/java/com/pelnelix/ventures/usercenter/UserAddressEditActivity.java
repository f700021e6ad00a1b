/*
 * Creates or edits one user address. An optional "addressInfo" intent extra holds a JSON
 * UserAddressBean; when it is present the form is filled from it and the screen works in edit
 * mode, otherwise it starts blank. A city picker sets province, city and district, kept in three
 * fields apart from the displayed text. goSave copies the checked inputs into the bean and calls
 * addAddress or editAddress, depending on whether the bean has an id. On code 200 it posts
 * AddressSettingEvent, which the address list screen handles by reloading, and closes.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.base.NewBaseActivity;
import com.pelnelix.ventures.usercenter.event.AddressSettingEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.UserAddressList;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

import org.greenrobot.eventbus.EventBus;

public class UserAddressEditActivity extends NewBaseActivity {

    /**
     * A single picker, initialised in initView and reconfigured each time showDistrictPicker opens
     * it.
     */
    private CityPickerView mPicker=new CityPickerView();

    private TextView nameTv;
    private TextView mobileTv;
    private TextView districtTv;
    private TextView detailTv;
    private SwitchCompat defaultSwitch;

    /**
     * Names sent on save: seeded from the edited address, replaced by each picker selection, and
     * passed back to the picker so it opens on the current choice; empty strings for a new
     * address.
     */
    private String provinceTemp = "";
    private String cityTemp = "";
    private String districtTemp = "";

    /**
     * Null in new-address mode until goSave creates one; its id decides between the add and edit
     * requests.
     */
    private UserAddressList.UserAddressBean addressBean;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        // initIntent must run before initView, which reads addressBean to choose the title and
        // fill the fields.
        initIntent();
        initView();
    }

    private void initIntent(){
        Intent intent = getIntent();
        if (intent != null){
            String strAddress = intent.getStringExtra("addressInfo");
            Gson gson = new Gson();
            // A missing or empty extra leaves addressBean null, which initView and goSave treat as
            // a new address.
            if (!TextUtils.isEmpty(strAddress)){
                addressBean = gson.fromJson(strAddress, UserAddressList.UserAddressBean.class);
                provinceTemp = addressBean.getProvince();
                cityTemp = addressBean.getCity();
                districtTemp = addressBean.getDistrict();
            }
        }
    }

    private void initView(){
        nameTv = (TextView) findViewById(R.id.name);
        mobileTv = (TextView) findViewById(R.id.mobile);
        districtTv = (TextView) findViewById(R.id.district);
        detailTv = (TextView) findViewById(R.id.details);
        defaultSwitch = (SwitchCompat) findViewById(R.id.default_switch);
        setSwitchColor(defaultSwitch);

        mPicker.init(this);

        TextView title = (TextView) findViewById(R.id.title_tv);
        if (addressBean == null){
            title.setText("\u65b0\u5efa\u5730\u5740");
        }else {
            title.setText("\u4fee\u6539\u5730\u5740");
            nameTv.setText(addressBean.getReal_name());
            mobileTv.setText(addressBean.getMobile());
            // The region line joins the three names with no separator, e.g. province "A", city
            // "B", district "C" shows as "ABC".
            districtTv.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getDistrict());
            detailTv.setText(addressBean.getDetails());
            // is_default is an int flag: 1 turns the switch on, any other value leaves it off.
            defaultSwitch.setChecked(addressBean.getIs_default() == 1);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_rl) {
            finish();
        } else if (id == R.id.district) {
            showDistrictPicker();
        } else if (id == R.id.save_tv) {
            goSave();
        }
    }

    private void showDistrictPicker(){
        // Hides the soft keyboard from the focused view so it does not cover the picker; with no
        // focused view there is nothing to hide.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

        // The confirm text uses the stored theme colour, and the picker opens preselected on the
        // current temp names.
        CityConfig cityConfig=new CityConfig.Builder().confirTextColor(TMSharedPUtil.getTMThemeColor(this))
                .province(provinceTemp).city(cityTemp).district(districtTemp).build();
        mPicker.setConfig(cityConfig);

        // The listener only updates the display and the temp fields; nothing is sent until goSave.
        mPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                districtTv.setText(province.getName() + city.getName() + district.getName());
                provinceTemp = province.getName();
                cityTemp = city.getName();
                districtTemp = district.getName();
            }
        });
        mPicker.showCityPicker();
    }

    private void goSave(){
        // Each check below writes its field into addressBean before the next check runs, so an
        // early return can leave the bean holding some new values.
        if (addressBean == null) {
            addressBean = new UserAddressList.UserAddressBean();
        }

        String name = nameTv.getText().toString();
        if (TextUtils.isEmpty(name)){
            Toast.makeText(UserAddressEditActivity.this, "\u8bf7\u8f93\u5165\u59d3\u540d", Toast.LENGTH_SHORT).show();
            return;
        }
        addressBean.setReal_name(name);

        String mobile = mobileTv.getText().toString();
        // Only the length is checked: exactly 11 characters pass, so a 10-character or
        // 12-character entry is rejected.
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11){
            Toast.makeText(UserAddressEditActivity.this, "\u8bf7\u8f93\u516511\u4f4d\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show();
            return;
        }
        addressBean.setMobile(mobile);

        // The check reads the displayed region text, but the bean receives the temp fields, which
        // hold the picker selection or the values loaded for editing.
        if (TextUtils.isEmpty(districtTv.getText().toString())){
            Toast.makeText(UserAddressEditActivity.this, "\u8bf7\u9009\u62e9\u5730\u533a", Toast.LENGTH_SHORT).show();
            return;
        }
        addressBean.setProvince(provinceTemp);
        addressBean.setCity(cityTemp);
        addressBean.setDistrict(districtTemp);

        String detail = detailTv.getText().toString();
        if (TextUtils.isEmpty(detail)){
            Toast.makeText(UserAddressEditActivity.this, "\u8bf7\u8f93\u5165\u8be6\u7ec6\u5730\u5740", Toast.LENGTH_SHORT).show();
            return;
        }
        addressBean.setDetails(detail);

        // The switch state is stored as 1 or 0, the same encoding initView reads.
        addressBean.setIs_default(defaultSwitch.isChecked() ? 1 : 0);

        // A bean with an empty or null id, whether newly created or loaded without one, is sent as
        // a new address.
        if (TextUtils.isEmpty(addressBean.getId())){
            goNewAddress();
        }else {
            goSettingAddress();
        }
    }

    private void goNewAddress(){
        // The client comes from getInstance with a freshly built encryption header on every save.
        TMLoginedUserAjaxModelImpl loginedUserAjaxModel = TMLoginedUserAjaxModelImpl.getInstance(UserAddressEditActivity.this, new TMEncryptBean().getEncryptHeader());
        loginedUserAjaxModel.addAddress(addressBean, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String tmResponse) {
                Gson gson = new Gson();
                // The response is parsed as a generic JSON object; a null result or a missing
                // "code" shows a network-error toast.
                JsonObject resObject = gson.fromJson(tmResponse, JsonObject.class);
                if (resObject != null && resObject.has("code")) {
                    int code = resObject.get("code").getAsInt();
                    // On 200 the event makes the list screen reload before this screen finishes.
                    if (200 == code) {
                        Toast.makeText(UserAddressEditActivity.this, "\u6dfb\u52a0\u6210\u529f", Toast.LENGTH_LONG).show();
                        EventBus.getDefault().post(new AddressSettingEvent());
                        finish();
                    }
                    // Checked apart from the 200 branch: codes 501 to 549 clear the cached user
                    // and post ModifyMemberSuccessEvent. Other codes show nothing, and cancel or
                    // error callbacks leave the form open.
                    if (code >= 501 && code < 550) {
                        TMSharedPUtil.clearTMUser(UserAddressEditActivity.this);
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                    }
                }else {
                    Toast.makeText(UserAddressEditActivity.this, "\u7f51\u7edc\u9519\u8bef", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancel(Object tag, Throwable cause) {

            }

            @Override
            public void onError(Object tag, Throwable cause) {

            }
        });
    }

    private void goSettingAddress(){
        TMLoginedUserAjaxModelImpl loginedUserAjaxModel = TMLoginedUserAjaxModelImpl.getInstance(UserAddressEditActivity.this, new TMEncryptBean().getEncryptHeader());
        // Same response handling as goNewAddress, but calls editAddress and shows the edit success
        // text.
        loginedUserAjaxModel.editAddress(addressBean, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String tmResponse) {
                Gson gson = new Gson();
                JsonObject resObject = gson.fromJson(tmResponse, JsonObject.class);
                if (resObject != null && resObject.has("code")) {
                    int code = resObject.get("code").getAsInt();
                    if (200 == code) {
                        Toast.makeText(UserAddressEditActivity.this, "\u4fee\u6539\u6210\u529f", Toast.LENGTH_LONG).show();
                        EventBus.getDefault().post(new AddressSettingEvent());
                        finish();
                    }
                    if (code >= 501 && code < 550) {
                        TMSharedPUtil.clearTMUser(UserAddressEditActivity.this);
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                    }
                }else {
                    Toast.makeText(UserAddressEditActivity.this, "\u7f51\u7edc\u9519\u8bef", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onCancel(Object tag, Throwable cause) {

            }

            @Override
            public void onError(Object tag, Throwable cause) {

            }
        });
    }

    /**
     * Tints the thumb and track by state. The checked set comes first because ColorStateList uses
     * the first matching state set, and the empty set then matches every other state. The
     * unchecked thumb is light grey 0xFFF1F1F1.
     */
    private void setSwitchColor(SwitchCompat switchCompat){
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // checked
                new int[]{}, // default
        };

        int thumbColor = themeColor;
        int[] thumbColors = new int[] {
                thumbColor,
                0xFFF1F1F1,
        };
        Drawable thumbDrawable = switchCompat.getThumbDrawable();
        DrawableCompat.setTintList(thumbDrawable, new ColorStateList(states, thumbColors));

        // Signed int arithmetic on the colour: an opaque colour such as 0xFF3366CC is negative, so
        // it takes the addition branch, and 0xFF3366CC + 0x4D000000 wraps to 0x4C3366CC, the same
        // RGB with alpha 0x4C.
        int trackColor = themeColor > 0x4D000000 ? themeColor - 0x4D000000 : themeColor + 0x4D000000;
        int[] trackColors = new int[] {
                trackColor,
                0x4D2F2F2F,
        };
        Drawable trackDrawable = switchCompat.getTrackDrawable();
        DrawableCompat.setTintList(trackDrawable, new ColorStateList(states, trackColors));
    }
}
