/*
 * Drives the user centre screens under Robolectric against the test server and checks, through
 * UserCenterApi's records, what each screen sent: members, codes, addresses and certifications.
 * The @Before method binds api to the current test's server. Most tests log the seed's member in
 * with signIn, which goes through TMModelManager and waits until TMSharedPUtil holds the user, and
 * then build a screen directly. The login tests instead go through the screens, reading the code
 * the server issued through api.lastCode. Clicked screens are followed with next, dialogs are
 * reached with latestDialog, and find and clickText reach views without ids inside them.
 */
package com.pelnelix.ventures.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.RecyclerView;
import android.text.method.HideReturnsTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelbelio.news.mobile.live_xm.video.VideoPlayDetailActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.model.TMModelManager;
import com.pelnelix.ventures.plugins.multi_image_selector.MultiImageSelectorActivity;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.server.common.ServerMessage;
import com.pelnelix.ventures.shldujsbde.AppTest;
import com.pelnelix.ventures.shldujsbde.TMSplashActivity;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.view.BindMobileNewActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import stubserver.UserCenterApi;

/**
 * The user centre against the stub server: its login screens, the personal data, the addresses and
 * the real-name certification.
 */
public class UserCenterTest extends AppTest {
    /** The member the server's seed holds. */
    private static final String MOBILE = "13800000001", PASSWORD = "abc123";
    /**
     * Replaced before each test, so every test reads only its own server's records.
     */
    private UserCenterApi api;

