/*
 * Holds typed references to the login layout's eight views: the phone and code inputs, the
 * BLTextView button, the CheckBox, the close and wechatLogin images, the CountDownView and a text
 * line. Both inflate overloads reach bind, which looks them up in a fixed order from btn to
 * wechatLogin. It throws at the first one absent and names its resource. Because the constructor
 * is private, an instance exists only when all eight are found and the root cast succeeds.
 */
package com.pelnelix.ventures.shldujsbde.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.noober.background.view.BLTextView;
import com.pelnelix.ventures.shldujsbde.R;
import com.pelnelix.ventures.shldujsbde.view.CountDownView;

/**
 * Binds activity_login: the phone and code fields, the buttons and the agreement line; every listed
 * view is required and the root must be a LinearLayout.
 */
public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as BLTextView, so callers can use that class without a cast.
   */
  @NonNull
  public final BLTextView btn;

  @NonNull
  public final CheckBox checkbox;

  @NonNull
  public final ImageView close;

  /**
   * CountDownView comes from this app's view package, and its own behaviour lives in that class,
   * not in the binding.
   */
  @NonNull
  public final CountDownView countDownView;

  /**
   * etCode and etPhone are separate EditText fields, bound from et_code and et_phone.
   */
  @NonNull
  public final EditText etCode;

  @NonNull
  public final EditText etPhone;

  @NonNull
  public final TextView text;

  @NonNull
  public final ImageView wechatLogin;

  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull BLTextView btn,
      @NonNull CheckBox checkbox, @NonNull ImageView close, @NonNull CountDownView countDownView,
      @NonNull EditText etCode, @NonNull EditText etPhone, @NonNull TextView text,
      @NonNull ImageView wechatLogin) {
    // The fields are final and set once, so the binding does not follow views that are replaced in
    // the layout later.
    this.rootView = rootView;
    this.btn = btn;
    this.checkbox = checkbox;
    this.close = close;
    this.countDownView = countDownView;
    this.etCode = etCode;
    this.etPhone = etPhone;
    this.text = text;
    this.wechatLogin = wechatLogin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    // The binding wraps the inflated root in both attach cases.
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so on a break it holds the first missing view's id.
    int id;
    missingId: {
      id = R.id.btn;
      // Lookups scan the descendants of rootView in the order written. That order decides which id
      // the message names when several are absent.
      BLTextView btn = ViewBindings.findChildViewById(rootView, id);
      if (btn == null) {
        break missingId;
      }

      id = R.id.checkbox;
      CheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.countDownView;
      CountDownView countDownView = ViewBindings.findChildViewById(rootView, id);
      if (countDownView == null) {
        break missingId;
      }

      id = R.id.et_code;
      EditText etCode = ViewBindings.findChildViewById(rootView, id);
      if (etCode == null) {
        // Example: if btn, checkbox, close and countDownView are found but et_code is absent, this
        // break leaves id at R.id.et_code and the last three lookups never run.
        break missingId;
      }

      id = R.id.et_phone;
      EditText etPhone = ViewBindings.findChildViewById(rootView, id);
      if (etPhone == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.wechatLogin;
      ImageView wechatLogin = ViewBindings.findChildViewById(rootView, id);
      if (wechatLogin == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
      return new ActivityLoginBinding((LinearLayout) rootView, btn, checkbox, close, countDownView,
          etCode, etPhone, text, wechatLogin);
    }
    // The failing id is turned into its resource name so the exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // Only a break reaches this point; a complete set of lookups returns above.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
