/*
 * Lists the signed-in member's addresses and lets the user edit, add or delete them. onCreate
 * registers with EventBus, builds the list and requests the data. requestData fetches by member id
 * and passes the parsed list to refreshData, which fills the adapter and toggles the empty view.
 * Editing and adding both open UserAddressEditActivity, whose successful save posts
 * AddressSettingEvent; refreshAddressInfo receives it on the main thread and requests the list
 * again. A confirmed deletion reloads by calling that same handler directly, and onDestroy undoes
 * the registration.
 */
package com.pelnelix.ventures.usercenter;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.base.NewBaseActivity;
import com.pelnelix.ventures.usercenter.event.AddressSettingEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.UserAddressList;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.view.adapter.AddressAdapter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserAddressSettingActivity extends NewBaseActivity  {

    private RecyclerView recyclerView;
    /**
     * Shown only when the fetched list is empty.
     */
    private View emptyView;
    private AddressAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_setting);
        // The guard matters because EventBus throws if the same subscriber is registered twice.
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(UserAddressSettingActivity.this);
        }
        // initView must run before requestData, since the response callback uses adapter and
        // emptyView.
        initView();
        requestData();
    }

    private void initView(){
        TextView title = (TextView) findViewById(R.id.title_tv);
        title.setText("\u7ba1\u7406\u6536\u8d27\u5730\u5740");

        emptyView = findViewById(R.id.empty_iv);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new AddressAdapter();
        adapter.setListener(new AddressAdapter.OnItemSelectListener() {
            @Override
            public void itemEdit(UserAddressList.UserAddressBean bean) {
                // The bean travels as JSON under "addressInfo", the key
                // UserAddressEditActivity.initIntent parses to enter edit mode.
                Gson gson = new Gson();
                String strBean = gson.toJson(bean);
                Intent intent = new Intent(UserAddressSettingActivity.this, UserAddressEditActivity.class);
                intent.putExtra("addressInfo", strBean);
                startActivity(intent);
            }

            @Override
            public void itemDelete(final UserAddressList.UserAddressBean bean) {
                // Deletion runs only after the positive button is pressed; the negative button
                // just dismisses the dialog.
                new AlertDialog.Builder(UserAddressSettingActivity.this).setMessage("\u786e\u8ba4\u5220\u9664\u5730\u5740")
                        .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteAddress(bean);
                            }
                        }).setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void requestData(){
        // tmUser is dereferenced directly, so a cached user must exist when the list is requested.
        TMUser tmUser = TMSharedPUtil.getTMUser(this);
        TMLoginedUserAjaxModelImpl loginedUserAjaxModel = TMLoginedUserAjaxModelImpl.getInstance(UserAddressSettingActivity.this, new TMEncryptBean().getEncryptHeader());
        loginedUserAjaxModel.getAddressList(tmUser.getMember_id(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String tmResponse) {
                Gson gson = new Gson();
                JsonObject resObject = gson.fromJson(tmResponse, JsonObject.class);
                if (resObject != null && resObject.has("code")) {
                    int code = resObject.get("code").getAsInt();
                    // On 200 the "data" member must be a JSON object; it is mapped onto
                    // UserAddressList and shown.
                    if (200 == code) {
                        JsonObject data = resObject.get("data").getAsJsonObject();
                        UserAddressList addressBeans = gson.fromJson(data, UserAddressList.class);
                        refreshData(addressBeans);
                    }
                    // As on the edit screen, codes 501 to 549 clear the cached user and post
                    // ModifyMemberSuccessEvent, and other codes show nothing.
                    if (code >= 501 && code < 550) {
                        TMSharedPUtil.clearTMUser(UserAddressSettingActivity.this);
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                    }
                }else {
                    Toast.makeText(UserAddressSettingActivity.this, "\u7f51\u7edc\u9519\u8bef", Toast.LENGTH_LONG).show();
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
     * getList() must not be null: an empty list shows the empty view, a non-empty one hides it.
     */
    private void refreshData(UserAddressList addressList){
        adapter.refreshData(addressList.getList());
        emptyView.setVisibility(addressList.getList().size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void deleteAddress(UserAddressList.UserAddressBean bean){
        TMLoginedUserAjaxModelImpl loginedUserAjaxModel = TMLoginedUserAjaxModelImpl.getInstance(UserAddressSettingActivity.this, new TMEncryptBean().getEncryptHeader());
        loginedUserAjaxModel.deleteAddress(bean.getId(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String tmResponse) {
                Gson gson = new Gson();
                JsonObject resObject = gson.fromJson(tmResponse, JsonObject.class);
                if (resObject != null && resObject.has("code")) {
                    int code = resObject.get("code").getAsInt();
                    if (200 == code) {
                        Toast.makeText(UserAddressSettingActivity.this, "\u5220\u9664\u6210\u529f", Toast.LENGTH_LONG).show();
                        // Reloads by calling the event handler directly; it never reads its
                        // argument, so null is accepted.
                        refreshAddressInfo(null);
                    }
                    if (code >= 501 && code < 550) {
                        TMSharedPUtil.clearTMUser(UserAddressSettingActivity.this);
                        EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                    }
                }else {
                    Toast.makeText(UserAddressSettingActivity.this, "\u7f51\u7edc\u9519\u8bef", Toast.LENGTH_LONG).show();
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_rl) {
            finish();
        } else if (id == R.id.add_address_tv) {
            // No extra is added, so the edit screen opens in new-address mode.
            Intent intent = new Intent(UserAddressSettingActivity.this, UserAddressEditActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Delivered on the main thread for every posted AddressSettingEvent, such as a successful save
     * on the edit screen; the event carries no data and only triggers a fresh fetch.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshAddressInfo(AddressSettingEvent event){
        requestData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered here so events stop reaching this activity once it is destroyed.
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }
}
