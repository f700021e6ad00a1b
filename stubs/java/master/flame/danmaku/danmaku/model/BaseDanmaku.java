// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): one danmaku: its text, look,
// kind (scrolling right to left, or fixed at the top) and the time (ms) it comes on.
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_FIX_TOP = 5;

    public CharSequence text;
    public int padding;
    public float textSize = -1;
    public int textColor;
    public int textShadowColor;
    /** Size on screen, set when it is measured. */
    public float paintWidth;
    public float paintHeight;
    /** What the cache stuffer keeps for drawing it. */
    public Object obj;

    private final int type;
    private long time;

    /**
     * The library's class is abstract, one subclass per kind; here the constructor takes the kind.
     */
    public BaseDanmaku(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
