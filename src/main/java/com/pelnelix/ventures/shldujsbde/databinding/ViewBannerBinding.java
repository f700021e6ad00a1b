/*
 * Gives typed access to the view_banner tree, a CardView root with one BannerViewPager child under
 * the id banner. Both inflate overloads build the tree and pass its root to bind, which returns a
 * binding only if that child is found and throws otherwise.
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
import com.zhpan.bannerview.BannerViewPager;

public final class ViewBannerBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final BannerViewPager banner;

  private ViewBannerBinding(@NonNull CardView rootView, @NonNull BannerViewPager banner) {
    this.rootView = rootView;
    this.banner = banner;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; addView follows only when attachToParent is true, which then needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.view_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewBannerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.banner;
      // The lookup searches below the root, so the CardView itself never counts as banner.
      BannerViewPager banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a CardView.
      return new ViewBannerBinding((CardView) rootView, banner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
