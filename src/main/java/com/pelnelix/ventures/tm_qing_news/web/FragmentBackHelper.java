/*
 * Walks a FragmentManager's fragments from the end of getFragments() to the start, skipping null
 * and hidden ones. For each fragment it first searches that fragment's child fragments, then asks
 * the fragment itself. The first onKeyBack that returns true ends the walk with true. A result of
 * false means no fragment used the key and the caller should handle it.
 */
package com.pelnelix.ventures.tm_qing_news.web;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Gives the back key to the fragments on screen first: the topmost visible fragment (searched
 * through the children too) that is an OnFragmentBack and uses it.
 */
public class FragmentBackHelper {

    public static boolean handleBackPress(Fragment fragment) {
        return handleBackPress(fragment.getChildFragmentManager());
    }

    public static boolean handleBackPress(FragmentActivity activity) {
        return handleBackPress(activity.getSupportFragmentManager());
    }

    private static boolean handleBackPress(FragmentManager fragmentManager) {
        List<Fragment> fragments = fragmentManager.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            Fragment child = fragments.get(i);
            // Both isVisible and the user-visible hint must hold, so off-screen pager pages are
            // skipped.
            if (child == null || !child.isVisible() || !child.getUserVisibleHint()) {
                continue;
            }
            // Children are asked first, so a nested fragment can go back before its container
            // does.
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
