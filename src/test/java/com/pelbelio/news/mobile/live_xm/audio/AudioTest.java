/*
 * Drives the app's audio screens under Robolectric against the stub server and checks both what is
 * shown and what the player shadow or the server recorded. The @Before step clears the two
 * singleton players. It registers media info for tracks 101 to 104 so ShadowMediaPlayer can
 * prepare them, and collects every MediaPlayer created so that the latest one can be inspected.
 * Tests open the audio tab, album 31, a track's details screen, its comment screen and its like
 * button. They use waitFor on text or player state because loading and playback happen
 * asynchronously. The stub's LiveApi and AudioApi records are read while holding each object's
 * lock.
 */
package com.pelbelio.news.mobile.live_xm.audio;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioCommentActivity;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioDetailsActivity;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioPlayActivity;
import com.pelbelio.news.mobile.live_xm.common.AppConfiger;
import com.pelbelio.news.mobile.live_xm.network.Api;
import com.pelbelio.news.mobile.live_xm.pojo.AppConfig;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;
import com.pelbelio.news.mobile.live_xm.view.CustomSeekBar;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.navigation.BottomNavigationActivity;
import com.pelnelix.ventures.shldujsbde.AppTest;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.AudioApi;
import stubserver.LiveApi;

/** The audio tab, an album and its player (the music player over android.media.MediaPlayer) against the stub server. */
public class AudioTest extends AppTest {
    /**
     * Every MediaPlayer created during the test, in creation order, filled by the create listener;
     * player() and playing() only ever look at the last one.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void freshPlayer() throws ReflectiveOperationException {
        // The players are app-wide statics, which outlive a test in the sandbox.
        for (Class<?> type : asList(MusicPlayer.class, AudioPlayManager.class)) {
            // getDeclaredField throws if the field is missing or renamed, which makes every test
            // fail in setup.
            Field instance = type.getDeclaredField("sInstance");
            instance.setAccessible(true);
            // The target is null because the field is static; this drops the instance left by an
            // earlier test so its play list and state do not carry over.
            instance.set(null, null);
        }
        // ShadowMediaPlayer only prepares data sources that have media info registered;
        // MediaInfo(3000, 0) gives each track a 3000 ms duration and no preparation delay.
        for (int id = 101; id <= 104; id++) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(track(id)), new MediaInfo(3000, 0));
        }
        // Registered after the reset, so every player the app creates from here on is appended to
        // players.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * For example, id 102 gives the base URL followed by "/audio/102.wav"; the same string
     * registers the media info and is compared in playing(), so both must match exactly.
     */
    private static String track(int id) {
        return server.baseUrl() + "/audio/" + id + ".wav";
    }

    private ShadowMediaPlayer player() {
        // This throws if no player has been created yet; playing() checks isEmpty first for that
        // reason.
        return shadowOf(players.get(players.size() - 1));
    }

    private boolean playing(int id) {
        // Holds only when the newest player is STARTED and its data source is this track, so a
        // stale or paused player never counts as playing.
        return !players.isEmpty() && player().getState() == ShadowMediaPlayer.State.STARTED
                && DataSource.toDataSource(track(id)).equals(player().getDataSource());
    }

    private static View root(android.app.Activity activity) {
        // The decor view is used so that texts() walks the whole window's view tree, not only the
        // content view.
        return activity.getWindow().getDecorView();
    }

    @Test
    public void audioTabListsTheServersPlatesAndAlbums() {
        // Storage permissions are granted before the main screen is built, so the activity starts
        // with them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BottomNavigationActivity main = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        LinearLayout tabs = main.findViewById(com.pelnelix.ventures.navigation.R.id.nav_tabs);
        // This relies on texts(tabs) listing one label per tab child in child order; a missing
        // label gives index -1 and no child.
        tabs.getChildAt(texts(tabs).indexOf("音频")).performClick();
        waitFor(() -> texts(root(main)).containsAll(asList("精品", "广播", "有声书")));
        // The channel titles are awaited first, then the album plate and the newest-audio list
        // that load after them.
        waitFor(() -> texts(root(main)).containsAll(asList("热门专辑", "晨间故事", "城市声音", "最新音频", "第一集 小熊起床")));
    }

