/*
 * Drives the home tab end to end under Robolectric against the stub server. The app is started
 * through the splash screen with the agreed flag set, the test waits for the feed fragments to
 * settle, and the screen is then read and clicked by its visible text. The static helpers walk the
 * view tree depth first (find, titled, first) and climb from a text to its clickable ancestor or
 * its feed module (click, module). started and next pick up what a click launched. waitFor, texts,
 * next, byId and latestDialog are inherited from AppTest and poll the main looper until a
 * condition holds.
 */
package com.pelnelix.ventures.shldujsbde;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelnelix.ventures.shldujsbde.activity.IndexFragment;
import com.pelnelix.ventures.shldujsbde.activity.MineFragment;
import com.pelnelix.ventures.shldujsbde.activity.index.ArticleDetailsActivity;
import com.pelnelix.ventures.shldujsbde.activity.index.CardActivity;
import com.pelnelix.ventures.shldujsbde.activity.index.FilterActivity;
import com.pelnelix.ventures.shldujsbde.activity.index.GridActivity;
import com.pelnelix.ventures.shldujsbde.activity.index.SearchActivity;
import com.pelnelix.ventures.shldujsbde.activity.index.SimpleFragment;
import com.pelnelix.ventures.shldujsbde.activity.index.TopicMoreActivity;
import com.pelnelix.ventures.shldujsbde.activity.index.WebActivity;
import com.pelnelix.ventures.shldujsbde.base.BaseView;
import com.pelnelix.ventures.shldujsbde.entity.TableData;
import com.pelnelix.ventures.shldujsbde.utils.MMKVRepository;
import com.pelnelix.ventures.shldujsbde.view.GridView;
import com.pelnelix.ventures.shldujsbde.view.tab.CommonTabLayout;

import me.jingbin.library.ByRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stubserver.Store;

/** The home tab: the module feed, its clicks, the card and topic screens, search and the tab filter. */
@Config(qualifiers = "w360dp-h3000dp") // tall enough to lay out the whole first page of the feed
public class HomeFeedTest extends AppTest {

