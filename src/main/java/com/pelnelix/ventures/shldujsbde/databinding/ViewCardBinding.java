/*
 * Gives typed access to the view_card tree: a CardView root holding a ByRecyclerView and two
 * TextViews under the ids byRecyclerView, more and title. Both inflate overloads build the tree
 * and pass its root to bind. bind finds the three in that order and returns a binding only when
 * all exist; otherwise it throws with the first missing id.
 */
package com.pelnelix.ventures.shldujsbde.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnelix.ventures.shldujsbde.R;

import me.jingbin.library.ByRecyclerView;

public final class ViewCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ByRecyclerView byRecyclerView;

  @NonNull
  public final TextView more;

  @NonNull
  public final TextView title;

  private ViewCardBinding(@NonNull CardView rootView, @NonNull ByRecyclerView byRecyclerView,
      @NonNull TextView more, @NonNull TextView title) {
    this.rootView = rootView;
    this.byRecyclerView = byRecyclerView;
    this.more = more;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches; addView below does it when asked, so bind sees the inflated root,
    // and a true flag with a null parent throws there.
    View root = inflater.inflate(R.layout.view_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCardBinding bind(@NonNull View rootView) {
    int id;
    // Each miss leaves the block with id still set to the failed lookup; with byRecyclerView
    // absent, the message names it and more and title are not searched.
    missingId: {
      id = R.id.byRecyclerView;
      ByRecyclerView byRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (byRecyclerView == null) {
        break missingId;
      }

      id = R.id.more;
      TextView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ViewCardBinding((CardView) rootView, byRecyclerView, more, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
