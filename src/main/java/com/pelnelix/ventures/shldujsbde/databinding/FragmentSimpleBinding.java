/*
 * Wraps the inflated fragment_simple layout, whose root view is itself the ByRecyclerView. inflate
 * creates the views and passes them to bind, which casts the root once and stores it in both
 * rootView and byRecyclerView. getRoot and byRecyclerView therefore hand out the very same list
 * object.
 */
package com.pelnelix.ventures.shldujsbde.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelnelix.ventures.shldujsbde.R;

import me.jingbin.library.ByRecyclerView;

/**
 * Binds fragment_simple, whose root itself is the ByRecyclerView.
 */
public final class FragmentSimpleBinding implements ViewBinding {
  @NonNull
  private final ByRecyclerView rootView;

  /**
   * Same instance as rootView, so setup done through either field applies to both.
   */
  @NonNull
  public final ByRecyclerView byRecyclerView;

  private FragmentSimpleBinding(@NonNull ByRecyclerView rootView,
      @NonNull ByRecyclerView byRecyclerView) {
    this.rootView = rootView;
    this.byRecyclerView = byRecyclerView;
  }

  @Override
  @NonNull
  public ByRecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent leaves the root's layout_width and layout_height unapplied until some
    // container gives it LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.fragment_simple, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSimpleBinding bind(@NonNull View rootView) {
    // With no child lookups, only this explicit check rejects a null rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root and byRecyclerView field are the same object; a root of any other type throws
    // ClassCastException.
    ByRecyclerView byRecyclerView = (ByRecyclerView) rootView;

    // Both constructor arguments are the one cast root.
    return new FragmentSimpleBinding((ByRecyclerView) rootView, byRecyclerView);
  }
}
