/*
 * Builds an audio card's player face in code. A centre-cropped cover fills the frame, a 48 dp play
 * button sits in the centre, and a label with the play count and length sits at the bottom end.
 * setParam stores the item, and the button passes that item to the AudioPlayListener. updataUI
 * compares the item with the music player's current track to choose the play or pause icon. The
 * view registers nothing with the player, so callers call updataUI again whenever playback
 * changes.
 */
package com.pelbelio.news.mobile.live_xm.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.pelbelio.news.mobile.live_xm.R;
import com.pelbelio.news.mobile.live_xm.pojo.VideoItem;

/**
 * An audio card's player face: the cover (thumb), a play/pause button and "plays · length". The
 * button hands the item to the listener, which plays it through the music player; updataUI shows
 * pause while the music player is playing this item.
 */
public class AudioView extends FrameLayout {

    public interface AudioPlayListener {
        void onPlay(VideoItem item);
    }

    public int positionInList;
    public ImageView thumb;
    private final ImageView playButton;
    private final TextView countTime;
    private VideoItem item;
    private AudioPlayListener listener;

    public AudioView(Context context) {
        this(context, null);
    }

    public AudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumb = new ImageView(context);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumb, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playButton = new ImageView(context);
        playButton.setImageResource(R.mipmap.live_xm_audio_play);
        playButton.setOnClickListener(v -> {
            // Does nothing until both a listener and an item have been set.
            if (listener != null && item != null) listener.onPlay(item);
        });
        // 48 dp converted to pixels; at density 3 that is 144 px.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        addView(playButton, new LayoutParams(size, size, Gravity.CENTER));
        countTime = new TextView(context);
        countTime.setTextColor(Color.WHITE);
        countTime.setPadding(16, 8, 16, 8);
        addView(countTime, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    public void setParam(VideoItem item) {
        this.item = item;
    }

    public void setTimeCount(String count, String time) {
        // Example: count "120" and time "03:15" give "120次播放 · 03:15".
        countTime.setText(count + "次播放 · " + time);
    }

    public void setAudioPlayListener(AudioPlayListener listener) {
        this.listener = listener;
    }

    /** Pause while this item plays in the music player, play otherwise. */
    public void updataUI() {
        boolean playing = false;
        // The player is queried only when it is initialised and playing; otherwise the play icon
        // is shown.
        if (item != null && MusicPlayer.isInitialize() && MusicPlayer.getInstance().isPlaying()) {
            Music music = MusicPlayer.getInstance().getMusic(MusicPlayer.getInstance().getPlayingIndex());
            // Matches when the playing track's music id equals this item's video id as text, for
            // example video id 42 and music id "42".
            playing = music != null && String.valueOf(item.getVideo_id()).equals(music.getMusicId());
        }
        playButton.setImageResource(playing ? R.mipmap.live_xm_audio_pause : R.mipmap.live_xm_audio_play);
    }
}
