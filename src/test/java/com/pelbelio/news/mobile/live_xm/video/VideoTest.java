/*
 * Drives the video tab of the bottom-navigation screen under Robolectric against the inherited
 * stub server, with member 5 signed in before each test. Helpers open the tab and wait for the
 * channel indicator to fill. Others switch to a channel page by its title, search a view tree for
 * a text, and list a MultiTypeAdapter's binder classes row by row. The rest scroll a row into
 * being and play a started-for-result activity, then hand its result back to the opener. Tests
 * cover the channel titles and start count, a config reply without its config, a channel's rows,
 * paging, more list and video screen, the short-video feed's comments and replies, and the toast
 * when the server can't be reached.
 */
package com.pelbelio.news.mobile.live_xm.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.player.FcPlayer;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoListFragment;
import com.pelbelio.news.mobile.live_xm.video.ui.VideoMoreActivity;
import com.pelbelio.news.mobile.live_xm.video.ui.WaterFallFragment;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.shldujsbde.AppTest;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import stubserver.AudioApi;
import stubserver.LiveApi;
import stubserver.NewsApi;
import stubserver.VideoApi;

/**
 * The video tab (VideoFragment in the old main screen) against the stub server: its channels, a
 * channel's rows and pages, the video screen, and the short-video feed's comments and replies.
 */
public class VideoTest extends AppTest {
    /**
     * The member id saved for sign-in; the count, like and comment checks filter the stub's stores
     * by it.
     */
    private static final int MEMBER = 5;
    private BottomNavigationActivity main;
    private VideoFragment tab;

    @Before
    public void signIn() {
        // BASE_URL is static, so it has to point at the stub server before any activity is built.
        TMServerConfig.BASE_URL = server.baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        // Grants storage permissions on the shadowed application up front, for the screens built
        // later.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Gson fills only member_id and member_nickname, and the user is saved as the signed-in
        // one.
        TMSharedPUtil.saveTMUser(app, new Gson().fromJson("{\"member_id\":" + MEMBER + ",\"member_nickname\":\"小明\"}", TMUser.class));
    }

    /** Opens the old main screen's video tab; returns the channel titles once they are shown. */
    private List<String> openVideoTab() {
        main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(com.pelnelix.ventures.navigation.R.id.nav_tabs);
        // The fragment tag below is "tab" plus this same position, so a change in tab order still
        // finds the right fragment.
        int index = texts(tabs).indexOf("视频");
        tabs.getChildAt(index).performClick();
        tab = (VideoFragment) main.getSupportFragmentManager().findFragmentByTag("tab" + index);
        View indicator = tab.getView().findViewById(R.id.magic_indicator);
        // The channel titles come from the server, so the indicator stays empty until the reply is
        // bound.
        waitFor(() -> !texts(indicator).isEmpty());
        return texts(indicator);
    }

