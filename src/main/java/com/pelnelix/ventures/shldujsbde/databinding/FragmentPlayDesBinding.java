/*
 * Gives typed access to the single text view inside the fragment_play_des layout. Both inflate
 * overloads inflate the layout and pass its root to bind. bind looks up textView20 and, only if it
 * is found, casts the root to ScrollView and builds the binding. A missing textView20 ends bind
 * with a NullPointerException naming it, and the two final fields never change after construction.
 */
package com.pelnelix.ventures.shldujsbde.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pelnelix.ventures.shldujsbde.R;

/**
 * Binds fragment_play_des: the scrolling description text; every listed view is required and the
 * root must be a ScrollView.
 */
public final class FragmentPlayDesBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * The only child field. Unlike the single-view bindings whose field is the root itself, this is
   * a separate view found below the root.
   */
  @NonNull
  public final TextView textView20;

  /**
   * Stores both views unchecked; bind has already rejected a null textView20.
   */
  private FragmentPlayDesBinding(@NonNull ScrollView rootView, @NonNull TextView textView20) {
    this.rootView = rootView;
    this.textView20 = textView20;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root ScrollView gets no LayoutParams until a container adds it.
   */
  @NonNull
  public static FragmentPlayDesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPlayDesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.fragment_play_des, parent, false);
    // The root is attached before bind, so a missing textView20 throws after parent already holds
    // it.
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPlayDesBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so on a break it holds the first missing view's id.
    int id;
    // Example: if textView20 is absent, id is still R.id.textView20 and the break fires, so the
    // message names textView20 and the ScrollView cast is never reached.
    missingId: {
      id = R.id.textView20;
      TextView textView20 = ViewBindings.findChildViewById(rootView, id);
      if (textView20 == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's root is not a ScrollView.
      return new FragmentPlayDesBinding((ScrollView) rootView, textView20);
    }
    // The failing id is turned into its resource name so the exception names the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName throws Resources.NotFoundException instead if id is not a resource known to
    // rootView's resources.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
