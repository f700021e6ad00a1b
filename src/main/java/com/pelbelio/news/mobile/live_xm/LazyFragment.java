/*
 * Both visibility callbacks funnel into tryLoad, so loadLazyData runs once, when the last needed
 * condition becomes true; onDestroyView re-arms it.
 */
package com.pelbelio.news.mobile.live_xm;

import android.support.v4.app.Fragment;

/**
 * A page that loads its data only once it is shown: inside a pager when it becomes the visible
 * page, otherwise when it first resumes. Once per view; a re-created view loads again.
 */
public abstract class LazyFragment extends Fragment {

    private boolean loaded;

    protected abstract void loadLazyData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tryLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        tryLoad();
    }

    @Override
    public void onDestroyView() {
        loaded = false;
        super.onDestroyView();
    }

    private void tryLoad() {
        // setUserVisibleHint can arrive before the view exists or before the fragment resumes, so
        // all four checks must hold; outside a pager the hint defaults to true.
        if (!loaded && isResumed() && getUserVisibleHint() && getView() != null) {
            loaded = true;
            loadLazyData();
        }
    }
}
