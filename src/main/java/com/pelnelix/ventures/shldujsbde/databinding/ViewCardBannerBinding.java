/*
 * Gives typed access to the view_card_banner tree: a CardView root holding a BannerViewPager and
 * two TextViews under the ids banner, more and title. Both inflate overloads build the tree and
 * hand its root to bind. bind finds the three children in that order and returns a binding only
 * when all exist; otherwise it throws with the id of the first one missing.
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
import com.zhpan.bannerview.BannerViewPager;

public final class ViewCardBannerBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final BannerViewPager banner;

  @NonNull
  public final TextView more;

  @NonNull
  public final TextView title;

  private ViewCardBannerBinding(@NonNull CardView rootView, @NonNull BannerViewPager banner,
      @NonNull TextView more, @NonNull TextView title) {
    this.rootView = rootView;
    this.banner = banner;
    this.more = more;
    this.title = title;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCardBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCardBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false at inflation and is done by addView below when asked, so bind always gets
    // the inflated CardView; a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.view_card_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCardBannerBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the lookup in progress; on a miss the block is left and that id is reported, so
    // with more absent, title is never looked up.
    missingId: {
      id = R.id.banner;
      BannerViewPager banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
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

      return new ViewCardBannerBinding((CardView) rootView, banner, more, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
