/*
 * Gives typed access to the views of the activity_search layout, so callers do not repeat id
 * lookups. Both inflate overloads inflate the layout and pass its root to bind. bind finds each
 * required child in a fixed order, and the first absent one stops it with a NullPointerException.
 * Only bind calls the private constructor, and every field is final, so a binding's references
 * never change after it is created.
 */
package com.pelnelix.ventures.shldujsbde.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hjq.bar.TitleBar;
import com.noober.background.view.BLTextView;
import com.pelnelix.ventures.shldujsbde.R;

import me.jingbin.library.ByRecyclerView;

/**
 * Binds activity_search: the title bar, the search box, the history and the results; every listed
 * view is required and the root must be a LinearLayout.
 */
public final class ActivitySearchBinding implements ViewBinding {
  /**
   * This holds the view passed to bind. It is the container of every other field rather than one
   * of them, and it is exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Two fields share the ByRecyclerView type and differ only by id. Passing them to the
   * constructor in swapped order would still compile, with each field pointing at the other list.
   */
  @NonNull
  public final ByRecyclerView byRecyclerView;

  @NonNull
  public final ByRecyclerView byRecyclerViewHistory;

  @NonNull
  public final EditText et;

  @NonNull
  public final LinearLayout layoutHistory;

  @NonNull
  public final TitleBar titleBar;

  @NonNull
  public final BLTextView tvSearch;

  /**
   * Private, so every instance comes from bind after all lookups have succeeded. It stores its
   * arguments without checking them and relies on bind never passing null.
   */
  private ActivitySearchBinding(@NonNull LinearLayout rootView,
      @NonNull ByRecyclerView byRecyclerView, @NonNull ByRecyclerView byRecyclerViewHistory,
      @NonNull EditText et, @NonNull LinearLayout layoutHistory, @NonNull TitleBar titleBar,
      @NonNull BLTextView tvSearch) {
    this.rootView = rootView;
    this.byRecyclerView = byRecyclerView;
    this.byRecyclerViewHistory = byRecyclerViewHistory;
    this.et = et;
    this.layoutHistory = layoutHistory;
    this.titleBar = titleBar;
    this.tvSearch = tvSearch;
  }

  /**
   * Narrows the View return type of ViewBinding to LinearLayout, so callers can use the root as a
   * LinearLayout without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a null parent the inflater has nothing to build LayoutParams from, so the root's own
   * layout attributes have no effect until a container adds it.
   */
  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.activity_search, parent, false);
    // addView runs before bind, so if bind then throws, the root is already inside parent.
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySearchBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so on a break it holds the first missing view's id.
    int id;
    // The only normal exit is the return at the end of this block; a break jumps past it to the
    // error path. For example, if et is absent, both lists are found, id becomes R.id.et, the
    // break fires, and the message ends with a name like "<package>:id/et".
    missingId: {
      id = R.id.byRecyclerView;
      ByRecyclerView byRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (byRecyclerView == null) {
        break missingId;
      }

      id = R.id.byRecyclerViewHistory;
      ByRecyclerView byRecyclerViewHistory = ViewBindings.findChildViewById(rootView, id);
      if (byRecyclerViewHistory == null) {
        break missingId;
      }

      id = R.id.et;
      EditText et = ViewBindings.findChildViewById(rootView, id);
      if (et == null) {
        break missingId;
      }

      id = R.id.layout_history;
      LinearLayout layoutHistory = ViewBindings.findChildViewById(rootView, id);
      if (layoutHistory == null) {
        break missingId;
      }

      id = R.id.titleBar;
      TitleBar titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      id = R.id.tv_search;
      BLTextView tvSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvSearch == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivitySearchBinding((LinearLayout) rootView, byRecyclerView,
          byRecyclerViewHistory, et, layoutHistory, titleBar, tvSearch);
    }
    // The failing id is turned into its resource name so the exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported. A layout lacking both titleBar and tv_search names
    // titleBar, and tv_search surfaces only after that is fixed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
