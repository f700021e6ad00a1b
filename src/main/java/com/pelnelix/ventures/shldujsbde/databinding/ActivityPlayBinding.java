/*
 * Holds typed references to the fourteen views of the play layout. They include two players of
 * different kinds (a JzvdStd and a QSurfacePlayerView), a ProgressBar, a DivergeView, the tab
 * strip and pager, image views and several text views. Both inflate overloads end in bind, which
 * looks the views up in a fixed order from divergeView to vp and throws at the first one absent,
 * naming its resource. Because the constructor is private, each instance holds all fourteen views
 * and a root that passed the ConstraintLayout cast.
 */
package com.pelnelix.ventures.shldujsbde.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.JzvdStd;

import com.flyco.tablayout.SlidingTabLayout;
import com.pelnelix.ventures.shldujsbde.R;
import com.pelnelix.ventures.shldujsbde.view.DivergeView;
import com.qiniu.qmedia.component.player.QSurfacePlayerView;

/**
 * Binds activity_play: the players, the room details, the tab pages and the comment bar; every
 * listed view is required and the root must be a ConstraintLayout.
 */
public final class ActivityPlayBinding implements ViewBinding {
  /**
   * The fields are final and set once in the constructor, so views swapped into the layout later
   * are not reflected here.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * DivergeView comes from this app's view package; the binding only holds a reference to it.
   */
  @NonNull
  public final DivergeView divergeView;

  @NonNull
  public final ImageView imageView6;

  /**
   * imgLike is typed TextView, not ImageView, and so is layoutComment; code using them must treat
   * them as text views.
   */
  @NonNull
  public final TextView imgLike;

  @NonNull
  public final TextView layoutComment;

  /**
   * playerMp4 is a JzvdStd and playerView is a QSurfacePlayerView; the binding requires both to
   * exist in the layout.
   */
  @NonNull
  public final JzvdStd playerMp4;

  @NonNull
  public final QSurfacePlayerView playerView;

  /**
   * progressBar is a standard ProgressBar, and nothing here sets its state.
   */
  @NonNull
  public final ProgressBar progressBar;

  /**
   * scale is an ImageView, not a scaling value.
   */
  @NonNull
  public final ImageView scale;

  /**
   * tab is a SlidingTabLayout and vp is a ViewPager; the binding only finds them and does not
   * connect the two.
   */
  @NonNull
  public final SlidingTabLayout tab;

  /**
   * textView144 and textView15 are separate views with separate ids.
   */
  @NonNull
  public final TextView textView144;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView tvCount;

  /**
   * tvCount and tvStatu are TextViews, bound from tv_count and tv_statu.
   */
  @NonNull
  public final TextView tvStatu;

  @NonNull
  public final ViewPager vp;

  private ActivityPlayBinding(@NonNull ConstraintLayout rootView, @NonNull DivergeView divergeView,
      @NonNull ImageView imageView6, @NonNull TextView imgLike, @NonNull TextView layoutComment,
      @NonNull JzvdStd playerMp4, @NonNull QSurfacePlayerView playerView,
      @NonNull ProgressBar progressBar, @NonNull ImageView scale, @NonNull SlidingTabLayout tab,
      @NonNull TextView textView144, @NonNull TextView textView15, @NonNull TextView tvCount,
      @NonNull TextView tvStatu, @NonNull ViewPager vp) {
    this.rootView = rootView;
    this.divergeView = divergeView;
    this.imageView6 = imageView6;
    this.imgLike = imgLike;
    this.layoutComment = layoutComment;
    this.playerMp4 = playerMp4;
    this.playerView = playerView;
    this.progressBar = progressBar;
    this.scale = scale;
    this.tab = tab;
    this.textView144 = textView144;
    this.textView15 = textView15;
    this.tvCount = tvCount;
    this.tvStatu = tvStatu;
    this.vp = vp;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPlayBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.activity_play, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    // bind receives the inflated root whether or not it was attached.
    return bind(root);
  }

  @NonNull
  public static ActivityPlayBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so on a break it holds the first missing view's id.
    int id;
    missingId: {
      // Lookups run in the written order, and that order, not the layout's, decides which id is
      // reported when several are missing.
      id = R.id.divergeView;
      DivergeView divergeView = ViewBindings.findChildViewById(rootView, id);
      if (divergeView == null) {
        break missingId;
      }

      id = R.id.imageView6;
      ImageView imageView6 = ViewBindings.findChildViewById(rootView, id);
      if (imageView6 == null) {
        break missingId;
      }

      id = R.id.img_like;
      TextView imgLike = ViewBindings.findChildViewById(rootView, id);
      if (imgLike == null) {
        break missingId;
      }

      id = R.id.layout_comment;
      TextView layoutComment = ViewBindings.findChildViewById(rootView, id);
      if (layoutComment == null) {
        break missingId;
      }

      id = R.id.playerMp4;
      JzvdStd playerMp4 = ViewBindings.findChildViewById(rootView, id);
      if (playerMp4 == null) {
        // Example: if the first four views are found but playerMp4 is absent, this break leaves id
        // at R.id.playerMp4, and the remaining nine lookups never run.
        break missingId;
      }

      id = R.id.player_view;
      QSurfacePlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.scale;
      ImageView scale = ViewBindings.findChildViewById(rootView, id);
      if (scale == null) {
        break missingId;
      }

      id = R.id.tab;
      SlidingTabLayout tab = ViewBindings.findChildViewById(rootView, id);
      if (tab == null) {
        break missingId;
      }

      id = R.id.textView144;
      TextView textView144 = ViewBindings.findChildViewById(rootView, id);
      if (textView144 == null) {
        break missingId;
      }

      id = R.id.textView15;
      TextView textView15 = ViewBindings.findChildViewById(rootView, id);
      if (textView15 == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      id = R.id.tv_statu;
      TextView tvStatu = ViewBindings.findChildViewById(rootView, id);
      if (tvStatu == null) {
        break missingId;
      }

      id = R.id.vp;
      ViewPager vp = ViewBindings.findChildViewById(rootView, id);
      if (vp == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ConstraintLayout.
      return new ActivityPlayBinding((ConstraintLayout) rootView, divergeView, imageView6, imgLike,
          layoutComment, playerMp4, playerView, progressBar, scale, tab, textView144, textView15,
          tvCount, tvStatu, vp);
    }
    // The failing id is turned into its resource name so the exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only by a break; a complete set of lookups returns before this point.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