    /** Shows the channel with this title and returns its page. */
    @SuppressWarnings("unchecked")
    private <T extends Fragment> T channel(String title, Class<T> type) {
        View title0 = find(tab.getView().findViewById(R.id.magic_indicator), title);
        title0.performClick();
        waitFor(() -> true);
        // The pager can hold several pages of the same class; only the one whose user-visible hint
        // is true is the channel just clicked.
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getUserVisibleHint()) return (T) f;
        }
        throw new AssertionError("no page " + title);
    }

    private static View find(View root, String text) {
        // Depth-first search: returns the first TextView whose text equals the given one, or null
        // when no view matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> binders(MultiTypeAdapter adapter) {
        List<String> out = new ArrayList<>();
        // Maps each row's view type back to the binder class registered for it, so assertions can
        // compare the row kinds in adapter order.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            out.add(adapter.getTypePool().getItemViewBinder(adapter.getItemViewType(i)).getClass().getSimpleName());
        }
        return out;
    }

    private static View row(RecyclerView list, int position) {
        // RecyclerView only binds rows near the screen, so the row is scrolled to and the helper
        // waits for its holder.
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Starts the activity the given one asked for with startActivityForResult. */
    private static <T extends Activity> T child(Activity from, Class<T> type, ShadowActivity.IntentForResult[] started) {
        // started works as an out parameter: the caller later needs the same request intent to
        // hand a result back.
        started[0] = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started[0].intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0].intent).setup().get();
    }

    /** Writes text into the comment box and sends it; hands the box's result back to the opener. */
    private static void write(Activity opener, String text) {
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Builds the comment box from the intent the opener started it with.
        VideoDYinDialog box = child(opener, VideoDYinDialog.class, started);
        ((EditText) box.findViewById(R.id.et_input)).setText(text);
        box.findViewById(R.id.send_comment_dy).performClick();
        // The box finishes itself after sending; Robolectric doesn't deliver its result, so it is
        // passed to the opener by hand.
        waitFor(box::isFinishing);
        shadowOf(opener).receiveResult(started[0].intent, shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());
    }

    @Test
    public void videoTabListsTheServersVideoChannels() {
        // The audio tab's channels (精品, 广播, 有声书) are not among them.
        assertEquals(List.of("推荐", "短视频", "精选"), openVideoTab());
        // The tab's start is counted for the member.
        LiveApi live = LiveApi.of(server);
        // The count is posted in the background; the stub's list is read under its own lock while
        // the server thread may still add to it.
        waitFor(() -> {
            synchronized (live) {
                return live.counts.stream().anyMatch(c -> "live_xm".equals(c.get("c")) && String.valueOf(MEMBER).equals(c.get("b")));
            }
        });
    }

    @Test
    public void aConfigReplyWithoutItsConfigStillListsTheChannels() {
        // NewsApi.at gives the live config object the stub serves, so the reply leaves out its
        // config while the field is null.
        NewsApi news = NewsApi.at(server.baseUrl());
        JsonObject config = news.config;
        news.config = null;
        try {
            assertEquals(List.of("推荐", "短视频", "精选"), openVideoTab());
        } finally {
            // Restored in finally so later tests get the full config even when the assertion
            // fails.
            news.config = config;
        }
    }

    @Test
    public void channelShowsRowsOfEachKindPagesAndOpensTheVideoScreen() {
        openVideoTab();
        RecyclerView list = channel("推荐", VideoListFragment.class).getView().findViewById(R.id.recycle_view);
        MultiTypeAdapter adapter = (MultiTypeAdapter) list.getAdapter();
        // The channel's rows come from the server; the binder list below fixes their kinds and
        // order.
        waitFor(() -> adapter.getItemCount() > 0);
        assertEquals(List.of("VideoBannerBinder", "VideoTitleBinder", "VideoHorizonBinder", "VideoTitleBinder",
                "VideoSmallBinder", "VideoSmallBinder", "VideoTitleBinder", "VideoCardViewBinder", "VideoAdBigBinder"), binders(adapter));

        // The last plate ("最新", 2 a page) goes on when the list is scrolled to its end.
        list.scrollBy(0, 100_000);
        // Scrolling far past the end triggers the next page of the last plate: 9 rows plus its 2
        // items gives 11.
        waitFor(() -> adapter.getItemCount() == 11);
        assertEquals(12, ((VideoItem) adapter.getItems().get(9)).getVideo_id());
        assertEquals(13, ((VideoItem) adapter.getItems().get(10)).getVideo_id());

        // A plate title's "more" opens the plate's own paged list.
        row(list, 6).findViewById(R.id.title_more).performClick();
        // Row 6 is a title row, and its "more" starts VideoMoreActivity from the main screen.
        VideoMoreActivity more = next(main, VideoMoreActivity.class);
        RecyclerView moreList = more.findViewById(R.id.recycler_view);
        // The plate's own list fills from the server with 5 items.
        waitFor(() -> moreList.getAdapter() != null && moreList.getAdapter().getItemCount() == 5);

        // A card opens the video screen with the video's details, comments and likes.
        row(list, 7).performClick();
        // Row 7 is the card; the like and store checks below show it is video 10.
        VideoPlayDetailActivity screen = next(main, VideoPlayDetailActivity.class);
        RecyclerView comments = screen.findViewById(R.id.detail_comments);
        waitFor(() -> comments.getAdapter().getItemCount() == 1);
        assertEquals("最新一", ((TextView) screen.findViewById(R.id.detail_title)).getText().toString());
        assertEquals("最新一的简介", ((TextView) screen.findViewById(R.id.detail_intro)).getText().toString());
        assertTrue(texts(row(comments, 0)).contains("第一条评论"));
        screen.findViewById(R.id.cb_praise).performClick();
        // Tapping praise raises the count shown to 11 once the server accepts it, and exactly one
        // like by this member is stored.
        waitFor(() -> "11".contentEquals(((TextView) screen.findViewById(R.id.tv_praise_count)).getText()));
        assertEquals(1, VideoApi.of(server).store.likes.stream().filter(l -> l.video_id == 10 && l.member_id == MEMBER).count());
        waitFor(() -> "1条评论".contentEquals(((TextView) screen.findViewById(R.id.detail_comment_num)).getText()));

        // Full screen is the full player (danmaku, screenshot, share); back returns to the inline one.
        FcPlayer player = screen.findViewById(R.id.detail_player);
        // Full screen adds a separate player view under GSYVideoManager's FULLSCREEN_ID.
        player.getFullscreenButton().performClick();
        View full = screen.findViewById(GSYVideoManager.FULLSCREEN_ID);
        assertTrue(full instanceof FcPlayer);
        assertNotNull(full.findViewById(R.id.dm_view));
        // The first back press leaves full screen and keeps the activity open.
        screen.onBackPressed();
        waitFor(() -> screen.findViewById(GSYVideoManager.FULLSCREEN_ID) == null);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void shortVideoFeedListsCommentsAndRepliesAndTakesNewOnes() {
        openVideoTab();
        // The short-video channel shows a WaterFallFragment grid; its first tile opens the feed
        // activity.
        WaterFallFragment fall = channel("短视频", WaterFallFragment.class);
        RecyclerView grid = fall.getView().findViewById(R.id.recycle_view);
        waitFor(() -> grid.getAdapter().getItemCount() > 0);
        row(grid, 0).performClick();
        VideoDyItemActivity feed = next(main, VideoDyItemActivity.class);
        RecyclerView pages = feed.findViewById(R.id.recycler_dy);
        // The comment button of the first feed page opens the comment sheet as a dialog.
        row(pages, 0).findViewById(R.id.text_comment).performClick();

        // The comment sheet lists the video's comments; a comment's replies open below it.
        Dialog sheet = latestDialog();
        // The sheet is a Dialog, so its list is looked up by id name through the inherited byId.
        RecyclerView comments = (RecyclerView) byId(sheet, "comm_recycler");
        waitFor(() -> comments.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(comments, 0)).contains("拍得真好"));
        row(comments, 0).findViewById(R.id.tv_comment_button).performClick();
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // Tapping a comment's reply button starts SecondaryCommActivity from the feed for a
        // result.
        SecondaryCommActivity replies = child(feed, SecondaryCommActivity.class, started);
        RecyclerView replyList = replies.findViewById(R.id.second_comm_recycler);
        waitFor(() -> replyList.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(replyList, 0)).contains("同意楼上"));

        // A reply written there reaches the server and is listed.
        replies.findViewById(R.id.linear_bottom).performClick();
        // Clicking the replies screen's bottom bar started the comment box from that screen, so
        // the box's result goes back to it.
        write(replies, "我也觉得");
        waitFor(() -> replyList.getAdapter().getItemCount() == 2);
        assertTrue(texts(replyList).contains("我也觉得"));

        // So does a new comment written from the sheet.
        byId(sheet, "linear_bottom").performClick();
        // The sheet is not an activity, so the box opened from it was started by the feed, and the
        // result returns there.
        write(feed, "第二条评论");
        waitFor(() -> comments.getAdapter().getItemCount() == 2);
        assertTrue(texts(comments).contains("第二条评论"));
        List<String> stored = new ArrayList<>();
        for (AudioApi.Comment c : VideoApi.of(server).store.comments) {
            // Keeps this member's comments on video 20 as "content/pid", in store order.
            if (c.video_id == 20 && c.member_id == MEMBER) stored.add(c.comment_content + "/" + c.pid);
        }
        // The reply carries its parent comment's id, 501, as pid; the new top-level comment has a
        // null pid.
        assertEquals(List.of("我也觉得/501", "第二条评论/null"), stored);
    }

    @Test
    public void unreachableServerSaysTheChannelsFailed() {
        // A local address where the connection fails, so the channel request errors out.
        TMServerConfig.BASE_URL = "http://127.0.0.1:9";
        main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(com.pelnelix.ventures.navigation.R.id.nav_tabs);
        tabs.getChildAt(texts(tabs).indexOf("视频")).performClick();
        // The tab shows the channel failure as a toast.
        waitFor(() -> "获取分类失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(main);
    }
}