    /**
     * Sets the saved agreed flag before the splash runs. next then waits for, and returns, the
     * MainActivity that the splash starts.
     */
    static MainActivity startMain() {
        MMKVRepository.INSTANCE.setAgree(true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        return next(splash, MainActivity.class);
    }

    static IndexFragment index(MainActivity main) {
        // A one-element array lets the lambda store its result. waitFor repeats the scan until the
        // home fragment has been added, and if there were several, the last IndexFragment in the
        // list would win.
        IndexFragment[] index = new IndexFragment[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof IndexFragment) index[0] = (IndexFragment) f;
            }
            return index[0] != null;
        });
        return index[0];
    }

    /** The feed page shown in the home tab. */
    static SimpleFragment feed(MainActivity main) {
        SimpleFragment[] feed = new SimpleFragment[1];
        waitFor(() -> {
            for (Fragment f : index(main).getChildFragmentManager().getFragments()) {
                // Only a resumed SimpleFragment counts, because the home tab's child manager can
                // hold feed pages that are not shown. The refresh test relies on this call
                // returning a new instance once the feed has been rebuilt.
                if (f instanceof SimpleFragment && f.isResumed()) feed[0] = (SimpleFragment) f;
            }
            return feed[0] != null;
        });
        return feed[0];
    }

    static List<String> tabs(MainActivity main) {
        // The tab titles of the home tab layout, in the order texts reads them from its view tree.
        return texts(index(main).getBinding().tab);
    }

    static TextView find(View view, String text) {
        // Depth first over visible views only. A hidden view prunes its whole subtree, so text
        // inside it never matches, and the first match in child order is returned.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the shown text, or the row or page that holds it. */
    static void click(View scope, String text) {
        // The assertion message lists every visible text under the scope, which shows what was on
        // screen instead.
        View view = find(scope, text);
        if (view == null) throw new AssertionError("not shown: " + text + " in " + texts(scope));
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        waitFor(() -> true);
    }

    /** The feed module with this title (or banner page title). */
    static View module(View feed, String title) {
        // Finds the title view that carries the text, then climbs to the nearest BaseView, which
        // is the feed module holding it. A banner page's title is found the same way.
        View view = titled(feed, title);
        while (!(view instanceof BaseView)) view = (View) view.getParent();
        return view;
    }

    private static View titled(View view, String title) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // Only views with the id R.id.title count, so the same words shown elsewhere in the feed,
        // such as grid cells, do not match here.
        if (view.getId() == R.id.title && title.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = titled(((ViewGroup) view).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Depth first, returning the view itself when it is of the type. Unlike find, it also searches
     * hidden views.
     */
    static <T extends View> T first(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = first(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The titles of the rows that carry a date line. */
    static List<String> rows(View view) {
        // A text counts as a row title when the text after it starts with a four-digit year,
        // two-digit month and two-digit day joined by dashes; anything may follow, such as the
        // read count. In the first card, "营商环境持续优化" counts because a date follows it, while the
        // large first row "产业园区签约落地" is followed by another title and does not.
        List<String> texts = texts(view), rows = new ArrayList<>();
        for (int i = 0; i + 1 < texts.size(); i++) {
            if (texts.get(i + 1).matches("\\d{4}-\\d\\d-\\d\\d.*")) rows.add(texts.get(i));
        }
        return rows;
    }

    static Intent started(Activity from, Class<?> type) {
        // Takes the next intent the activity started, removing it from the shadow's queue, and
        // fails unless it targets the given class. The activity itself is not created.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static void pass(long millis) {
        // Advances the paused main looper's clock by the given time and runs the delayed tasks
        // that fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void feedShowsTheServersModulesAndPagesTheLatestNews() {
        MainActivity main = startMain();
        // The tabs and their order come from the stub server's configuration.
        assertEquals(Arrays.asList("推荐", "要闻", "城市更新", "本地"), tabs(main));
        // The indicator takes the server's theme colour, rgba(230, 33, 41, 1).
        assertEquals(0xFFE62129, index(main).getBinding().tab.getIndicatorColor());
        SimpleFragment feed = feed(main);
        View view = feed.requireView();
        // Waits until the latest-news module holds its whole first page, twelve dated rows, before
        // the order of the texts is read.
        waitFor(() -> texts(view).contains("最新资讯") && rows(module(view, "最新资讯")).size() == 12);
        List<String> texts = texts(view);
        // Only the texts up to and including the news module's title are compared; the news rows
        // follow them and are checked separately.
        assertEquals(Arrays.asList(
                "新城区规划公布", // banner: first page with its title
                "要闻", "本地", "城市更新", "乡村振兴", // grid
                // card showStyle "1": a large first row, three rows in all, and "more"
                "要闻", "产业园区签约落地", "营商环境持续优化", "2024-05-23", "重点项目集中开工", "2024-05-23", "更多",
                // card showStyle "2": two rows
                "本地", "乡村道路硬化完工", "2024-05-22 | 阅读量 240", "古镇文化节开幕", "2024-05-21 | 阅读量 254", "更多",
                "图说", "产业园区签约落地", // card as a banner, no "more"
                "热门专题", "城市更新", "乡村振兴", "更多", // topics
                "最新资讯"), texts.subList(0, texts.indexOf("最新资讯") + 1));
        View news = module(view, "最新资讯");
        assertEquals("夏季防汛准备就绪", rows(news).get(0));
        assertEquals("垃圾分类新规实施", rows(news).get(11));

        // Scrolling to the end loads the second and last page of column 156.
        ByRecyclerView list = feed.getBinding().byRecyclerView;
        // One large scroll reaches the bottom and loads the next page, so 12 plus 2 gives 14 rows.
        // A second scroll finds nothing more, and the end-of-list text appears.
        list.scrollBy(0, 100_000);
        waitFor(() -> rows(news).size() == 14);
        assertEquals(Arrays.asList("夜间经济活力提升", "高温天气注意防暑"), rows(news).subList(12, 14));
        list.scrollBy(0, 100_000);
        waitFor(() -> texts(view).contains("没有更多数据了"));

        // Pull to refresh builds the feed again from the server, from its first page.
        Store.Manuscript fresh = new Store.Manuscript();
        // The new manuscript goes into column 156, the one the news module shows, with a later
        // push time; after the refresh it is expected as the first row.
        fresh.id = 100;
        fresh.columnId = 156;
        fresh.title = "暴雨预警发布";
        fresh.manuscriptType = "1";
        fresh.pushTime = "2024-06-01 08:00:00";
        // The store is locked because the stub server reads it while serving requests. The finally
        // block removes the entry again, so later tests see the original data even if an assertion
        // fails.
        synchronized (server.store()) {
            server.store().manuscripts.add(fresh);
        }
        try {
            list.setRefreshing(true);
            // Refreshing replaces the feed fragment, so the test waits for a new resumed instance
            // and reads its view instead of the old one.
            waitFor(() -> feed(main) != feed);
            View again = feed(main).requireView();
            waitFor(() -> texts(again).contains("最新资讯") && rows(module(again, "最新资讯")).size() == 12);
            assertEquals("暴雨预警发布", rows(module(again, "最新资讯")).get(0));
        } finally {
            synchronized (server.store()) {
                server.store().manuscripts.remove(fresh);
            }
        }
    }

    @Test
    public void moduleClicksOpenPagesArticlesAndCards() {
        MainActivity main = startMain();
        View feed = feed(main).requireView();
        waitFor(() -> texts(feed).contains("最新资讯") && rows(module(feed, "最新资讯")).size() == 12);
        String base = server.baseUrl();

        // The banner page opens a WebActivity. The test checks only the url extra of the started
        // intent.
        click(module(feed, "新城区规划公布"), "新城区规划公布");
        assertEquals(base + "/bpmoc-h5?id=1", started(main, WebActivity.class).getStringExtra("url"));
        GridView gridView = first(feed, GridView.class);
        click(gridView, "乡村振兴"); // type "4": a web page
        assertEquals(base + "/bpmoc-h5/topic?id=2&type=2", started(main, WebActivity.class).getStringExtra("url"));
        click(gridView, "要闻"); // type "3": a column
        Intent column = started(main, CardActivity.class);
        // A column entry passes its type and column id as strings, here "3" and "157".
        assertEquals(Arrays.asList("3", "157"), Arrays.asList(column.getStringExtra("type"), column.getStringExtra("id")));

        click(module(feed, "本地"), "乡村道路硬化完工");
        // An ordinary article opens ArticleDetailsActivity with its manuscript id as a string.
        assertEquals("20", started(main, ArticleDetailsActivity.class).getStringExtra("id"));
        // manuscriptType "3" opens its original link instead of the article.
        click(module(feed, "最新资讯"), "社区医院增设夜间门诊");
        assertEquals(base + "/bpmoc-h5?id=6", started(main, WebActivity.class).getStringExtra("url"));

        View topics = module(feed, "热门专题");
        click(topics, "城市更新");
        Intent topic = started(main, CardActivity.class);
        // A topic opens the same CardActivity as a column, but with type "2" and the topic id.
        assertEquals(Arrays.asList("2", "1"), Arrays.asList(topic.getStringExtra("type"), topic.getStringExtra("id")));
        click(topics, "更多");
        // next creates the screen that "更多" started, and that screen loads the full topic list
        // from the server, hence the wait.
        TopicMoreActivity more = next(main, TopicMoreActivity.class);
        waitFor(() -> texts(more.getWindow().getDecorView()).contains("乡村振兴"));
        assertEquals(Arrays.asList("城市更新", "乡村振兴", "更多专题"), texts(more.getWindow().getDecorView()));
        click(more.getWindow().getDecorView(), "乡村振兴");
        CardActivity card = next(more, CardActivity.class);
        // The card's title and its rows arrive asynchronously, so each is waited for before the
        // rows are compared.
        waitFor(() -> "乡村振兴".contentEquals(card.getTitleBar().getTitle()));
        View list = card.findViewById(R.id.container);
        waitFor(() -> !rows(list).isEmpty());
        assertEquals(Arrays.asList("夏季防汛准备就绪", "市图书馆延长开放时间", "营商环境持续优化", "特色农产品上市"), rows(list));
    }

    @Test
    public void cardActivityShowsTheColumnAndCopiesItsLink() {
        MainActivity main = startMain();
        View feed = feed(main).requireView();
        waitFor(() -> texts(feed).contains("要闻"));
        // The card module's "更多" opens its column as a CardActivity titled with the column name.
        click(module(feed, "要闻"), "更多");
        CardActivity card = next(main, CardActivity.class);
        waitFor(() -> "要闻".contentEquals(card.getTitleBar().getTitle()));
        View list = card.findViewById(R.id.container);
        // The rows load after the title, so their count is waited for before the titles are
        // compared.
        waitFor(() -> rows(list).size() == 5);
        assertEquals(Arrays.asList("产业园区签约落地", "营商环境持续优化", "重点项目集中开工", "就业服务专场举办", "科技创新大会召开"),
                rows(list));
        // The column has a banner cover: spacer, banner and spacer above the rows.
        ByRecyclerView recycler = list.findViewById(R.id.byRecyclerView);
        waitFor(() -> recycler.getHeaderCount() == 3);

        // With no WeChat app, copying the link is what shares it.
        card.getTitleBar().getRightView().performClick();
        Dialog share = latestDialog();
        assertEquals(Arrays.asList("微信", "朋友圈", "复制链接"), texts(share.getWindow().getDecorView()));
        byId(share, "tv_copy").performClick();
        waitFor(() -> !share.isShowing());
        ClipboardManager clipboard = (ClipboardManager) card.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the topic page for column 157 with the app key and type 3; 157 is the
        // id that the grid's 要闻 entry carries in moduleClicksOpenPagesArticlesAndCards.
        assertEquals(server.baseUrl() + "/bpmoc-h5/topic?id=157&appkey=" + App.HEAD_APPKEY + "&type=3",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The whole navigation grid, and its entries open their cards.
        GridActivity.Companion.startAction(main);
        GridActivity grid = next(main, GridActivity.class);
        assertEquals(Arrays.asList("要闻", "本地", "城市更新", "乡村振兴", "更多导航"), texts(grid.getWindow().getDecorView()));
        click(grid.getWindow().getDecorView(), "城市更新");
        Intent topic = started(grid, CardActivity.class);
        assertEquals(Arrays.asList("2", "1"), Arrays.asList(topic.getStringExtra("type"), topic.getStringExtra("id")));
    }

    @Test
    public void searchFindsWhatTheServerHoldsAndKeepsTheTerms() {
        // The token is known to the stub store as user 1 and is saved before start, so the app
        // runs logged in.
        server.store().tokens.put("token-1", 1);
        MMKVRepository.INSTANCE.setToken("token-1");
        MainActivity main = startMain();
        waitFor(() -> main.getBinding().titleBar.getRightView().hasOnClickListeners());
        main.getBinding().titleBar.getRightView().performClick();
        SearchActivity search = next(main, SearchActivity.class);
        View results = search.getBinding().byRecyclerView;

        // An empty box is refused before anything is sent or kept.
        search.getBinding().tvSearch.performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertTrue(MMKVRepository.INSTANCE.getHistory().isEmpty());

        search.getBinding().et.setText("改造");
        // 600 ms pass on the looper clock between typing and pressing search.
        pass(600);
        search.getBinding().tvSearch.performClick();
        waitFor(() -> !rows(results).isEmpty());
        assertEquals(Arrays.asList("老旧小区改造启动", "菜市场升级改造完工"), rows(results));
        // Once results are shown, the history panel is hidden.
        assertEquals(View.GONE, search.getBinding().layoutHistory.getVisibility());
        // A second term joins the first in the kept history.
        search.getBinding().et.setText("新城");
        pass(600);
        search.getBinding().tvSearch.performClick();
        waitFor(() -> rows(results).equals(Collections.singletonList("新城区规划公布")));
        // The history is compared as a set, so only membership counts: both terms are kept after
        // two searches.
        assertEquals(new HashSet<>(Arrays.asList("改造", "新城")), MMKVRepository.INSTANCE.getHistory());
        click(results, "新城区规划公布");
        assertEquals("1", started(search, ArticleDetailsActivity.class).getStringExtra("id"));

        // Logging out clears the kept terms.
        CommonTabLayout tab = main.getBinding().tab;
        click(tab, "我的");
        MineFragment[] mine = new MineFragment[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MineFragment && f.isResumed()) mine[0] = (MineFragment) f;
            }
            // Waits for the mine page to be resumed with setting3 visible, since setting3 is the
            // entry clicked to log out.
            return mine[0] != null && mine[0].getBinding().setting3.getVisibility() == View.VISIBLE;
        });
        mine[0].getBinding().setting3.performClick();
        // Confirming the dialog logs out, and the kept search terms must already be gone when it
        // returns.
        byId(latestDialog(), "tv_confirm").performClick();
        assertTrue(MMKVRepository.INSTANCE.getHistory().isEmpty());
    }

    private static boolean selected(String name) {
        // Reads the saved tab list and reports the select flag of the named tab. A null flag
        // counts as not selected, and an unknown name fails the test.
        for (TableData tab : MMKVRepository.INSTANCE.getAppTabBean().getTableData()) {
            if (name.equals(tab.getName())) return Boolean.TRUE.equals(tab.isSelect());
        }
        throw new AssertionError(name);
    }

    @Test
    public void filterHidesATabAndShowsItAgain() {
        MainActivity main = startMain();
        waitFor(() -> tabs(main).size() == 4);
        click(index(main).requireView(), "筛选");
        FilterActivity filter = next(main, FilterActivity.class);
        View screen = filter.getWindow().getDecorView();
        // "管理" is clicked before any tab is toggled. Clicking "推荐" is refused with a toast and
        // leaves it selected.
        click(screen, "管理");
        click(screen, "推荐");
        assertEquals("系统默认推荐不可筛选", ShadowToast.getTextOfLatestToast());
        click(screen, "本地");
        click(screen, "要闻");
        click(screen, "保存");
        // The stored flag is checked right after saving, before waiting for the home tabs to be
        // rebuilt from it.
        assertFalse(selected("本地"));
        waitFor(() -> tabs(main).equals(Arrays.asList("推荐", "城市更新")));
        // The hidden tabs stay hidden when the app starts again with the server's tabs.
        MainActivity again = startMain();
        waitFor(() -> tabs(again).equals(Arrays.asList("推荐", "城市更新")));

        // Shown again, a tab comes back in the server's order (not last, as in the filter's list)
        // and is the one opened.
        click(screen, "要闻");
        // Clicking 要闻 again stores it as selected straight away, without "保存".
        assertTrue(selected("要闻"));
        SlidingTabLayout tab = index(main).getBinding().tab;
        waitFor(() -> tabs(main).size() == 3);
        assertEquals(Arrays.asList("推荐", "要闻", "城市更新"), tabs(main));
        // getCurrentTab is zero based, so 1 is 要闻, the second of the three tabs.
        assertEquals(1, tab.getCurrentTab());
    }
}
