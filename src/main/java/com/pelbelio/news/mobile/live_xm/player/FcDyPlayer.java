/*
 * Wraps the GSY standard player with a cover image: setUrl loads the cover and sets the video
 * source, and startVideo begins playback.
 */
package com.pelbelio.news.mobile.live_xm.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The short-video feed's full-page player: setUrl gives it the video and its cover, startVideo
 * plays it (the feed starts the page that comes into view).
 */
public class FcDyPlayer extends StandardGSYVideoPlayer {

    private ImageView mCover;

    public FcDyPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public FcDyPlayer(Context context) {
        super(context);
    }

    public FcDyPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrl(String url, String img) {
        // The cover view is created once and reused, so repeated setUrl calls only reload the
        // picture.
        if (mCover == null) {
            mCover = new ImageView(getContext());
            mCover.setScaleType(ImageView.ScaleType.FIT_CENTER);
            setThumbImageView(mCover);
        }
        Glide.with(mCover).load(img).into(mCover);
        // Sets up the source without play-time caching and with an empty title.
        setUp(url, false, "");
    }

    public void startVideo() {
        startPlayLogic();
    }
}
