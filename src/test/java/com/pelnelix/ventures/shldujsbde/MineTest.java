/*
 * Drives the Mine tab end to end under Robolectric against the stub server, checking both what the
 * screens show and what the server's store recorded. A logged-in user is made by putting a token
 * in the store's token map and in MMKVRepository, so loggedInAs must run before startMain for the
 * page's first load to see it. Each test then starts from the splash screen, opens the Mine tab,
 * and clicks through activities and confirm dialogs. The static helpers are package-visible. Lists
 * are searched after the helper measures and lays out the recycler by hand.
 */
package com.pelnelix.ventures.shldujsbde;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.luck.picture.lib.basic.PictureSelectorSupporterActivity;
import com.luck.picture.lib.config.SelectorConfig;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;
import com.pelnelix.ventures.shldujsbde.activity.MineFragment;
import com.pelnelix.ventures.shldujsbde.activity.index.ArticleDetailsActivity;
import com.pelnelix.ventures.shldujsbde.activity.mine.CollectActivity;
import com.pelnelix.ventures.shldujsbde.activity.mine.CommentActivity;
import com.pelnelix.ventures.shldujsbde.activity.mine.FeedBackActivity;
import com.pelnelix.ventures.shldujsbde.activity.mine.LoginActivity;
import com.pelnelix.ventures.shldujsbde.activity.mine.UserInfoActivity;
import com.pelnelix.ventures.shldujsbde.databinding.FragmentMineBinding;
import com.pelnelix.ventures.shldujsbde.utils.GlideEngine;
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository;
import com.pelnelix.ventures.shldujsbde.view.tab.CommonTabLayout;

import me.jingbin.library.ByRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;

public class MineTest extends AppTest {

