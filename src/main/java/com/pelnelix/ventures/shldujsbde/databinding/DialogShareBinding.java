/*
 * Gives typed access to the three TextView entries of the dialog_share layout. Both inflate
 * overloads inflate the layout and pass its root to bind, which looks up tv_copy, tv_pyq and
 * tv_weixin in that order. The first absent one ends bind with a NullPointerException that carries
 * its resource name. The private constructor only stores the found views, which stay fixed for the
 * binding's life.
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

import com.pelnelix.ventures.shldujsbde.R;

/**
 * Binds dialog_share: the three share targets; every listed view is required and the root must be a
 * LinearLayout.
 */
public final class DialogShareBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * All three entries are plain TextViews told apart only by id, so mixing up constructor
   * arguments would compile and bind the wrong entry.
   */
  @NonNull
  public final TextView tvCopy;

  @NonNull
  public final TextView tvPyq;

  @NonNull
  public final TextView tvWeixin;

  /**
   * Stores the views unchecked, because bind has already rejected any null lookup.
   */
  private DialogShareBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCopy,
      @NonNull TextView tvPyq, @NonNull TextView tvWeixin) {
    this.rootView = rootView;
    this.tvCopy = tvCopy;
    this.tvPyq = tvPyq;
    this.tvWeixin = tvWeixin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater) {
    // The inflated root has no parent, so it carries no LayoutParams until it is placed in a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.dialog_share, parent, false);
    // addView comes before bind, so a lookup failure leaves the root inside parent.
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShareBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so on a break it holds the first missing view's id.
    int id;
    // Example: tv_copy is found, tv_pyq is absent, id becomes R.id.tv_pyq and the break fires.
    // tv_weixin is skipped, and the message ends with a name like "<package>:id/tv_pyq".
    missingId: {
      id = R.id.tv_copy;
      TextView tvCopy = ViewBindings.findChildViewById(rootView, id);
      if (tvCopy == null) {
        break missingId;
      }

      id = R.id.tv_pyq;
      TextView tvPyq = ViewBindings.findChildViewById(rootView, id);
      if (tvPyq == null) {
        break missingId;
      }

      id = R.id.tv_weixin;
      TextView tvWeixin = ViewBindings.findChildViewById(rootView, id);
      if (tvWeixin == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new DialogShareBinding((LinearLayout) rootView, tvCopy, tvPyq, tvWeixin);
    }
    // The failing id is turned into its resource name so the exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName itself throws Resources.NotFoundException if id has no entry in these
    // resources.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
