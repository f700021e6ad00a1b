/*
 * Holds typed references to the main screen's CommonTabLayout, TitleBar and ViewPager. Both
 * inflate overloads feed bind, which looks up tab, titleBar and vp in that order and throws at the
 * first one absent, naming its resource. Because the constructor is private, every instance holds
 * all three views and a root that passed the cast.
 */
package com.pelnelix.ventures.shldujsbde.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.hjq.bar.TitleBar;
import com.pelnelix.ventures.shldujsbde.R;
import com.pelnelix.ventures.shldujsbde.view.tab.CommonTabLayout;

/**
 * Binds activity_main: the title bar, the page pager and the bottom tab bar; every listed view is
 * required and the root must be a ConstraintLayout.
 */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * CommonTabLayout comes from this app's view.tab package, not from a library.
   */
  @NonNull
  public final CommonTabLayout tab;

  /**
   * A TitleBar from the com.hjq.bar library.
   */
  @NonNull
  public final TitleBar titleBar;

  /**
   * vp is a ViewPager, which takes its pages from an adapter that the caller sets.
   */
  @NonNull
  public final ViewPager vp;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView, @NonNull CommonTabLayout tab,
      @NonNull TitleBar titleBar, @NonNull ViewPager vp) {
    this.rootView = rootView;
    this.tab = tab;
    this.titleBar = titleBar;
    this.vp = vp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with a null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    // The same inflated root is bound whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so on a break it holds the first missing view's id.
    int id;
    missingId: {
      id = R.id.tab;
      CommonTabLayout tab = ViewBindings.findChildViewById(rootView, id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        // Example: if tab is found but titleBar is absent, id is R.id.titleBar when this break
        // runs, and vp is never looked up.
        break missingId;
      }

      id = R.id.vp;
      ViewPager vp = ViewBindings.findChildViewById(rootView, id);
      if (vp == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityMainBinding((ConstraintLayout) rootView, tab, titleBar, vp);
    }
    // The failing id is turned into its resource name so the exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break from the block above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
