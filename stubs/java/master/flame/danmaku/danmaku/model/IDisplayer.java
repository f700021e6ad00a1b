// Stand-in for DanmakuFlameMaster (master.flame.danmaku, not served): display styles of the text.
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {
    /** Text with an outline (in the danmaku's textShadowColor), width given with the style. */
    int DANMAKU_STYLE_STROKEN = 2;
}
