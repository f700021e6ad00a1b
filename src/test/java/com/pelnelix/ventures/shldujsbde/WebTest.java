/*
 * Opens server pages in WebActivity and DemoActivity and checks what the host does around them:
 * the title, back navigation, the share sheet, and the calls the page's JavaScript makes through
 * the "android" bridge. Robolectric's WebView renders nothing, so the tests fetch the page HTML
 * themselves with OkHttp and pull out the title or a link with a regex. They then feed the result
 * to the WebView's chrome client or call the bridge directly, as the engine would. Bridge calls go
 * through fromPage, which runs them on a worker thread and then drains the main looper so that any
 * screen they start is there to assert on.
 */
package com.pelnelix.ventures.shldujsbde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import com.pelnelix.ventures.shldujsbde.activity.DemoActivity;
import com.pelnelix.ventures.shldujsbde.activity.PlayActivity;
import com.pelnelix.ventures.shldujsbde.activity.index.ArticleDetailsActivity;
import com.pelnelix.ventures.shldujsbde.activity.index.CardActivity;
import com.pelnelix.ventures.shldujsbde.activity.index.WebActivity;
import com.pelnelix.ventures.shldujsbde.activity.index.WebFragment;
import com.pelnelix.ventures.shldujsbde.utils.AndroidInterface;
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Web pages in WebActivity / DemoActivity and the JavaScript bridge the pages call. */
public class WebTest extends AppTest {

    /**
     * One client shared by every test, used only to read page bodies from the server.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    /**
     * The topic page whose HTML carries a <title> and android.startArticleDetails links; several
     * tests read both.
     */
    private static String topicPage() {
        return server.baseUrl() + "/bpmoc-h5/topic?id=2&type=2";
    }

    /**
     * isHtml false makes the extra a URL to load rather than markup; setup() runs the activity
     * through to resumed.
     */
    private static WebActivity openWeb(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url).putExtra("isHtml", false);
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** The WebView of the activity's WebFragment. */
    private static WebView webView(FragmentActivity activity) {
        // The WebFragment can be added after setup returns, so this polls until the container
        // holds it.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        WebFragment fragment = (WebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        return fragment.getWebView().getWebCreator().getWebView();
    }

