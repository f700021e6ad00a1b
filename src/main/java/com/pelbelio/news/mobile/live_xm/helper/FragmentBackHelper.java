/*
 * Walks a fragment's children from the last added to the first, asking each shown child's own
 * children before asking the child itself.
 */
package com.pelbelio.news.mobile.live_xm.helper;

import android.support.v4.app.Fragment;

import java.util.List;

/** Hands Back to the visible child fragments of a host fragment, deepest first. */
public class FragmentBackHelper {

    /** True when a visible child (or one of its children) handled Back. */
    public static boolean handleBackPress(Fragment fragment) {
        List<Fragment> children = fragment.getChildFragmentManager().getFragments();
        for (int i = children.size() - 1; i >= 0; i--) {
            Fragment child = children.get(i);
            // Skips null entries and any child that is hidden or is not the user-visible page,
            // such as an off-screen pager page.
            if (child == null || !child.isVisible() || !child.getUserVisibleHint()) {
                continue;
            }
            // When a nested child handles Back, the walk stops before its parent is asked.
            if (handleBackPress(child)) {
                return true;
            }
            if (child instanceof OnFragmentBack && ((OnFragmentBack) child).onKeyBack()) {
                return true;
            }
        }
        return false;
    }
}
