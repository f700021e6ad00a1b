// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer, not served): chooses the engine class
// that GSYVideoManager plays with (SystemPlayerManager unless another one is set).
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    private static Class<? extends IPlayerManager> sPlayerManager;

    public static void setPlayManager(Class<? extends IPlayerManager> playManager) {
        sPlayerManager = playManager;
    }

    public static IPlayerManager getPlayManager() {
        if (sPlayerManager == null) {
            // With no engine set, this stub falls back to SystemPlayerManager, while the library's
            // factory defaults to its ijkplayer engine, IjkPlayerManager.
            sPlayerManager = SystemPlayerManager.class;
        }
        try {
            return sPlayerManager.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalStateException("cannot create " + sPlayerManager.getName(), e);
        }
    }
}
