/*
 * Drives the news tab of BottomNavigationActivity under Robolectric against the test server at
 * server.baseUrl(), then checks screens, list contents and what NewsApi recorded. Each test starts
 * from newsTab, which waits until the fragment tagged "tab0" shows channel titles. The page, row,
 * layout and titles helpers then reach the visible channel list, scroll an entry into view and
 * read its texts. Loads run asynchronously, so the checks after a click, scroll or page change
 * wait through waitFor or idle the main looper before reading views. Some tests change the
 * server's data or compare its recorded request parameters and call counts.
 */
package com.pelnelix.ventures.tm_qing_news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.shldujsbde.AppTest;
import com.pelnelix.ventures.tm_qing_news.common.AuthCodeUtils;
import com.pelnelix.ventures.tm_qing_news.pojo.Information;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsListMoreActivity;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsMainFragment;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsManage2Activity;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsPhotosActivity;
import com.pelnelix.ventures.tm_qing_news.ui.TMNewsSearchActivity;
import com.pelnelix.ventures.tm_qing_news.ui.TMPhotosCommentsActivity;
import com.pelnelix.ventures.tm_qing_news.ui.TMPoliticalDetailsActivity;
import com.pelnelix.ventures.tm_qing_news.ui.TMPoliticalInfoFragment;
import com.pelnelix.ventures.tm_qing_news.ui.dialog.SubCommentsDialog;
import com.pelnelix.ventures.tm_qing_news.viewbinder.BannerViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.CardNewsItem0Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.CardNewsItem1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverCenterTitleBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.DiscoverOneViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.ExpressViewBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsItem0Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsItem1Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsDecorationBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsItem3Binder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsRectBannerBinder;
import com.pelnelix.ventures.tm_qing_news.viewbinder.NewsTitleBinder;
import com.pelnelix.ventures.tm_qing_news.web.H5Activity;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import me.drakeet.multitype.MultiTypeAdapter;
import stubserver.NewsApi;

/**
 * The news tab (TMNewsMainFragment in BottomNavigationActivity) against the stub server: its
 * channels, a channel's first page and further pages, the header's search, channel management, a
 * plate's "more" list, a theme channel, an entry's article and gallery with its comments and
 * replies, and a channel that asks for an access code.
 */
public class NewsTest extends AppTest {

    /**
     * Builds and fully sets up the activity, then waits until the news fragment's indicator shows
     * at least one title. Callers can therefore assume the channels have arrived from the server
     * before they touch the pager or a page.
     */
    private static BottomNavigationActivity newsTab() {
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        waitFor(() -> tabTitles(main).size() > 0);
        return main;
    }

    /**
     * Returns null until the activity has added the fragment under this tag; tabTitles allows for
     * that, while pager and page expect it present.
     */
    private static TMNewsMainFragment fragment(BottomNavigationActivity main) {
        return (TMNewsMainFragment) main.getSupportFragmentManager().findFragmentByTag("tab0");
    }

    /**
     * Gives an empty list, rather than failing, while the fragment or its view is still missing,
     * so newsTab's waitFor can poll it from the first moment after setup.
     */
    private static List<String> tabTitles(BottomNavigationActivity main) {
        TMNewsMainFragment news = fragment(main);
        return news == null || news.getView() == null ? new ArrayList<>()
                : texts(news.getView().findViewById(R.id.magic_indicator));
    }

    /**
     * Dereferences the fragment's view without a null check, so it is only called after newsTab
     * has seen the tabs.
     */
    private static ViewPager pager(BottomNavigationActivity main) {
        return fragment(main).getView().findViewById(R.id.news_view_pager);
    }

