/*
 * Gives typed access to the three SettingItemView rows of the activity_user_info layout. Both
 * inflate overloads inflate the layout and pass its root to bind, which looks up setting1,
 * setting2 and setting3 in that order. A missing row stops bind with a NullPointerException before
 * any binding exists. The private constructor only stores what bind found, and the fields stay
 * fixed afterwards.
 */
package com.pelnelix.ventures.shldujsbde.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnelix.ventures.shldujsbde.R;
import com.pelnelix.ventures.shldujsbde.view.SettingItemView;

/**
 * Binds activity_user_info: the three setting rows; every listed view is required and the root must
 * be a LinearLayout.
 */
public final class ActivityUserInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The three rows share one type and differ only by id; the constructor's parameter order is the
   * only thing that pairs each id with its field.
   */
  @NonNull
  public final SettingItemView setting1;

  @NonNull
  public final SettingItemView setting2;

  @NonNull
  public final SettingItemView setting3;

  private ActivityUserInfoBinding(@NonNull LinearLayout rootView, @NonNull SettingItemView setting1,
      @NonNull SettingItemView setting2, @NonNull SettingItemView setting3) {
    this.rootView = rootView;
    this.setting1 = setting1;
    this.setting2 = setting2;
    this.setting3 = setting3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent, so the root gets no LayoutParams until a container adds it.
   */
  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.activity_user_info, parent, false);
    // Attaching happens before bind, so a missing row throws after parent already contains the
    // root.
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserInfoBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so on a break it holds the first missing view's id.
    int id;
    // Example: setting1 is found, setting2 is absent, id becomes R.id.setting2 and the break
    // fires. setting3 is never looked up, and the message names setting2.
    missingId: {
      id = R.id.setting1;
      SettingItemView setting1 = ViewBindings.findChildViewById(rootView, id);
      if (setting1 == null) {
        break missingId;
      }

      id = R.id.setting2;
      SettingItemView setting2 = ViewBindings.findChildViewById(rootView, id);
      if (setting2 == null) {
        break missingId;
      }

      id = R.id.setting3;
      SettingItemView setting3 = ViewBindings.findChildViewById(rootView, id);
      if (setting3 == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityUserInfoBinding((LinearLayout) rootView, setting1, setting2, setting3);
    }
    // The failing id is turned into its resource name so the exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // Because this throws before the constructor runs, bind never returns a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
