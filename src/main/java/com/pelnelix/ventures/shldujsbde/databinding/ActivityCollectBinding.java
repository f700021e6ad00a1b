/*
 * Wraps the collect layout, where the ByRecyclerView is the whole layout and so appears both as
 * the root and as byRecyclerView. inflate builds the view detached and hands it to bind, which
 * only null-checks and casts. There are no child lookups that could fail with a missing-id
 * message.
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
 * Binds activity_collect, whose root itself is the ByRecyclerView.
 */
public final class ActivityCollectBinding implements ViewBinding {
  @NonNull
  private final ByRecyclerView rootView;

  /**
   * This is the same instance as rootView, so adapters or listeners set through either field
   * affect the one list.
   */
  @NonNull
  public final ByRecyclerView byRecyclerView;

  private ActivityCollectBinding(@NonNull ByRecyclerView rootView,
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
  public static ActivityCollectBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for a detached inflate with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCollectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.activity_collect, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    // The binding is made from the inflated root, whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static ActivityCollectBinding bind(@NonNull View rootView) {
    // With no child lookups, only this explicit check rejects a null rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root and byRecyclerView field are the same object; a root of any other type throws
    // ClassCastException.
    ByRecyclerView byRecyclerView = (ByRecyclerView) rootView;

    // rootView is cast a second time here; both casts see the same object.
    return new ActivityCollectBinding((ByRecyclerView) rootView, byRecyclerView);
  }
}
