/*
 * Covers the old start path with the stub server's old API. A first TMSplashActivity start opens
 * BottomNavigationActivity and starts GetConfigService, which writes the config file and the start
 * config into shared preferences keyed "1.0.0". A later start reads that cache and opens
 * SplashWebActivity when the cached start config has a link. Tests that change server.oldApi() or
 * TMServerConfig.BASE_URL restore the server data in finally blocks, because the server is shared
 * between tests.
 */
package com.pelnelix.ventures.shldujsbde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.shldujsbde.app.GetConfigService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The old version's start (TMSplashActivity): the launch advertising page (SplashWebActivity), its
 * main screen (BottomNavigationActivity) and the start config (GetConfigService) against the stub
 * server.
 */
public class OldStartTest extends AppTest {

    /**
     * The ad page is opened with the link and title extras that the start path passes to it, with
     * the title fixed to "用户协议".
     */
    private static SplashWebActivity adPage(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashWebActivity.class)
                .putExtra("launchAdvertisingLinksAndroid", link)
                .putExtra("launchAdvertisingTitleAndroid", "用户协议");
        return Robolectric.buildActivity(SplashWebActivity.class, intent).setup().get();
    }

    /** The system web view inside the ad page's TMWebFragment. */
    private static WebView webView(SplashWebActivity page) {
        Fragment fragment = page.getSupportFragmentManager().findFragmentById(R.id.fragment_web);
        // The fragment's view is the web SDK's wrapper, and its inner view is the platform
        // WebView, whose shadow records the loaded URL and the registered bridges.
        return (WebView) ((com.tencent.smtt.sdk.WebView) fragment.getView()).getView();
    }

    @Test
    public void adPageOpensTheLinkAndLeavesToTheMainScreenOnBack() {
        // A relative link, so the page is expected to prefix it with the server's base URL.
        SplashWebActivity page = adPage("/bpmoc-h5/userAgreement?appkey=bpmoc");
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        // A link without a scheme is on the app server.
        assertEquals(server.baseUrl() + "/bpmoc-h5/userAgreement?appkey=bpmoc", shadowOf(webView(page)).getLastLoadedUrl());
        page.onBackPressed();
        assertTrue(page.isFinishing());
        next(page, BottomNavigationActivity.class);

        SplashWebActivity other = adPage("https://example.org/ad");
        assertEquals("https://example.org/ad", shadowOf(webView(other)).getLastLoadedUrl());
        // The back button in the title area leads to the main screen just as a back press does.
        other.findViewById(R.id.back_rl).performClick();
        assertTrue(other.isFinishing());
        next(other, BottomNavigationActivity.class);
    }

    @Test
    public void adPageBridgeGivesTheUserAndClosesThePage() throws Exception {
        SplashWebActivity page = adPage("/bpmoc-h5/userAgreement?appkey=bpmoc");
        // The bridge is fetched from the shadow by its registered name and called through
        // reflection, since its type is not referenced here.
        Object bridge = shadowOf(webView(page)).getJavascriptInterface("tmAndroidInf");
        // With no user saved, getTMUser answers an empty string.
        assertEquals("", bridge.getClass().getMethod("getTMUser").invoke(bridge));
        // The user is saved after the bridge was made, so getTMUser reads the stored user at each
        // call.
        TMSharedPUtil.saveTMUser(page, new Gson().fromJson("{\"member_id\":7,\"member_nickname\":\"小明\"}", TMUser.class));
        String user = (String) bridge.getClass().getMethod("getTMUser").invoke(bridge);
        assertTrue(user, user.contains("\"member_nickname\":\"小明\""));
        bridge.getClass().getMethod("pageFinish").invoke(bridge);
        assertTrue(page.isFinishing());
    }

    @Test
    public void mainScreenShowsItsTabsAndAScreenMayHideTheTitle() {
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        View header = main.findViewById(com.pelnelix.ventures.navigation.R.id.nav_header);
        LinearLayout tabs = main.findViewById(com.pelnelix.ventures.navigation.R.id.nav_tabs);
        assertTrue(tabs.getChildCount() > 0);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            // Tab i shows the fragment tagged "tab" plus i, whose "title" argument equals the
            // tab's label.
            Fragment shown = main.getSupportFragmentManager().findFragmentByTag("tab" + i);
            assertTrue(shown.isVisible());
            assertEquals(texts(tabs).get(i), shown.getArguments().getString("title"));
        }
        header.setVisibility(View.VISIBLE); // the news tab hides the title itself
        main.hideTitle();
        assertEquals(View.GONE, header.getVisibility());
    }

    @Test
    public void restoredOldScreenRestartsAtTheOldStart() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BottomNavigationActivity.class);
        // setup with a Bundle runs the activity as if restored from saved state.
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class, intent).setup(new Bundle()).get();
        // The old base activity also asks for permissions (its own screen); the restart comes first.
        Intent restart = null;
        // getNextStartedActivity consumes intents newest first, so the loop keeps the last one
        // consumed, which is the earliest started: the restart.
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) restart = i;
        // The restart goes by the package name plus ".splash", and the manifest resolves that
        // action to TMSplashActivity.
        assertEquals(main.getPackageName() + ".splash", restart.getAction());
        assertEquals(TMSplashActivity.class.getName(),
                main.getPackageManager().resolveActivity(restart, 0).activityInfo.name);
    }

    private static SharedPreferences cache(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** GetConfigService, with the site's base config that the app stores at its start. */
    private static void startConfigService() {
        // One start command with flags 0 and start id 1, run synchronously on the built service.
        Robolectric.buildService(GetConfigService.class).create().startCommand(0, 1);
    }

    @Test
    public void startFetchesTheStartConfigAndOpensItsAdPageOnTheNextStart() {
        TMSplashActivity first = Robolectric.buildActivity(TMSplashActivity.class).setup().get();
        // The splash finishes itself as soon as it has chosen where to go.
        assertTrue(first.isFinishing());
        // Nothing cached yet: the main screen.
        next(first, BottomNavigationActivity.class);
        assertEquals(GetConfigService.class.getName(), shadowOf(first).getNextStartedService().getComponent().getClassName());
        // An unreachable base URL is set first, so the assertion below shows the service replaced
        // it with the site's domain.
        TMServerConfig.BASE_URL = "http://127.0.0.1:9";
        startConfigService();
        // The service takes the site's domain and caches the config file and the start config.
        assertEquals(server.baseUrl(), TMServerConfig.BASE_URL);
        // Both caches are written asynchronously, each under the key "1.0.0".
        waitFor(() -> cache("START_CONFIG_CACHE").contains("1.0.0") && cache("CONFIG_CACHE").contains("1.0.0"));
        // The cached JSON text must parse to the server's config file and to its first start
        // config.
        assertEquals(server.oldApi().configFiles.get("app_config"), JsonParser.parseString(cache("CONFIG_CACHE").getString("1.0.0", null)));
        assertEquals(server.oldApi().startConfigs.get(0), JsonParser.parseString(cache("START_CONFIG_CACHE").getString("1.0.0", null)));

        TMSplashActivity second = Robolectric.buildActivity(TMSplashActivity.class).setup().get();
        // The cached start config now has a link, so the second start opens the ad page with the
        // config's title.
        SplashWebActivity page = next(second, SplashWebActivity.class);
        assertEquals("用户协议", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
    }

    @Test
    public void startConfigWithoutALinkOpensTheMainScreenAndOneWithoutATitleItsAdPage() {
        // The seeded start config is kept and restored in finally, because startWith replaces
        // entry 0.
        JsonObject seeded = server.oldApi().startConfigs.get(0);
        try {
            // An empty link sends the start to the main screen.
            next(startWith("{\"id\":0,\"launchAdvertisingLinksAndroid\":\"\"}"), BottomNavigationActivity.class);
            // A link without a title still opens the ad page, whose title is then empty.
            SplashWebActivity page = next(startWith("{\"id\":0,\"launchAdvertisingLinksAndroid\":\"https://example.org/ad\"}"), SplashWebActivity.class);
            assertEquals("", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
        } finally {
            server.oldApi().startConfigs.set(0, seeded);
        }
    }

    /** The start after GetConfigService cached this start config from the server. */
    private TMSplashActivity startWith(String startConfig) {
        JsonObject config = JsonParser.parseString(startConfig).getAsJsonObject();
        server.oldApi().startConfigs.set(0, config);
        startConfigService();
        // The cache holds the config as JSON text, so it is compared with the object's compact
        // toString; the start is built only after the new config has replaced the old one.
        waitFor(() -> config.toString().equals(cache("START_CONFIG_CACHE").getString("1.0.0", null)));
        return Robolectric.buildActivity(TMSplashActivity.class).setup().get();
    }

    @Test
    public void startConfigPrefersAnUnusedStoredDomain() {
        // An unused stored domain wins and is taken exactly, trailing slash included.
        cache("domain").edit().putString("domain", "{\"url\":\"" + server.baseUrl() + "/\",\"hasUsed\":false}").commit();
        startConfigService();
        assertEquals(server.baseUrl() + "/", TMServerConfig.BASE_URL);
        // Once marked as used, the stored domain is passed over and the site's domain is taken
        // instead, without the slash.
        cache("domain").edit().putString("domain", "{\"url\":\"http://127.0.0.1:9\",\"hasUsed\":true}").commit();
        startConfigService();
        assertEquals(server.baseUrl(), TMServerConfig.BASE_URL);
    }

    @Test
    public void configFileTheServerLacksIsTriedThreeTimesThenReportedToTheMonitor() {
        JsonObject appConfig = server.oldApi().configFiles.remove("app_config");
        try {
            // The server counts calls across tests, so only the rise from this starting count is
            // checked.
            int before = server.oldApi().calls.getOrDefault("/api/Appconf/getConfig", 0);
            startConfigService();
            // A missing config file is requested three times in all, and only then is a monitor
            // log sent.
            waitFor(() -> !server.oldApi().monitorLogs.isEmpty() && server.oldApi().calls.get("/api/Appconf/getConfig") - before == 3);
            // The log reports the empty answer as "[]" together with the full request URL and an
            // app name.
            assertEquals("[]", server.oldApi().monitorLogs.get(0).get("content"));
            assertEquals(server.baseUrl() + "/api/Appconf/getConfig", server.oldApi().monitorLogs.get(0).get("url"));
            assertNotNull(server.oldApi().monitorLogs.get(0).get("app_name"));
            // Nothing is cached for the config file after the failed requests.
            assertTrue(!cache("CONFIG_CACHE").contains("1.0.0"));
        } finally {
            server.oldApi().configFiles.put("app_config", appConfig);
        }
    }
}