    /** The launcher, consent given before, up to MainActivity. */
    static MainActivity startMain() {
        // Consent is stored before the splash is built, so the splash goes on to MainActivity;
        // next then waits for that screen.
        MMKVRepository.INSTANCE.setAgree(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return next(splash, MainActivity.class);
    }

    /** Clicks the bottom tab "我的" and returns its page. */
    static MineFragment openMine(MainActivity main) {
        CommonTabLayout tab = main.getBinding().tab;
        // The tab labels may be filled in after the activity is created, so the loop only runs
        // once the label is there.
        waitFor(() -> texts(tab).contains("我的"));
        // Every child whose texts include the label is clicked; if none matched, the wait below
        // times out.
        for (int i = 0; i < tab.getChildCount(); i++) {
            if (texts(tab.getChildAt(i)).contains("我的")) tab.getChildAt(i).performClick();
        }
        // A one-element array lets the lambda, which can only capture effectively final locals,
        // hand the found fragment back.
        MineFragment[] mine = new MineFragment[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Only a resumed MineFragment counts, so a fragment that is attached but not yet
                // shown is not returned.
                if (f instanceof MineFragment && f.isResumed()) mine[0] = (MineFragment) f;
            }
            return mine[0] != null;
        });
        return mine[0];
    }

    /** A login made earlier: the server knows the token and the app has it stored. */
    static void loggedInAs(int userId) {
        // The token is derived from the id, so user 2 gets "token-2"; the server resolves requests
        // through the store's token map.
        String token = "token-" + userId;
        server.store().tokens.put(token, userId);
        MMKVRepository.INSTANCE.setToken(token);
    }

    /** Lets time pass on the main looper (clicks on one view less than 500 ms apart are dropped). */
    static void pass(long millis) {
        // idleFor advances the main looper's clock and runs the tasks that fall due, so a second
        // click on the same view is accepted after pass(1000).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String nick(MineFragment mine) {
        return mine.getBinding().nickName.getText().toString();
    }

    @Test
    public void logoutClearsTheUser() {
        loggedInAs(1);
        MineFragment mine = openMine(startMain());
        FragmentMineBinding b = mine.getBinding();
        // The seeded nickname of user 1 proves the page loaded the user before the logout row is
        // checked.
        waitFor(() -> "读者小王".equals(nick(mine)));
        assertEquals(View.VISIBLE, b.setting3.getVisibility());
        b.setting3.performClick();
        // The logout row asks for confirmation first; nothing is cleared until tv_confirm is
        // clicked.
        byId(latestDialog(), "tv_confirm").performClick();
        // Logout leaves an empty string as the token, not null.
        assertEquals("", MMKVRepository.INSTANCE.getToken());
        assertEquals("请登录", nick(mine));
        assertEquals(View.GONE, b.setting3.getVisibility());
        // Logged out, the name leads to the login screen again.
        b.nickName.performClick();
        next(mine.requireActivity(), LoginActivity.class);
    }

    @Test
    public void editedNicknameReachesTheServer() {
        loggedInAs(2);
        MineFragment mine = openMine(startMain());
        waitFor(() -> "读者小李".equals(nick(mine)));
        // For a logged-in user the nickname leads to UserInfoActivity; when logged out it leads to
        // LoginActivity instead.
        mine.getBinding().nickName.performClick();
        UserInfoActivity info = next(mine.requireActivity(), UserInfoActivity.class);
        info.getBinding().setting2.performClick();
        Dialog dialog = latestDialog();
        EditText input = (EditText) byId(dialog, "et_input");
        // The edit dialog starts out holding the current nickname.
        assertEquals("读者小李", input.getText().toString());
        input.setText("小李的新名字");
        byId(dialog, "tv_confirm").performClick();
        // The store already holds the new name, although the toast speaks of review before the
        // change is made.
        waitFor(() -> "小李的新名字".equals(server.store().user(2).nickName));
        waitFor(() -> "提交成功，审核通过后可完成修改".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void articleCollectedFromMyCommentsIsListedAndRemoved() {
        // User 1's seeded comments include one on the article whose row text is checked below.
        loggedInAs(1);
        MineFragment mine = openMine(startMain());
        // My comments lead to their article, which is collected there.
        mine.getBinding().setting1.performClick();
        CommentActivity comments = next(mine.requireActivity(), CommentActivity.class);
        View row = row(comments.getBinding().byRecyclerView, "内容：新城区规划公布");
        row.performClick();
        ArticleDetailsActivity article = next(comments, ArticleDetailsActivity.class);
        // getBean stays null until the article has loaded, and only then is the collect button
        // tapped.
        waitFor(() -> article.getBean() != null);
        article.getBinding().tvCollect.performClick();
        // Article id 1 must appear in user 1's collect set on the server.
        waitFor(() -> server.store().user(1).collects.contains(1));

        // The counter view holds the count and its label in one text joined by a newline, so
        // "1\n收藏" shows the refreshed count of one.
        waitFor(() -> texts(mine.getBinding().textView9).contains("1\n收藏"));
        mine.getBinding().textView9.performClick();
        CollectActivity collect = next(mine.requireActivity(), CollectActivity.class);
        ByRecyclerView list = collect.getBinding().byRecyclerView;
        // textView6 inside the row starts the removal, which again needs confirmation.
        row(list, "新城区规划公布").findViewById(R.id.textView6).performClick();
        byId(latestDialog(), "tv_confirm").performClick();
        waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        // The store is checked only after the toast, by which time the server has already dropped
        // the article.
        assertTrue(server.store().user(1).collects.isEmpty());
        waitFor(() -> shown(list, "新城区规划公布") == null);
    }

    /** The row of the list that shows the text, once it is there. */
    private static View row(ByRecyclerView list, String text) {
        // waitFor does not hand back the view, so the row is looked up once more after the wait
        // succeeds.
        waitFor(() -> shown(list, text) != null);
        return shown(list, text);
    }

    private static View shown(ByRecyclerView list, String text) {
        // Measuring and laying out at a fixed 1080 by 1920 makes the recycler create and bind its
        // rows, which would otherwise not exist to be searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            // texts gives one entry per view, so a row matches only when one of its views shows
            // exactly this text, not merely a part of it.
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        return null;
    }

    @Test
    public void pickedAvatarIsUploadedAndSetOnTheServer() throws Exception {
        loggedInAs(2);
        MineFragment mine = openMine(startMain());
        waitFor(() -> "读者小李".equals(nick(mine)));
        // The avatar image also leads to UserInfoActivity.
        mine.getBinding().imageView4.performClick();
        UserInfoActivity info = next(mine.requireActivity(), UserInfoActivity.class);
        // Both permissions are granted up front so the picker opens without a permission request.
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        pass(1000); // the picker ignores an opening within 600 ms of the clock's start
        info.getBinding().setting1.performClick();
        // The picker activity is only recorded as started, not run, so its launch is awaited and
        // then checked by class name.
        waitFor(() -> shadowOf(info).peekNextStartedActivity() != null);
        assertEquals(PictureSelectorSupporterActivity.class.getName(),
                shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // The picker hands back the picked image.
        SelectorConfig picker = SelectorProviders.getInstance().getSelectorConfig();
        assertTrue(picker.imageEngine instanceof GlideEngine);
        File image = File.createTempFile("avatar", ".png");
        image.deleteOnExit();
        // The temp file gets real PNG bytes from the stub server's files, so the upload carries
        // content that can be compared byte for byte.
        byte[] png = Files.readAllBytes(Paths.get("stubs/server/files/avatar.png"));
        Files.write(image.toPath(), png);
        LocalMedia picked = new LocalMedia();
        picked.setPath(image.getPath());
        picked.setRealPath(image.getPath());
        picker.onResultCallListener.onResult(new ArrayList<>(Collections.singletonList(picked)));
        // The new avatar is a URL under the server's base URL plus "/files/upload/".
        waitFor(() -> server.store().user(2).avatar.startsWith(server.baseUrl() + "/files/upload/"));
        // Cutting off the base URL and "/files/" leaves the store's upload key, so a base URL
        // followed by "/files/upload/a.png" gives "upload/a.png".
        String path = server.store().user(2).avatar.substring(server.baseUrl().length() + "/files/".length());
        assertArrayEquals(png, server.store().uploads.get(path).bytes);
    }

    @Test
    public void deletedAccountLeavesServerAndMine() {
        loggedInAs(1);
        MineFragment mine = openMine(startMain());
        waitFor(() -> "读者小王".equals(nick(mine)));
        mine.getBinding().nickName.performClick();
        UserInfoActivity info = next(mine.requireActivity(), UserInfoActivity.class);
        info.getBinding().setting3.performClick();
        byId(latestDialog(), "tv_confirm").performClick();
        // UserInfoActivity finishes once the account has been deleted.
        waitFor(info::isFinishing);
        // The store no longer knows user 1 at all.
        assertNull(server.store().user(1));
        assertEquals("", MMKVRepository.INSTANCE.getToken());
        // The Mine page falls back to the logged-out label with the same fragment instance.
        assertEquals("请登录", nick(mine));
    }

    @Test
    public void feedbackIsSent() {
        loggedInAs(1);
        MineFragment mine = openMine(startMain());
        mine.getBinding().setting2.performClick();
        FeedBackActivity feedback = next(mine.requireActivity(), FeedBackActivity.class);
        feedback.getBinding().et1.setText("希望增加夜间模式");
        feedback.getBinding().et2.setText("13900000001");
        feedback.getBinding().btn.performClick();
        waitFor(feedback::isFinishing);
        // The newest entry is the last one in the store's feedback list.
        Map<String, String> sent = server.store().feedbacks.get(server.store().feedbacks.size() - 1);
        assertEquals("希望增加夜间模式", sent.get("content"));
        assertEquals("13900000001", sent.get("phone"));
        // The server records the user id as the string "1", taken from the token of user 1.
        assertEquals("1", sent.get("userId"));
    }

    @Test
    public void expiredSessionAsksForLogin() {
        // No test stores this token, so the server treats the session as unknown.
        MMKVRepository.INSTANCE.setToken("token-unknown");
        MineFragment mine = openMine(startMain());
        // A request's loading popup may still show first.
        waitFor(() -> texts(latestDialog().getWindow().getDecorView()).contains("此操作需要登录"));
        Dialog ask = latestDialog();
        // The dialog is fetched after the wait, so it is the login prompt and not an earlier
        // loading popup.
        assertTrue(texts(ask.getWindow().getDecorView()).contains("此操作需要登录"));
        byId(ask, "tv_confirm").performClick();
        next(mine.requireActivity(), LoginActivity.class);
    }

    @Test
    public void agreementDialogLinksTheAgreementPages() {
        MineFragment mine = openMine(startMain());
        // setting6 opens a dialog whose content text carries exactly two clickable spans.
        mine.getBinding().setting6.performClick();
        TextView content = (TextView) byId(latestDialog(), "tv_content");
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Each span starts an activity with a "url" extra; the next-started intent is consumed, so
        // the second read sees only the second link.
        links[0].onClick(content);
        assertEquals(server.baseUrl() + "/bpmoc-h5/userAgreement?appkey=" + App.HEAD_APPKEY,
                shadowOf(mine.requireActivity()).getNextStartedActivity().getStringExtra("url"));
        links[1].onClick(content);
        assertEquals(server.baseUrl() + "/bpmoc-h5/privacyPolicy?appkey=" + App.HEAD_APPKEY,
                shadowOf(mine.requireActivity()).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void updateCheckOffersTheDownload() {
        MineFragment mine = openMine(startMain());
        mine.getBinding().setting5.performClick();
        // With the seeded version the first check ends in the up-to-date toast.
        waitFor(() -> "当前版本已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject current = server.store().appVersion;
        // A deep copy is changed so the seeded object stays intact, and the finally block puts it
        // back for the other tests.
        server.store().appVersion = current.deepCopy();
        // versionCode 2 is taken by the app as newer, which is what makes the offer appear.
        server.store().appVersion.addProperty("versionCode", 2);
        server.store().appVersion.addProperty("versionName", "1.1.0");
        server.store().appVersion.addProperty("downloadUrl", server.baseUrl() + "/files/app.apk");
        try {
            // pass(1000) first, because clicks on one view less than 500 ms apart are dropped.
            pass(1000);
            mine.getBinding().setting5.performClick();
            waitFor(() -> texts(latestDialog().getWindow().getDecorView()).contains("新版本1.1.0"));
            Dialog offer = latestDialog();
            assertTrue(texts(offer.getWindow().getDecorView()).contains("新版本1.1.0"));
            byId(offer, "tv_confirm").performClick();
        } finally {
            server.store().appVersion = current;
        }
        // Confirming the offer starts an ACTION_VIEW intent with the download URL as its data; it
        // is read after the seeded version is restored.
        Intent download = shadowOf(mine.requireActivity()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.baseUrl() + "/files/app.apk", download.getDataString());
    }
}