    @Before
    public void serverApi() {
        // UserCenterApi.of gives the user-centre view of the server the test runs against.
        api = UserCenterApi.of(server);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs the seed's member in through the app's model, as the password screen does. */
    private static TMUser signIn() {
        // The same JSON body the password screen sends: mobile, login type, site code and
        // password.
        JsonObject body = new JsonObject();
        body.addProperty("mobile", MOBILE);
        body.addProperty("state", TMUCConstant.LoginType.TYPE_LOGIN_BY_PASSWORD);
        body.addProperty("site_code", "bpmoc");
        body.addProperty("password", PASSWORD);
        // A null callback is passed, so completion is seen only through the stored user polled
        // below.
        TMModelManager.getInstance(app()).login(body.toString(), null);
        waitFor(() -> TMSharedPUtil.getTMUser(app()) != null);
        // The returned user's token lets tests check that the server still knows the session.
        return TMSharedPUtil.getTMUser(app());
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null; used
     * to find the NumberPicker in the sex dialog.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Clicks the first TextView, depth first, whose text equals text exactly, and reports whether
     * one was found. A null root is not a TextView or ViewGroup, so it returns false; waitFor can
     * therefore poll it before a fragment's view exists.
     */
    private static boolean clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** From the old version's start, logged out: the video tab's first video, its "写评论". */
    @Test
    public void codeLoginFromTheStartRefusesAWrongCodeAndLogsInWithTheRightOne() {
        shadowOf(app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BottomNavigationActivity main = next(Robolectric.buildActivity(TMSplashActivity.class).setup().get(), BottomNavigationActivity.class);
        ViewGroup tabs = main.findViewById(com.pelnelix.ventures.navigation.R.id.nav_tabs);
        // The tab index is looked up by its "视频" title, and the video fragment is found by the tag
        // "tab" plus that index.
        int index = texts(tabs).indexOf("视频");
        tabs.getChildAt(index).performClick();
        Fragment videoTab = main.getSupportFragmentManager().findFragmentByTag("tab" + index);
        waitFor(() -> clickText(videoTab.getView(), "推荐"));
        // A one-element array lets the polling lambda keep the page it found.
        RecyclerView[] shown = new RecyclerView[1];
        // The visible page is looked up again on each poll, since the child fragments appear
        // asynchronously. The wait ends once that page's first row is bound.
        waitFor(() -> {
            for (Fragment page : videoTab.getChildFragmentManager().getFragments()) {
                if (page.getUserVisibleHint()) shown[0] = page.getView().findViewById(R.id.recycle_view);
            }
            return shown[0].findViewHolderForAdapterPosition(0) != null;
        });
        RecyclerView videos = shown[0];
        // Row 7 is scrolled into view and bound before it is clicked.
        videos.scrollToPosition(7);
        waitFor(() -> videos.findViewHolderForAdapterPosition(7) != null);
        videos.findViewHolderForAdapterPosition(7).itemView.performClick();
        VideoPlayDetailActivity video = next(main, VideoPlayDetailActivity.class);
        video.findViewById(R.id.detail_write).performClick();
        // The write button starts an implicit action; resolving it through the package manager
        // shows which activity it reaches.
        Intent action = shadowOf(video).getNextStartedActivity();
        assertEquals(LoginByValidateCodeActivity.class.getName(),
                app().getPackageManager().resolveActivity(action, 0).activityInfo.name);
        LoginByValidateCodeActivity login = Robolectric.buildActivity(LoginByValidateCodeActivity.class, action).setup().get();
        String mobile = "13900000002";
        ((EditText) login.findViewById(R.id.mobile_et)).setText(mobile);
        login.findViewById(R.id.validate_code_btn).performClick();
        waitFor(() -> api.lastCode(mobile) != null);
        EditText code = login.findViewById(R.id.validate_code_et);
        // Prefixing "0" to the issued code makes a wrong code one digit longer.
        code.setText("0" + api.lastCode(mobile));
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal no user is stored and the screen stays open.
        assertNull(TMSharedPUtil.getTMUser(login));
        assertFalse(login.isFinishing());

        code.setText(api.lastCode(mobile));
        login.findViewById(R.id.login_btn).performClick();
        // With the right code the screen finishes once the member is stored.
        waitFor(login::isFinishing);
        TMUser user = TMSharedPUtil.getTMUser(login);
        assertEquals(mobile, user.getMobile());
        assertEquals(api.member(mobile).member_code, user.getMember_code());
        // The stored token maps on the server to the same member as the mobile.
        assertEquals(api.member(mobile).member_id, api.memberOf(user.getToken()).member_id);
        // The operation server logs the member in under the site's app name.
        waitFor(() -> ServerMessage.getServerToken() != null);
        // The server token from ServerMessage keys the operation server's recorded logins.
        Map<String, String> opLogin = server.opServerApi().logins.get(ServerMessage.getServerToken());
        assertEquals(String.valueOf(user.getMember_id()), opLogin.get("member_id"));
        assertEquals(api.appname, opLogin.get("member_from"));
    }

    @Test
    public void passwordLoginRefusesAWrongPasswordAndAMemberWithoutMobileBindsOne() {
        // The app requires a bound mobile.
        Map<String, String> bindConfig = api.configs.stream().filter(c -> "appBindMobile".equals(c.get("key"))).findFirst().get();
        // The bind requirement is a server config entry, switched on before the login screens are
        // built.
        bindConfig.put("value", "1");
        // The login action is built from the app's package name.
        Intent action = new Intent(app().getPackageName() + ".usercenter.login");
        LoginByValidateCodeActivity codeLogin = Robolectric.buildActivity(LoginByValidateCodeActivity.class, action).setup().get();
        codeLogin.findViewById(R.id.login_by_password_tv).performClick();
        LoginByPassWordActivity login = next(codeLogin, LoginByPassWordActivity.class);
        EditText password = login.findViewById(R.id.password_et);
        Button button = login.findViewById(R.id.login_btn);
        // The login button stays disabled until the protocol box is checked.
        assertFalse(button.isEnabled());
        ((CheckBox) login.findViewById(R.id.agree_protocol_rb)).setChecked(true);
        assertTrue(button.isEnabled());
        ((CheckBox) login.findViewById(R.id.show_password_cb)).setChecked(true);
        // Showing the password switches the field to HideReturnsTransformationMethod, which shows
        // the characters.
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);

        ((EditText) login.findViewById(R.id.mobile_et)).setText(MOBILE);
        password.setText("wrong1");
        button.performClick();
        // A wrong password gives the "手机号或密码错误" toast, stores no user and leaves the screen open.
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(TMSharedPUtil.getTMUser(login));
        assertFalse(login.isFinishing());

        // The seed's member without a mobile signs in by account name and binds one first.
        ((EditText) login.findViewById(R.id.mobile_et)).setText("laowang");
        password.setText(PASSWORD);
        button.performClick();
        // The bind screen is started asynchronously after the login answer, so the test waits for
        // it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        BindMobileNewActivity bind = next(login, BindMobileNewActivity.class);
        // The requirement is switched off once the bind screen is open; the rest of the flow runs
        // with it off.
        bindConfig.put("value", "0");
        // It can't be left without binding: no back arrow.
        assertEquals(View.GONE, bind.findViewById(R.id.common_back_iv).getVisibility());
        // A mobile not yet used by any member.
        String mobile = "13900000004";
        ((EditText) bind.findViewById(R.id.mobile_et)).setText(mobile);
        bind.findViewById(R.id.validate_code_btn).performClick();
        waitFor(() -> api.lastCode(mobile) != null);
        ((EditText) bind.findViewById(R.id.validate_code_et)).setText(api.lastCode(mobile));
        bind.findViewById(R.id.bind_btn).performClick();
        waitFor(bind::isFinishing);
        // A finished bind opens the user centre, which shows the account's nickname "老王".
        UserCenterActivity center = next(bind, UserCenterActivity.class);
        assertEquals("老王", ((TextView) center.findViewById(R.id.user_name_tv)).getText().toString());
        // The account's member code "M0002" is now found under the new mobile.
        assertEquals("M0002", api.member(mobile).member_code);
        // Both login screens close once the member is stored.
        waitFor(() -> login.isFinishing() && codeLogin.isFinishing());
    }

    @Test
    public void personalDataEditsReachTheServerAndKeepTheUserLoggedIn() {
        TMUser user = signIn();
        UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        center.findViewById(R.id.user_info_rl).performClick();
        PersonalDataActivity data = next(center, PersonalDataActivity.class);

        data.findViewById(R.id.nick_name_rl).performClick();
        // The nickname dialog's views are reached by resource name through byId.
        Dialog input = latestDialog();
        ((EditText) byId(input, "diglog_nick_name_et")).setText("小红");
        byId(input, "btn_dialog_confirm").performClick();
        // Both the stored user and the server member must show the new nickname.
        waitFor(() -> "小红".equals(TMSharedPUtil.getTMUser(data).getMember_nickname()));
        assertEquals("小红", api.member(MOBILE).member_nickname);

        data.findViewById(R.id.sex_rl).performClick();
        Dialog sexPicker = latestDialog();
        // Picker value 1 is sent as sex "2" and shown as "女".
        find(sexPicker.getWindow().getDecorView(), NumberPicker.class).setValue(1);
        clickText(sexPicker.getWindow().getDecorView(), "确定");
        waitFor(() -> "2".equals(api.member(MOBILE).sex));
        assertEquals("女", ((TextView) data.findViewById(R.id.sex_tv)).getText().toString());
        // A first sex gives the configured points.
        Dialog reward = latestDialog();
        // The points dialog opens after the sex is saved.
        assertTrue(texts(reward.getWindow().getDecorView()).contains("+10 积分"));
        reward.dismiss();

        data.findViewById(R.id.birthday_rl).performClick();
        // Confirming the date picker unchanged sends today's date.
        clickText(latestDialog().getWindow().getDecorView(), "确定");
        // The expected value uses the yyyy-MM-dd form that both the stored user and the server
        // hold.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        waitFor(() -> today.equals(TMSharedPUtil.getTMUser(data).getBirthday()));
        assertEquals(today, api.member(MOBILE).birthday);

        // The edits keep the session: the screen stays and the server still knows the token.
        assertFalse(data.isFinishing());
        // The server still maps the signIn token to a member.
        assertNotNull(api.memberOf(user.getToken()));
    }

    @Test
    public void anAddressIsAddedEditedAsTheDefaultAndDeletedThroughItsDialog() {
        signIn();
        PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        data.findViewById(R.id.address_rl).performClick();
        UserAddressSettingActivity list = next(data, UserAddressSettingActivity.class);
        // A new member has no addresses, so the empty image is shown first.
        waitFor(() -> list.findViewById(R.id.empty_iv).getVisibility() == View.VISIBLE);

        list.findViewById(R.id.add_address_tv).performClick();
        UserAddressEditActivity edit = next(list, UserAddressEditActivity.class);
        ((TextView) edit.findViewById(R.id.name)).setText("张三");
        ((TextView) edit.findViewById(R.id.mobile)).setText("13700000003");
        edit.findViewById(R.id.district).performClick();
        // Confirming the region picker unchanged selects the region that appears as "北京市北京市东城区" in
        // the list.
        clickText(latestDialog().getWindow().getDecorView(), "确定");
        ((TextView) edit.findViewById(R.id.details)).setText("长安街1号");
        ((SwitchCompat) edit.findViewById(R.id.default_switch)).setChecked(true);
        edit.findViewById(R.id.save_tv).performClick();
        // The edit screen finishes after a successful save.
        waitFor(edit::isFinishing);

        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // The list screen reloads after the save and shows exactly one row.
        waitFor(() -> recycler.getChildCount() == 1);
        assertEquals(View.GONE, list.findViewById(R.id.empty_iv).getVisibility());
        assertTrue(texts(recycler).contains("北京市北京市东城区长安街1号"));
        // The server holds the new address as entry 0.
        assertEquals("张三", api.addresses.get(0).real_name);

        // Edited, the default address stays the default.
        recycler.getChildAt(0).findViewById(R.id.address_edit_tv).performClick();
        UserAddressEditActivity change = next(list, UserAddressEditActivity.class);
        ((TextView) change.findViewById(R.id.details)).setText("长安街2号");
        change.findViewById(R.id.save_tv).performClick();
        waitFor(() -> texts(recycler).contains("北京市北京市东城区长安街2号"));
        // The edit without touching the switch keeps is_default at 1.
        assertEquals(1, api.addresses.get(0).is_default);
        assertTrue(texts(recycler).contains("默认"));

        // The support library's confirm dialog opens with its own layout and deletes on the server.
        recycler.getChildAt(0).findViewById(R.id.address_delete_tv).performClick();
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button deletes on the server, leaving no addresses.
        waitFor(() -> api.addresses.isEmpty());
    }

    /** Picks the photo for an ID side: the app's image selector, answered by the system's picker. */
    private static void pickPhoto(UserAuthActivity auth, int side, File photo) {
        // The click starts the image selector for a result; the test builds the selector from that
        // intent.
        auth.findViewById(side).performClick();
        Intent toSelector = shadowOf(auth).peekNextStartedActivityForResult().intent;
        MultiImageSelectorActivity selector = Robolectric.buildActivity(MultiImageSelectorActivity.class, toSelector).setup().get();
        // The selector immediately starts the system picker.
        Intent picker = shadowOf(selector).getNextStartedActivity();
        // The picker's answer carries a file URI. The selector's own result is then passed back to
        // the auth screen, which uploads the photo.
        shadowOf(selector).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(auth).receiveResult(toSelector, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
    }

    @Test
    public void certificationUploadsBothPhotosAndRefusesAWrongCheckDigit() throws Exception {
        signIn();
        PersonalDataActivity data = Robolectric.buildActivity(PersonalDataActivity.class).setup().get();
        data.findViewById(R.id.authentication_rl).performClick();
        UserAuthActivity auth = next(data, UserAuthActivity.class);
        ((TextView) auth.findViewById(R.id.name_tv)).setText("张三");
        ((TextView) auth.findViewById(R.id.idcard_tv)).setText("110105194912310021");
        auth.findViewById(R.id.save_tv).performClick();
        assertEquals("请输入正确的18位身份证号", ShadowToast.getTextOfLatestToast());
        // Clearing the toasts makes the next assertion read only the toast from the next save.
        ShadowToast.reset();
        ((TextView) auth.findViewById(R.id.idcard_tv)).setText("11010A19491231002X");
        auth.findViewById(R.id.save_tv).performClick();
        assertEquals("请输入正确的18位身份证号", ShadowToast.getTextOfLatestToast());

        File photo = new File(app().getCacheDir(), "id.jpg");
        // Three bytes are enough for a file to upload.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        pickPhoto(auth, R.id.auth_fl_1, photo);
        pickPhoto(auth, R.id.auth_fl_2, photo);
        // Each upload stores its returned address in MemberInfo, and the wait needs both sides.
        waitFor(() -> MemberInfo.getInstance().getPicIdcardZ() != null && MemberInfo.getInstance().getPicIdcardF() != null);
        ((TextView) auth.findViewById(R.id.idcard_tv)).setText("11010519491231002X");
        auth.findViewById(R.id.save_tv).performClick();
        waitFor(auth::isFinishing);
        // The server marks the member with is_certification 2.
        assertEquals(2, api.member(MOBILE).is_certification);
        assertEquals("11010519491231002X", api.certifications.get(0).get("idcard_number"));
        // The back photo's stored address is served from the server's /files/ path.
        assertTrue(api.member(MOBILE).pic_idcard_f.startsWith(server.baseUrl() + "/files/"));
    }

    @Test
    public void adPageOpensARelativeLinkOnTheAppServer() {
        // The link is relative; the page loads it under the server's base URL.
        Intent intent = new Intent(app(), UserCenterAdvActivity.class)
                .putExtra("launchAdvertisingLinksAndroid", "/bpmoc-h5/userAgreement?appkey=bpmoc")
                .putExtra("launchAdvertisingTitleAndroid", "用户协议");
        UserCenterAdvActivity page = Robolectric.buildActivity(UserCenterAdvActivity.class, intent).setup().get();
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        Fragment web = page.getSupportFragmentManager().findFragmentById(R.id.fragment_web);
        // The fragment's view is an X5 WebView, and its getView gives the Android WebView whose
        // loaded URL Robolectric records.
        WebView webView = (WebView) ((com.tencent.smtt.sdk.WebView) web.getView()).getView();
        assertEquals(server.baseUrl() + "/bpmoc-h5/userAgreement?appkey=bpmoc", shadowOf(webView).getLastLoadedUrl());
        page.findViewById(R.id.back_rl).performClick();
        // The back control finishes the page.
        assertTrue(page.isFinishing());
    }
}
