/*
 * Gives typed access to the view_article_details tree: a ConstraintLayout root with three
 * TextViews and a FrameLayout under the ids textView17, textView18, textView19 and
 * webViewContainer. Both inflate overloads build the tree and pass its root to bind. bind looks
 * the four children up in that order and builds the binding only when all are present; otherwise
 * it throws with the first missing id.
 */
package com.pelnelix.ventures.shldujsbde.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnelix.ventures.shldujsbde.R;

public final class ViewArticleDetailsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView textView17;

  @NonNull
  public final TextView textView18;

  @NonNull
  public final TextView textView19;

  /**
   * A FrameLayout container; the binding stores it and places nothing in it.
   */
  @NonNull
  public final FrameLayout webViewContainer;

  private ViewArticleDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView textView17, @NonNull TextView textView18, @NonNull TextView textView19,
      @NonNull FrameLayout webViewContainer) {
    this.rootView = rootView;
    this.textView17 = textView17;
    this.textView18 = textView18;
    this.textView19 = textView19;
    this.webViewContainer = webViewContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewArticleDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewArticleDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false during inflation and is done below only when asked, so bind receives the
    // inflated root; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.view_article_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewArticleDetailsBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last lookup tried; a miss breaks out of the block to the error path with that
    // id, so if textView18 is absent, textView19 and webViewContainer are never searched.
    missingId: {
      id = R.id.textView17;
      TextView textView17 = ViewBindings.findChildViewById(rootView, id);
      if (textView17 == null) {
        break missingId;
      }

      id = R.id.textView18;
      TextView textView18 = ViewBindings.findChildViewById(rootView, id);
      if (textView18 == null) {
        break missingId;
      }

      id = R.id.textView19;
      TextView textView19 = ViewBindings.findChildViewById(rootView, id);
      if (textView19 == null) {
        break missingId;
      }

      id = R.id.webViewContainer;
      FrameLayout webViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (webViewContainer == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout.
      return new ViewArticleDetailsBinding((ConstraintLayout) rootView, textView17, textView18,
          textView19, webViewContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
