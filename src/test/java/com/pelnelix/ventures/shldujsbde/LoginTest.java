/*
 * Covers the ways to log in from the Mine page against the stub server: with the code the server
 * issued, with a wrong code, and through WeChat's answers delivered via the SDK's message channel.
 * A last test checks that an answered WeChat share raises the article's share count. Each test
 * starts the app through MineTest's helpers and, except the share test, opens the login screen
 * from the name on Mine. Each checks both the saved token and what the stub store now holds.
 * weChatAnswers plays WeChat's side by building the response bundle and sending it to this
 * package; next then returns the WXEntryActivity that was started.
 */
package com.pelnelix.ventures.shldujsbde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import com.pelnelix.ventures.shldujsbde.activity.MineFragment;
import com.pelnelix.ventures.shldujsbde.activity.index.ArticleDetailsActivity;
import com.pelnelix.ventures.shldujsbde.activity.mine.LoginActivity;
import com.pelnelix.ventures.shldujsbde.databinding.ActivityLoginBinding;
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository;
import com.pelnelix.ventures.shldujsbde.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /**
     * lastCaptcha reads back the code the stub server issued for this number.
     */
    private static final String MOBILE = "13900000001";

    /** Mine, logged out, and the login screen opened from its name. */
    private static LoginActivity openLogin(MineFragment mine) {
        // The logged-out label is checked first; clicking the name is what opens LoginActivity.
        assertEquals("请登录", mine.getBinding().nickName.getText().toString());
        mine.getBinding().nickName.performClick();
        return next(mine.requireActivity(), LoginActivity.class);
    }

    @Test
    public void codeIssuedByTheServerLogsInAndMineShowsTheUser() {
        MineFragment mine = MineTest.openMine(MineTest.startMain());
        LoginActivity login = openLogin(mine);
        ActivityLoginBinding b = login.getBinding();
        b.etPhone.setText(MOBILE);
        // Requesting a code disables the countdown button while it counts, and the test takes that
        // as the sign that the request has gone out.
        b.countDownView.performClick();
        waitFor(() -> !b.countDownView.isEnabled());
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // The code is read back from the stub server, in place of the one a text message would
        // bring.
        b.etCode.setText(server.lastCaptcha(MOBILE));
        // The agreement box is ticked first, so the button logs in instead of asking.
        b.checkbox.setChecked(true);
        b.btn.performClick();
        waitFor(login::isFinishing);
        // The saved token must map to user 1 in the stub store.
        assertEquals(Integer.valueOf(1), server.store().tokens.get(MMKVRepository.INSTANCE.getToken()));
        waitFor(() -> "读者小王".equals(mine.getBinding().nickName.getText().toString()));
    }

    @Test
    public void wrongCodeIsRefusedAndTheAgreementMustBeTicked() {
        LoginActivity login = openLogin(MineTest.openMine(MineTest.startMain()));
        ActivityLoginBinding b = login.getBinding();
        b.etPhone.setText(MOBILE);
        b.countDownView.performClick();
        waitFor(() -> !b.countDownView.isEnabled());
        // Picks a code that differs from whatever the server issued.
        b.etCode.setText(server.lastCaptcha(MOBILE).equals("000000") ? "111111" : "000000");
        // Unticked, the button only asks to agree; confirming ticks the box without logging in.
        b.btn.performClick();
        Dialog ask = latestDialog();
        byId(ask, "tv_confirm").performClick();
        assertTrue(b.checkbox.isChecked());
        // Real time passes on the looper so that an unwanted login reply would come back. The
        // latest toast must still be the code notice, showing that confirming did not log in.
        sleep(300);
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        // Advances the looper clock by a second before the real attempt.
        MineTest.pass(1000);
        b.btn.performClick();
        waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // An empty saved token means nothing was stored.
        assertEquals("", MMKVRepository.INSTANCE.getToken());
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatCallbackExchangesTheCodeForAToken() {
        MineFragment mine = MineTest.openMine(MineTest.startMain());
        LoginActivity login = openLogin(mine);
        login.getBinding().checkbox.setChecked(true);
        login.getBinding().wechatLogin.performClick();

        // WeChat answers the SendAuth request by starting <package>.wxapi.WXEntryActivity through
        // the SDK's message channel, with the response in the extras.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "wx-code-1";
        resp.state = "none";
        WXEntryActivity entry = weChatAnswers(login, resp);
        // The entry activity finishes once it has handled the response. The saved token must then
        // belong to a user whose openid is the WeChat code.
        waitFor(entry::isFinishing);
        Integer userId = server.store().tokens.get(MMKVRepository.INSTANCE.getToken());
        assertNotNull(userId);
        assertEquals("wx-code-1", server.store().user(userId).openid);
        assertTrue(login.isFinishing());
        waitFor(() -> "微信用户".equals(mine.getBinding().nickName.getText().toString()));
    }

    @Test
    public void cancelledWeChatLoginStoresNothing() {
        LoginActivity login = openLogin(MineTest.openMine(MineTest.startMain()));
        SendAuth.Resp resp = new SendAuth.Resp();
        // Only a granted authorisation is exchanged, whatever else the response holds.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        resp.code = "wx-code-2";
        // The user count beforehand shows that the cancelled answer created no user.
        int users = server.store().users.size();
        WXEntryActivity entry = weChatAnswers(login, resp);
        // The entry activity finishes even when it exchanges nothing, and the login screen stays
        // open.
        assertTrue(entry.isFinishing());
        assertEquals("", MMKVRepository.INSTANCE.getToken());
        assertEquals(users, server.store().users.size());
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatShareIsCountedOnTheArticle() {
        MainActivity main = MineTest.startMain();
        // Opens the article directly and waits for it to load before WeChat answers.
        ArticleDetailsActivity.Companion.startAction(main, "2");
        ArticleDetailsActivity article = next(main, ArticleDetailsActivity.class);
        waitFor(() -> article.getBean() != null);
        // The share count beforehand; an OK SendMessageToWX response must raise it by exactly one.
        int shares = server.store().manuscript(2).shareCount;
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        assertTrue(weChatAnswers(article, resp).isFinishing());
        waitFor(() -> server.store().manuscript(2).shareCount == shares + 1);
    }

    /** Runs the main looper for a while (time for an unwanted request to come back). */
    private static void sleep(long millis) {
        // Uses wall-clock time rather than the looper clock, so waitFor keeps running the looper
        // until real time has passed.
        long end = System.currentTimeMillis() + millis;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** WeChat's answer as the SDK's channel delivers it: resp.toBundle in the extras, checksummed. */
    private static WXEntryActivity weChatAnswers(Activity from, BaseResp resp) {
        Bundle extras = new Bundle();
        // toBundle writes the response's fields, and the wx_token_key extra is added alongside
        // them.
        resp.toBundle(extras);
        extras.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = from.getPackageName();
        // The content is the sendresp URI with the app id. send must return true, meaning the
        // intent to this package was started.
        args.content = "weixin://sendresp?appid=YOUR_WECHAT_APP_ID";
        args.bundle = extras;
        args.launchMode = 0;
        assertTrue(MMessageActV2.send(from, args));
        // next waits for and returns the entry activity created from that intent.
        return next(from, WXEntryActivity.class);
    }
}
