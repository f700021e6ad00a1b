// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): measures and draws a danmaku's
// text, keeping what it built in the danmaku until clearCache; the proxy hears both.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public abstract class BaseCacheStuffer {

    public static abstract class Proxy {
        public abstract void prepareDrawing(BaseDanmaku danmaku, boolean fromWorkerThread);

        public abstract void releaseResource(BaseDanmaku danmaku);
    }

    protected Proxy mProxy;

    public void setProxy(Proxy adapter) {
        mProxy = adapter;
    }

    /** Sets paintWidth and paintHeight, for the paint's text size. */
    public abstract void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread);

    /** Draws the measured danmaku with its top left corner at (left, top). */
    public abstract void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint);

    public void clearCache(BaseDanmaku danmaku) {
        danmaku.obj = null;
        if (mProxy != null) {
            mProxy.releaseResource(danmaku);
        }
    }
}
