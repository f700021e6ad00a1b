/*
 * Wraps the card layout, whose only bound view is its FrameLayout root; it is exposed both through
 * getRoot and as container. inflate creates the view detached and passes it to bind. bind checks
 * for null and casts without looking up children, so no missing-view error can occur.
 */
package com.pelnelix.ventures.shldujsbde.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.pelnelix.ventures.shldujsbde.R;

/**
 * Binds activity_card, whose root itself is the fragment container.
 */
public final class ActivityCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This is the same object as rootView, so views added here become direct children of the root.
   */
  @NonNull
  public final FrameLayout container;

  private ActivityCardBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout container) {
    this.rootView = rootView;
    this.container = container;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the result detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.activity_card, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    // Runs after any attach, so the binding wraps the inflated root either way.
    return bind(root);
  }

  @NonNull
  public static ActivityCardBinding bind(@NonNull View rootView) {
    // With no child lookups, only this explicit check rejects a null rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root and container field are the same object; a root of any other type throws
    // ClassCastException.
    FrameLayout container = (FrameLayout) rootView;

    return new ActivityCardBinding((FrameLayout) rootView, container);
  }
}
