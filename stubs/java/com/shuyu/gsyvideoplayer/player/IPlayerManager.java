// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): a playback engine, made by
// PlayerFactory for each video; it reports its events to the GSYVideoManager that opened it.
package com.shuyu.gsyvideoplayer.player;

import android.content.Context;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;

import java.util.List;

public interface IPlayerManager {
    void initVideoPlayer(Context context, String url, boolean looping, List<VideoOptionModel> optionModelList,
                         GSYVideoManager callback);

    void showDisplay(Surface surface);

    void start();

    void pause();

    void seekTo(long time);

    boolean isPlaying();

    long getCurrentPosition();

    long getDuration();

    void release();
}
