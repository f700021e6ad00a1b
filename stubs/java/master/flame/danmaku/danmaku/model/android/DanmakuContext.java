// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): the settings a DanmakuView
// draws with, and the factory for new danmaku.
package master.flame.danmaku.danmaku.model.android;

import java.util.Map;

import master.flame.danmaku.danmaku.parser.DanmakuFactory;

public class DanmakuContext {
    public final DanmakuFactory mDanmakuFactory = new DanmakuFactory();

    public int danmakuStyle;
    public float danmakuStyleWidth;
    public boolean duplicateMergingEnabled;
    /** Time on screen is 3.8 s times this. */
    public float scrollSpeedFactor = 1f;
    public float scaleTextSize = 1f;
    /**
     * Defaults to the span-aware stuffer here; the library's default is SimpleTextCacheStuffer,
     * which draws plain text.
     */
    public BaseCacheStuffer cacheStuffer = new SpannedCacheStuffer();
    /** Per danmaku kind: how many lines it may use, and whether it must not overlap others. */
    public Map<Integer, Integer> maximumLines;
    public Map<Integer, Boolean> preventOverlapping;
    public int danmakuMargin;

    public static DanmakuContext create() {
        return new DanmakuContext();
    }

    public DanmakuContext setDanmakuStyle(int style, float... values) {
        danmakuStyle = style;
        danmakuStyleWidth = values.length > 0 ? values[0] : 0;
        return this;
    }

    public DanmakuContext setDuplicateMergingEnabled(boolean enable) {
        duplicateMergingEnabled = enable;
        return this;
    }

    public DanmakuContext setScrollSpeedFactor(float p) {
        scrollSpeedFactor = p;
        return this;
    }

    public DanmakuContext setScaleTextSize(float p) {
        scaleTextSize = p;
        return this;
    }

    public DanmakuContext setCacheStuffer(BaseCacheStuffer cacheStuffer, BaseCacheStuffer.Proxy cacheStufferAdapter) {
        this.cacheStuffer = cacheStuffer;
        cacheStuffer.setProxy(cacheStufferAdapter);
        return this;
    }

    public DanmakuContext setMaximumLines(Map<Integer, Integer> pairs) {
        maximumLines = pairs;
        return this;
    }

    public DanmakuContext preventOverlapping(Map<Integer, Boolean> pairs) {
        preventOverlapping = pairs;
        return this;
    }

    public DanmakuContext setDanmakuMargin(int m) {
        danmakuMargin = m;
        return this;
    }
}