    /** The album page, its second track opened (the play list handed to the music player). */
    private ActivityController<AudioDetailsActivity> openSecondTrack(ActivityController<AudioPlayActivity> album) {
        // The album's rows must be shown before a view holder is requested; otherwise
        // findViewHolderForAdapterPosition can return null.
        waitFor(() -> texts(root(album.get())).containsAll(asList("晨间故事", "电台编辑部", "共3集", "第一集 小熊起床", "第二集 森林早餐", "第三集 河边散步")));
        RecyclerView list = album.get().findViewById(R.id.recycler_media);
        // Position 1 is the second track, "第二集 森林早餐", which is track 102 in the later checks.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Robolectric only records the started intent, so the details screen is built by hand from
        // it below.
        Intent intent = shadowOf(album.get()).getNextStartedActivity();
        assertEquals(AudioDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The album is paused before the details screen starts, as if one activity covered the
        // other; the test later resumes it.
        album.pause();
        return Robolectric.buildActivity(AudioDetailsActivity.class, intent).setup();
    }

    private static ActivityController<AudioPlayActivity> album(int themeId) {
        // The "theme_id" extra selects the album; 31 is the id every test uses with the stub
        // server.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioPlayActivity.class).putExtra("theme_id", themeId);
        return Robolectric.buildActivity(AudioPlayActivity.class, intent).setup();
    }

    @Test
    public void albumPlaysPausesSkipsAndSeeksThroughTheMusicPlayerAndLeavesTheFloatingPlayer() {
        ActivityController<AudioPlayActivity> album = album(31);
        ActivityController<AudioDetailsActivity> details = openSecondTrack(album);
        View screen = root(details.get());
        // Opening the second track hands the album to the player, so track 102 must be playing
        // with its title shown.
        waitFor(() -> playing(102) && texts(screen).contains("第二集 森林早餐"));

        details.get().findViewById(R.id.image_play).performClick();
        // The pause takes effect within the click, so this is asserted at once without waiting.
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        assertFalse(MusicPlayer.getInstance().isPlaying());

        details.get().findViewById(R.id.image_next).performClick();
        waitFor(() -> playing(103) && texts(screen).contains("第三集 河边散步"));

        // The seek bar learns the length from the player's progress, then a tap in its middle seeks there.
        CustomSeekBar bar = details.get().findViewById(R.id.seekbar);
        // Its layout pass comes with a frame: the looper's clock moves on while waiting.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return bar.getWidth() > 0;
        });
        // One second of playback progress lets the seek bar learn the track length before it is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A lone ACTION_UP at half the width and height is the tap; MotionEvent.obtain takes
        // downTime, eventTime, action, x, y and metaState.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
        // The raw position is polled because the seek completes asynchronously.
        waitFor(() -> player().getCurrentPositionRaw() == 2000);

