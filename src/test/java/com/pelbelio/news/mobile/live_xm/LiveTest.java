/*
 * Drives the live module's screens under Robolectric against the LiveApi wrapper of the base
 * class's server. It checks both what the screens show and what LiveApi recorded: calls per path,
 * sent codes, reservations, posts, created lives and on/off reports. grantStorage runs before each
 * test. The helpers near the top find the live tab's visible page and its rows by text. The
 * helpers at the bottom walk view trees to click text, collect NumberPickers and find a WebView.
 * Tests that need a member call login first.
 */
package com.pelbelio.news.mobile.live_xm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelbelio.news.mobile.live_xm.new_live.ui.Live2ListFragment;
import com.pelbelio.news.mobile.live_xm.new_live.ui.Live2MoreActivity;
import com.pelbelio.news.mobile.live_xm.new_live.ui.LiveBottomFragment;
import com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.shldujsbde.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.LiveApi;

/**
 * The live module against the stub server: the main screen's live tab (plates, their rooms,
 * reservation, a plate's "more" pages, the H5 room), the V1 list as the news module hosts it, the
 * anchor's own lives (create, push, start time) and image-text posts.
 */
@Config(qualifiers = "w480dp-h2400dp")
public class LiveTest extends AppTest {

    /**
     * Set from server in grantStorage before every test, so it always wraps the server that is
     * currently running.
     */
    private LiveApi live;

    @Before
    public void grantStorage() {
        // Storage is granted for every test. Location, camera and audio are granted only by the
        // tests that use them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        live = LiveApi.of(server);
    }

    private static void login() {
        // Stores member 7 with token tk7 as the current user. The H5 test expects exactly these
        // values in the room's address and in the bridge's user.
        TMSharedPUtil.saveTMUser(RuntimeEnvironment.getApplication(),
                new Gson().fromJson("{\"member_id\":7,\"token\":\"tk7\",\"member_nickname\":\"主播\"}", TMUser.class));
    }

