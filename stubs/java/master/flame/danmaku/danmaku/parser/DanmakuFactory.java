// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): makes danmaku of the kinds the
// view draws (null for other kinds).
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

    public BaseDanmaku createDanmaku(int type) {
        // Bottom, left-to-right and special kinds also give null here, unlike the library.
        if (type != BaseDanmaku.TYPE_SCROLL_RL && type != BaseDanmaku.TYPE_FIX_TOP) {
            return null;
        }
        return new BaseDanmaku(type);
    }
}
