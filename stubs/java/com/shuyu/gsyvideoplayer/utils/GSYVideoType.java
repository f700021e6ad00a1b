// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): the global picture shape of
// all players (read by the render view when it measures).
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {
    /** Keeps the video's own aspect ratio, fitted into the player. */
    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int SCREEN_TYPE_16_9 = 1;
    public static final int SCREEN_TYPE_4_3 = 2;

    private static int sShowType = SCREEN_TYPE_DEFAULT;

    public static int getShowType() {
        return sShowType;
    }

    public static void setShowType(int type) {
        sShowType = type;
    }
}