    /** The main screen with its live tab shown, once the tab's first plate lists its rooms. */
    private static RecyclerView liveTab(BottomNavigationActivity main) {
        // Every child of nav_tabs is cast to TextView, and each one whose text is 直播 is clicked.
        ViewGroup tabs = main.findViewById(com.pelnelix.ventures.navigation.R.id.nav_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("直播".contentEquals(((TextView) tabs.getChildAt(i)).getText())) tabs.getChildAt(i).performClick();
        }
        LiveBottomFragment tab = null;
        // Takes the last LiveBottomFragment in the activity's fragment list.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveBottomFragment) tab = (LiveBottomFragment) f;
        }
        // Copied into an effectively final local, because tab is reassigned above and the lambda
        // cannot capture it.
        LiveBottomFragment shown = tab;
        // The condition holds once the visible page has a view and its recycle_view has laid out
        // at least one child.
        waitFor(() -> page(shown) != null && ((RecyclerView) page(shown).getView().findViewById(R.id.recycle_view)).getChildCount() > 0);
        return page(shown).getView().findViewById(R.id.recycle_view);
    }

    private static Live2ListFragment page(LiveBottomFragment tab) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            // The visible page is the Live2ListFragment child with the user-visible hint set and a
            // view created. The method returns null until such a page exists.
            if (f instanceof Live2ListFragment && f.getUserVisibleHint() && f.getView() != null) return (Live2ListFragment) f;
        }
        return null;
    }

    private static boolean hasRow(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches when any text inside it equals the title exactly. row throws instead
            // of returning null, and its message lists the list's texts.
            if (texts(list.getChildAt(i)).contains(title)) return true;
        }
        return false;
    }

    private static View row(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(title)) return list.getChildAt(i);
        }
        throw new AssertionError(title + " not in " + texts(list));
    }

    @Test
    public void liveTabListsThePlatesAndTheFirstPlatesRooms() {
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        RecyclerView rooms = liveTab(main);
        // This is the LiveBottomFragment's own view, not the page inside it, because the
        // magic_indicator tab strip belongs to the fragment.
        View liveTab = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LiveBottomFragment) liveTab = f.getView();
        }
        List<String> tabTitles = texts(liveTab.findViewById(R.id.magic_indicator));
        // The indicator's texts are the plate titles in order, and exactly two are expected.
        assertEquals(List.of("推荐", "活动"), tabTitles);
        // The template's title row, then its first two (limit 2) rooms with their states.
        List<String> shown = texts(rooms);
        assertEquals("正在直播", shown.get(0));
        // Each room's row carries its state text: the running room shows its live badge and the
        // future one its reservation button.
        assertTrue(shown.toString(), texts(row(rooms, "城市马拉松")).contains("·直播中"));
        assertTrue(shown.toString(), texts(row(rooms, "新年音乐会")).contains("预约"));
        assertFalse(shown.toString(), shown.contains("两会特别报道"));
    }

    @Test
    public void theV1ListShowsTheLivesWithCountdownAndReloadsOnTheRefreshEvent() {
        // As the news module hosts it: the fragment by its class name in a plain fragment host.
        android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        Fragment fragment = Fragment.instantiate(host, "com.pelbelio.news.mobile.live_xm.LiveListFragment");
        // commitNow attaches the fragment at once, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.cd_recycle_view);
        waitFor(() -> hasRow(list, "新年音乐会"));
        View waiting = row(list, "新年音乐会");
        assertTrue(texts(waiting).contains("预约"));
        // Not started yet: the countdown shows, set by the one-second ticker.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
        View counting = row(list, "新年音乐会");
        assertEquals(View.VISIBLE, counting.findViewById(R.id.linear_countdown).getVisibility());
        // The countdown text contains the day unit 天, so the remaining time is at least shown in
        // days.
        assertTrue(((TextView) counting.findViewById(R.id.text_time)).getText().toString().contains("天"));
        assertTrue(texts(row(list, "城市马拉松")).contains("·直播中"));
        assertTrue(texts(row(list, "两会特别报道")).contains("回放"));
        // The main looper is advanced two more seconds before the request count for
        // /videoa01/api/livenews is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // calls maps a path to its request count; loads is the count before the event.
        int loads = live.calls.get("/videoa01/api/livenews");
        org.greenrobot.eventbus.EventBus.getDefault().post(new com.pelbelio.news.mobile.live_xm.event.EventLiveListRefresh());
        // The refresh event must bring exactly one more request for the list.
        waitFor(() -> live.calls.get("/videoa01/api/livenews") == loads + 1);
    }

    @Test
    public void aReservationWithTheSmsCodeReachesTheServer() {
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        RecyclerView rooms = liveTab(main);
        // The reservation button on the room that has not started opens a dialog, whose fields are
        // found by their id names.
        row(rooms, "新年音乐会").findViewById(R.id.tv_reservation).performClick();
        Dialog dialog = latestDialog();
        ((EditText) byId(dialog, "edit_phone")).setText("16612345678");
        byId(dialog, "text_getCode").performClick();
        waitFor(() -> live.codes.containsKey("16612345678"));
        ((EditText) byId(dialog, "edit_code")).setText("0000".equals(live.codes.get("16612345678")) ? "1111" : "0000");
        byId(dialog, "text_sure").performClick();
        // A wrong code must produce the error toast and leave the reservations empty.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(live.reservations.isEmpty());
        ((EditText) byId(dialog, "edit_code")).setText(live.codes.get("16612345678"));
        byId(dialog, "text_sure").performClick();
        waitFor(() -> !live.reservations.isEmpty());
        // The stored reservation names live 3 and the phone typed above.
        assertEquals(3, live.reservations.get(0).live_id);
        assertEquals("16612345678", live.reservations.get(0).phone);
        // On success a toast appears and the dialog closes.
        waitFor(() -> "预约成功".equals(ShadowToast.getTextOfLatestToast()) && !dialog.isShowing());
    }

    @Test
    public void aPlatesMorePagePagesThroughAllItsRooms() {
        LiveApi.Template template = live.plates.get(0).templates.get(0);
        // Adds 11 finished lives (status 2), ids 900 to 910, to the first plate's first template,
        // so its rooms no longer fit on one page of the more screen.
        for (int i = 0; i < 11; i++) {
            LiveApi.Live extra = new LiveApi.Live();
            extra.id = 900 + i;
            extra.title = "回看" + i;
            extra.live_status = 2;
            extra.start_time = "2020-01-01 10:00:00";
            live.lives.add(extra);
            template.lives.add(extra.id);
        }
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        RecyclerView rooms = liveTab(main);
        // title_more sits on the first child, the template's title row, and opens
        // Live2MoreActivity with the template title as its header.
        rooms.getChildAt(0).findViewById(R.id.title_more).performClick();
        Live2MoreActivity more = next(main, Live2MoreActivity.class);
        RecyclerView list = more.findViewById(R.id.recycler_view);
        assertEquals("正在直播", ((TextView) more.findViewById(R.id.title)).getText().toString());
        // The first page holds 10 rooms.
        waitFor(() -> list.getAdapter().getItemCount() == 10);
        // Scrolling to the end loads the next page.
        list.scrollBy(0, 100_000);
        // The second page brings the list to 14, and the more endpoint has been called twice, once
        // per page.
        waitFor(() -> list.getAdapter().getItemCount() == 14);
        assertEquals(Integer.valueOf(2), live.calls.get("/saas/live/plate/more"));
    }

    @Test
    public void aRoomOpensItsH5PageWithTheMembersTokenAndTheBridge() throws Exception {
        login();
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        RecyclerView rooms = liveTab(main);
        // Tapping the running room's row opens LiveH5Activity.
        row(rooms, "城市马拉松").performClick();
        LiveH5Activity room = next(main, LiveH5Activity.class);
        WebView web = findWebView(room.findViewById(R.id.container));
        // The page address carries room id 2 plus the token and member id stored by login.
        assertEquals(server.baseUrl() + "/videoa01/h5/live.html?id=2&token=tk7&user_id=7", shadowOf(web).getLastLoadedUrl());
        // The WebView's JavaScript interface is registered as tmObj. Its methods are called by
        // reflection, because the test only holds it as an Object.
        Object bridge = shadowOf(web).getJavascriptInterface("tmObj");
        String user = (String) bridge.getClass().getMethod("getTMUser").invoke(bridge);
        assertTrue(user, user.contains("\"member_id\":7"));
        // A livenewsCallback carrying a title and a newsId must reveal the share button and put
        // the title into the title bar.
        bridge.getClass().getMethod("livenewsCallback", String.class).invoke(bridge, "{\"title\":\"城市马拉松直播\",\"newsId\":2}");
        waitFor(() -> room.findViewById(R.id.share).getVisibility() == View.VISIBLE);
        assertEquals("城市马拉松直播", ((TextView) room.findViewById(R.id.dc_title_tv)).getText().toString());
    }

    @Test
    public void anH5RoomWithoutAnAddressIsRefused() {
        // Started with an intent that has no extras, the room toasts and finishes inside onCreate.
        ActivityController<LiveH5Activity> room = Robolectric.buildActivity(LiveH5Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), LiveH5Activity.class)).create();
        assertTrue(room.get().isFinishing());
        assertEquals("参数错误", ShadowToast.getTextOfLatestToast());
        // A finish in onCreate goes straight to onDestroy.
        room.destroy();
    }

    @Test
    public void myLivesRefuseToStartALiveBeforeItsStartTime() {
        login();
        LiveHistoryListActivity mine = Robolectric.buildActivity(LiveHistoryListActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.cd_recycle_view);
        waitFor(() -> hasRow(list, "新年音乐会"));
        View waiting = row(list, "新年音乐会");
        // The future live's row shows its waiting status.
        assertTrue(texts(waiting).contains("待直播"));
        // Its status button is refused with a toast, and no activity is started.
        waiting.findViewById(R.id.status_btn).performClick();
        assertEquals("时间未到，暂不能开始直播", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(mine).getNextStartedActivity());
    }

    @Test
    public void anImageTextPostIsPublishedEditedAndDeleted() {
        login();
        VideoUtils.initModule(RuntimeEnvironment.getApplication());
        LiveGraphicActivity lives = Robolectric.buildActivity(LiveGraphicActivity.class).setup().get();
        RecyclerView list = lives.findViewById(R.id.graphic_recycle);
        waitFor(() -> hasRow(list, "城市马拉松"));
        // tv_add on the running live's row opens the post editor for that live.
        row(list, "城市马拉松").findViewById(R.id.tv_add).performClick();
        CreateGraphicLiveActivity create = next(lives, CreateGraphicLiveActivity.class);
        ((EditText) create.findViewById(R.id.edit_review)).setText("冲过终点");
        create.findViewById(R.id.create_btn).performClick();
        // Publishing finishes the editor. The newest post then belongs to live 2 and holds one
        // text block in this exact JSON form.
        waitFor(create::isFinishing);
        LiveApi.Post post = live.posts.get(live.posts.size() - 1);
        assertEquals(2, post.live_id);
        assertEquals("[{\"type\":1,\"content\":[\"冲过终点\"]}]", post.content.toString());

        // tv_edit opens that live's post list, which must show both the new post and the one
        // already on the server.
        row(list, "城市马拉松").findViewById(R.id.tv_edit).performClick();
        LiveImgEditActivity edit = next(lives, LiveImgEditActivity.class);
        RecyclerView posts = edit.findViewById(R.id.live_recycler);
        waitFor(() -> hasRow(posts, "冲过终点") && hasRow(posts, "起跑啦"));
        View first = row(posts, "冲过终点");
        // Editing goes through an input dialog, and the change must reach the same post object
        // held by LiveApi as well as the list.
        first.findViewById(R.id.tv_edit_btn).performClick();
        Dialog input = latestDialog();
        ((EditText) byId(input, "edit_input")).setText("冲过终点，用时两小时");
        byId(input, "tv_sure").performClick();
        waitFor(() -> post.content.toString().contains("用时两小时"));
        waitFor(() -> texts(posts).contains("冲过终点，用时两小时"));

        row(posts, "冲过终点，用时两小时").findViewById(R.id.tv_delet).performClick();
        // Deleting asks for confirmation. The positive button removes the post from LiveApi and
        // its row from the list, while the other post stays.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !live.posts.contains(post));
        waitFor(() -> !hasRow(posts, "冲过终点，用时两小时") && hasRow(posts, "起跑啦"));
    }

    @Test
    public void anAnchorCreatesALiveThatAppearsInMyLives() throws Exception {
        login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveHistoryListActivity mine = Robolectric.buildActivity(LiveHistoryListActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.cd_recycle_view);
        waitFor(() -> hasRow(list, "新年音乐会"));
        mine.findViewById(R.id.create_img).performClick();
        CreateLiveActivity create = next(mine, CreateLiveActivity.class);
        ((EditText) create.findViewById(R.id.title_et)).setText("社区运动会");
        ((EditText) create.findViewById(R.id.desc_et)).setText("居民趣味赛");
        // The category, from the server's list.
        waitFor(() -> { create.findViewById(R.id.type_layout).performClick(); return ShadowAlertDialog.getLatestAlertDialog() != null; });
        // The click is repeated inside the condition until an AlertDialog exists, so an early
        // click before the server's list arrives does no harm. Item 1 is later expected to be
        // saved as category 2.
        ShadowAlertDialog categories = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("文体活动", categories.getItems()[1].toString());
        categories.clickOnItem(1);
        // Start now, end an hour later, on the time pickers.
        create.findViewById(R.id.start_time_layout).performClick();
        // With 0 the picker is confirmed as it opens; with 1 its date is first moved one step.
        pickTime(create, 0);
        create.findViewById(R.id.end_time_layout).performClick();
        pickTime(create, 1);
        // The cover: a picture from the album, cropped to 16:9.
        File picture = new File(create.getCacheDir(), "album.png");
        // A blank 320 by 320 PNG in the cache dir is the file the album returns.
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        create.findViewById(R.id.get_cover_layout).performClick();
        // Item 1 of the cover dialog opens the album. The album's answer carries the file path
        // under select_result.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent album = shadowOf(create).getNextStartedActivity();
        ArrayList<String> picked = new ArrayList<>();
        picked.add(picture.getAbsolutePath());
        shadowOf(create).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("select_result", picked));
        // The crop request is only peeked, which leaves it for next to start CropActivity.
        // receiveResult needs the exact intent that was started for a result.
        Intent cropRequest = shadowOf(create).peekNextStartedActivityForResult().intent;
        CropActivity crop = next(create, CropActivity.class);
        // Confirming in CropActivity sets its result intent, which is handed back to the create
        // screen as the crop result.
        clickText(crop.getWindow().getDecorView(), "确定");
        Intent cropped = shadowOf(crop).getResultIntent();
        shadowOf(create).receiveResult(cropRequest, Activity.RESULT_OK, cropped);
        // The place, as the map screen answers.
        create.findViewById(R.id.location_layout).performClick();
        Intent map = shadowOf(create).getNextStartedActivity();
        // The map screen's answer is supplied directly, with lat, lng and addr extras.
        shadowOf(create).receiveResult(map, Activity.RESULT_OK,
                new Intent().putExtra("lat", 30.25).putExtra("lng", 120.17).putExtra("addr", "体育中心"));

        create.findViewById(R.id.create_btn).performClick();
        waitFor(create::isFinishing);
        // The newest live in LiveApi is the one just created, and its cover ends in .jpg although
        // a PNG was picked.
        LiveApi.Live created = live.lives.get(live.lives.size() - 1);
        assertEquals("社区运动会", created.title);
        assertEquals(2, created.category_id);
        assertEquals("体育中心", created.address);
        assertTrue(created.cover, created.cover.endsWith(".jpg"));
        // The new live comes first in "my lives".
        waitFor(() -> hasRow(list, "社区运动会"));
        assertTrue(texts(list.getChildAt(0)).contains("社区运动会"));
    }

    @Test
    public void thePushReportsTheLiveAsOnAndItsEndThroughTheCloseDialog() {
        login();
        VideoUtils.initModule(RuntimeEnvironment.getApplication());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        LiveHistoryListActivity mine = Robolectric.buildActivity(LiveHistoryListActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.cd_recycle_view);
        waitFor(() -> hasRow(list, "城市马拉松"));
        // The status button of the running live opens the push screen.
        row(list, "城市马拉松").findViewById(R.id.status_btn).performClick();
        SWCameraStreamingActivity push = next(mine, SWCameraStreamingActivity.class);
        waitFor(() -> !live.onOff.isEmpty());
        // The first on/off report marks live 2 on with status 1; both values are recorded as
        // strings.
        assertEquals("1", live.onOff.get(0).get("status"));
        assertEquals("2", live.onOff.get(0).get("live_id"));

        // Back asks to end the live in the support library's dialog; confirming reports status 2.
        push.onBackPressed();
        ((android.support.v7.app.AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // There must be exactly two reports, and the second has status 2.
        waitFor(() -> live.onOff.size() == 2);
        assertEquals("2", live.onOff.get(1).get("status"));
        // The other tests of this class expect the seed's live to be on: a fresh stub server.
        stopServer();
        startServer();
    }

    /** Sets the picker's hour to the current one plus the given hours (or the next day) and confirms. */
    private static void pickTime(android.support.v7.app.AppCompatActivity activity, int hours) {
        // The picker is a DialogFragment tagged "all". The wait covers the time until it is added
        // after the click.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("all") instanceof android.support.v4.app.DialogFragment);
        Dialog dialog = ((android.support.v4.app.DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("all")).getDialog();
        // With hours 0 the picker is confirmed unchanged. Any positive value moves the date by one
        // step, whatever the number.
        if (hours > 0) {
            List<NumberPicker> wheels = new ArrayList<>();
            collectPickers(dialog.getWindow().getDecorView(), wheels);
            // Columns: month, day, hour, minute; one more day is always allowed.
            NumberPicker day = wheels.get(1);
            int old = day.getValue();
            // The day wheel moves up by one, so day 30 of 31 becomes 31. At the last day the month
            // wheel moves up by one instead, and the day is left as it is.
            int next = old < day.getMaxValue() ? old + 1 : day.getMinValue();
            NumberPicker column = old < day.getMaxValue() ? day : wheels.get(0);
            int from = column.getValue();
            int to = column == day ? next : from + 1;
            column.setValue(to);
            // setValue does not notify the change listener, so the listener is called by hand with
            // the old and new value, as a user's turn would.
            shadowOf(column).getOnValueChangeListener().onValueChange(column, from, to);
        }
        clickText(dialog.getWindow().getDecorView(), "确认");
    }

    private static void collectPickers(View view, List<NumberPicker> out) {
        // Collects depth first in child order, which gives the column order month, day, hour,
        // minute.
        if (view instanceof NumberPicker) out.add((NumberPicker) view);
        else if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectPickers(((ViewGroup) view).getChildAt(i), out);
    }

    private static void clickText(View view, String text) {
        // Every TextView in the tree whose text equals the given text is clicked, not just the
        // first.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            return;
        }
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickText(((ViewGroup) view).getChildAt(i), text);
    }

    private static WebView findWebView(View view) {
        // Returns the first WebView in depth-first order, or null when the tree has none.
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
