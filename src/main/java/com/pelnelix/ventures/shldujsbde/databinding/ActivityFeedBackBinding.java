/*
 * Holds typed references to the feedback form's two text inputs and its BLTextView button. Both
 * inflate overloads hand the new view to bind, which finds btn, et1 and et2 in that order and
 * throws at the first one absent. Because the constructor is private, every instance holds all
 * three views.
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

import com.noober.background.view.BLTextView;
import com.pelnelix.ventures.shldujsbde.R;

/**
 * Binds activity_feed_back: the two input fields and the submit button; every listed view is
 * required and the root must be a LinearLayout.
 */
public final class ActivityFeedBackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as BLTextView rather than TextView, so callers get that class's methods without a cast.
   */
  @NonNull
  public final BLTextView btn;

  /**
   * et1 and et2 are plain EditText fields; the layout, not this class, decides which input each
   * one holds.
   */
  @NonNull
  public final EditText et1;

  @NonNull
  public final EditText et2;

  private ActivityFeedBackBinding(@NonNull LinearLayout rootView, @NonNull BLTextView btn,
      @NonNull EditText et1, @NonNull EditText et2) {
    this.rootView = rootView;
    this.btn = btn;
    this.et1 = et1;
    this.et2 = et2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater) {
    // A detached inflate with a null parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFeedBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.activity_feed_back, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFeedBackBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so on a break it holds the first missing view's id.
    int id;
    missingId: {
      id = R.id.btn;
      // Lookups search the descendants of rootView, and their order decides which id is reported
      // if several are missing.
      BLTextView btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.et1;
      EditText et1 = ViewBindings.findChildViewById(rootView, id);
      if (et1 == null) {
        break missingId;
      }

      id = R.id.et2;
      EditText et2 = ViewBindings.findChildViewById(rootView, id);
      if (et2 == null) {
        // Example: if btn and et1 are found but et2 is absent, this break leaves id equal to
        // R.id.et2, and the message names that resource.
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityFeedBackBinding((LinearLayout) rootView, btn, et1, et2);
    }
    // The failing id is turned into its resource name so the exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
