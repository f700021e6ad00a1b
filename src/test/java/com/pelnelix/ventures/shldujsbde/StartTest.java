/*
 * Checks the first launch against the server's config: accepting the agreement, then the bottom
 * tabs, pager and title that the config produces, and the toast shown when the config has no
 * bottom navigation module. The second test edits modList in the shared server store. It restores
 * the original in a finally block, so later tests still see the full config.
 */
package com.pelnelix.ventures.shldujsbde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository;
import com.pelnelix.ventures.shldujsbde.view.tab.CommonTabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class StartTest extends AppTest {

    /**
     * Every launch here passes the agreement dialog first, and the stored consent is asserted
     * before the main screen is taken.
     */
    private MainActivity start() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog agreement = latestDialog();
        byId(agreement, "tv_confirm").performClick();
        assertTrue(MMKVRepository.INSTANCE.isAgree());
        return next(splash, MainActivity.class);
    }

    @Test
    public void launcherReachesMainWithTheConfiguredBottomTabs() {
        MainActivity main = start();
        CommonTabLayout tab = main.getBinding().tab;
        // Tabs are only added once the config has arrived, so the assertions wait for the first
        // child.
        waitFor(() -> tab.getChildCount() > 0);
        // The config names four tabs, one of them hidden (showStatus "0").
        assertEquals(Arrays.asList("首页", "专题", "我的"), texts(tab));
        // The pager has one page per visible tab, so it matches the three titles above.
        assertEquals(3, main.getBinding().vp.getAdapter().getCount());
        TextView title = main.getBinding().titleBar.getTitleView();
        // The title is also filled in after the config arrives, hence the wait before comparing
        // it.
        waitFor(() -> title.getText().length() > 0);
        assertEquals("新闻资讯", title.getText().toString());
        // The server's theme colour is red, so on this first start the title is white on it.
        assertEquals(Color.WHITE, title.getCurrentTextColor());
    }

    @Test
    public void configWithoutModulesIsToldToTheUser() {
        // The original list is kept here so the finally block can put it back.
        JsonElement mods = server.store().config.get("modList");
        server.store().config.add("modList", new JsonArray());
        try {
            MainActivity main = start();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("请先去后台配置底部导航栏", ShadowToast.getTextOfLatestToast());
            // With no modules, no tab is built at all.
            assertEquals(0, main.getBinding().tab.getChildCount());

            // Modules without the bottom navigation's (type 15) are told the same way.
            JsonArray others = new JsonArray();
            for (JsonElement mod : mods.getAsJsonArray()) {
                // Keeps every module whose modType is not "15", so the config still has modules
                // but none for the bottom navigation.
                if (!"15".equals(mod.getAsJsonObject().get("modType").getAsString())) others.add(mod);
            }
            server.store().config.add("modList", others);
            // Cleared so that the wait below can only be satisfied by the toast from the second
            // launch.
            ShadowToast.reset();
            MainActivity again = HomeFeedTest.startMain();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("请先去后台配置底部导航栏", ShadowToast.getTextOfLatestToast());
            assertEquals(0, again.getBinding().tab.getChildCount());
        } finally {
            // Runs even when an assertion fails, so the shared store never keeps the empty or
            // filtered list for other tests.
            server.store().config.add("modList", mods);
        }
    }
}
