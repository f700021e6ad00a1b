/*
 * Gives typed access to the tab strip, filter text and pager of the fragment_index layout. Both
 * inflate overloads inflate the layout and pass its root to bind, which looks up tab, tv_filter
 * and vp in that order. A missing view ends bind with a NullPointerException naming that view.
 * Only after all three are found does bind cast the root and build the binding, whose final fields
 * never change.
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
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelnelix.ventures.shldujsbde.R;

/**
 * Binds fragment_index: the tab strip, the filter button and the page pager; every listed view is
 * required and the root must be a LinearLayout.
 */
public final class FragmentIndexBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by id alone; its type is asserted by the assignment in bind rather than checked.
   */
  @NonNull
  public final SlidingTabLayout tab;

  @NonNull
  public final TextView tvFilter;

  @NonNull
  public final ViewPager vp;

  private FragmentIndexBinding(@NonNull LinearLayout rootView, @NonNull SlidingTabLayout tab,
      @NonNull TextView tvFilter, @NonNull ViewPager vp) {
    this.rootView = rootView;
    this.tab = tab;
    this.tvFilter = tvFilter;
    this.vp = vp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentIndexBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent with attachToParent false lets the inflater build the root's LayoutParams
   * from parent without adding it.
   */
  @NonNull
  public static FragmentIndexBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.fragment_index, parent, false);
    // addView runs before bind, so a failed lookup leaves the root already in parent.
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentIndexBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so on a break it holds the first missing view's id.
    int id;
    // Example: tab is found, tv_filter is absent, id becomes R.id.tv_filter and the break fires.
    // vp is never looked up, and the message names tv_filter.
    missingId: {
      id = R.id.tab;
      SlidingTabLayout tab = ViewBindings.findChildViewById(rootView, id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.tv_filter;
      TextView tvFilter = ViewBindings.findChildViewById(rootView, id);
      if (tvFilter == null) {
        break missingId;
      }

      id = R.id.vp;
      ViewPager vp = ViewBindings.findChildViewById(rootView, id);
      if (vp == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentIndexBinding((LinearLayout) rootView, tab, tvFilter, vp);
    }
    // The failing id is turned into its resource name so the exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // The root cast comes after every lookup, so a missing view is reported before a wrong root
    // type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
