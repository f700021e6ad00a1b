// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): where one title sits
// in the navigator, and where its text sits inside it (pixels, navigator coordinates).
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/**
 * Lacks MagicIndicator's content top, bottom and size helpers.
 */
public class PositionData {
    public int mLeft;
    public int mTop;
    public int mRight;
    public int mBottom;
    public int mContentLeft;
    public int mContentRight;
}
