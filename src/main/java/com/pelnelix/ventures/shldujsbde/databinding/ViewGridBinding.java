/*
 * Gives typed access to the view_grid tree, a CardView root with one ByRecyclerView below it under
 * the id byRecyclerView. Both inflate overloads build the tree and pass its root to bind, which
 * returns a binding only when that child is found and throws otherwise.
 */
package com.pelnelix.ventures.shldujsbde.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnelix.ventures.shldujsbde.R;

import me.jingbin.library.ByRecyclerView;

public final class ViewGridBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ByRecyclerView byRecyclerView;

  private ViewGridBinding(@NonNull CardView rootView, @NonNull ByRecyclerView byRecyclerView) {
    this.rootView = rootView;
    this.byRecyclerView = byRecyclerView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewGridBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches; addView follows only for a true flag, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewGridBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.byRecyclerView;
      // The search covers views below the root only, so the CardView itself cannot match.
      ByRecyclerView byRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (byRecyclerView == null) {
        break missingId;
      }

      return new ViewGridBinding((CardView) rootView, byRecyclerView);
    }
    // id names the failed lookup, turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
