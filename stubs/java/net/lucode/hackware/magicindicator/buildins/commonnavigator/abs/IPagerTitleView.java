// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): one title of a
// CommonNavigator. Enter and leave report how far the pager has moved onto or off this title
// (0..1) while it scrolls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
