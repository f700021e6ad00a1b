/*
 * Holds typed references to the filter layout's two ByRecyclerView lists and its textView16 view.
 * Each inflate path ends in bind, which looks up byRecyclerView, byRecyclerView1 and textView16 in
 * that order. It stops at the first one missing and reports its resource name. A binding exists
 * only when all three are found and the root cast succeeds.
 */
package com.pelnelix.ventures.shldujsbde.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnelix.ventures.shldujsbde.R;

import me.jingbin.library.ByRecyclerView;

/**
 * Binds activity_filter: the shown and the hidden tab lists and the manage button; every listed
 * view is required and the root must be a LinearLayout.
 */
public final class ActivityFilterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * byRecyclerView and byRecyclerView1 are two separate lists with separate ids; swapping them
   * would swap which list each caller fills.
   */
  @NonNull
  public final ByRecyclerView byRecyclerView;

  @NonNull
  public final ByRecyclerView byRecyclerView1;

  /**
   * textView16 is a plain TextView, and this class attaches no behaviour to it.
   */
  @NonNull
  public final TextView textView16;

  private ActivityFilterBinding(@NonNull LinearLayout rootView,
      @NonNull ByRecyclerView byRecyclerView, @NonNull ByRecyclerView byRecyclerView1,
      @NonNull TextView textView16) {
    this.rootView = rootView;
    this.byRecyclerView = byRecyclerView;
    this.byRecyclerView1 = byRecyclerView1;
    this.textView16 = textView16;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFilterBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.activity_filter, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    // bind receives the inflated root whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static ActivityFilterBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so on a break it holds the first missing view's id.
    int id;
    missingId: {
      id = R.id.byRecyclerView;
      ByRecyclerView byRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (byRecyclerView == null) {
        break missingId;
      }

      id = R.id.byRecyclerView1;
      ByRecyclerView byRecyclerView1 = ViewBindings.findChildViewById(rootView, id);
      if (byRecyclerView1 == null) {
        // Example: if byRecyclerView is found but byRecyclerView1 is not, id is
        // R.id.byRecyclerView1 when this break runs, and textView16 is never looked up.
        break missingId;
      }

      id = R.id.textView16;
      TextView textView16 = ViewBindings.findChildViewById(rootView, id);
      if (textView16 == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityFilterBinding((LinearLayout) rootView, byRecyclerView, byRecyclerView1,
          textView16);
    }
    // The failing id is turned into its resource name so the exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // This point is reached only through a break, never after a successful return.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
