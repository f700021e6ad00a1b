/*
 * Opens live rooms the way the app does: a WebActivity loads the room's H5 page, the page's HTML
 * is fetched over HTTP, and its startPlay call is replayed on the bridge that the web view
 * registered. PlayActivity then loads the room from the stub server, polls statistics and stream
 * status, and shows intro, anchor and comment tabs. Robolectric's ShadowMediaPlayer supplies the
 * stream's media info and records every player created, so each test can check which URL was
 * played. The token is cleared after every test, and room fields changed on the shared store are
 * restored in finally blocks.
 */
package com.pelnelix.ventures.shldujsbde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.pelnelix.ventures.shldujsbde.activity.PlayActivity;
import com.pelnelix.ventures.shldujsbde.activity.index.WebActivity;
import com.pelnelix.ventures.shldujsbde.activity.index.WebFragment;
import com.pelnelix.ventures.shldujsbde.databinding.ActivityPlayBinding;
import com.pelnelix.ventures.shldujsbde.utils.AndroidInterface;
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import stubserver.Store;

/** The live room, opened from its H5 page through the JavaScript bridge as in the app; a phone-sized screen leaves room for the tabs. */
@Config(qualifiers = "w360dp-h760dp")
public class PlayTest extends AppTest {

    /**
     * One client serves every page fetch.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();

    @After
    public void logOut() {
        // Runs after each test, so a login made by logIn does not carry over into the next test.
        MMKVRepository.INSTANCE.setToken("");
    }

    private static Store.LiveRoom room(int id) {
        // get() throws when no room has the id, so an unknown id fails at once.
        return server.store().liveRooms.stream().filter(r -> r.id == id).findFirst().get();
    }

    private static void logIn() {
        // "play-token" maps to user 1 on the server.
        server.store().tokens.put("play-token", 1);
        MMKVRepository.INSTANCE.setToken("play-token");
    }

    private static String page(int id) {
        // The room's preview page, selected by the previewkey parameter.
        return server.baseUrl() + "/bpmoc-h5/videoPreview?appkey=" + App.HEAD_APPKEY + "&previewkey=" + id;
    }

    private static WebActivity openWeb(String url) {
        // isHtml false makes the extra an address to load rather than markup.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url).putExtra("isHtml", false);
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        waitFor(() -> web.getSupportFragmentManager().findFragmentById(R.id.container) != null);
        return web;
    }

    /** The room's page in a WebActivity, then the page's "观看直播" link through the bridge. */
    private static PlayActivity openFromPage(int id) throws IOException {
        WebActivity web = openWeb(page(id));
        WebView webView = ((WebFragment) web.getSupportFragmentManager().findFragmentById(R.id.container)).getWebView().getWebCreator().getWebView();
        String html;
        // The shadow WebView only records the URL and runs no script, so the page's HTML is
        // fetched directly from that URL.
        try (okhttp3.Response response = HTTP.newCall(new Request.Builder().url(shadowOf(webView).getLastLoadedUrl()).build()).execute()) {
            html = response.body().string();
        }
        // Captures the three single-quoted arguments of the page's android.startPlay call; a page
        // without such a call fails the assertion.
        Matcher link = Pattern.compile("android\\.startPlay\\('([^']*)','([^']*)','([^']*)'\\)").matcher(html);
        assertTrue(link.find());
        AndroidInterface bridge = (AndroidInterface) shadowOf(webView).getJavascriptInterface(WebFragment.JS_NAME);
        // Calls the registered bridge as the page's script would, with the same arguments.
        bridge.startPlay(link.group(1), link.group(2), link.group(3));
        // Running the main looper lets the activity start posted by the bridge happen before next
        // looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return next(web, PlayActivity.class);
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean shows(View view, String text) {
        return texts(view).contains(text);
    }

    @Test
    public void bridgeOpensALiveRoomWithItsTabsAndStartsTheStream() throws IOException {
        Store.LiveRoom room = room(1);
        // Devices are cleared so that the single device awaited below comes from this open.
        room.devices.clear();
        List<MediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on is collected, so the stream player can be
        // inspected.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // The stream gets 60 s of media and no preparation delay, so the shadow player can prepare
        // and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(room.url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        PlayActivity play = openFromPage(1);
        ActivityPlayBinding b = play.getBinding();
        waitFor(() -> b.vp.getAdapter() != null);
        assertEquals("早间新闻直播", b.textView144.getText().toString());
        // A live room shows three tabs.
        assertEquals(Arrays.asList("简介", "主播厅", "评论"), texts(b.tab));
        waitFor(() -> shows(b.vp, room.desc));
        b.vp.setCurrentItem(1);
        waitFor(() -> shows(b.vp, "下面播报本地新闻。"));
        b.vp.setCurrentItem(2);
        waitFor(() -> shows(b.vp, "早上好！"));
        // Opening the room registers exactly one device with the server.
        waitFor(() -> room.devices.size() == 1);
        // The stream's address answers, so the status poll plays the page's stream URL.
        waitFor(() -> !players.isEmpty() && shadowOf(players.get(0)).getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(room.url), shadowOf(players.get(0)).getDataSource());

        // The share sheet copies the link of the page the room was opened from.
        play.getTitleBar().getRightView().performClick();
        Dialog share = latestDialog();
        byId(share, "tv_copy").performClick();
        ClipboardManager clipboard = (ClipboardManager) play.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(page(1), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void endedRoomShowsItsEndAndAFailedStreamFallsBackToTheLoopingVideo() throws IOException {
        PlayActivity ended = openFromPage(2);
        ActivityPlayBinding b = ended.getBinding();
        waitFor(() -> b.vp.getAdapter() != null);
        // An ended room shows only the intro tab, hides the comment bar and leaves the statistics
        // text empty.
        assertEquals(Arrays.asList("简介"), texts(b.tab));
        assertEquals(View.GONE, b.layoutComment.getVisibility());
        waitFor(() -> "直播已结束".equals(b.tvStatu.getText().toString()));
        assertEquals("", b.tvCount.getText().toString());

        // Live, but the stream fails once the room has loaded: the room's fallback video loops in the Jzvd player.
        Store.LiveRoom room = room(1);
        // The fallback video is set on the shared room and cleared in finally.
        room.shimUrl = server.baseUrl() + "/files/fallback.mp4";
        // 60 s of media with a 1000 ms preparation delay, and an error scheduled 100 ms into
        // playback.
        ShadowMediaPlayer.MediaInfo stream = new ShadowMediaPlayer.MediaInfo(60_000, 1000);
        stream.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(room.url), stream);
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        try {
            ActivityPlayBinding live = openFromPage(1).getBinding();
            waitFor(() -> live.vp.getAdapter() != null && !players.isEmpty());
            // Two seconds cover the preparation delay and the error, after which the fallback
            // player takes over.
            idleFor(2000);
            waitFor(() -> live.playerMp4.getVisibility() == View.VISIBLE);
            assertEquals(room.shimUrl, live.playerMp4.jzDataSource.getCurrentUrl());
            assertEquals("直播已结束", live.tvStatu.getText().toString());
        } finally {
            room.shimUrl = "";
        }
    }

    @Test
    public void statisticsArePolledAndLikesReachTheServer() throws IOException {
        Store.LiveRoom room = room(1);
        PlayActivity play = openFromPage(1);
        ActivityPlayBinding b = play.getBinding();
        waitFor(() -> b.tvCount.getText().length() > 0);
        // The server's like count is raised by 10, and the next poll must bring the new total to
        // the screen.
        room.likeCount += 10;
        int likes = room.likeCount;
        idleFor(1000);
        // The trailing space ends the number, so a count that only begins with the same digits
        // does not match.
        waitFor(() -> b.tvCount.getText().toString().contains("点赞:" + likes + " "));

        // Logged out, a like asks for login and sends nothing.
        b.imgLike.performClick();
        assertTrue(shows(latestDialog().getWindow().getDecorView(), "此操作需要登录"));
        latestDialog().dismiss();
        // Three seconds pass so that any batched send would have gone out, and the server count is
        // still unchanged.
        idleFor(3000);
        assertEquals(likes, room.likeCount);

        logIn();
        b.imgLike.performClick();
        b.imgLike.performClick();
        b.imgLike.performClick();
        // Each tap raises the shown count at once, before anything is sent.
        assertEquals(String.valueOf(likes + 3), b.imgLike.getText().toString());
        // The taps of three seconds go out together.
        idleFor(3000);
        waitFor(() -> room.likeCount == likes + 3);
        // From ten thousand up the count is shown in 万, rounded to one place.
        room.likeCount = 19999;
        idleFor(1000);
        waitFor(() -> b.tvCount.getText().toString().contains("点赞:2万 "));
    }

    @Test
    public void postedCommentIsListed() throws IOException {
        logIn();
        PlayActivity play = openFromPage(1);
        ActivityPlayBinding b = play.getBinding();
        waitFor(() -> b.vp.getAdapter() != null);
        // The comment bar opens a sheet with an input and a send button.
        b.layoutComment.performClick();
        Dialog sheet = latestDialog();
        ((EditText) byId(sheet, "et_comment")).setText("主持人辛苦了");
        byId(sheet, "btn_ok").performClick();
        waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server stores the comment text in the field named context.
        assertEquals("主持人辛苦了", room(1).comments.get(room(1).comments.size() - 1).context);
        b.vp.setCurrentItem(2);
        // Tab 2 is the comment list, which then shows the new comment.
        waitFor(() -> shows(b.vp, "主持人辛苦了"));
    }

    @Test
    public void roomTheServerDoesNotKnowIsToldAndCanBeLeft() {
        // The page only provides a host activity; the bridge call below does not come from it.
        WebActivity web = openWeb(page(1));
        String stream = server.baseUrl() + "/live/99.m3u8";
        // A fresh AndroidInterface with room id 99, which the store does not have.
        new AndroidInterface().startPlay(stream, "99", stream);
        shadowOf(Looper.getMainLooper()).idle();
        PlayActivity play = next(web, PlayActivity.class);
        ActivityPlayBinding b = play.getBinding();
        waitFor(() -> "直播间不存在".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> "直播已结束".equals(b.tvStatu.getText().toString()));
        // An unknown room gets no tabs and no title.
        assertNull(b.vp.getAdapter());
        assertEquals("", b.textView144.getText().toString());
        // What is left is to leave the room.
        b.imageView6.performClick();
        Dialog leave = latestDialog();
        assertTrue(shows(leave.getWindow().getDecorView(), "确定退出直播间吗"));
        byId(leave, "tv_confirm").performClick();
        assertTrue(play.isFinishing());
    }
}

