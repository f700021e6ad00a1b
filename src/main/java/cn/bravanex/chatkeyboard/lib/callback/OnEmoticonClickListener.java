/*
 * Receives the panel's taps, which come from Kb's grid and its delete key.
 */
package cn.bravanex.chatkeyboard.lib.callback;

import cn.bravanex.emoticons.emoticons.Emoticon;

/** Taps on the emoticon panel: an emoticon, or an operation such as "DELETE_OPERATION". */
public interface OnEmoticonClickListener {
    void onEmoticonClick(Emoticon emoticon, int position, int page);

    void onOperation(String operation);
}