    /** The list of the channel page now shown. */
    private static RecyclerView page(BottomNavigationActivity main) {
        // The child fragment manager holds every page the pager keeps alive. The current one is
        // the page whose user-visible hint is true and whose view exists. If no page qualifies,
        // the AssertionError makes the test fail at once instead of reading the wrong list.
        for (Fragment page : fragment(main).getChildFragmentManager().getFragments()) {
            if (page.getUserVisibleHint() && page.getView() != null) return page.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no page shown");
    }

    /**
     * Only the channel pages' lists are cast here; tests on other screens' lists call getAdapter
     * directly.
     */
    private static MultiTypeAdapter adapter(RecyclerView list) {
        return (MultiTypeAdapter) list.getAdapter();
    }

    /** Lays the list out again after its data changed. */
    private static void layout(View view) {
        // Pending main-looper tasks run first, so posted adapter changes reach the RecyclerView.
        // The view is then measured with EXACTLY specs at its current width and height and laid
        // out at its current bounds. Without this pass the children read by row, titles and texts
        // would still be the old ones.
        shadowOf(Looper.getMainLooper()).idle();
        view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
    }

    /**
     * For each Information item whose informationTitle equals text, scrolls to it and lays out
     * again, so a row below the visible area becomes a child. Non-MultiTypeAdapter lists skip this
     * and search only the rows already laid out. The first child whose texts contain text is
     * returned; plate headers such as "要闻速递" are matched this way by their visible text.
     */
    private static View row(RecyclerView list, String text) {
        List<?> items = list.getAdapter() instanceof MultiTypeAdapter ? adapter(list).getItems() : new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) instanceof Information && text.equals(((Information) items.get(i)).informationTitle)) {
                list.scrollToPosition(i);
                layout(list);
            }
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /**
     * Depth-first search that returns the first view of the type, the root included, or null when
     * there is none; used to reach the WebView inside an H5Activity's content layout.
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

    /** The titles of the news rows shown. */
    private static List<String> titles(RecyclerView list) {
        // Rows without a news_title view, such as banners and headers, are skipped, so the result
        // holds only news rows in on-screen child order.
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.news_title);
            if (title != null) titles.add(title.getText().toString());
        }
        return titles;
    }

    /** The list of the theme channel's sub-plate now shown. */
    private static RecyclerView subPlate(TMPoliticalInfoFragment theme) {
        // Same rule as page, applied to the theme fragment's own child pages.
        for (Fragment page : theme.getChildFragmentManager().getFragments()) {
            if (page.getUserVisibleHint() && page.getView() != null) return page.getView().findViewById(R.id.recycler_view);
        }
        throw new AssertionError("no sub-plate shown");
    }

    /**
     * Stores a TMUser built from JSON, with token "t" plus the id and a nickname from the same id.
     * For example, signIn(9) stores member 9 with token "t9"; the comment test later expects the
     * server to record member 9.
     */
    private static void signIn(int memberId) {
        TMSharedPUtil.saveTMUser(RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{\"member_id\":" + memberId + ",\"token\":\"t" + memberId + "\",\"member_nickname\":\"用户" + memberId + "\"}", TMUser.class));
    }

    @Test
    @Config(qualifiers = "h2000dp") // tall enough to lay out the first rows of each kind
    public void newsTabShowsTheServersChannelsAndTheFirstPageThroughTheBinders() {
        // The pager starts on its first channel, so page(main) returns the "要闻" list.
        BottomNavigationActivity main = newsTab();
        // The hidden channel (is_show 2) is left out.
        assertEquals(Arrays.asList("要闻", "本地", "专题", "财经", "猜你喜欢"), tabTitles(main));
        RecyclerView list = page(main);
        waitFor(() -> adapter(list).getItemCount() > 0);

        // Collects the binder class behind every item's view type and expects exactly these
        // twelve, so a type the first page gains or loses fails the test.
        Set<Class<?>> binders = new HashSet<>();
        for (int i = 0; i < adapter(list).getItemCount(); i++) {
            binders.add(adapter(list).getTypePool().getItemViewBinder(adapter(list).getItemViewType(i)).getClass());
        }
        assertEquals(new HashSet<>(Arrays.asList(BannerViewBinder.class, NewsTitleBinder.class, NewsItem0Binder.class,
                NewsItem1Binder.class, NewsItem3Binder.class, ExpressViewBinder.class, DiscoverCenterTitleBinder.class,
                DiscoverOneViewBinder.class, CardNewsItem0Binder.class, CardNewsItem1Binder.class, NewsDecorationBinder.class,
                NewsRectBannerBinder.class)), binders);
        // Only rows the 2000dp-tall list lays out become children, so the listed texts must fall
        // within that height.
        layout(list);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("城市更新计划发布", "要闻速递", "今日全市天气晴好",
                "新建地铁线路开通运营", "文化", "活动")));
    }

    @Test
    public void theHeaderOfTheConfiguredStyleSearchesTheNews() {
        BottomNavigationActivity main = newsTab();
        // top_style 1: logo and search (the matrix button is off).
        View header = fragment(main).getView().findViewById(R.id.frame_title_head);
        // INVISIBLE, not GONE, is what this header style sets on the matrix button.
        assertEquals(View.INVISIBLE, header.findViewById(R.id.matrixa).getVisibility());
        header.findViewById(R.id.search).performClick();
        // The header's search opens the search screen; the query is typed and sent from there.
        TMNewsSearchActivity search = next(main, TMNewsSearchActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("快讯");
        search.findViewById(R.id.search).performClick();
        RecyclerView results = search.findViewById(R.id.recycler_view);
        // Exactly two entries match "快讯"; the wait ends once both have arrived.
        waitFor(() -> adapter(results).getItemCount() == 2);
        layout(results);
        assertEquals(Arrays.asList("快讯：高速公路今晚施工", "快讯：图书馆延长开放时间"), titles(results));
    }

    @Test
    public void aPlatesMoreListAndAThemeChannelWithItsPersonPage() {
        BottomNavigationActivity main = newsTab();
        RecyclerView list = page(main);
        waitFor(() -> adapter(list).getItemCount() > 0);
        layout(list);
        // The "more" button sits in the plate's header row, found by its title.
        row(list, "要闻速递").findViewById(R.id.news_group_more).performClick();
        TMNewsListMoreActivity more = next(main, TMNewsListMoreActivity.class);
        assertEquals("要闻速递", ((TextView) more.findViewById(R.id.title)).getText().toString());
        RecyclerView moreList = more.findViewById(R.id.recycler_view);
        // The more-list's adapter is not a MultiTypeAdapter, so its count is read through
        // getAdapter.
        waitFor(() -> moreList.getAdapter().getItemCount() == 4);
        // A refresh that finds the plate empty clears the list and ends.
        JsonObject plate = NewsApi.at(server.baseUrl()).plates.values().stream().flatMap(List::stream)
                .filter(p -> p.get("plate_id").getAsInt() == 12).findFirst().get();
        // Taking serviceLists off plate 12 makes the server answer the next refresh with no
        // entries. The finally block puts them back, even when an assertion fails.
        JsonElement entries = plate.remove("serviceLists");
        try {
            SmartRefreshLayout refresh = (SmartRefreshLayout) moreList.getParent();
            // autoRefresh returns true when a refresh starts; the second call succeeding shows
            // that the empty refresh has finished.
            assertTrue(refresh.autoRefresh());
            waitFor(() -> moreList.getAdapter().getItemCount() == 0);
            assertTrue(refresh.autoRefresh());
        } finally {
            plate.add("serviceLists", entries);
        }

        // Pager item 2 is the theme channel, third in the tab order.
        pager(main).setCurrentItem(2);
        // The theme fragment is created lazily by the pager, so the test waits until it exists and
        // its indicator lists both sub-plates.
        waitFor(() -> fragment(main).getChildFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof TMPoliticalInfoFragment && f.getView() != null
                        && texts(f.getView().findViewById(R.id.magic_indicator)).equals(Arrays.asList("政策解读", "人物"))));
        TMPoliticalInfoFragment theme = (TMPoliticalInfoFragment) fragment(main).getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TMPoliticalInfoFragment).findFirst().get();
        ViewPager subPlates = theme.getView().findViewById(R.id.political_view_pager);
        // Sub-plate 1 is "人物", with one person entry.
        subPlates.setCurrentItem(1);
        RecyclerView people = subPlate(theme);
        waitFor(() -> people.getAdapter().getItemCount() == 1);
        layout(people);
        row(people, "张三").performClick();
        TMPoliticalDetailsActivity person = next(main, TMPoliticalDetailsActivity.class);
        TextView name = person.findViewById(R.id.tv_name);
        // The person's details arrive asynchronously; the name stays empty until then.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("张三", name.getText().toString());
        assertEquals("市规划局局长", ((TextView) person.findViewById(R.id.tv_description)).getText().toString());
        RecyclerView news = person.findViewById(R.id.recycler_view);
        waitFor(() -> news.getAdapter().getItemCount() == 2);
    }

    @Test
    public void scrollingToTheEndLoadsTheLastPlatesFurtherPages() {
        BottomNavigationActivity main = newsTab();
        RecyclerView list = page(main);
        waitFor(() -> adapter(list).getItemCount() > 0);
        // first is the size after the channel's first page; the later pages are measured from it.
        int first = adapter(list).getItemCount();
        // Pages 2 and 3 are loaded in turn. With 7 entries at 3 to a page, page 2 adds 3 and page
        // 3 adds 1, which gives first + 4.
        for (int pages = 2; pages <= 3; pages++) {
            // before is fresh in each pass, so the waitFor lambda captures an effectively final
            // value.
            int before = adapter(list).getItemCount();
            layout(list);
            // Scrolling far past the end reaches the last row, which starts the load-more.
            list.scrollBy(0, 100_000);
            waitFor(() -> adapter(list).getItemCount() > before);
            // The load-more ends 300 ms after the page arrived.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // The plate has 7 entries, 3 to a page: the first page came with the channel, pages 2 and 3 by paging.
        assertEquals(first + 4, adapter(list).getItemCount());
        // The path of the paging request; NewsApi records its last parameters and call count.
        String more = "/fcinformation/Information/informationListFront";
        NewsApi api = NewsApi.at(server.baseUrl());
        // The last request asked for page index 3 of plate 17, the plate at the end of the
        // channel.
        assertEquals("3", api.lastParams.get(more).get("index"));
        assertEquals("17", api.lastParams.get(more).get("plate_id"));
        // Page 3 was the last: the end of the list asks for nothing more.
        int calls = api.calls.get(more);
        // A further scroll to the end with a second of idling must leave the call count unchanged.
        layout(list);
        list.scrollBy(0, 100_000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(calls, (int) api.calls.get(more));
    }

    @Test
    public void theRecommendChannelListsTheServicesPagesUntilAnEmptyOne() {
        BottomNavigationActivity main = newsTab();
        // Pager item 4 is the recommend channel, last in the tab order.
        pager(main).setCurrentItem(4);
        RecyclerView list = page(main);
        // Its first page fills the list with exactly 8 items.
        waitFor(() -> adapter(list).getItemCount() == 8);
        layout(list);
        assertTrue(texts(list).containsAll(Arrays.asList("城市更新计划发布", "港口夜景图集", "图集")));
        NewsApi api = NewsApi.at(server.baseUrl());
        list.scrollBy(0, 100_000);
        // Page 2 adds 2 items, for a total of 10.
        waitFor(() -> adapter(list).getItemCount() == 10);
        assertEquals("2", api.lastParams.get("/recommend/list").get("index"));
        // Page 3 is empty: the list has ended.
        layout(list);
        list.scrollBy(0, 100_000);
        // The no-more footer belongs to the refresh layout around the list, so the parent's texts
        // are read.
        waitFor(() -> texts((View) list.getParent()).contains("没有更多数据了"));
        // Page 3 was requested and came back empty, and the count stays at 10.
        assertEquals("3", api.lastParams.get("/recommend/list").get("index"));
        assertEquals(10, adapter(list).getItemCount());
    }

    @Test
    public void theDiscoverHeadersMoreSaysThereIsNoDiscoverScreen() {
        BottomNavigationActivity main = newsTab();
        // Pager item 3 is the channel with the discover header "理财服务".
        pager(main).setCurrentItem(3);
        RecyclerView list = page(main);
        waitFor(() -> adapter(list).getItemCount() > 0);
        layout(list);
        // Earlier starts are cleared, so the assertNull below sees only what the click would
        // start.
        shadowOf(main).clearNextStartedActivities();
        row(list, "理财服务").findViewById(R.id.discover_more_btn).performClick();
        assertEquals("跳转失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void managedChannelsAreSavedInTheirNewOrderAndTheTabsRebuild() {
        BottomNavigationActivity main = newsTab();
        fragment(main).getView().findViewById(R.id.manage).performClick();
        // The manage button starts its screen through main; the test builds that screen from the
        // recorded intent.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(TMNewsManage2Activity.class.getName(), started.getComponent().getClassName());
        TMNewsManage2Activity manage = Robolectric.buildActivity(TMNewsManage2Activity.class, started).setup().get();
        RecyclerView list = manage.findViewById(R.id.recycler);
        // The list fills asynchronously, so the wait requires both an adapter and its 7 rows.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);
        layout(list);
        // The edit toggle sits in the first row; the same view is clicked again later to end
        // editing.
        View edit = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_edit);
        edit.performClick();
        layout(list);
        // "本地" (my channel 2) goes to the other channels, then back to the end of mine.
        row(list, "本地").findViewById(R.id.tv).performClick();
        // A second of idling lets the move between sections finish before the next layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout(list);
        row(list, "本地").findViewById(R.id.tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout(list);
        // The first (fixed) channel can't be taken out.
        row(list, "要闻").findViewById(R.id.tv).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        layout(list);
        // Ending edit mode starts the save; edited(manage) below shows when it is done.
        edit.performClick();
        // The save runs off the main thread; the screen marks itself edited when it has completed.
        waitFor(() -> edited(manage));
        // Back after a save returns RESULT_OK.
        manage.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());

        // Hands the manage screen's result to main as a result for the started intent, which makes
        // the news fragment rebuild its tabs.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(manage).getResultIntent());
        // "本地" now comes last among the four other visible channels.
        waitFor(() -> tabTitles(main).equals(Arrays.asList("要闻", "专题", "财经", "猜你喜欢", "本地")));
        // The pager's adapter is rebuilt as well: five pages, with "本地" at index 4.
        assertEquals(5, pager(main).getAdapter().getCount());
        assertEquals("本地", pager(main).getAdapter().getPageTitle(4));
    }

    @Test
    public void anArticleOpensItsPageAndAGalleryItsPhotosAndComments() throws Exception {
        BottomNavigationActivity main = newsTab();
        RecyclerView list = page(main);
        waitFor(() -> adapter(list).getItemCount() > 0);
        layout(list);
        // The news row opens H5Activity for entry 121.
        row(list, "今日全市天气晴好").performClick();
        H5Activity article = next(main, H5Activity.class);
        WebView web = find(article.findViewById(R.id.common_content_ll), WebView.class);
        // Not logged in: the article's address ends in /undefined.
        assertEquals(server.baseUrl() + "/news-h5/article/121/undefined", shadowOf(web).getLastLoadedUrl());
        // The article's page gets the JavaScript bridge named "tmObj".
        assertNotNull(shadowOf(web).getJavascriptInterface("tmObj"));

        // Signing in before the outside link opens shows that the bridge withholds the user even
        // when one is stored.
        signIn(9);
        // An outside link's page gets no user through the bridge.
        H5Activity.startExternalH5(main, "外链", "http://news.example/a.html", "", "", 0);
        WebView outside = find(next(main, H5Activity.class).findViewById(R.id.common_content_ll), WebView.class);
        Object bridge = shadowOf(outside).getJavascriptInterface("tmObj");
        // getMethod finds only public methods; setAccessible lets invoke reach getTMUser even if
        // the bridge's class is not public.
        Method getTMUser = bridge.getClass().getMethod("getTMUser");
        getTMUser.setAccessible(true);
        assertEquals("", getTMUser.invoke(bridge));

        // The list row is clicked again while the outside H5 screen is open, so the gallery starts
        // from main.
        row(list, "港口夜景图集").performClick();
        TMNewsPhotosActivity photos = next(main, TMNewsPhotosActivity.class);
        TextView intro = photos.findViewById(R.id.intro);
        waitFor(() -> intro.getText().length() > 0);
        // The intro joins the position "(1/2)", the first photo's text and the entry's title.
        assertEquals("(1/2) [原创]第一张：港口夜景图集", intro.getText().toString());
        assertEquals("1", ((TextView) photos.findViewById(R.id.pinglun_num)).getText().toString());
        // The pager holds one page more than the two photos.
        assertEquals(2 + 1, ((ViewPager) photos.findViewById(R.id.view_pager)).getAdapter().getCount());

        // The comment area opens the comments screen started from the photos screen.
        photos.findViewById(R.id.rl_pinlun).performClick();
        TMPhotosCommentsActivity comments = next(photos, TMPhotosCommentsActivity.class);
        RecyclerView commentList = comments.findViewById(R.id.recycler_view);
        // The seed has one comment.
        waitFor(() -> commentList.getAdapter().getItemCount() == 1);
        ((EditText) comments.findViewById(R.id.et_input)).setText("灯光很漂亮");
        comments.findViewById(R.id.send).performClick();
        // After sending, the list holds the new comment and the seed's.
        waitFor(() -> commentList.getAdapter().getItemCount() == 2);
        layout(commentList);
        assertTrue(texts(commentList).toString(), texts(commentList).containsAll(Arrays.asList("灯光很漂亮", "夜景真美", "回复0")));
        // Comment index 1 on the server is the new one, recorded under member 9 from signIn(9).
        assertEquals(9, NewsApi.at(server.baseUrl()).comments.get(1).memberId);

        // A reply to the seed's comment, in its replies sheet.
        row(commentList, "夜景真美").findViewById(R.id.reply_num).performClick();
        // Idling lets the dialog fragment's commit run before it is looked up by its class-name
        // tag.
        shadowOf(Looper.getMainLooper()).idle();
        SubCommentsDialog replies = (SubCommentsDialog) comments.getSupportFragmentManager().findFragmentByTag(SubCommentsDialog.class.getName());
        RecyclerView replyList = replies.getView().findViewById(R.id.recycler_view);
        // Its header like (the member's own) is taken back: the listener is told the comment's new total.
        int[] liked = {-1, -1};
        // A one-element-per-field array lets the lambda write the reported id and total.
        replies.setCommentLikeListener((likeId, likesNum) -> {
            liked[0] = likeId;
            liked[1] = likesNum;
        });
        replies.getView().findViewById(R.id.like).performClick();
        // The header's like is taken back: the listener reports id 0 and a total of 0.
        waitFor(() -> liked[0] == 0);
        assertEquals(0, liked[1]);
        ((EditText) replies.getView().findViewById(R.id.et_input)).setText("同感");
        replies.getView().findViewById(R.id.send).performClick();
        waitFor(() -> replyList.getAdapter().getItemCount() == 1);
        layout(replyList);
        assertTrue(texts(replyList).contains("同感"));
        // Closing the sheet updates the parent row's reply count to "回复1".
        replies.getView().findViewById(R.id.close).performClick();
        waitFor(() -> texts(commentList).contains("回复1"));
    }

    @Test
    public void aChannelWithAnAccessCodeAsksForItAndRefusesAWrongOne() {
        BottomNavigationActivity main = newsTab();
        // Pager item 1 is the channel that asks for an access code, so showing it opens the
        // dialog.
        pager(main).setCurrentItem(1);
        Dialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        EditText code = (EditText) byId(dialog, "et_code");
        code.setText("1234");
        byId(dialog, "ensure").performClick();
        // A wrong code gives the "口令错误" toast, keeps the dialog open and leaves the list empty.
        waitFor(() -> "口令错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        RecyclerView list = page(main);
        assertEquals(0, adapter(list).getItemCount());

        code.setText("8888");
        byId(dialog, "ensure").performClick();
        // The right code loads the channel's two entries and closes the dialog.
        waitFor(() -> adapter(list).getItemCount() == 2);
        assertFalse(dialog.isShowing());
        // The accepted code is stored for key 2.
        assertEquals("8888", AuthCodeUtils.getCode(main, 2));
    }

    private static boolean edited(TMNewsManage2Activity manage) {
        try {
            // mEditedChannel is private, so it is read by reflection. A reflective failure becomes
            // an AssertionError, which ends the waitFor that polls this method.
            java.lang.reflect.Field field = TMNewsManage2Activity.class.getDeclaredField("mEditedChannel");
            field.setAccessible(true);
            return field.getBoolean(manage);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
