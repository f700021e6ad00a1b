// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): the engine on
// android.media.MediaPlayer. The ijk-style option list does not apply to it and is not read.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.util.List;

public class SystemPlayerManager implements IPlayerManager {
    private MediaPlayer mediaPlayer;
    private boolean prepared;

    @Override
    public void initVideoPlayer(Context context, String url, boolean looping, List<VideoOptionModel> optionModelList,
                                final GSYVideoManager callback) {
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setLooping(looping);
        player.setOnPreparedListener(mp -> {
            prepared = true;
            callback.onPrepared();
        });
        player.setOnCompletionListener(mp -> callback.onCompletion());
        player.setOnErrorListener((mp, what, extra) -> {
            callback.onError(what, extra);
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            callback.onInfo(what, extra);
            return false;
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> callback.onVideoSizeChanged(width, height));
        try {
            // Only a plain url is set here, with no request headers and no playback speed, while
            // the library's MediaPlayer engine can also pass the header data and speed given with
            // the video.
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            // An unreadable source is reported like a playback error, after the caller has returned.
            new Handler(Looper.getMainLooper()).post(() -> {
                if (mediaPlayer == player) {
                    callback.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
            });
        }
    }

    @Override
    public void showDisplay(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface != null && surface.isValid() ? surface : null);
        }
    }

    @Override
    public void start() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.start();
        }
    }

    @Override
    public void pause() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(long time) {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.seekTo((int) time);
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public long getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
            prepared = false;
        }
    }
}
