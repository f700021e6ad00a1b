/*
 * Base fragment that is one of TMThemeManager's listeners from onCreate until onDestroy. It gives
 * empty defaults for the theme, click and back-press hooks.
 */
package com.pelnelix.ventures.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelnelix.ventures.tools.TMThemeManager;
import com.pelnelix.ventures.tools.change_activity.BackPressListener;

/**
 * Base of the old version's top-level screens (BottomNavigationActivity's tabs): it hears theme
 * changes while it exists and may take the host's back presses.
 */
public class TMFragment extends Fragment implements View.OnClickListener, TMThemeManager.OnThemeChangeListener, BackPressListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses that override onCreate or onDestroy must call super, or the fragment misses
        // theme changes or stays registered after it is destroyed.
        TMThemeManager.registerThemeChangeListener(this);
    }

    @Override
    public void onDestroy() {
        TMThemeManager.unregisterThemeChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onThemeChanged() {
    }

    @Override
    public void onClick(View v) {
    }

    /** @return true when the back press was used here */
    @Override
    public boolean onBackPress() {
        // False lets the host handle the back press itself.
        return false;
    }
}
