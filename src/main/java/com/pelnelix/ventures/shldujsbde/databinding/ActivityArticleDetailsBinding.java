/*
 * Holds typed references to the views of the article details layout, so callers skip repeated
 * lookups. Both inflate overloads end in bind, which looks up the list, the collect toggle, the
 * comment entry and the like toggle in that order and aborts at the first one absent. The
 * constructor is private, so any returned instance has all four views found and a root that passed
 * the cast.
 */
package com.pelnelix.ventures.shldujsbde.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnelix.ventures.shldujsbde.R;

import me.jingbin.library.ByRecyclerView;

/**
 * Binds activity_article_details: the list with the bottom bar of comment entry and the collect and
 * like toggles; every listed view is required and the root must be a LinearLayout.
 */
public final class ActivityArticleDetailsBinding implements ViewBinding {
  /**
   * getRoot returns this field; it is the view a caller places on screen.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ByRecyclerView byRecyclerView;

  /**
   * tvCollect and tvZan are CheckBox toggles, not plain text views, so their checked state can be
   * read.
   */
  @NonNull
  public final CheckBox tvCollect;

  @NonNull
  public final TextView tvComment;

  @NonNull
  public final CheckBox tvZan;

  private ActivityArticleDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull ByRecyclerView byRecyclerView, @NonNull CheckBox tvCollect,
      @NonNull TextView tvComment, @NonNull CheckBox tvZan) {
    this.rootView = rootView;
    this.byRecyclerView = byRecyclerView;
    this.tvCollect = tvCollect;
    this.tvComment = tvComment;
    this.tvZan = tvZan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityArticleDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without a parent's layout parameters and left
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityArticleDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.activity_article_details, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    // bind runs on the inflated root in both cases, so attaching to parent does not change what is
    // bound.
    return bind(root);
  }

  @NonNull
  public static ActivityArticleDetailsBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so on a break it holds the first missing view's id.
    int id;
    missingId: {
      id = R.id.byRecyclerView;
      // findChildViewById searches the descendants of rootView. The lookup order decides which id
      // is reported when several are absent.
      ByRecyclerView byRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (byRecyclerView == null) {
        break missingId;
      }

      id = R.id.tv_collect;
      CheckBox tvCollect = ViewBindings.findChildViewById(rootView, id);
      if (tvCollect == null) {
        // Example: if byRecyclerView is present but tv_collect is absent, id is R.id.tv_collect at
        // this break and the later lookups never run.
        break missingId;
      }

      id = R.id.tv_comment;
      TextView tvComment = ViewBindings.findChildViewById(rootView, id);
      if (tvComment == null) {
        break missingId;
      }

      id = R.id.tv_zan;
      CheckBox tvZan = ViewBindings.findChildViewById(rootView, id);
      if (tvZan == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityArticleDetailsBinding((LinearLayout) rootView, byRecyclerView, tvCollect,
          tvComment, tvZan);
    }
    // The failing id is turned into its resource name so the exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
