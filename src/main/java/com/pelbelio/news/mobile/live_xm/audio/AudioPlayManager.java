/*
 * Lazily creates one shared instance that keeps only the application context. Once setListener
 * registers it with the music player, a click on a track starts that track's details screen.
 */
package com.pelbelio.news.mobile.live_xm.audio;

import android.content.Context;
import android.content.Intent;

import com.ixnevex.fc.musicplayer.BaseMusicPlayer;
import com.ixnevex.fc.musicplayer.MusicPlayer;
import com.ixnevex.fc.musicplayer.bean.Music;
import com.pelbelio.news.mobile.live_xm.audio.ui.AudioDetailsActivity;

/** Joins the music player to the audio screens: a click on the playing track (the floating player) opens its details. */
public class AudioPlayManager implements BaseMusicPlayer.OnMusicClickListener {
    private static AudioPlayManager sInstance;
    private final Context mContext;

    private AudioPlayManager(Context context) {
        // The application context, so the static instance holds no activity.
        mContext = context.getApplicationContext();
    }

    public static synchronized AudioPlayManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AudioPlayManager(context);
        }
        return sInstance;
    }

    public void setListener() {
        MusicPlayer.getInstance().registerMusicClickListener(this);
    }

    @Override
    public void onMusicClick(Music music, int position) {
        if (music == null) {
            return;
        }
        Intent intent = new Intent(mContext, AudioDetailsActivity.class);
        intent.putExtra("index", position);
        // Music ids are video ids turned into strings (see AudioFragment), so they parse back; a
        // non-numeric id would throw NumberFormatException.
        intent.putExtra("video_id", Integer.parseInt(music.getMusicId()));
        // Required because the start comes from the application context, not from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
