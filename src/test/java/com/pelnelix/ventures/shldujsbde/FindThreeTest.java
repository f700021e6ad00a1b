/*
 * Drives the find module's two pages under Robolectric. Each test builds an activity, pulls the
 * platform WebView out of the fragment in a given container, and then checks either the URL that
 * web view loaded or the native page its JavaScript bridge opened. The shared webView helper
 * assumes that the fragment's root view is the smtt SDK's WebView wrapper. Activity start-up and
 * the inherited next helper come from AppTest.
 */
package com.pelnelix.ventures.shldujsbde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.config.TMServerConfig;
import com.tianma.tm_own_find.view.FindThreeFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The find module's pages: the vote search page (FindThreeFragmentNewActivity) and the native page
 * a web page opens through tmAndroidInf.goFragment (FindThreeFragmentActivity).
 */
public class FindThreeTest extends AppTest {

    /**
     * Throws a NullPointerException if no fragment is in the container yet, and a
     * ClassCastException if its view is not the SDK wrapper. Both tests call it only after setup()
     * has taken the activity through resume.
     */
    private static WebView webView(FragmentActivity activity, int container) {
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(container);
        // Unwraps twice. The fragment's view is the SDK WebView, and its getView() gives the
        // Android WebView whose Robolectric shadow records the last loaded URL and the registered
        // JavaScript interfaces.
        return (WebView) ((com.tencent.smtt.sdk.WebView) fragment.getView()).getView();
    }

    @Test
    public void votePageShowsTheSearchPageWithoutTitle() {
        FindThreeFragmentNewActivity page = Robolectric.buildActivity(FindThreeFragmentNewActivity.class).setup().get();
        // The expected URL is the server base plus the vote app's search route, with the type and
        // height values carried inside the hash fragment.
        assertEquals(TMServerConfig.BASE_URL + "/application/ydvote/view/h5/index.html#/pages/search/search?type=app&height=44,32",
                shadowOf(webView(page, R.id.user_center_ll)).getLastLoadedUrl());
        // The header stays hidden on this page. showTitle is called before back_rl is clicked, and
        // that click must leave the page finishing.
        assertEquals(View.GONE, page.findViewById(R.id.header_ic).getVisibility());
        page.showTitle();
        page.findViewById(R.id.back_rl).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void webPageOpensANativePageByItsFragment() throws Exception {
        // SplashWebActivity serves only as a host. It is started with a path to load, and its
        // fragment_web web view carries the tmAndroidInf bridge.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashWebActivity.class)
                .putExtra("launchAdvertisingLinksAndroid", "/bpmoc-h5/userAgreement?appkey=bpmoc");
        SplashWebActivity page = Robolectric.buildActivity(SplashWebActivity.class, intent).setup().get();
        Object bridge = shadowOf(webView(page, R.id.fragment_web)).getJavascriptInterface("tmAndroidInf");
        // The bridge's class is not visible to the test, so goFragment is looked up and invoked by
        // reflection, the way page script would call it, with a fragment class name and a title.
        bridge.getClass().getMethod("goFragment", String.class, String.class).invoke(bridge, TMWebFragment.class.getName(), "投票");

        // The bridge must start FindThreeFragmentActivity. That activity puts a TMWebFragment in
        // user_center_ll and passes the title both as the fragment's "title" argument and into
        // title_tv.
        FindThreeFragmentActivity opened = next(page, FindThreeFragmentActivity.class);
        Fragment shown = opened.getSupportFragmentManager().findFragmentById(R.id.user_center_ll);
        assertTrue(shown instanceof TMWebFragment);
        assertEquals("投票", shown.getArguments().getString("title"));
        assertEquals("投票", ((TextView) opened.findViewById(R.id.title_tv)).getText().toString());
    }
}
