/*
 * Implemented by fragments that FragmentBackHelper asks when Back is pressed.
 */
package com.pelbelio.news.mobile.live_xm.helper;

/** A fragment that handles Back itself; true when it did. */
public interface OnFragmentBack {
    boolean onKeyBack();
}
