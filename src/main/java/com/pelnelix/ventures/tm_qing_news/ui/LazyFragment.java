/*
 * The view-ready event and the visibility event can arrive in either order, and whichever comes
 * second triggers the load. onDestroyView clears the ready flag, so no load happens until a new
 * view has been built.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * A pager page that loads its data only once it is shown: loadLazyData runs when the page's view
 * exists and the pager has made it the visible page, each time both hold again (a page whose
 * view was rebuilt, or that is shown again). A page outside a pager counts as visible.
 */
public abstract class LazyFragment extends Fragment {
    /**
     * True between onActivityCreated and onDestroyView, i.e. only while a view exists.
     */
    private boolean viewReady;

    protected abstract void loadLazyData();

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        viewReady = true;
        if (getUserVisibleHint()) {
            loadLazyData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Read before super changes it, so only a switch from hidden to visible triggers a load; a
        // repeated true does not.
        boolean wasVisible = getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !wasVisible && viewReady) {
            loadLazyData();
        }
    }

    @Override
    public void onDestroyView() {
        // Cleared before super so a visibility change arriving during teardown cannot load into a
        // view that is going away.
        viewReady = false;
        super.onDestroyView();
    }
}
