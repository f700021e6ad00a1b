/*
 * Wraps the view_comment layout, whose root is itself a ByRecyclerView; bind does no child lookup
 * and stores the same object as both root and byRecyclerView.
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

public final class ViewCommentBinding implements ViewBinding {
  @NonNull
  private final ByRecyclerView rootView;

  @NonNull
  public final ByRecyclerView byRecyclerView;

  private ViewCommentBinding(@NonNull ByRecyclerView rootView,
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
  public static ViewCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.view_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCommentBinding bind(@NonNull View rootView) {
    // Casting null would succeed and build a binding of null fields, so a null root is rejected
    // here with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a ByRecyclerView fails this cast with ClassCastException.
    ByRecyclerView byRecyclerView = (ByRecyclerView) rootView;

    return new ViewCommentBinding((ByRecyclerView) rootView, byRecyclerView);
  }
}
