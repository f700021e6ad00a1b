// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): what a MagicIndicator
// shows. It gets the pager's events from the indicator and is told when it is put in or taken out.
package net.lucode.hackware.magicindicator.abs;

public interface IPagerNavigator {

    void onAttachToMagicIndicator();

    void onDetachFromMagicIndicator();

    /** Rebuilds the navigator from its data. */
    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
