/*
 * Hosts the top-level screens as fragments behind a row of text tabs, tagged "tab0", "tab1" and so
 * on by position. select hides the shown fragment, shows the chosen one or adds it the first time,
 * then recolors the tabs and sets the title bar from that tab. current is the shared state: select
 * sets it, showTitle and hideTitle record the title choice on its tab, onBackPressed asks its
 * fragment first, and it is saved across recreation.
 */
package com.pelnelix.ventures.navigation;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnelix.ventures.base.TMActivity;
import com.pelnelix.ventures.base.TMFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.change_activity.BackPressListener;
import com.pelnelix.ventures.tools.change_activity.TitleChange;

import java.util.Arrays;
import java.util.List;

/**
 * The old version's main screen: its top-level TMFragment screens as bottom tabs under a title
 * bar that a screen may hide (TitleChange). Back presses go to the shown screen first.
 */
public class BottomNavigationActivity extends TMActivity implements TitleChange {

    /** A tab: its title (also the screen's "title" argument) and its screen. */
    static final class Tab {
        final String title;
        final Class<? extends TMFragment> screen;
        /**
         * Set by hideTitle and showTitle while this tab is current. It is not saved, so after
         * recreation every tab starts with the title shown.
         */
        boolean titleHidden;

        Tab(String title, Class<? extends TMFragment> screen) {
            this.title = title;
            this.screen = screen;
        }
    }

    /**
     * The tabs, one line each, e.g. {@code new Tab("新闻", TMNewsMainFragment.class),}. Each area adds
     * its screen when it is built: TMNewsMainFragment, VideoFragment, TVFragment, AudioBottomFragment,
     * LiveBottomFragment.
     */
    private final List<Tab> tabs = Arrays.asList(
            new Tab("新闻", com.pelnelix.ventures.tm_qing_news.ui.TMNewsMainFragment.class),
            new Tab("视频", com.pelbelio.news.mobile.live_xm.video.VideoFragment.class),
            new Tab("电视", com.pelbelio.news.mobile.live_xm.video.TVFragment.class),
            new Tab("音频", com.pelbelio.news.mobile.live_xm.audio.ui.AudioBottomFragment.class),
            new Tab("直播", com.pelbelio.news.mobile.live_xm.new_live.ui.LiveBottomFragment.class)
    );

    private LinearLayout tabRow;
    private View header;
    private TextView titleView;
    /**
     * Stays -1 until the first select; no fragment has the tag "tab-1", so lookups with it find
     * nothing.
     */
    private int current = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_activity_bottom_navigation);
        header = findViewById(R.id.nav_header);
        titleView = findViewById(R.id.nav_title);
        tabRow = findViewById(R.id.nav_tabs);
        // Both colors must be strings that Color.parseColor accepts, such as "#RRGGBB", or
        // onCreate throws.
        header.setBackgroundColor(Color.parseColor(TMSharedPUtil.getTMThemeColor(this)));
        titleView.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = new TextView(this);
            tab.setText(tabs.get(i).title);
            tab.setGravity(Gravity.CENTER);
            final int index = i;
            tab.setOnClickListener(v -> select(index));
            // A width of 0 with weight 1 shares the row evenly, so five tabs each get a fifth.
            tabRow.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }
        // After recreation the saved tab is restored, and its fragment is found again by tag
        // rather than added a second time.
        int start = savedInstanceState != null ? savedInstanceState.getInt("current_tab", 0) : 0;
        // Skipped when there are no tabs, since select would index an empty list.
        if (!tabs.isEmpty()) select(start);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("current_tab", current);
    }

    private void select(int index) {
        if (index == current) return;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // There is nothing to hide on the first select, when current is -1.
        Fragment shown = manager.findFragmentByTag(tag(current));
        if (shown != null) transaction.hide(shown);
        Tab tab = tabs.get(index);
        Fragment next = manager.findFragmentByTag(tag(index));
        // A tab's fragment is created once, with its title as the "title" argument; later selects
        // only show and hide it, so its state survives tab switches.
        if (next == null) {
            Bundle args = new Bundle();
            args.putString("title", tab.title);
            transaction.add(R.id.nav_container, Fragment.instantiate(this, tab.screen.getName(), args), tag(index));
        } else {
            transaction.show(next);
        }
        // A screen may hide the title while it is added (hideTitle); its tab keeps that.
        current = index;
        // Runs synchronously, after current is set, so a hideTitle or showTitle call made during
        // it lands on the new tab before the header is updated below.
        transaction.commitNow();
        int themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(this));
        for (int i = 0; i < tabRow.getChildCount(); i++) {
            ((TextView) tabRow.getChildAt(i)).setTextColor(i == index ? themeColor : Color.GRAY);
        }
        titleView.setText(tab.title);
        // Applies the title choice that this tab's screen made last.
        header.setVisibility(tab.titleHidden ? View.GONE : View.VISIBLE);
    }

    private static String tag(int index) {
        return "tab" + index;
    }

    @Override
    public void showTitle() {
        // Before any select there is no tab to record on, so only the header changes.
        if (current >= 0) tabs.get(current).titleHidden = false;
        header.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTitle() {
        if (current >= 0) tabs.get(current).titleHidden = true;
        header.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // With current at -1 the tag finds nothing, and the system back handling runs.
        Fragment shown = getSupportFragmentManager().findFragmentByTag(tag(current));
        // A screen that implements BackPressListener and returns true consumes the press;
        // otherwise the activity handles it.
        if (shown instanceof BackPressListener && ((BackPressListener) shown).onBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