        // Leaving the player: the album page marks the playing track and shows the floating player.
        details.pause().stop().destroy();
        // The details screen is fully destroyed first, so the album page reads the player state
        // when it resumes.
        album.resume();
        RecyclerView list = album.get().findViewById(R.id.recycler_media);
        // Row 2 is the third track, 103, the one last played; its play marker must become visible.
        waitFor(() -> list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.image_play_type).getVisibility() == View.VISIBLE);
        // image_start and image_last are the floating player's controls, taken from the music
        // player library's resources.
        View start = album.get().findViewById(com.ixnevex.fc.musicplayer.R.id.image_start);
        start.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, player().getState());
        album.get().findViewById(com.ixnevex.fc.musicplayer.R.id.image_last).performClick();
        // "Last" goes back one track from 103 to 102 and starts it.
        waitFor(() -> playing(102));
    }

    @Test
    public void audioOpenedFromAListPlaysAloneAndIsMarkedInItsAlbum() {
        // The details are fetched through the app's own Api; blockingFirst waits for the stub
        // server's reply.
        VideoItem item = Api.getInstance().service.getVideoDetail(101, null, "0").blockingFirst().videoItem;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioDetailsActivity.class)
                .putExtra("detail", item).putExtra("moduleName", "音频").putExtra("video_id", 101);
        ActivityController<AudioDetailsActivity> details = Robolectric.buildActivity(AudioDetailsActivity.class, intent).setup();
        LiveApi live = LiveApi.of(server);
        waitFor(() -> {
            synchronized (live) {
                // The details screen reports a count with video_id "101" and words "scan_num";
                // counts is read under live's lock because the server fills it from another
                // thread.
                return live.counts.stream().anyMatch(c -> "101".equals(c.get("video_id")) && "scan_num".equals(c.get("words")));
            }
        });
        details.get().findViewById(R.id.image_play).performClick();
        waitFor(() -> playing(101));
        // Opened from a list rather than an album, the track is the only entry in the play list.
        assertEquals(1, MusicPlayer.getInstance().getMusicList().size());
        details.pause().stop().destroy();
        ActivityController<AudioPlayActivity> album = album(31);
        RecyclerView list = album.get().findViewById(R.id.recycler_media);
        // getChildCount() > 0 guards the lookup; row 0 is track 101, which is marked because it is
        // still the loaded track.
        waitFor(() -> list.getChildCount() > 0
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.image_play_type).getVisibility() == View.VISIBLE);
    }

    @Test
    public void commentsScreenListsAndAddsCommentsAndTheDetailsCountFollows() {
        // A user with member_id 9 is saved so that the comment is sent as that member.
        TMSharedPUtil.saveTMUser(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"member_id\":9,\"token\":\"t9\"}", TMUser.class));
        VideoItem item = Api.getInstance().service.getVideoDetail(101, null, "0").blockingFirst().videoItem;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AudioDetailsActivity.class).putExtra("detail", item).putExtra("video_id", 101);
        AudioDetailsActivity details = Robolectric.buildActivity(AudioDetailsActivity.class, intent).setup().get();
        details.findViewById(R.id.image_comment).performClick();
        // next() checks that the started activity is AudioCommentActivity and builds it.
        AudioCommentActivity comments = next(details, AudioCommentActivity.class);
        waitFor(() -> texts(root(comments)).contains("好听！"));
        ((TextView) comments.findViewById(R.id.et_input)).setText("再来一集");
        comments.findViewById(R.id.send_comment_dy).performClick();
        waitFor(() -> texts(root(comments)).contains("再来一集"));
        // The details screen's count follows to "2": the existing comment plus the new one.
        waitFor(() -> "2".equals(((TextView) details.findViewById(R.id.comment_num)).getText().toString()));
        AudioApi audio = AudioApi.of(server);
        synchronized (audio) {
            // The newest comment stored by the stub carries the saved user's member_id, 9.
            assertEquals(9, audio.comments.get(audio.comments.size() - 1).member_id);
        }
    }

    @Test
    public void likeReachesTheServer() {
        TMSharedPUtil.saveTMUser(RuntimeEnvironment.getApplication(), new Gson().fromJson("{\"member_id\":7,\"token\":\"t7\"}", TMUser.class));
        // A default AppConfig.Config is saved before the details screen opens.
        AppConfiger.getInstance().saveConfig(RuntimeEnvironment.getApplication(), new AppConfig.Config());
        ActivityController<AudioDetailsActivity> details = openSecondTrack(album(31));
        waitFor(() -> texts(root(details.get())).contains("第二集 森林早餐"));
        details.get().findViewById(R.id.image_praise).performClick();
        AudioApi audio = AudioApi.of(server);
        // The shown count must reach "1"; the stub must then hold exactly one like, for track 102
        // from member 7.
        waitFor(() -> ((TextView) details.get().findViewById(R.id.tv_praise_num)).getText().toString().equals("1"));
        synchronized (audio) {
            assertEquals(1, audio.likes.size());
            assertEquals(102, audio.likes.get(0).video_id);
            assertEquals(7, audio.likes.get(0).member_id);
        }
        // Playback started by opening the track leaves the play service running.
        assertTrue(MusicPlayer.getInstance().isRunningPlayService());
    }
}
