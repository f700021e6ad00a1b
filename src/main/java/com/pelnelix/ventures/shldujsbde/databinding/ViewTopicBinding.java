/*
 * Binds the topic card layout to typed fields: a CardView root holding a ByRecyclerView list and
 * two text views. Both inflate overloads build the view tree and pass it to bind. bind resolves
 * the three children in the order list, more, title and throws on the first one that is absent.
 * getRoot returns the card itself.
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

public final class ViewTopicBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ByRecyclerView byRecyclerView;

  @NonNull
  public final TextView more;

  @NonNull
  public final TextView title;

  private ViewTopicBinding(@NonNull CardView rootView, @NonNull ByRecyclerView byRecyclerView,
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
  public static ViewTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only supplies layout params; attaching happens below, before bind runs, and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.view_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTopicBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so the break leaves it naming the child that was not
    // found.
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

      // The cast assumes the layout root is a CardView; if bind is given any other root type, it
      // fails with ClassCastException.
      return new ViewTopicBinding((CardView) rootView, byRecyclerView, more, title);
    }
    // Reports the missing child by resource name and throws NullPointerException, so callers never
    // receive a binding with a null field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
