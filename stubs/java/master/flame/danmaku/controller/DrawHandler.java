// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): holds the callback through
// which DanmakuView reports its drawing.
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;

/**
 * Only declares Callback, unlike the library's Handler subclass that drives drawing.
 */
public class DrawHandler {

    public interface Callback {
        /** prepare() is done: the view can start. */
        void prepared();

        /** Before each frame, with the view's time. */
        void updateTimer(DanmakuTimer timer);

        /** A danmaku came on screen. */
        void danmakuShown(BaseDanmaku danmaku);

        /** Every danmaku added so far has been shown and has gone. */
        void drawingFinished();
    }
}
