/*
 * Wraps the inflated setting-item layout so callers reach its views through typed fields instead
 * of repeated lookups. The two inflate methods turn the layout resource into a view tree and hand
 * it to bind. bind looks up each required child by id, stops at the first one that is absent, and
 * otherwise passes them all to the private constructor. The root view serves twice: it is the
 * value getRoot returns and it is also the rc field.
 */
package com.pelnelix.ventures.shldujsbde.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnelix.ventures.shldujsbde.R;

public final class ViewSettingItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView iv;

  @NonNull
  public final AppCompatImageView ivImage;

  @NonNull
  public final ImageFilterView ivRightIcon;

  /**
   * Holds the root itself, not a child, so bind fills it by casting the root rather than by an id
   * lookup.
   */
  @NonNull
  public final ConstraintLayout rc;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvSpliter;

  @NonNull
  public final TextView tvTitle;

  private ViewSettingItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iv,
      @NonNull AppCompatImageView ivImage, @NonNull ImageFilterView ivRightIcon,
      @NonNull ConstraintLayout rc, @NonNull TextView tvHint, @NonNull TextView tvSpliter,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.iv = iv;
    this.ivImage = ivImage;
    this.ivRightIcon = ivRightIcon;
    this.rc = rc;
    this.tvHint = tvHint;
    this.tvSpliter = tvSpliter;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the inflater build matching layout params, and attaching is done
    // separately below; with attachToParent true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.view_setting_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingItemBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the id before its lookup, so when a lookup returns null and breaks out of
    // the block, id still names the view that was missing; only the first missing view is
    // reported.
    missingId: {
      id = R.id.iv;
      ImageView iv = ViewBindings.findChildViewById(rootView, id);
      if (iv == null) {
        break missingId;
      }

      id = R.id.iv_image;
      AppCompatImageView ivImage = ViewBindings.findChildViewById(rootView, id);
      if (ivImage == null) {
        break missingId;
      }

      id = R.id.iv_right_icon;
      ImageFilterView ivRightIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRightIcon == null) {
        break missingId;
      }

      // This cast throws ClassCastException if the root is not a ConstraintLayout, and the
      // remaining lookups then never run.
      ConstraintLayout rc = (ConstraintLayout) rootView;

      id = R.id.tv_hint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tv_spliter;
      TextView tvSpliter = ViewBindings.findChildViewById(rootView, id);
      if (tvSpliter == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ViewSettingItemBinding((ConstraintLayout) rootView, iv, ivImage, ivRightIcon, rc,
          tvHint, tvSpliter, tvTitle);
    }
    // getResourceName gives the full package:type/name form, so a missing tv_hint is reported by
    // its resource name rather than its bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
