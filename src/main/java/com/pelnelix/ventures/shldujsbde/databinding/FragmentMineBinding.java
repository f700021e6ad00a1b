/*
 * Gives typed access to the eleven views of the fragment_mine layout: two images, three text views
 * and six SettingItemView rows. Both inflate overloads inflate the layout and pass its root to
 * bind. bind looks each view up in declaration order and stops at the first absent one with a
 * NullPointerException. Only when all eleven are found does the private constructor store them,
 * and every field is final from then on.
 */
package com.pelnelix.ventures.shldujsbde.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnelix.ventures.shldujsbde.R;
import com.pelnelix.ventures.shldujsbde.view.SettingItemView;

/**
 * Binds fragment_mine: the user header and the six setting rows; every listed view is required and
 * the root must be a LinearLayout.
 */
public final class FragmentMineBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * imageView3 and imageView4 share a type and differ only by id, so their constructor order
   * decides which field gets which view.
   */
  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final TextView nickName;

  /**
   * The six rows setting1 to setting6 are all SettingItemView. The twelve-argument constructor
   * pairs them with fields purely by position, so reordering arguments compiles but binds the
   * wrong rows.
   */
  @NonNull
  public final SettingItemView setting1;

  @NonNull
  public final SettingItemView setting2;

  @NonNull
  public final SettingItemView setting3;

  @NonNull
  public final SettingItemView setting4;

  @NonNull
  public final SettingItemView setting5;

  @NonNull
  public final SettingItemView setting6;

  /**
   * textView8, textView9 and nickName are all TextView and are told apart only by their ids.
   */
  @NonNull
  public final TextView textView8;

  @NonNull
  public final TextView textView9;

  /**
   * Private and unchecked; it relies on bind having rejected every null lookup before the call.
   */
  private FragmentMineBinding(@NonNull LinearLayout rootView, @NonNull ImageView imageView3,
      @NonNull ImageView imageView4, @NonNull TextView nickName, @NonNull SettingItemView setting1,
      @NonNull SettingItemView setting2, @NonNull SettingItemView setting3,
      @NonNull SettingItemView setting4, @NonNull SettingItemView setting5,
      @NonNull SettingItemView setting6, @NonNull TextView textView8, @NonNull TextView textView9) {
    this.rootView = rootView;
    this.imageView3 = imageView3;
    this.imageView4 = imageView4;
    this.nickName = nickName;
    this.setting1 = setting1;
    this.setting2 = setting2;
    this.setting3 = setting3;
    this.setting4 = setting4;
    this.setting5 = setting5;
    this.setting6 = setting6;
    this.textView8 = textView8;
    this.textView9 = textView9;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root carries no LayoutParams until a container adds it.
   */
  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.fragment_mine, parent, false);
    // The root is added to parent before bind, so a missing view throws after it is already
    // attached.
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMineBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so on a break it holds the first missing view's id.
    int id;
    // Example: imageView3, imageView4, nickName, setting1, setting2 and setting3 are found, and
    // setting4 is absent. id becomes R.id.setting4 and the break fires, so setting5, setting6,
    // textView8 and textView9 are never searched for, and the message names setting4.
    missingId: {
      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.nickName;
      TextView nickName = ViewBindings.findChildViewById(rootView, id);
      if (nickName == null) {
        break missingId;
      }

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

      id = R.id.setting4;
      SettingItemView setting4 = ViewBindings.findChildViewById(rootView, id);
      if (setting4 == null) {
        break missingId;
      }

      id = R.id.setting5;
      SettingItemView setting5 = ViewBindings.findChildViewById(rootView, id);
      if (setting5 == null) {
        break missingId;
      }

      id = R.id.setting6;
      SettingItemView setting6 = ViewBindings.findChildViewById(rootView, id);
      if (setting6 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      id = R.id.textView9;
      TextView textView9 = ViewBindings.findChildViewById(rootView, id);
      if (textView9 == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentMineBinding((LinearLayout) rootView, imageView3, imageView4, nickName,
          setting1, setting2, setting3, setting4, setting5, setting6, textView8, textView9);
    }
    // The failing id is turned into its resource name so the exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first absent view is named; if several rows are missing, each one surfaces only
    // after the earlier ones are present.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