    /**
     * Reads the whole body as a string; try-with-resources closes the response even when reading
     * throws.
     */
    private static String get(String url) throws IOException {
        try (okhttp3.Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    /** Runs a call the way the page's JavaScript does: on a thread other than the main one. */
    private static void fromPage(Runnable call) throws InterruptedException {
        // Starting a new thread and joining it means the call has fully returned before the looper
        // is drained.
        Thread thread = new Thread(call);
        thread.start();
        thread.join();
        // Anything the bridge posted to the main thread, such as starting an activity, runs here,
        // so callers can assert right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void webPageShowsItsTitleAndBackGoesThroughItsHistory() throws IOException {
        WebActivity activity = openWeb(topicPage());
        WebView webView = webView(activity);
        // setup() must already have loaded exactly the URL passed in the intent extra.
        assertEquals(topicPage(), shadowOf(webView).getLastLoadedUrl());
        // Robolectric's WebView runs no engine: hand the page's <title> to the page's client as the engine would.
        Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(get(topicPage()));
        // Fails early if the topic page has no <title>, rather than feeding null to the client.
        assertTrue(title.find());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, title.group(1));
        assertEquals("乡村振兴", activity.getTitleBar().getTitle().toString());

        // While the WebView reports history, the title bar's back button must step back one page
        // and keep the activity open.
        shadowOf(webView).setCanGoBack(true);
        activity.getTitleBar().getLeftView().performClick();
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());
        shadowOf(webView).setCanGoBack(false);
        // Lets a second of main-looper time run before the second back click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.getTitleBar().getLeftView().performClick();
        // With no history left, the same button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shareSheetCopiesThePageLink() {
        // On a coloured title bar (the server's theme colour, stored on start) the share icon shows.
        MMKVRepository.INSTANCE.setThemeColor(server.store().config.get("themeColor").getAsString());
        WebActivity activity = openWeb(topicPage());
        // The icon is only asserted to exist here, because the theme colour was stored before the
        // activity was built.
        assertNotNull(activity.getTitleBar().getRightIcon());
        activity.getTitleBar().getRightView().performClick();
        // tv_copy is a view in the share dialog that has just been shown.
        byId(latestDialog(), "tv_copy").performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is the exact page URL, including its query string.
        assertEquals(topicPage(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void topicPageLinkOpensTheArticleThroughTheBridge() throws Exception {
        WebActivity activity = openWeb(topicPage());
        WebView webView = webView(activity);
        // Takes the first numeric id from a startArticleDetails('…') call in the loaded page's
        // HTML.
        Matcher link = Pattern.compile("android\\.startArticleDetails\\('(\\d+)'\\)").matcher(get(shadowOf(webView).getLastLoadedUrl()));
        assertTrue(link.find());
        // The page reaches Java through the object registered under the name "android", which is
        // what the HTML's calls use.
        AndroidInterface bridge = (AndroidInterface) shadowOf(webView).getJavascriptInterface("android");
        fromPage(() -> bridge.startArticleDetails(link.group(1)));
        ArticleDetailsActivity article = next(activity, ArticleDetailsActivity.class);
        // The article's data arrives after the screen opens, so the comparison waits for it.
        waitFor(() -> article.getBean() != null);
        // The expected title is read from the server store's record for the same id, so the test
        // follows whatever the store holds.
        assertEquals(server.store().manuscript(Integer.parseInt(link.group(1))).title, article.getBean().getTitle());
    }

    @Test
    public void theBridgesOtherCallsReachTheirScreens() throws Exception {
        WebActivity activity = openWeb(topicPage());
        AndroidInterface bridge = (AndroidInterface) shadowOf(webView(activity)).getJavascriptInterface("android");

        fromPage(() -> bridge.startTopic("1"));
        Intent topic = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardActivity.class.getName(), topic.getComponent().getClassName());
        // Only an id is passed, yet the started CardActivity carries type "2" as well.
        assertEquals("2", topic.getStringExtra("type"));
        assertEquals("1", topic.getStringExtra("id"));

        fromPage(() -> bridge.startLink(server.baseUrl() + "/bpmoc-h5?id=6"));
        WebActivity link = next(activity, WebActivity.class);
        // A startLink call opens a fresh WebActivity, which must load exactly the given address.
        assertEquals(server.baseUrl() + "/bpmoc-h5?id=6", shadowOf(webView(link)).getLastLoadedUrl());

        fromPage(() -> bridge.startPlay("rtmp://127.0.0.1/live/1", "1", "2"));
        // After startLink the top activity is the new WebActivity, so the next started intent is
        // looked for on whatever is on top, not on the first activity.
        Activity top = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
        Intent play = shadowOf(top).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        // The first string argument to startPlay ends up as the intent's id extra.
        assertEquals("1", play.getStringExtra("id"));

        fromPage(() -> bridge.showWebImage(1, "[\"" + server.baseUrl() + "/files/cover1.png\",\"" + server.baseUrl() + "/files/cover2.png\"]"));
        // Index 1 into a two-URL JSON array opens the image viewer at its second picture, so the
        // dialog's counter reads "2/2".
        assertTrue(texts(latestDialog().getWindow().getDecorView()).contains("2/2"));
    }

    @Test
    public void demoPageComesFromTheAppServer() {
        DemoActivity activity = Robolectric.buildActivity(DemoActivity.class).setup().get();
        // The demo screen loads the server's videoListener page with its appkey query exactly as
        // shown.
        assertEquals(server.baseUrl() + "/bpmoc-h5/videoListener?appkey=YOUR_APP_KEY", shadowOf(webView(activity)).getLastLoadedUrl());
    }
}
